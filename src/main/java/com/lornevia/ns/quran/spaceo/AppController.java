/*
 * Sets up process-wide state when the app starts: it configures the image loader, creates and
 * opens the database through Databasehelper, builds one shared set of image display options, and
 * starts the music and tafseer download services. The running instance is kept in a static field,
 * so getInstance() gives access to the database helper, the display options and the public
 * download lists, and onTerminate closes the database and stops both services.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Application;
import android.content.Intent;

import com.lornevia.ns.quran.music.MusicDownloadService;
import com.lornevia.ns.quran.tafseer.TafseerDownloadService;
import com.lornevia.quran.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.ArrayList;

public class AppController extends Application {
    private static AppController mInstance;
    Databasehelper mDatabasehelper = null;
    DisplayImageOptions mSimpleOptions = null;


    /**
     * These are public mutable lists held by the single application object and reached through
     * getInstance(), and nothing here synchronizes access to them.
     */
    public ArrayList<String> uids = new ArrayList<>();
    public ArrayList<Long> downloadReferenceIds = new ArrayList<>();
    public ArrayList<DownloadBean> downloadMusicBeans = new ArrayList<>();
    public ArrayList<Long> downloadReferenceIdsTafseer = new ArrayList<>();
    public ArrayList<DownloadBean> downloadTafseerBeans = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Universal Image Loader setup for this project
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.MAX_PRIORITY);
        // With LIFO, the most recently queued display request runs before older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());

        mDatabasehelper = new Databasehelper(this);

        // This is set before the database work below, so getInstance() is non-null while the
        // database is created, but it returns null before onCreate runs.
        mInstance = this;

        try {
            mDatabasehelper.createDataBase();
        } catch (IOException ioe) {
            // A failed database creation is fatal, because the Error ends app start-up instead of
            // letting it go on without a database.
            throw new Error("Unable to create database");
        }

        mDatabasehelper.openDataBase();

        // Every state shows the app icon, nothing is cached in memory or on disk, and each load
        // waits 50 ms before it starts.
        mSimpleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon) // resource or drawable
                .showImageForEmptyUri(R.drawable.app_icon) // resource or drawable
                .showImageOnFail(R.drawable.app_icon) // resource or drawable
                .delayBeforeLoading(50)
                .cacheInMemory(false) // default
                .cacheOnDisk(false) // default
                .considerExifParams(true)
                .resetViewBeforeLoading(true).build();


        // A failure to start either service is swallowed, and start-up continues.
        try {
            startService(new Intent(this, MusicDownloadService.class));
            startService(new Intent(this, TafseerDownloadService.class));
        } catch (Exception e) {
        }

    }

    public DisplayImageOptions getDisplayOptionSimple() {
        return mSimpleOptions;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            // If close() throws, both stopService calls are skipped and only the stack trace is
            // printed.
            mDatabasehelper.close();
            stopService(new Intent(this, MusicDownloadService.class));
            stopService(new Intent(this, TafseerDownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Databasehelper getDatabasehelper() {
        return mDatabasehelper;
    }


    public static synchronized AppController getInstance() {
        return mInstance;
    }
}
