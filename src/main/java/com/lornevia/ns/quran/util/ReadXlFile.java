/*
 * Loads three Excel sheets bundled as app assets into lists of data objects using the jxl library:
 * surah details, per-page details and books. Each method opens its asset and reads the first
 * sheet. It turns every row after row 0 into one object by walking the row's cells left to right
 * through a switch keyed on the column index. The methods share no state and can be called in any
 * order. Each returns a new list, which is empty when the asset cannot be opened or parsed.
 */
package com.lornevia.ns.quran.util;

import android.content.Context;

import com.lornevia.ns.quran.data.PageInfo;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.spaceo.BookBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ReadXlFile {



    public static List<SuraInfo> readXlSuraInfo(Context context) {

        List<SuraInfo> suraInfoList = new ArrayList<SuraInfo>();

        try (InputStream in = context.getAssets().open("sura_with_arabic.xls")) {
            Workbook wb = Workbook.getWorkbook(in);
            Sheet sheet = wb.getSheet(0);

            Cell c;
            // Starting at 1 leaves row 0 out of the result, so a sheet with N rows yields N-1
            // objects.
            for (int i = 1, q = sheet.getRows(); i < q; i++) {

                SuraInfo suraInfoCompo = new SuraInfo();

                for (int j = 0, x = sheet.getColumns(); j < x; j++) {

                    c = sheet.getCell(j, i);

                    // Cases fall through; each later column overwrites the fields from its own index on
                    switch (j) {

                        case 0:
                            suraInfoCompo.id = c.getContents();

                        case 1:

                            suraInfoCompo.arabicId = c.getContents();

                        case 2:
                            suraInfoCompo.suraName = c.getContents();

                        case 3:
                            suraInfoCompo.pageNo = c.getContents();

                        case 4:
                            suraInfoCompo.arabicPageNo = c.getContents();

                        case 5:
                            suraInfoCompo.type = c.getContents();

                        // Because of the fall-through, a sheet with fewer than seven columns
                        // leaves the trailing fields holding the last column's text; with five
                        // columns, type and ayatCount both end up equal to column 4.
                        case 6:
                            suraInfoCompo.ayatCount = c.getContents();
                            break;

                        default:
                    }
                    // This runs on every column pass, so any row with at least one column ends
                    // with section 1.
                    suraInfoCompo.section = 1;
                }
                suraInfoList.add(suraInfoCompo);

            }
            wb.close();

        } catch (BiffException e) {
            // A read or parse failure is only printed, and the list is still returned with
            // whatever rows were already added.
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("Unhandled exception:");
            e.printStackTrace();
        }
        return suraInfoList;
    }

    public static List<PageInfo> readXlPageInfo(Context context) {

        List<PageInfo> pageInfoList = new ArrayList<PageInfo>();
        try (InputStream in = context.getAssets().open("page_details.xls")) {
            Workbook wb = Workbook.getWorkbook(in);
            Sheet sheet = wb.getSheet(0);

            Cell c;
            for (int i = 1, q = sheet.getRows(); i < q; i++) {

                PageInfo pageInfo = new PageInfo();

                for (int j = 0, x = sheet.getColumns(); j < x; j++) {

                    c = sheet.getCell(j, i);

                    // Cases fall through here too, so each field keeps its own column's text only
                    // because later columns overwrite it. Columns 0 to 6 end up in id, pageNo,
                    // gozo, suraName, paraNo, chapter and additional.
                    switch (j) {

                        case 0:
                            pageInfo.id = c.getContents();

                        case 1:

                            pageInfo.pageNo = c.getContents();

                        case 2:

                            pageInfo.gozo = c.getContents();

                        case 3:

                            pageInfo.suraName = c.getContents();

                        case 4:

                            pageInfo.paraNo = c.getContents();

                        case 5:

                            // The placeholder No info, in any letter case, is stored as an empty
                            // chapter.
                            if (c.getContents().equalsIgnoreCase("No info"))
                                pageInfo.chapter = "";
                            else
                                pageInfo.chapter = c.getContents();
                        // With j at 5, the column-5 text also falls into this case and is tested
                        // against No comments. Column 6 then overwrites additional, but a
                        // six-column sheet leaves additional holding column 5's text.
                        case 6:
                            if (c.getContents().equalsIgnoreCase("No comments"))
                                pageInfo.additional = "";
                            else
                                pageInfo.additional = c.getContents();
                            break;

                        default:
                    }
                }
                pageInfoList.add(pageInfo);

            }
            wb.close();
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("Unhandled exception:");
            e.printStackTrace();
        }

        return pageInfoList;
    }

    public static List<BookBean> readXlBooks(Context context) {

        List<BookBean> bookBeansList = new ArrayList<BookBean>();
        try (InputStream in = context.getAssets().open("books.xls")) {
            Workbook wb = Workbook.getWorkbook(in);
            Sheet sheet = wb.getSheet(0);

            Cell c;
            for (int i = 1, q = sheet.getRows(); i < q; i++) {

                BookBean bookBean = new BookBean();

                for (int j = 0, x = sheet.getColumns(); j < x; j++) {

                    c = sheet.getCell(j, i);

                    // No case breaks, so column 0 fills ID, tablename and BookName, column 1 then
                    // replaces tablename and BookName, and column 2 replaces BookName. With three
                    // or more columns the result is ID from column 0, tablename from column 1 and
                    // BookName from column 2; a one-column sheet gives all three the same text.
                    switch (j) {

                        case 0:
                            bookBean.ID = c.getContents();
                            bookBean.tablename = c.getContents();
                        case 1:
                            bookBean.tablename = c.getContents();
                        case 2:
                                bookBean.BookName = c.getContents();
                        // Columns past index 2 change nothing.
                        default:
                    }
                }
                bookBeansList.add(bookBean);

            }
            wb.close();
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("Unhandled exception:");
            e.printStackTrace();
        }

        return bookBeansList;
    }
}
