/*
 * Converts a UTF-8 tab-separated file into a jxl workbook. Line r becomes row r, and field c of
 * that line becomes a text cell at column c. Nothing reaches the output file until write, and
 * close comes after it.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Tsv2Xls in.tsv out.xls: one text cell per TSV field, first sheet only. */
public class Tsv2Xls {
    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8);
        WritableWorkbook wb = Workbook.createWorkbook(new File(args[1]));
        WritableSheet sheet = wb.createSheet("Sheet1", 0);
        for (int r = 0; r < lines.size(); r++) {
            // The -1 limit keeps trailing empty fields, so "a\t\t" gives three cells, the last two
            // empty.
            String[] cells = lines.get(r).split("\t", -1);
            for (int c = 0; c < cells.length; c++) {
                sheet.addCell(new Label(c, r, cells[c]));
            }
        }
        wb.write();
        wb.close();
    }
}
