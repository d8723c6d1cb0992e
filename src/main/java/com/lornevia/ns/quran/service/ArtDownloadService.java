/*
 * Fetches, unpacks and records the art page set. onStartCommand registers a receiver for
 * DownloadManager completions, then takes one of three paths: a folder already holding 606 entries
 * marks the set as downloaded and opens HomeActivity, a zip already on disk is extracted at once,
 * and otherwise a download is enqueued. While the download runs, a Timer posts a status query to
 * the main thread each second and broadcasts percent progress. When the completion broadcast
 * carries the saved id, a worker thread unzips and broadcasts Done or Failed on the same action.
 * The download id, Timer and Cursor are shared by these steps, and teardown cancels the Timer and
 * unregisters the receiver.
 */
package com.lornevia.ns.quran.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArtDownloadService extends Service {

    /**
     * Set only by downloadArtTheme, so it stays null on the paths that skip the download;
     * onTaskRemoved checks for null before removing a request.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue. The poll filters its query by it, and the receiver ignores
     * completions whose EXTRA_DOWNLOAD_ID differs. It is 0 until a download is enqueued.
     */
    private long downloadReferenceArt;
    /**
     * Replaced in onCreate by the class's simple name, so the lifecycle logs use that tag.
     */
    private String LOG_TAG = "log_tag";
    /**
     * Drives the one-second poll. It is replaced on each download start after any previous one is
     * cancelled, and it is cancelled on completion, on task removal and on destroy.
     */
    Timer timer;
    private int i = 0;
    /**
     * Built with the service object, which the system creates on the main thread, so it posts to
     * the main looper; the Timer's own thread hands each tick through it.
     */
    final Handler handler = new Handler();
    /**
     * Cursor from the latest status query. Each tick closes the previous one before replacing it,
     * so at most one stays open between ticks.
     */
    Cursor c;


    @Override
    public void onCreate() {
        super.onCreate();
        LOG_TAG = getClass().getSimpleName();
        Log.i(LOG_TAG, "In onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "In onStartCommand");

        // From API 26 the receiver is registered with the exported flag; older releases use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(downloadReceiverArt, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiverArt, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Registration above happens on every start, whichever branch follows. A complete folder
        // skips to the home screen, a leftover zip is extracted without downloading, and a new
        // download is enqueued only when neither exists.
        if (this.isAllDataExist("art")) {

            if (this.getApplication() != null) {
                // Sets the same flag that unzip sets after a successful extraction.
                MStorePref appPref = new MStorePref(this.getApplication());
                appPref.saveArtDownloadStatus(true);
            }
            this.goHome();

        } else {

            // Reuses a zip from an earlier download. Here unzip runs on the calling thread, which
            // is the main thread for onStartCommand, unlike the receiver path, which uses a
            // worker.
            if (this.isFileExist(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/files/theme/file_mushaf_art.zip")) {

                this.unzip(this.getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/files/theme/file_mushaf_art.zip", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/files/mushaf_qatar_4/art");
            } else {

                downloadArtTheme();
            }
        }

        // With START_NOT_STICKY the system does not restart the service after its process is
        // killed, so the poll and the receiver are not set up again until something starts the
        // service anew.
        return Service.START_NOT_STICKY;
    }

    /**
     * True only when the theme directory exists and lists exactly 606 entries at its top level.
     * For example, a folder left with 605 files by an interrupted extraction returns false and
     * sends the caller to the zip or download path.
     */
    public boolean isAllDataExist(String typeTheme) {
        String themeDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/files/mushaf_qatar_4/" + typeTheme;
        File f = new File(themeDirPath);
        if (f.exists()) {
            Log.e("TAG", "directory exist");

            File[] fList = f.listFiles();
            int length = fList.length;
            if (length == 606) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks existence only, so a partial or empty zip still returns true and is handed to unzip.
     */
    private boolean isFileExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Saves to the app's external files dir as theme/file_mushaf_art.zip, over Wi-Fi or mobile but
     * not while roaming. The returned id is what both the poll and the receiver match against.
     */
    private void downloadArtTheme() {

        this.downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse("https://mushaf.islam.gov.qa/Theme/art.zip");
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("Mushaf Qatar");
        request.setDescription("downloading...");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this, "theme", "file_mushaf_art.zip");
        // enqueue returns at once. The file arrives later, and its arrival is signalled by the
        // completion broadcast.
        downloadReferenceArt = downloadManager.enqueue(request);

        // Cancelling the prior Timer keeps to one poll loop per service if a download is started
        // again.
        if (timer != null)
            timer.cancel();
        timer = new Timer();

        // The first tick runs immediately because of new Date(), then one runs every 1000 ms until
        // the Timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // poll the download status every second on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        if (c != null)
                            c.close();
                        // The query is filtered to the single saved id. If no row matches, for
                        // example after the request is removed, moveToFirst is false and the tick
                        // does nothing.
                        c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadReferenceArt));

                        if (c.moveToFirst()) {
                            // Only STATUS_RUNNING leads to a broadcast; the other states are just
                            // logged, and completion is handled by the receiver.
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            switch (status) {
                                case DownloadManager.STATUS_PAUSED:
                                    Log.e("TAG", "STATUS_PAUSED");
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                    Log.e("TAG", "STATUS_PENDING");
                                    break;
                                case DownloadManager.STATUS_RUNNING:
                                    Log.e("TAG", "STATUS_RUNNING");

                                    int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                    int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                                    long size = c.getInt(sizeIndex);
                                    long downloaded = c.getInt(downloadedIndex);

                                    // Progress stays 0 while the total size is -1, meaning not yet
                                    // known. For example, 25,000,000 of 100,000,000 bytes gives
                                    // 25.0, which is sent as 25.
                                    double progress = 0.0;
                                    if (size != -1)
                                        progress = downloaded * 100.0 / size;

                                    Log.e("TAG", "size index : " + sizeIndex);

                                    // Uses the same action as unzip's Done and Failed messages;
                                    // listeners can tell them apart because this one carries PBar
                                    // and those carry NAME.
                                    Intent data = new Intent();
                                    data.setAction(QuranUtils.ACTION_SERVICE_LOAD_ART_THEME);
                                    data.putExtra("PBar", (int) progress);
                                    sendBroadcast(data);


                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    Log.e("TAG", "STATUS_SUCCESSFUL");

                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    Log.e("TAG", "STATUS_FAILED");
                                    break;
                            }
                        }
                    }
                });
            }
        }, new Date(), 1000);
    }


    /**
     * When the task is swiped away, the poll stops, the enqueued download is removed from
     * DownloadManager and the receiver is unregistered. onDestroy later catches the repeat
     * unregister.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("TAG", "In onTaskRemoved");
        if (timer != null) {
            timer.cancel();
        }
        if (this.downloadManager != null) {
            this.downloadManager.remove(downloadReferenceArt);
        }
        unregisterReceiver(downloadReceiverArt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }

        try {
            unregisterReceiver(downloadReceiverArt);
        } catch (IllegalArgumentException e) {
            // onTaskRemoved already unregistered it
        }
        Log.i(LOG_TAG, "In onDestroy");
    }

    /**
     * Start-only service: binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * The receiver hears every download completion on the device, so it compares the id against
     * downloadReferenceArt; -1 is used when the extra is missing.
     */
    private BroadcastReceiver downloadReceiverArt = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadReferenceArt == reference) {
                Log.e("TAG_downloadReceiverArt", reference + "");
                Log.e("TAG_downloadReceiverArt", "Downloading...Done");
                // Hundreds of pages are extracted off the main thread; unzip reports the end.
                new Thread(new Runnable() {
                    public void run() {
                        unzip(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/theme/file_mushaf_art.zip", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/mushaf_qatar_4/art");
                    }
                }).start();
                // Stops the poll once the download has completed, so no further status queries are
                // posted.
                if (timer != null)
                    timer.cancel();

            }
        }
    };

    /**
     * Any exception stops extraction at the current entry. The saved flag and the "Done" broadcast
     * are then skipped and a "Failed" one is sent.
     */
    public void unzip(Context context, String sourceFile, String destinationFolder) {

        // The destination is created first so that files written below have a parent; missing
        // ancestors are made too.
        dirChecker(destinationFolder);

        try {

            // Create a ZipInputStream to read the zip file
            BufferedOutputStream bufferedOutputStream = null;
            // The streams are opened inside the try, so a missing or unreadable zip ends in the
            // catch and a Failed broadcast.
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);

            ZipEntry zipEntry;
            int readBytes;
            // Entry data is copied in chunks of 1024 bytes.
            byte[] buffer = new byte[1024];

            // Loop over the entries in the zip file and extract them
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                // Handle directories (create them if necessary)

                if (zipEntry.isDirectory()) {
                    dirChecker(destinationFolder + "/" + zipEntry.getName());
                } else {

                    // Nested entry names need their parent directory to exist already, made by an
                    // earlier directory entry; otherwise opening the output stream throws and the
                    // catch reports Failed.
                    File outFile = new File(destinationFolder + "/" + zipEntry.getName());
                    // Skip entries that would be written outside the destination folder
                    if (!outFile.getCanonicalPath().startsWith(new File(destinationFolder).getCanonicalPath() + File.separator)) {
                        // A name such as ../x resolves above the folder and fails the prefix test,
                        // and the trailing separator also rejects a sibling such as art2. The
                        // skipped entry's data is not read; getNextEntry moves past it.
                        continue;
                    }

                    // Create an output stream to write the extracted file
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    // Read the bytes from the entry and write them to the output stream
                    while ((readBytes = zipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, readBytes);
                    }
                    // Close the output stream
                    zipInputStream.closeEntry();
                    // Closing the buffered stream flushes the last partial chunk and closes the
                    // file stream, so the close that follows has no further effect.
                    bufferedOutputStream.close();
                    fileOutputStream.close();
                }

            }

            // Close the zip file input stream
            zipInputStream.close();
            Log.e("TAG", "complete unzip");

            File file = new File(sourceFile);
            // deleteOnExit only marks the zip for removal when the VM exits normally, so the zip
            // may still be there on the next start. That start checks the 606-entry count before
            // it checks for the zip.
            file.deleteOnExit();

            Log.e("TAG", "writImagesInDataBase method");

            // The context is the receiver's or the application's. A null context skips the flag,
            // but Done is still sent.
            if (context != null) {
                MStorePref appPref = new MStorePref(context);
                appPref.saveArtDownloadStatus(true);
            }

            // Sent from whichever thread ran unzip: the worker on the receiver path, or the main
            // thread on the leftover-zip path.
            Intent data = new Intent();
            data.setAction(QuranUtils.ACTION_SERVICE_LOAD_ART_THEME);
            data.putExtra("NAME", "Done");
            sendBroadcast(data);

        } catch (Exception e) {
            System.out.println(e);
            // The screen is told the download ended; with the pages incomplete it offers it again.
            Intent data = new Intent();
            data.setAction(QuranUtils.ACTION_SERVICE_LOAD_ART_THEME);
            data.putExtra("NAME", "Failed");
            sendBroadcast(data);
        }

    }

    /**
     * Walks the folder depth first. Each subfolder recurses, and each plain file is decoded to a
     * Bitmap and handed to the database helper under its file name with the Art tag.
     */
    private void writImagesInDataBase(File fileImage) {

        Log.e("test", "" + fileImage.getAbsolutePath());

        if (fileImage.exists()) {

            Log.e("TAG", "directory exist");

            File[] fList = fileImage.listFiles();

            for (int i = 0; i < fList.length; i++) {

                File child = fList[i];
                if (child.isDirectory()) {

                    writImagesInDataBase(child);

                } else {
                    // decodeFile returns null for a file it cannot decode, and that value is
                    // passed to insertBitmapPage as it is.
                    Bitmap bitmapImage = BitmapFactory.decodeFile(child.getAbsolutePath());
                    Log.e("TAG", "save image in database");
                    AppController.getInstance().getDatabasehelper().insertBitmapPage(child.getName(),
                            bitmapImage, "Art");
                }
            }
        }
    }

    /**
     * Posts the launch 20 ms later on the calling thread's looper. FLAG_ACTIVITY_NEW_TASK is
     * required because a Service context has no task of its own to start an activity in.
     */
    public void goHome() {

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }, 20);
        } catch (Exception e) {

        }
    }

    /**
     * Creates the directory and any missing parents unless a directory is already there; the
     * mkdirs result is not checked.
     */
    private void dirChecker(String dir) {

        File f = new File(dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
