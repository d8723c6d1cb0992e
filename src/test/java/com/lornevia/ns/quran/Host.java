package com.lornevia.ns.quran;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.lornevia.ns.quran.spaceo.PageContentView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's part around the app, for the start and the tests: the installer grants the normal
 * permissions the manifest declares, the launcher opens QuranDataActivity, and each activity the app
 * starts is created and shown as Android would.
 */
public final class Host {

    private Host() {
    }

    /** Opens the app from its launcher and returns the reader that the splash starts after its 2 s. */
    public static HomeActivity startReader() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        sameExternalFiles();
        Activity splash = Robolectric.buildActivity(QuranDataActivity.class).setup().get();
        idle(Duration.ofSeconds(2));
        return (HomeActivity) next(splash);
    }

    /**
     * On a device getExternalFilesDir(null) is {@code <external storage>/Android/data/<pkg>/files}, and the app
     * reaches it both ways; Robolectric keeps the two apart, so the second is linked to the first.
     */
    public static void sameExternalFiles() {
        Context app = RuntimeEnvironment.getApplication();
        File legacy = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/files");
        if (!legacy.exists()) {
            legacy.getParentFile().mkdirs();
            try {
                Files.createSymbolicLink(legacy.toPath(), app.getExternalFilesDir(null).toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates and shows the activity that {@code from} started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity started = Robolectric.buildActivity(type, intent).setup().get();
        idle(Duration.ZERO);
        return started;
    }

    /**
     * Creates and starts, as Android would, each service of {@code type} the app has started since
     * the last look (other started services are passed over); returns the last one.
     */
    public static <T extends Service> T runStartedServices(Class<T> type) {
        T service = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        return service;
    }

    /** The reader's page on screen, once its aya coordinates are loaded (off the main thread). */
    public static PageContentView shownPage(HomeActivity home) {
        PageContentView page = ((PageFragment) home.vpPager.getAdapter()
                .instantiateItem(home.vpPager, home.vpPager.getCurrentItem())).getPageViewControl();
        for (int i = 0; i < 500 && (page.ayatData == null || !page.isLaidOut()); i++) {
            pause(10);
        }
        pause(50);
        return page;
    }

    /** A person's long press at the centre of the first rectangle of the page's aya at {@code index}. */
    public static void longPressAya(PageContentView page, int index) {
        Matcher m = Pattern.compile("\\((\\d+),(\\d+)\\):\\((\\d+)").matcher(page.ayatData.get(index).getRed_android());
        if (!m.find()) {
            throw new IllegalStateException("no coordinates for aya " + index);
        }
        float x = (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3))) / 2f * page.getWidth() / 730;
        float y = (Integer.parseInt(m.group(2)) + 27) * page.getHeight() / 1090f;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(Duration.ofSeconds(1));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ZERO);
    }

    /** Taps a button of the popup on screen (the aya's quick actions). */
    public static void quickAction(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /**
     * Lets the app's AsyncTasks (the pages' aya coordinates) finish, for up to 20 s, and their results
     * reach the main thread.
     */
    public static void finishTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 2000 && (i == 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            pause(10);
        }
        idle(Duration.ZERO);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle(Duration.ZERO);
    }

    /** Lets the main thread and the app's own threads run until {@code done} holds, for up to 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the main thread run what is due within {@code time}, as the device's clock would. */
    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
