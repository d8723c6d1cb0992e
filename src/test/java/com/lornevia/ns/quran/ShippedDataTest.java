/*
 * Checks the data AppController installs on first start by reading it back through Databasehelper
 * and ReadXlFile, as the app itself does. Each test takes the application's singleton controller,
 * so the copied database and sheets are in place before any query. The second test also writes
 * page images under two colour names and reads each one back.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.lornevia.ns.quran.data.PageInfo;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.Databasehelper;
import com.lornevia.ns.quran.util.ReadXlFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The app's shipped data, as AppController copies it on first start and the app's own readers read it. */
@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    @Test
    public void firstStartCopiesTheDatabaseAndTheSheetsReadInColumnOrder() {
        AppController app = AppController.getInstance();
        Databasehelper db = app.getDatabasehelper();
        // getInt is called without moveToFirst, so the helper returns the cursor already on its
        // first row. That row is in sura 1, and its red_android text begins with "[(".
        Cursor page1 = db.getAlldataForPage(1);
        assertEquals(7, page1.getCount());
        assertEquals(1, page1.getInt(page1.getColumnIndex("sora_no")));
        assertTrue(page1.getString(page1.getColumnIndex("red_android")).startsWith("[("));
        page1.close();
        // Three tafseer books are listed, but only book 1 of the two checked is present; book 3 is
        // the one the tafseer tests download.
        assertEquals(3, db.listTafseerBooks().size());
        assertTrue(db.checkTafseerExist("1"));
        assertFalse(db.checkTafseerExist("3"));

        // Sheets are read in row order, so index 1 is sura 2, whose cells give page "2" and aya
        // count "286" as strings.
        List<SuraInfo> suras = ReadXlFile.readXlSuraInfo(app);
        assertEquals(114, suras.size());
        assertEquals("2", suras.get(1).pageNo);
        assertEquals("286", suras.get(1).ayatCount);
        List<PageInfo> pages = ReadXlFile.readXlPageInfo(app);
        assertEquals(604, pages.size());
        // The last of the 604 pages has part "30", and an empty cell reads as an empty string, not
        // null.
        assertEquals("30", pages.get(603).paraNo);
        assertEquals("", pages.get(0).additional);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageImagesAreKeptPerColour() {
        Databasehelper db = AppController.getInstance().getDatabasehelper();
        // The same file name stored under two colour names stays as two images: widths 2 and 3
        // tell them apart, so the colour is part of the key. Native graphics mode gives bitmaps
        // with real dimensions.
        db.insertBitmapPage("1.png", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "Red");
        db.insertBitmapPage("1.png", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), "Art");
        assertEquals(2, db.getBitmap("1.png", "Red").getWidth());
        assertEquals(3, db.getBitmap("1.png", "Art").getWidth());
    }
}
