/*
 * Tests recitation in the reader and the reciters' audio downloads. A create listener collects
 * every ShadowMediaPlayer the app makes, media registers which sources those players can open, and
 * played waits until the newest player has started and maps its data source back to the URL or
 * path it came from. Player bar buttons are clicked through the static player view in
 * HomeActivity, and time moves by idling the looper, with real sleeps where the app works on other
 * threads. Download tests start the local server, run the started download service, click through
 * the reciters' lists and let HostDownloads play the device's download manager; downloaded suras
 * are faked as empty mp3 files in the external files folder.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevia.ns.quran.data.ApplicationConstants;
import com.lornevia.ns.quran.music.AudioInnerListSActivity;
import com.lornevia.ns.quran.music.AudioInnerListSFragemnt;
import com.lornevia.ns.quran.music.MusicDownloadService;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.spaceo.MusicPlayerHelper;
import com.lornevia.ns.quran.spaceo.PageContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Recitation: the player bar under the reader, the reciters, and the reciters' sura audio
 * downloads. Robolectric's MediaPlayer is the device's player: the test tells it which media exist
 * (a minute long each) and lets it complete; the app chooses what to play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDownloads.DeviceDownloadManager.class)
public class RecitationTest {

    /**
     * Stream base; the folder under it picks the reciter and the file path is sura/aya, as in
     * Menshawi/001/002.mp3.
     */
    private static final String STREAM = "https://audio.example/folder3455/moshaf/hafs/";
    /**
     * Every player the app creates, in creation order; the last one is what plays now.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Maps each registered source back to the string it was added as, so played can return a URL
     * or a file path.
     */
    private final Map<DataSource, String> media = new HashMap<>();
    private HomeActivity home;
    private File files;
    /**
     * How many players played has already reported, so it waits for a newer one each time.
     */
    private int heard;

    @Before
    public void openReader() {
        // Registered before the reader starts so no player the app creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        home = Host.startReader();
        files = new File(Environment.getExternalStorageDirectory(), "Android/data/" + home.getPackageName() + "/files");
    }

    @Test
    public void playAyaFromDownloadedFileElseStreamElseToast() throws Exception {
        PageContentView page = Host.shownPage(home);
        // A downloaded file exists only for aya 3 of sura 1 of reciter 1.
        File downloaded = new File(ayaFiles(1, 1, 3, 3), "003.mp3");
        media(STREAM + "Menshawi/001/002.mp3", downloaded.getPath());
        // Index 1 is aya 2; with no file on disk for it, the app streams it.
        assertEquals(STREAM + "Menshawi/001/002.mp3", playAya(page, 1));
        assertEquals(View.VISIBLE, HomeActivity.mArabicPlayer.getVisibility());
        assertEquals(home.getString(R.string.qareed_name_1), text(R.id.reciter));

        // Index 2 is aya 3, whose downloaded file is played in place of the stream.
        assertEquals(downloaded.getPath(), playAya(page, 2));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With no network, aya 4 has neither a file nor a stream, so the app shows the internet
        // toast and starts nothing.
        network.setActiveNetworkInfo(null);
        Host.longPressAya(page, 3);
        Host.quickAction(R.id.rl_imgPlayAudio);
        assertEquals(home.getString(R.string.check_your_internet),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.IDLE, last().getState());
    }

    @Test
    public void playFromAyaToEndGoesOnToNextPage() throws Exception {
        media(STREAM + "Menshawi/001/006.mp3", STREAM + "Menshawi/001/007.mp3", STREAM + "Menshawi/002/001.mp3");
        // Index 5 is aya 6 of sura 1, and the quick action plays from there to the end.
        Host.longPressAya(Host.shownPage(home), 5);
        Host.quickAction(R.id.rl_imgPlayFullAudio);
        assertEquals(STREAM + "Menshawi/001/006.mp3", played());
        assertTrue(new MStorePref(home).getContinousePlay());
        // Idling through a minute completes the current medium, whose length is 60,000 ms, so the
        // next aya starts.
        finishAya();
        assertEquals(STREAM + "Menshawi/001/007.mp3", played());
        finishAya();
        assertEquals(STREAM + "Menshawi/002/001.mp3", played());
        // Continuing past the last aya of page 1 turned to page 2, item 602.
        assertEquals(604 - 2, home.vpPager.getCurrentItem());
    }

    @Test
    public void nextAndPreviousAyaCrossPages() throws Exception {
        media(STREAM + "Menshawi/001/006.mp3", STREAM + "Menshawi/001/007.mp3", STREAM + "Menshawi/002/001.mp3");
        // Index 6 is aya 7, the last aya on page 1.
        assertEquals(STREAM + "Menshawi/001/007.mp3", playAya(Host.shownPage(home), 6));
        bar(R.id.imageButtonNextAya).performClick();
        assertEquals(STREAM + "Menshawi/002/001.mp3", played());
        // The next button crosses onto page 2 and the previous button crosses back to page 1, item
        // 603.
        assertEquals(604 - 2, home.vpPager.getCurrentItem());
        bar(R.id.imageButtonPrevAya).performClick();
        assertEquals(STREAM + "Menshawi/001/007.mp3", played());
        assertEquals(604 - 1, home.vpPager.getCurrentItem());
        bar(R.id.imageButtonPrevAya).performClick();
        assertEquals(STREAM + "Menshawi/001/006.mp3", played());
    }

    @Test
    public void ayasOfTwoSurasOnOnePageAreTold() throws Exception { // on page 604 (suras 112-114)
        // Page 604 holds suras 112 to 114: sura 112 has 4 ayas at indices 0 to 3, sura 113 has 5
        // at indices 4 to 8, so index 9 is aya 1 of sura 114.
        home.selectedSurah(604);
        PageContentView page = Host.shownPage(home);
        media(STREAM + "Menshawi/112/004.mp3", STREAM + "Menshawi/113/001.mp3", STREAM + "Menshawi/114/001.mp3");
        assertEquals(STREAM + "Menshawi/112/004.mp3", playAya(page, 3));
        // Next after the last aya of sura 112 goes on to aya 1 of sura 113 on the same page.
        bar(R.id.imageButtonNextAya).performClick();
        assertEquals(STREAM + "Menshawi/113/001.mp3", played());
        assertEquals(STREAM + "Menshawi/114/001.mp3", playAya(page, 9));
    }

    @Test
    public void stopAndReplay() throws Exception {
        media(STREAM + "Menshawi/001/001.mp3");
        playAya(Host.shownPage(home), 0);
        ShadowMediaPlayer first = last();
        // The play button on a playing aya stops it: the player ends and the button shows the play
        // image.
        bar(R.id.imageButtonPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(com.lornevia.quran.R.drawable.play_btn, shadowOf(bar(R.id.imageButtonPlay).getBackground()).getCreatedFromResId());
        bar(R.id.imageButtonPlay).performClick();
        assertEquals(STREAM + "Menshawi/001/001.mp3", played());
        // Playing again creates a second player rather than reusing the ended one.
        assertEquals(2, players.size());
    }

    @Test
    public void continuousPlayToggleIsStoredAndDecidesWhatFollows() throws Exception {
        media(STREAM + "Menshawi/001/001.mp3", STREAM + "Menshawi/001/002.mp3");
        playAya(Host.shownPage(home), 0);
        // The toggle sets both the in-memory flag and the stored preference, and changes its
        // image.
        bar(R.id.continuous_recit).performClick();
        assertTrue(ApplicationConstants.CONTINUES_PLAY);
        assertTrue(new MStorePref(home).getContinousePlay());
        assertEquals(com.lornevia.quran.R.drawable.on_off_on_menu,
                shadowOf(bar(R.id.continuous_recit).getBackground()).getCreatedFromResId());
        bar(R.id.continuous_recit).performClick();
        assertFalse(new MStorePref(home).getContinousePlay());
        bar(R.id.hide).performClick();
        // With continuous play off, the end of the aya starts nothing more, so only one player was
        // ever made.
        finishAya();
        assertEquals(1, players.size());
        assertEquals(View.VISIBLE, bar(R.id.subRecitationArea).getVisibility());
    }

    @Test
    public void subBarHidesAndShowsAndPlayerCloses() throws Exception {
        PageContentView page = Host.shownPage(home);
        media(STREAM + "Menshawi/001/001.mp3");
        playAya(page, 0);
        // Hiding the sub bar shows the show button in its place, and show reverses it.
        bar(R.id.hide).performClick();
        assertEquals(View.GONE, bar(R.id.subRecitationArea).getVisibility());
        assertEquals(View.VISIBLE, bar(R.id.show).getVisibility());
        bar(R.id.show).performClick();
        assertEquals(View.VISIBLE, bar(R.id.subRecitationArea).getVisibility());
        assertEquals(View.GONE, bar(R.id.show).getVisibility());

        assertFalse(highlight(page).isEmpty());
        // The off button hides the player, clears the page's highlight rectangles and ends the
        // player.
        bar(R.id.imageButtonoff).performClick();
        assertEquals(View.GONE, HomeActivity.mArabicPlayer.getVisibility());
        assertTrue(highlight(page).isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, last().getState());

        playAya(page, 0);
        // A long click on the recitation area closes the player the same way.
        bar(R.id.recitationArea).performLongClick();
        assertEquals(View.GONE, HomeActivity.mArabicPlayer.getVisibility());
        assertTrue(highlight(page).isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
    }

    @Test
    public void chosenReciterIsStoredShownAndPlays() throws Exception {
        media(STREAM + "Menshawi/001/001.mp3", STREAM + "Abdu_baset/001/001.mp3");
        playAya(Host.shownPage(home), 0);
        bar(R.id.imageButtonGroup).performClick();
        // The group button opens the reciters popup with the current reciter, number 1, checked.
        PopupWindow reciters = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, reciters.getContentView().findViewById(R.id.imageViewCheck1).getVisibility());
        reciters.getContentView().findViewById(R.id.soundLayout2).performClick();
        // Choosing the second reciter stores index 2, shows that reciter's name, replays the same
        // aya from its stream folder and closes the popup.
        assertEquals(2, new MStorePref(home).getSingerNameIndex());
        assertEquals(home.getString(R.string.qareed_name_2), text(R.id.reciter));
        assertEquals(STREAM + "Abdu_baset/001/001.mp3", played());
        assertFalse(reciters.isShowing());
    }

    @Test
    public void reciteThePageFromTheFooter() throws Exception {
        Host.shownPage(home);
        media(STREAM + "Menshawi/001/001.mp3");
        // The footer's recite button starts the page's first aya and turns continuous play on.
        home.findViewById(R.id.footer_telawa).performClick();
        assertEquals(STREAM + "Menshawi/001/001.mp3", played());
        assertEquals(View.VISIBLE, HomeActivity.mArabicPlayer.getVisibility());
        assertTrue(new MStorePref(home).getContinousePlay());
        assertEquals(com.lornevia.quran.R.drawable.on_off_on_menu,
                shadowOf(bar(R.id.continuous_recit).getBackground()).getCreatedFromResId());
    }

    @Test
    public void reciterListOpensItsSuras() {
        Activity list = audioList();
        ListView reciters = list.findViewById(R.id.listViewAudioList);
        // The reciter at position 1 opens its sura list with VoiceID 35 and stores 35 as the sound
        // index.
        reciters.performItemClick(reciters.getChildAt(1), 1, 0);
        Activity suras = Host.next(list);
        assertTrue(suras instanceof AudioInnerListSActivity);
        assertEquals(35, suras.getIntent().getIntExtra("VoiceID", 0));
        assertEquals(35, new MStorePref(list).getSoundIndex());
        assertEquals("عبدالباسط عبدالصمد", ((TextView) suras.findViewById(R.id.quareename)).getText().toString());
        assertEquals(114, ((ListView) suras.findViewById(R.id.listViewAudioInner)).getCount());
        suras.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(suras.isFinishing());
        // A touch on the list's main layout finishes it.
        list.findViewById(R.id.mainLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void surasCountAsDownloadedByTheirMp3Files() {
        // Sura 1 has 7 ayas and sura 2 has 286, so 8 and 287 files are enough, while 199 is fewer
        // than sura 3's 200 ayas and sura 4 has none.
        ayaFiles(1, 1, 1, 8);
        ayaFiles(1, 2, 1, 287);
        ayaFiles(1, 3, 1, 199);
        ListView suras = suraList(0).findViewById(R.id.listViewAudioInner);
        assertTrue(downloaded(suras, 0));
        assertTrue(downloaded(suras, 1));
        assertFalse(downloaded(suras, 2));
        assertFalse(downloaded(suras, 3));
    }

    @Test
    public void suraAudioDownloadsThenDeletes() throws Exception {
        // The download goes to the local server, and the app's download service must be running
        // for the app to watch it.
        HostDownloads.startServer();
        Host.runStartedServices(MusicDownloadService.class);
        Activity activity = suraList(0);
        ListView suras = activity.findViewById(R.id.listViewAudioInner);
        suras.getChildAt(0).findViewById(R.id.downloadImg).performClick();
        // The download icon asks for confirmation before enqueueing, so the row shows loading only
        // after the positive button.
        confirm();
        assertEquals(View.VISIBLE, suras.getChildAt(0).findViewById(R.id.loadingImg).getVisibility());
        // The device reports the transfer half done before it runs it; the app polls once a second.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager)
                activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
        // Request 0 is the one just enqueued; its status is set by hand before anything is
        // fetched.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(100);
        request.setBytesSoFar(50);
        View wheel = null;
        // The app polls on its own timer, so real time and looper time both pass, up to a hundred
        // rounds, until the progress wheel shows.
        for (int i = 0; i < 100 && (wheel == null || wheel.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            Host.idle(Duration.ofMillis(20));
            wheel = suras.getChildAt(0).findViewById(R.id.fileDownloadProgress);
        }
        // Half of the 100 bytes gives a wheel progress of 180, half of 360.
        assertEquals(180, (int) ReflectionHelpers.getField(wheel, "progress"));
        // Set back to pending because fetchEnqueued runs only requests with no status or a pending
        // one.
        request.setStatus(DownloadManager.STATUS_PENDING);

        // The fetched sura zip unpacks into the reciter's sura folder as 7 files, and the row
        // turns to downloaded with a toast.
        assertEquals(1, HostDownloads.fetchEnqueued(activity.getApplicationContext()));
        Host.idle(Duration.ofMillis(20));
        assertEquals(7, new File(files, "mushaf_qatar_4/qareed1/001").list().length);
        assertTrue(downloaded(suras, 0));
        assertEquals(activity.getString(R.string.audioDownloaded),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // The downloaded icon, once confirmed, deletes the sura folder and the row goes back to
        // download.
        suras.getChildAt(0).findViewById(R.id.loadedImg).performClick();
        confirm();
        Host.idle(Duration.ofMillis(20));
        assertFalse(new File(files, "mushaf_qatar_4/qareed1/001").exists());
        assertFalse(downloaded(suras, 0));
    }

    @Test
    public void zipRootFilesUnpackIntoTheTargetFolder() throws Exception {
        File zip = new File(files, "root.zip");
        files.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries without data become empty files; one sits at the zip root and one in a
            // subfolder, which must be created.
            out.putNextEntry(new ZipEntry("001.mp3"));
            out.putNextEntry(new ZipEntry("002/001.mp3"));
        }
        assertTrue(MusicDownloadService.unzip(zip.getPath(), files.getPath()));
        assertTrue(new File(files, "001.mp3").isFile());
        assertTrue(new File(files, "002/001.mp3").isFile());
    }

    @Test
    public void serviceStopsAfterItsTaskIsRemoved() {
        // Passes if removing the task and destroying the service do not throw.
        ServiceController<MusicDownloadService> service = Robolectric.buildService(MusicDownloadService.class).create().startCommand(0, 1);
        service.get().onTaskRemoved(new Intent());
        service.destroy();
    }

    @Test
    public void helperPlaysTheStreamItWasGiven() {
        media(STREAM + "Menshawi/001/001.mp3");
        MusicPlayerHelper helper = new MusicPlayerHelper(home);
        // The callback does nothing; playing needs only the registered stream.
        helper.setStreamSong(STREAM + "Menshawi/001/001.mp3", () -> { });
        helper.payStreamSong();
        assertTrue(helper.isPlaying());
    }

    @Test
    public void failedDownloadLeavesTheSuraToDownload() throws Exception { // the server has nothing for reciter 35
        HostDownloads.startServer();
        Host.runStartedServices(MusicDownloadService.class);
        // The reciter at position 1 is reciter 35, and its sura 2 row is clicked.
        Activity activity = suraList(1);
        ListView suras = activity.findViewById(R.id.listViewAudioInner);
        suras.getChildAt(1).findViewById(R.id.downloadImg).performClick();
        confirm();
        int toasts = ShadowToast.shownToastCount();
        // The fetch fails, so the partial file is removed, the row still offers download, and no
        // toast is added.
        assertEquals(1, HostDownloads.fetchEnqueued(activity.getApplicationContext()));
        Host.idle(Duration.ofMillis(20));
        assertFalse(downloaded(suras, 1));
        assertEquals(View.VISIBLE, suras.getChildAt(1).findViewById(R.id.downloadImg).getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void suraListWorksAsAHostedFragment() {
        ayaFiles(1, 1, 1, 7);
        // A plain activity supplies the VoiceID extra the fragment reads from its host's intent.
        Activity host = Robolectric.buildActivity(Activity.class, new Intent().putExtra("VoiceID", 1)).setup().get();
        AudioInnerListSFragemnt fragment = new AudioInnerListSFragemnt();
        // The fragment goes into the platform's fragment manager and is committed at once, so its
        // view exists right after.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.idle(Duration.ofMillis(20));
        ListView suras = fragment.getView().findViewById(R.id.listViewAudioInner);
        assertTrue(downloaded(suras, 0));
        assertFalse(downloaded(suras, 1));
        fragment.getView().findViewById(R.id.imageButtonBack).performClick();
        assertTrue(host.isFinishing());
    }

    private static View bar(int id) {
        // The player bar is a static view of HomeActivity, so these lookups need no activity
        // instance.
        return HomeActivity.mArabicPlayer.findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) HomeActivity.mArabicPlayer.findViewById(id)).getText().toString();
    }

    private static List<?> highlight(PageContentView page) {
        // The page's private list of highlight rectangles, read by reflection; empty means nothing
        // is highlighted.
        return (List<?>) ReflectionHelpers.getField(page, "rectOverlays");
    }

    /** The device's player knows these media, a minute each. */
    private void media(String... sources) {
        for (String source : sources) {
            media.put(DataSource.toDataSource(source), source);
            // Each source gets media info of 60,000 ms with no preparation delay; the shadow
            // player has no info for a source not added here.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    /** What the player the app created last plays, once the app's loader thread has started it. */
    private String played() throws InterruptedException {
        // Up to 300 rounds of 10 ms looper time and 10 ms real sleep, as the app starts players
        // from another thread.
        for (int i = 0; i < 300; i++) {
            Host.idle(Duration.ofMillis(10));
            // A player counts only if it is newer than the last reported one, has a data source
            // and has started.
            if (players.size() > heard && last().getDataSource() != null && last().getState() == ShadowMediaPlayer.State.STARTED) {
                // Runs what the start posted so the screen matches before the test reads it.
                Host.idle(Duration.ZERO);
                heard = players.size();
                return media.get(last().getDataSource());
            }
            Thread.sleep(10);
        }
        fail("nothing plays");
        return null;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
    }

    /** Long-presses aya {@code index} of the page, taps the popup's play and returns what plays. */
    private String playAya(PageContentView page, int index) throws InterruptedException {
        Host.longPressAya(page, index);
        Host.quickAction(R.id.rl_imgPlayAudio);
        return played();
    }

    private ShadowMediaPlayer last() {
        // Throws when no player has been created yet.
        return players.get(players.size() - 1);
    }

    private static void finishAya() {
        // Sixty seconds is the media length that media gives each source, so this completes the
        // current aya.
        Host.idle(Duration.ofSeconds(60));
    }

    /** Downloaded aya files first..last of a sura, where the reciter's sura zips unpack; returns their folder. */
    private File ayaFiles(int reciter, int sura, int first, int last) {
        // For reciter 1, sura 2 this is mushaf_qatar_4/qareed1/002, holding 001.mp3, 002.mp3 and
        // so on.
        File folder = new File(files, String.format("mushaf_qatar_4/qareed%d/%03d", reciter, sura));
        folder.mkdirs();
        for (int aya = first; aya <= last; aya++) {
            try {
                // Creates an empty file and leaves an existing one as it is.
                new File(folder, String.format("%03d.mp3", aya)).createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return folder;
    }

    /** The reciters' list, opened from the settings drawer. */
    private Activity audioList() {
        // The settings drawer is opened first and given half a second to slide in before its audio
        // list entry is clicked.
        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ofMillis(500));
        home.findViewById(R.id.textViewAudioList).performClick();
        return Host.next(home);
    }

    /** The sura list of the reciter at {@code position} in the reciters' list. */
    private Activity suraList(int position) {
        Activity list = audioList();
        ListView reciters = list.findViewById(R.id.listViewAudioList);
        // Clicks the row view itself, with id 0, so the list's item listener receives that
        // reciter's position.
        reciters.performItemClick(reciters.getChildAt(position), position, 0);
        return Host.next(list);
    }

    /** Whether the row of sura {@code index + 1} shows "downloaded" (green, tap to delete). */
    private static boolean downloaded(ListView suras, int index) {
        // Lets the list's pending updates run before the row is read.
        Host.idle(Duration.ofMillis(20));
        View row = suras.getChildAt(index);
        boolean loaded = row.findViewById(R.id.loadedImg).getVisibility() == View.VISIBLE;
        // Download and downloaded icons must never show together or both be hidden.
        assertEquals(!loaded, row.findViewById(R.id.downloadImg).getVisibility() == View.VISIBLE);
        return loaded;
    }
}
