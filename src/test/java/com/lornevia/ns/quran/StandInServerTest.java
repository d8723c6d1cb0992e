package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.Databasehelper;
import com.lornevia.ns.quran.tafseer.TafseerDownloadService;
import com.lornevia.ns.quran.tafseer.TafseerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A download through the app's own code reaches the stand-in server and ends in the database. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Test
    public void bookNotYetDownloadedIsFetchedAndItsPagesStored() throws Exception {
        HostDownloads.startServer();
        AppController app = AppController.getInstance();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(TafseerDownloadService.class.getName())) {
                Robolectric.buildService(TafseerDownloadService.class, started).create().startCommand(0, 1);
            }
        }
        Databasehelper db = app.getDatabasehelper();
        assertFalse(db.checkTafseerExist("3"));

        TafseerListActivity activity = Robolectric.buildActivity(TafseerListActivity.class).setup().get();
        ListView books = activity.findViewById(R.id.listViewTFList);
        books.getChildAt(2).findViewById(R.id.downloadImg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, HostDownloads.fetchEnqueued(app));
        // The service stores the book on a worker thread.
        for (int i = 0; i < 200 && !db.checkTafseerExist("3"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(db.checkTafseerExist("3"));
        Cursor page = db.getTafseerForSura(2, 7, "3");
        assertEquals(1, page.getCount());
        assertTrue(page.getString(page.getColumnIndex("TextData")).contains("الآيات 6 إلى 16"));
        page.close();
    }
}
