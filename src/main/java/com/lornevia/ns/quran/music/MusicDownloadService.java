/*
 * Queues sura audio archives with the system DownloadManager, reports their progress, and unpacks
 * each finished archive for the audio list. downloadStartFromUrl enqueues a zip and appends its
 * download id and DownloadBean to two index-aligned lists held by AppController. It then starts a
 * one-second poll that broadcasts ACTION_SERVICE_LOAD_MUSIC with a percentage for each running
 * download. When the system reports a finished download, downloadReceiverMusic unzips it into
 * mushaf_qatar_4/<qareed>/ and broadcasts ACTION_SERVICE_MUSIC_DOWNLOAD_COMPLETE. It then removes
 * the entry from both lists and stops the poll once none remain. The completion receiver is
 * registered in onStartCommand and released in onTaskRemoved or onDestroy.
 */
package com.lornevia.ns.quran.music;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.DownloadBean;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MusicDownloadService extends Service {
    public static List<DownloadBean> mDownloadBeansList;
    private String LOG_TAG = "MusicDownload Service";
    private DownloadManager downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the default tag with the runtime class's simple name.
        LOG_TAG = getClass().getSimpleName();
        Log.i(LOG_TAG, "In onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "In onStartCommand");
        // Completion events are only handled after the service has been started. A download that
        // finishes before this receives no unzip and no completion broadcast.
        registerReceiver(downloadReceiverMusic, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED);
        // If the system kills the service, it is not recreated to resume listening.
        return Service.START_NOT_STICKY;
    }

    public void downloadStartFromUrl(DownloadBean downloadBean) {
        // Everything here goes through the application context from AppController, not the
        // service's own context.
        downloadManager = (DownloadManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(downloadBean.url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(false);
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Mushaf Qatar");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription(downloadBean.uid + "  Sura music downloading...");
        //Set whether this download should be scanned by the media scanner. Useful if its a media file
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);


        // Makes sure the app's external files root exists before DownloadManager writes into it.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + AppController.getInstance().getApplicationContext().getPackageName() + "/files/";
        File rootFolder = new File(folder);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }

        // Saves the archive as <external files dir>/<qareed>/<uid>.zip. downloadReceiverMusic
        // rebuilds this same path as localFile before unzipping.
        request.setDestinationInExternalFilesDir(AppController.getInstance().getApplicationContext(), downloadBean.qareed, downloadBean.uid + ".zip");
        long downloadId = downloadManager.enqueue(request);

        //keep the download id and its bean at the same index
        AppController.getInstance().downloadReferenceIds.add(downloadId);
        AppController.getInstance().downloadMusicBeans.add(downloadBean);

        // Only one poll timer runs, however many downloads are queued.
        if (mContinuesTimer == null) {
            callRunningTimer();
        }
    }

    Timer mContinuesTimer;
    Handler handler = new Handler();

    /**
     * Runs at once and then every 1000 ms on the Timer's own thread. handler.post moves each pass
     * onto the thread whose Looper the Handler was created with, so queries and broadcasts happen
     * there.
     */
    private void callRunningTimer() {
        mContinuesTimer = new Timer();
        mContinuesTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Index i selects both the download id and, for the broadcast, the bean at
                        // the same position in the parallel list.
                        for (int i = 0; i < AppController.getInstance().downloadReferenceIds.size(); i++) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(AppController.getInstance().downloadReferenceIds.get(i));
                            Cursor cursor = downloadManager.query(query);
                            // An empty cursor, for example after the download was removed from
                            // DownloadManager, skips the status check. The cursor is still closed.
                            if (cursor.moveToFirst()) {
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                switch (status) {
                                    case DownloadManager.STATUS_FAILED:
                                        Log.e("TAG", "STATUS_FAILED: " + AppController.getInstance().downloadReferenceIds.get(i));
                                        break;
                                    case DownloadManager.STATUS_PAUSED:
                                        Log.e("TAG", "STATUS_PAUSED: " + AppController.getInstance().downloadReferenceIds.get(i));
                                        break;
                                    case DownloadManager.STATUS_PENDING:
                                        Log.e("TAG", "STATUS_PENDING: " + AppController.getInstance().downloadReferenceIds.get(i));
                                        break;
                                    case DownloadManager.STATUS_RUNNING:
                                        Log.e("TAG", "STATUS_RUNNING: " + AppController.getInstance().downloadReferenceIds.get(i));

                                        int columnIndexSoFar = cursor.getColumnIndex(
                                                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                                        int columnIndexTotal = cursor.getColumnIndex(
                                                DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                                        long bytesSoFar = cursor.getLong(columnIndexSoFar);
                                        long bytesTotal = cursor.getLong(columnIndexTotal);

                                        double percentage = 0.0;
                                        // The total is -1 until the size is known, and the
                                        // percentage then stays 0. For example, 2,500,000 of
                                        // 10,000,000 bytes gives 25.0.
                                        if (bytesTotal != -1) {
                                            percentage = 100.0 * bytesSoFar / bytesTotal;
                                        }

                                        Intent intent = new Intent();
                                        intent.setAction(QuranUtils.ACTION_SERVICE_LOAD_MUSIC);
                                        intent.putExtra("Object", AppController.getInstance().downloadMusicBeans.get(i));
                                        // Truncated toward zero, so 33.9% is sent as 33.
                                        intent.putExtra("ProgressUpdate", (int) percentage);
                                        AppController.getInstance().getApplicationContext().sendBroadcast(intent);

                                        break;
                                    // Success is only logged here. Unzipping and the completion
                                    // broadcast come from downloadReceiverMusic.
                                    case DownloadManager.STATUS_SUCCESSFUL:
                                        Log.e("TAG", "STATUS_SUCCESSFUL: " + AppController.getInstance().downloadReferenceIds.get(i));
                                        break;
                                }
                            }
                            cursor.close();
                        }


                    }
                });

            }
        }, new Date(), 1000);
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        Log.i(LOG_TAG, "In onTaskRemoved");
        if (mContinuesTimer != null) {
            mContinuesTimer.cancel();
        }

        for (int i = 0; i < AppController.getInstance().downloadReferenceIds.size(); i++) {
            try {
                downloadManager.remove(AppController.getInstance().downloadReferenceIds.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppController.getInstance().downloadMusicBeans.clear();
        AppController.getInstance().downloadReferenceIds.clear();
        unregisterReceiver(downloadReceiverMusic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContinuesTimer != null) {
            mContinuesTimer.cancel();
        }
        try {
            unregisterReceiver(downloadReceiverMusic);
        } catch (IllegalArgumentException e) {
            // onTaskRemoved already unregistered it
        }
        Log.i(LOG_TAG, "In onDestroy");
    }


    /**
     * Receives every system download completion and acts only on ids found in the shared list.
     */
    private BroadcastReceiver downloadReceiverMusic = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //check if the broadcast message is for our Enqueued download
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            for (int i = 0; i < AppController.getInstance().downloadReferenceIds.size(); i++) {
                if (AppController.getInstance().downloadReferenceIds.get(i) == downloadId) {
                    // Extraction target. For example, qareed "q1" gives
                    // .../files/mushaf_qatar_4/q1/.
                    String parent_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + MusicDownloadService.this.getPackageName() + "/files/mushaf_qatar_4/" + AppController.getInstance().downloadMusicBeans.get(i).qareed + "/";
                    Log.e("path", parent_dir);

                    String localFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + MusicDownloadService.this.getPackageName() + "/files/" + AppController.getInstance().downloadMusicBeans.get(i).qareed + "/" + AppController.getInstance().downloadMusicBeans.get(i).uid + ".zip";
                    File rootFolder = new File(parent_dir);
                    // mkdir creates only the last folder. unzip later creates the parent folders
                    // of each entry itself.
                    if (!rootFolder.exists()) {
                        rootFolder.mkdir();
                    }
                    // The completion broadcast below goes out whether or not unzip succeeded. The
                    // adapter decides the final state by checking for the sura folder.
                    unzip(localFile, parent_dir);
                    Intent broadCastIntent = new Intent();
                    broadCastIntent.setAction(QuranUtils.ACTION_SERVICE_MUSIC_DOWNLOAD_COMPLETE);
                    broadCastIntent.putExtra("Object", AppController.getInstance().downloadMusicBeans.get(i));
                    broadCastIntent.putExtra("Download", 1);
                    sendBroadcast(broadCastIntent);
                    // Removes the same index from both lists so ids and beans stay aligned.
                    AppController.getInstance().downloadReferenceIds.remove(i);
                    AppController.getInstance().downloadMusicBeans.remove(i);
                }
            }
            // Setting the timer to null lets the next downloadStartFromUrl start a fresh poll.
            if (AppController.getInstance().downloadReferenceIds.size() == 0) {
                if (mContinuesTimer != null) {
                    mContinuesTimer.cancel();
                    mContinuesTimer = null;
                }
            }
        }
    };

    /**
     * Matches queued beans by position and case-insensitive qareed. Only the DownloadManager entry
     * is removed; the id and bean stay in both shared lists.
     */
    public void removeDownload(DownloadBean downloadBean) {
        for (int i = 0; i < AppController.getInstance().downloadMusicBeans.size(); i++) {
            if (downloadBean.getPosition() == AppController.getInstance().downloadMusicBeans.get(i).getPosition() && downloadBean.qareed.equalsIgnoreCase(AppController.getInstance().downloadMusicBeans.get(i).qareed)) {
                downloadManager.remove(AppController.getInstance().downloadReferenceIds.get(i));
            }
        }
    }

    /**
     * Returns true once every entry is written and false on any IOException, including an entry
     * rejected by the path check. Files written before the failure stay on disk.
     */
    public static Boolean unzip(String zipFile, String location) {

        int BUFFER_SIZE = 8192;
        InputStream is;
        ZipInputStream zis = null;
        try {
            is = new BufferedInputStream(new FileInputStream(zipFile));
            zis = new ZipInputStream(is);
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            // The canonical form resolves ".." and symbolic links, so every entry is compared
            // against one fixed base path.
            String basePath = new File(location).getCanonicalPath();

            while ((ze = zis.getNextEntry()) != null) {

                // entry "a/b/c" is written to <location>/a/b/c
                String ze_name = ze.getName();
                File file = new File(location, ze_name);
                // For example, with base /x/q, entry "../evil" resolves to /x/evil and is
                // rejected. Adding the separator also rejects /x/qq/a, because its text starts
                // with /x/q but it is not inside /x/q/.
                if (!isInsideFolder(file, basePath)) {
                    throw new FileNotFoundException("Invalid path: " + file.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    if (!file.isDirectory()) {
                        if (!file.mkdirs()) {
                            throw new FileNotFoundException("Invalid path: " + file.getAbsolutePath());
                        }
                    }
                    // Directory entries have no data to copy.
                    continue;
                } else {
                    File parentDir = file.getParentFile();
                    // The parent is never null, because every file is built under location.
                    if (!parentDir.isDirectory()) {
                        if (!parentDir.mkdirs()) {
                            throw new FileNotFoundException("Invalid path: " + parentDir.getAbsolutePath());
                        }
                    }
                }
                // write file
                FileOutputStream fout = new FileOutputStream(file);

                try {
                    // read returns -1 at the end of the current entry, not the end of the archive.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    // Closes the output even if a write fails, before the exception reaches the
                    // outer catch.
                    fout.close();
                }

            }
        } catch (IOException e) {
            Log.d("test", e.getMessage());
            return false;
        } finally {
            // Closing the ZipInputStream also closes the buffered file stream beneath it.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return true;
    }

    /**
     * Any path that resolves to the base folder itself fails this check, because it lacks the
     * trailing separator.
     */
    private static boolean isInsideFolder(File file, String basePath) throws IOException {
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    private void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
