/*
 * Turns a tafseer URL into database rows in three stages, linked only by AppController's two
 * index-aligned lists. downloadStartFromUrl enqueues the file with DownloadManager, appends its id
 * and bean, and starts the static progressPoll, which keeps running on the main looper until the
 * id list is empty. The completion receiver works only after onStartCommand has registered it. It
 * finds the finished id, removes both entries at that index and hands the bean to store on a
 * worker thread. store picks book or sura handling by the URL and deletes the downloaded file
 * whatever the outcome.
 */
package com.lornevia.ns.quran.tafseer;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornevia.ns.quran.ApiCompatHelper;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.Response;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.Databasehelper;
import com.lornevia.ns.quran.spaceo.DownloadBean;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads tafseer into the database. A book bean's url names a zip holding the book's SQLite
 * file, whose Tafseer_Pages Databasehelper.copyPages takes over; a sura bean's url answers with a
 * JSON array of Response rows for Databasehelper.insertRecords.
 *
 * downloadStartFromUrl runs on plain instances made by the lists, so, like MusicDownloadService,
 * it works through AppController and its tafseer lists (a download id and its bean at the same
 * index). The instance AppController starts owns the DownloadManager completion receiver. Progress
 * goes out as QuranUtils.ACTION_SERVICE_LOAD_TAFSEER with "Object" (the caller's bean) and
 * "ProgressUpdate" (percent), the end as ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE with "Object".
 */
public class TafseerDownloadService extends Service {

    private static final String LOG_TAG = "TafseerDownloadService";
    /**
     * The handler is static and bound to the main looper, so the poll runs on the main thread
     * whichever instance posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This flag is shared by all instances, so at most one poll loop runs. It is set before the
     * first post and cleared by the poll itself once the list is empty.
     */
    private static boolean polling = false;
    /**
     * This flag is per instance: repeated start commands register the receiver once, and onDestroy
     * unregisters only what this instance registered.
     */
    private boolean registered = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!registered) {
            // DownloadManager's broadcast comes from another app, so the receiver is exported.
            ApiCompatHelper.registerReceiver(this, downloadReceiverTafseer,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            registered = true;
        }
        // A killed service is not recreated on its own, so completions go unhandled until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registered) {
            unregisterReceiver(downloadReceiverTafseer);
            registered = false;
        }
    }

    /**
     * The bean needs url and uid set, and for sura JSON also its position, because localFile
     * builds the name from them.
     */
    public void downloadStartFromUrl(DownloadBean downloadBean) {
        AppController app = AppController.getInstance();
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadBean.url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(app.getString(R.string.app_name));
        request.setDescription(downloadBean.getSuraname());
        // A leftover file of the same name would make DownloadManager pick another name.
        localFile(downloadBean).delete();
        // Uses the same folder and name that localFile returns, so store later reads the exact
        // file DownloadManager writes.
        request.setDestinationInExternalFilesDir(app, "tafseer", localFile(downloadBean).getName());
        long downloadId = downloadManager.enqueue(request);

        // The id and its bean are appended together so they share an index, and the receiver
        // removes both at that index.
        app.downloadReferenceIdsTafseer.add(downloadId);
        app.downloadTafseerBeans.add(downloadBean);
        // Only an enqueue made while no poll runs starts one; later downloads are picked up by the
        // running loop.
        if (!polling) {
            polling = true;
            handler.post(progressPoll);
        }
    }

    /**
     * Once a second while downloads are listed, sends each running one's percentage.
     */
    private static final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            AppController app = AppController.getInstance();
            // Ending here and clearing the flag lets the next download start a fresh loop.
            if (app.downloadReferenceIdsTafseer.isEmpty()) {
                polling = false;
                return;
            }
            DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            for (int i = 0; i < app.downloadReferenceIdsTafseer.size(); i++) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query()
                        .setFilterById(app.downloadReferenceIdsTafseer.get(i)));
                // Only running downloads report. Pending, paused or finished ones send nothing
                // this round.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_RUNNING) {
                    long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Example: 1,500,000 of 6,000,000 bytes gives 25. An unknown or zero total
                    // gives 0. The product is computed in long, so large files do not overflow.
                    int percent = bytesTotal > 0 ? (int) (100 * bytesSoFar / bytesTotal) : 0;
                    Intent intent = new Intent(QuranUtils.ACTION_SERVICE_LOAD_TAFSEER);
                    // Restricting the package keeps delivery to the app's own receivers.
                    intent.setPackage(app.getPackageName());
                    intent.putExtra("Object", app.downloadTafseerBeans.get(i));
                    intent.putExtra("ProgressUpdate", percent);
                    app.sendBroadcast(intent);
                }
                cursor.close();
            }
            // Reschedules itself one second later; the check at the top ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver downloadReceiverTafseer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppController app = AppController.getInstance();
            // DownloadManager announces every finished download, including failed ones and other
            // services' ones. An id not in this list, or a missing extra (-1), is ignored.
            int i = app.downloadReferenceIdsTafseer.indexOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (i < 0) {
                return;
            }
            // Both lists lose the same index, so they stay aligned, and an empty list stops the
            // poll on its next run.
            app.downloadReferenceIdsTafseer.remove(i);
            final DownloadBean downloadBean = app.downloadTafseerBeans.remove(i);
            // Unpacking and copying a book can take long, so it runs off the main thread.
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When store returns false, no completion broadcast is sent for the bean.
                        if (store(downloadBean)) {
                            Intent done = new Intent(QuranUtils.ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE);
                            done.setPackage(AppController.getInstance().getPackageName());
                            done.putExtra("Object", downloadBean);
                            AppController.getInstance().sendBroadcast(done);
                        }
                    } finally {
                        pendingResult.finish();
                    }
                }
            }).start();
        }
    };

    private static boolean isBook(DownloadBean downloadBean) {
        // Decided by the URL path alone, case-insensitive, with the query string excluded:
        // ".../b7.ZIP?x=1" counts as a book.
        return Uri.parse(downloadBean.url).getPath().toLowerCase(Locale.US).endsWith(".zip");
    }

    private static File localFile(DownloadBean downloadBean) {
        // Example: a sura download with uid "3" at position 12 becomes "3_12.json", so two suras
        // of one book do not share a file, while book uid "5" becomes "5.zip".
        String name = isBook(downloadBean) ? downloadBean.uid + ".zip"
                : downloadBean.uid + "_" + downloadBean.getPosition() + ".json";
        return new File(AppController.getInstance().getExternalFilesDir("tafseer"), name);
    }

    /**
     * Puts a finished download into the database and deletes the file. False when the file is
     * missing (a failed download) or holds no usable tafseer.
     */
    static boolean store(DownloadBean downloadBean) {
        File file = localFile(downloadBean);
        Databasehelper databasehelper = AppController.getInstance().getDatabasehelper();
        try {
            if (isBook(downloadBean)) {
                // Example: uid "5" unpacks to tafseer_5.sqlite in DB_PATH. copyPages reads it by
                // that name, and the file is then removed.
                String dbName = "tafseer_" + downloadBean.uid + ".sqlite";
                File bookDb = new File(Databasehelper.DB_PATH, dbName);
                if (!unzipDatabase(file, bookDb)) {
                    return false;
                }
                databasehelper.copyPages(dbName, downloadBean.uid);
                bookDb.delete();
                // The result comes from checking the main database for the book, not from
                // copyPages itself.
                return databasehelper.checkTafseerExist(downloadBean.uid);
            }
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            List<Response> responses;
            try {
                // The TypeToken carries the element type that List<Response>.class cannot express
                // because of erasure.
                responses = new Gson().fromJson(reader, new TypeToken<List<Response>>() {
                }.getType());
            } finally {
                reader.close();
            }
            databasehelper.insertRecords(responses);
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "tafseer " + downloadBean.url + " not stored", e);
            return false;
        } finally {
            // Deleting in every case means a retry always downloads afresh and localFile's name is
            // free again.
            file.delete();
        }
    }

    /**
     * Writes the zip's first SQLite entry (.sqlite, .sqlite3 or .db) to target.
     */
    private static boolean unzipDatabase(File zip, File target) throws Exception {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName().toLowerCase(Locale.US);
                // Directories and other files are skipped, and the suffix test ignores case, so
                // "Book.DB" matches.
                if (entry.isDirectory() || !(name.endsWith(".sqlite") || name.endsWith(".sqlite3") || name.endsWith(".db"))) {
                    continue;
                }
                // Creates the database folder when it is missing, so the FileOutputStream can open
                // the target.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Reading from the zip stream returns -1 at the end of the current entry, so
                    // only this entry's bytes are copied.
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
                // Only the first matching entry is written; any later database entries are left
                // unread.
                return true;
            }
            // With no matching entry, target is never created and store reports failure.
            return false;
        } finally {
            zis.close();
        }
    }
}
