/*
 * Drives the theme screen from the reader's settings drawer under Robolectric, and judges each
 * choice by the colour at the centre of the reader's current page. The home and themes fields are
 * shared by the helpers. openThemes starts the reader only once per test, so later calls reopen
 * the theme screen over the same reader. Downloads go through the shadowed DownloadManager: a test
 * starts the queued service with Host, fakes progress on the newest request, then lets
 * HostDownloads fetch what was enqueued. Free storage is set anew on every opening, so one test
 * can first lack space and then have it.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornevia.ns.quran.service.ArtDownloadService;
import com.lornevia.ns.quran.service.BlueDownloadService;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.spaceo.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ThemeActivity: choosing, downloading (Art/BlueDownloadService), previewing and closing the themes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostDownloads.DeviceDownloadManager.class)
public class ThemeTest {

    /** The light fill of each theme's page images (assets' red pages, the stand-in server's art and blue). */
    private static final int RED = 0xfffdf8ea, ART = 0xfffbf3e4, BLUE = 0xffeef4fb;

    private HomeActivity home;
    private ThemeActivity themes;

    /** The theme screen from the settings drawer, the device's storage having {@code freeMb} free. */
    private void openThemes(int freeMb) {
        // Robolectric's ShadowStatFs counts 4096-byte blocks, so 256 blocks make one MiB;
        // openThemes(150) reports 38400 free and available blocks, which is 150 MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeMb * 256, freeMb * 256);
        // Starting the reader only on the first call keeps home, and with it the page that
        // shownPageColour samples, the same across reopenings.
        if (home == null) {
            home = Host.startReader();
            home.findViewById(R.id.footer_setting).performClick();
            Host.idle(Duration.ZERO);
        }
        home.findViewById(R.id.TextViewTheme).performClick();
        // The cast fails the test if the click started anything other than ThemeActivity.
        themes = (ThemeActivity) Host.next(home);
    }

    private void click(int id) {
        themes.findViewById(id).performClick();
        Host.idle(Duration.ZERO);
    }

    private int visibility(int id) {
        return themes.findViewById(id).getVisibility();
    }

    private static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.lornevia.ns.quran/files/" + name);
    }

    /** The colour in the middle of the page the reader shows. */
    private int shownPageColour() {
        // Asks the pager's adapter for the item at the current position, cast to PageFragment, so
        // the colour comes from the page the reader is showing.
        PageFragment page = (PageFragment) home.vpPager.getAdapter().instantiateItem(home.vpPager, home.vpPager.getCurrentItem());
        Bitmap image = ((BitmapDrawable) page.getPageViewControl().getDrawable()).getBitmap();
        // The centre pixel is sampled because the RED, ART and BLUE constants are page fill
        // colours.
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    private static ShadowDownloadManager downloads() {
        // The DownloadManager comes from the application context, so the shadow exposes the
        // requests the services enqueued.
        return shadowOf((DownloadManager) AppController.getInstance().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void artAndBlueNeedTheirDownloadRedIsChosenPreviewedAndClosed() {
        // A blue theme downloaded earlier whose files are gone since.
        new MStorePref(AppController.getInstance()).saveBlueDownloadStatus(true);
        // 300 MiB is enough space for a download, unlike the 150 MiB used in the space test.
        openThemes(300);
        // Red pages ship with the app, so they are shown before any theme is chosen.
        assertEquals(RED, shownPageColour());
        // The saved blue status alone does not hide the blue download button while the blue files
        // are absent.
        assertEquals(View.VISIBLE, visibility(R.id.buttonDownload2));
        // Tapping either theme that needs a download raises the same alert, and the reader stays
        // red.
        for (int theme : new int[] {R.id.imageViewTheme1, R.id.imageViewTheme2}) {
            click(theme);
            assertEquals("قم بتنزيل شكل ونمط المصحف", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertEquals(RED, shownPageColour());
        }
        click(R.id.imageViewTheme3);
        assertEquals(RED, shownPageColour());

        click(R.id.imageViewTemplate3);
        Intent preview = shadowOf(themes).peekNextStartedActivity();
        // The third template's preview is started with theme extra 1 and shows an image, while the
        // art template, which is not downloaded yet, previews with no drawable.
        assertEquals(1, preview.getIntExtra("theme", 0));
        ViewGroup content = Host.next(themes).findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        click(R.id.imageViewTemplate1);
        content = Host.next(themes).findViewById(android.R.id.content);
        assertNull(((ImageView) content.getChildAt(0)).getDrawable());

        click(R.id.close);
        assertTrue(themes.isFinishing());
    }

    /** The device has begun the theme's download; the service's once-a-second poll shows how far. */
    private void downloadShowsProgress(int bar) throws InterruptedException {
        // The newest request is the one the just-started service enqueued.
        ShadowDownloadManager.ShadowRequest running = shadowOf(downloads().getRequest(downloads().getRequestCount() - 1));
        running.setStatus(DownloadManager.STATUS_RUNNING);
        running.setTotalSize(1000);
        // 400 of 1000 bytes makes the expected progress 40.
        running.setBytesSoFar(400);
        ProgressBar progress = themes.findViewById(bar);
        // Polls for up to 60 × 50 ms, three seconds of real time, because the service's poll runs
        // on wall-clock time, which idling the main looper does not advance.
        for (int i = 0; i < 60 && progress.getProgress() != 40; i++) {
            Thread.sleep(50);
            Host.idle(Duration.ZERO);
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        running.setStatus(DownloadManager.STATUS_PENDING);
    }

    @Test
    public void aBrokenThemeZipIsOfferedAgain() throws Exception {
        openThemes(300);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("001.png"));
            // The entry holds 100,000 zero bytes.
            out.write(new byte[100_000]);
        }
        File left = folder("theme/file_mushaf_art.zip");
        left.getParentFile().mkdirs();
        // Keeping only the first 60 bytes drops the end of the archive, including the central
        // directory that a zip writer puts last, so the saved file cannot be read as a zip.
        Files.write(left.toPath(), Arrays.copyOf(zip.toByteArray(), 60));
        click(R.id.buttonDownload1);
        Host.runStartedServices(ArtDownloadService.class);
        Host.idle(Duration.ofMillis(20));
        // The download button is still shown and the progress bar hidden, so the broken zip is
        // offered for download again.
        assertEquals(View.VISIBLE, visibility(R.id.buttonDownload1));
        assertEquals(View.INVISIBLE, visibility(R.id.progressBarDown1));
    }

    @Test
    public void themeServicesStopAfterTheirTaskIsRemoved() {
        for (Class<? extends Service> type : Arrays.asList(ArtDownloadService.class, BlueDownloadService.class)) {
            // Each service is created, started with flags 0 and start id 1, has its task removed,
            // then is destroyed; the test passes as long as none of these calls throws.
            ServiceController<? extends Service> service = Robolectric.buildService(type).create().startCommand(0, 1);
            service.get().onTaskRemoved(new Intent());
            service.destroy();
        }
    }

    @Test
    public void artThenBlueDownloadedUnzippedSelectableAndShownByTheReader() throws Exception {
        HostDownloads.startServer();
        openThemes(300);
        click(R.id.buttonDownload1);
        assertNotNull(Host.runStartedServices(ArtDownloadService.class));
        downloadShowsProgress(R.id.progressBarDown1);
        // Exactly one enqueued request is fetched, the art zip.
        assertEquals(1, HostDownloads.fetchEnqueued(AppController.getInstance()));
        Host.waitFor(() -> visibility(R.id.imageViewLoaded1) == View.VISIBLE); // unzipped off the main thread
        // 606 files are 604 pages plus two extra pages, the same names written in the space test.
        assertEquals(606, folder("mushaf_qatar_4/art").list().length);
        assertEquals(View.INVISIBLE, visibility(R.id.buttonDownload1));

        // The art zip is still there; the blue download fetches its own.
        click(R.id.buttonDownload2);
        assertNotNull(Host.runStartedServices(BlueDownloadService.class));
        downloadShowsProgress(R.id.progressBarDown2);
        assertEquals(1, HostDownloads.fetchEnqueued(AppController.getInstance()));
        Host.waitFor(() -> visibility(R.id.imageViewLoaded2) == View.VISIBLE); // unzipped off the main thread
        assertEquals(606, folder("mushaf_qatar_4/blue").list().length);
        assertEquals(View.INVISIBLE, visibility(R.id.buttonDownload2));

        // Tapping the loaded blue image selects blue without another download.
        click(R.id.imageViewLoaded2);
        assertEquals(BLUE, shownPageColour());
        click(R.id.imageViewTheme1);
        assertEquals(ART, shownPageColour());
        click(R.id.imageViewTemplate1);
        ViewGroup content = Host.next(themes).findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        // The third download button switches the reader back to the red pages.
        click(R.id.buttonDownload3);
        assertEquals(RED, shownPageColour());
    }

    @Test
    public void downloadNeedsSpaceAndPagesKeptFromBeforeNeedNoDownload() throws Exception {
        // With 150 MiB free, the art download is refused.
        openThemes(150);
        click(R.id.buttonDownload1);
        // Null means no ArtDownloadService was started.
        assertNull(Host.runStartedServices(ArtDownloadService.class));
        assertEquals("Need more space", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());
        assertEquals(View.VISIBLE, visibility(R.id.buttonDownload1));
        click(R.id.close);

        // The art pages are still there from an earlier install.
        File art = folder("mushaf_qatar_4/art");
        art.mkdirs();
        // The page image is read from a path relative to the test's working directory.
        byte[] page = Files.readAllBytes(new File("stubs/server/data/theme/art.png").toPath());
        for (int p = 1; p <= 606; p++) {
            // p from 1 to 604 gives 001.png to 604.png; p 605 and 606 give 001_.png and 002_.png.
            Files.write(new File(art, p <= 604 ? String.format("%03d.png", p) : String.format("%03d_.png", p - 604)).toPath(), page);
        }
        openThemes(300);
        // Opening the screen still offers the art download even though its pages are already on
        // the device.
        assertEquals(View.VISIBLE, visibility(R.id.buttonDownload1));
        click(R.id.buttonDownload1);
        Host.runStartedServices(ArtDownloadService.class);
        Host.idle(Duration.ofMillis(20));
        // With the pages present, the service starts the reader as a new task and enqueues
        // nothing.
        Intent reader = shadowOf(AppController.getInstance()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue((reader.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, downloads().getRequestCount());
        click(R.id.imageViewTheme1);
        assertEquals(ART, shownPageColour());
    }
}
