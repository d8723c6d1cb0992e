/*
 * Drives the reader as a person would and checks what the app shows and stores. Each test starts
 * the reader through Host.startReader or the splash screen, then acts through the helpers at the
 * end: swipes on the pager, finger moves on the two page bars, taps and long presses at points of
 * the 730x1090 page image, clicks on popup views found through the window list, and a returned
 * search result. It checks footer labels, pixels drawn by the page, window flags and rows of the
 * copied SQLite database. The pager counts its items from the back, so printed page p is item 604
 * − p: page 1 is item 603 and page 105 is item 499.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornevia.ns.quran.data.ApplicationConstants;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.spaceo.DBbean;
import com.lornevia.ns.quran.spaceo.Databasehelper;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.spaceo.PageContentView;
import com.lornevia.ns.quran.music.MusicDownloadService;
import com.lornevia.ns.quran.tafseer.TafseerDiaplyActivity;
import com.lornevia.ns.quran.tafseer.TafseerDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The reader: pages, page bars, bookmarks, sura index, aya popup, notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {

    /**
     * Set by each test and read by every instance helper, so a test must assign it before calling
     * page, text, swipe, touch, pixel or shows; tests that restart the reader reassign it.
     */
    private HomeActivity home;

    /**
     * Without this, the coordinates would not be loaded by the time the first assertion reads
     * page().ayatData.
     */
    @Before
    public void loadCoordinatesAtOnce() {
        // The pages load their aya coordinates in an AsyncTask: its background part runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The rationale flag makes the splash show its explanation dialog after a denial instead of
     * giving up, so the test can refuse once and then grant on the second request.
     */
    @Test
    public void splashAsksForWakeLockThenOpensReaderOnCopiedDatabase() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WAKE_LOCK, true);
        QuranDataActivity splash = Robolectric.buildActivity(QuranDataActivity.class).setup().get();
        // The first answer is a denial, so after three seconds no activity has been started and
        // the rationale dialog is the latest one.
        answer(splash, PackageManager.PERMISSION_DENIED);
        Host.idle(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Needed! ", shadowOf(rationale).getTitle());
        // The positive button makes the splash ask again; the grant that follows lets it open the
        // reader two seconds later.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        Host.idle(Duration.ofSeconds(2));
        home = (HomeActivity) Host.next(splash);
        assertTrue(splash.isFinishing());
        assertEquals("صفحة 1", text(R.id.footer_page_number));
        // Proves the splash copied the database into the databases folder before the reader
        // opened.
        assertTrue(new File(Databasehelper.DB_PATH + "quran4.6.sqlite").exists());
        assertEquals(7, page().ayatData.size());
        // The services are popped in start order, so this checks the music download service
        // started before the tafseer one.
        assertEquals(MusicDownloadService.class.getName(), startedService());
        assertEquals(TafseerDownloadService.class.getName(), startedService());
    }

    @Test
    public void pageWithoutItsImageStillLoadsItsAyas() {
        // A page whose image is missing must still read its coordinates from the database.
        new MStorePref(RuntimeEnvironment.getApplication()).saveDefaultTheme(2); // blue, not downloaded
        home = Host.startReader();
        assertEquals(7, page().ayatData.size());
        page().ayatData = null; // as before its coordinates load
        // The test passes if the long click does not throw while the coordinates are still null.
        page().performLongClick();
    }

    @Test
    public void reopensAtLastPageRead() {
        home = Host.startReader();
        swipe(true);
        // Starting the reader again reads the stored last page, so it opens on item 602, which is
        // page 2 (604 − 2).
        home = Host.startReader();
        assertEquals(602, home.vpPager.getCurrentItem());
        assertEquals("صفحة 2", text(R.id.footer_page_number));
    }

    @Test
    public void swipeTurnsPageAndLabelsFollow() {
        home = Host.startReader();
        assertEquals(1, page().getPageNo());
        assertEquals(7, page().ayatData.size());
        assertEquals(View.VISIBLE, home.mushaf_page_bg_r.getVisibility());
        // A swipe to the right moves from page 1 to page 2, item 603 to 602.
        swipe(true);
        assertEquals(2, page().getPageNo());
        assertEquals(5, page().ayatData.size());
        assertEquals("صفحة 2", text(R.id.footer_page_number));
        assertEquals(" البقرة", text(R.id.footer_sura_name));
        assertEquals("سورة البقرة", text(R.id.textView1));
        assertEquals("الجزء 1", text(R.id.footer_part_number));
        assertEquals("الحزب 1", text(R.id.footer_hezb_name));
        // Page 2 is a left-hand page, so the left page background shows and the right one hides;
        // page 1 showed the right one.
        assertEquals(View.VISIBLE, home.mushaf_page_bg_l.getVisibility());
        assertEquals(View.GONE, home.mushaf_page_bg_r.getVisibility());
        swipe(false);
        assertEquals("صفحة 1", text(R.id.footer_page_number));
    }

    @Test
    public void indicatorBarShowsPageDetailsAndJumps() {
        home = Host.startReader();
        SeekBar bar = home.findViewById(R.id.custom_seek_bar);
        // Putting the finger down where the thumb already is opens the indicator popup without
        // moving, so it reads page 1.
        finger(bar, MotionEvent.ACTION_DOWN, bar.getProgress());
        assertEquals("1", ((TextView) shown(R.id.tv_progress)).getText().toString());
        // Moving to progress 500 updates the popup to page 105 and its sura before the finger is
        // lifted.
        finger(bar, MotionEvent.ACTION_MOVE, 500);
        assertEquals("105", ((TextView) shown(R.id.tv_progress)).getText().toString());
        assertEquals("سورة النساء", ((TextView) shown(R.id.textInfo2)).getText().toString());
        finger(bar, MotionEvent.ACTION_UP, 500);
        // The jump happens on lifting: page 105 is item 604 − 105 = 499.
        assertEquals(499, home.vpPager.getCurrentItem());
        assertEquals("صفحة 105", text(R.id.footer_page_number));
        // Touching the thumb where it stands and letting go keeps the page.
        finger(bar, MotionEvent.ACTION_DOWN, bar.getProgress());
        finger(bar, MotionEvent.ACTION_UP, bar.getProgress());
        assertEquals("صفحة 105", text(R.id.footer_page_number));
    }

    @Test
    public void plainBarJumpsToItsPosition() {
        home = Host.startReader();
        SeekBar bar = home.findViewById(R.id.seekBar1);
        // The plain bar's progress is the pager item itself, not the page number.
        finger(bar, MotionEvent.ACTION_DOWN, bar.getProgress());
        finger(bar, MotionEvent.ACTION_MOVE, 100);
        finger(bar, MotionEvent.ACTION_UP, 100);
        // Item 100 is page 604 − 100 = 504.
        assertEquals(100, home.vpPager.getCurrentItem());
        assertEquals("صفحة 504", text(R.id.footer_page_number));
    }

    @Test
    public void bookmarkAndUnbookmarkCurrentPage() {
        home = Host.startReader();
        View button = home.findViewById(R.id.imageButtonBookmark);
        button.performClick();
        // Bookmarks are stored by pager item, so page 1 is the row with current_num 603.
        assertEquals(1, count("SELECT * FROM BookMarks WHERE current_num = 603"));
        assertTrue(shows(button, R.drawable.header_bookmark_s));
        swipe(true);
        // The button's look follows the shown page: page 2 has no bookmark, and swiping back to
        // page 1 shows the filled icon again.
        assertTrue(shows(button, R.drawable.header_bookmark));
        swipe(false);
        assertTrue(shows(button, R.drawable.header_bookmark_s));
        button.performClick();
        // A second click on a bookmarked page deletes its row rather than adding a duplicate.
        assertEquals(0, count("SELECT * FROM BookMarks"));
        assertTrue(shows(button, R.drawable.header_bookmark));
    }

    @Test
    public void shareApp() {
        home = Host.startReader();
        home.findViewById(R.id.imageButtonShare).performClick();
        // The share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lornevia.ns.quran",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void suraIndexFiltersAndOpensSura() {
        home = Host.startReader();
        home.findViewById(R.id.imageButtonSetting).performClick();
        // The drawer slides open over time, so the looper is moved on before its state is read.
        Host.idle(Duration.ofSeconds(1));
        assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
        // While the drawer shows, the footer bar is hidden.
        assertEquals(View.GONE, HomeActivity.footerLayout.getVisibility());
        ListView list = home.findViewById(R.id.leftListview);
        // The list holds one extra row besides the 114 suras, which is why every count subtracts
        // one and the first match sits at position 1.
        assertEquals(114, list.getAdapter().getCount() - 1);
        ((EditText) home.findViewById(R.id.searchText)).setText("الكهف");
        // Setting the search text filters the adapter at once, leaving a single sura.
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertEquals("الكهف", ((SuraInfo) list.getItemAtPosition(1)).getSuraName());
        // The row view is built from the adapter and clicked at position 1 with id 1, the first
        // sura row after the extra one.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Host.idle(Duration.ofSeconds(1));
        assertFalse(home.getSlidingMenu().isMenuShowing());
        // Opening that sura turns to its first page, 293, and closes the drawer.
        assertEquals("صفحة 293", text(R.id.footer_page_number));
        // Clearing the search restores all 114 suras.
        home.findViewById(R.id.clearsearch).performClick();
        assertEquals(114, list.getAdapter().getCount() - 1);
    }

    @Test
    public void settingsDrawerStopsPagingAndPageTapOrBackClosesIt() {
        home = Host.startReader();
        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
        // The footer's setting button opens the secondary menu with the settings fragment in the
        // right frame.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rightFrame) instanceof RightFragement);
        swipe(true);
        // A swipe while the drawer is open does not turn the page; item 603 is still page 1.
        assertEquals(603, home.vpPager.getCurrentItem());
        tap(500, 500);
        assertFalse(home.getSlidingMenu().isMenuShowing());
        swipe(true);
        // Once the tap closed the drawer, the same swipe turns to item 602.
        assertEquals(602, home.vpPager.getCurrentItem());

        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ofSeconds(1));
        // A second click on the setting button closes the drawer it opened.
        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertFalse(home.getSlidingMenu().isMenuShowing());
        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ofSeconds(1));
        // The first back press closes the open drawer and leaves the reader running; only the
        // second one finishes it.
        back();
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
    }

    /**
     * Sends a back key press as a key down and key up pair, then lets the looper run what they
     * posted.
     */
    private void back() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(Duration.ofSeconds(1));
    }

    @Test
    public void tapTogglesBarsWhichHideAfterFiveSeconds() throws InterruptedException {
        home = Host.startReader();
        // The first tap hides both the header and footer bars, and the second shows them again.
        tap(500, 500);
        assertEquals(View.GONE, HomeActivity.footerLayout.getVisibility());
        assertEquals(View.GONE, HomeActivity.headerLayout.getVisibility());
        tap(500, 500);
        assertEquals(View.VISIBLE, HomeActivity.footerLayout.getVisibility());
        assertEquals(View.VISIBLE, HomeActivity.headerLayout.getVisibility());
        // The page times the hide by the wall clock (System.currentTimeMillis), which the looper's
        // clock does not move.
        Thread.sleep(5000);
        // After the real five seconds, the looper's five seconds let the posted hide run and see
        // enough time passed.
        Host.idle(Duration.ofSeconds(5));
        assertEquals(View.GONE, HomeActivity.footerLayout.getVisibility());
        assertEquals(View.GONE, HomeActivity.headerLayout.getVisibility());
    }

    /**
     * Pixel (366, 302) of the page image lies on aya 2 of page 1; (366, 900) is a control point
     * away from it.
     */
    @Test
    public void longPressHighlightsAyaAndSharesIt() {
        home = Host.startReader();
        // The colour before any highlight, so the press can be shown to change it and the share to
        // restore it.
        int plain = pixel(366, 302);
        press(366, 302);
        assertEquals(2, page().mAyaDBBean.getAya_no());
        // The long press draws a highlight over the pressed aya only, so the control point keeps
        // its colour.
        assertNotEquals(plain, pixel(366, 302));
        assertEquals(plain, pixel(366, 900));
        shown(R.id.rl_imgSendEmail).performClick();
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the aya's text1 column in parentheses, the sura name, the aya number
        // and the app name.
        assertEquals("(" + column("text1", 1, 2) + ") الفاتحة 2 " + home.getString(R.string.app_name),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing closes the popup and removes the highlight.
        assertNull(shown(R.id.rl_imgSendEmail));
        assertEquals(plain, pixel(366, 302));
    }

    @Test
    public void noteAddedEditedAndDeletedOnAya() {
        home = Host.startReader();
        int plain = pixel(366, 302);
        press(366, 302);
        shown(R.id.rl_imgAddNote).performClick();
        // The note popup shows the aya number of the pressed aya.
        assertEquals(home.getString(R.string.aya) + " : 2", ((TextView) shown(R.id.ayatext)).getText().toString());
        shown(R.id.l_imgBtnNoteSave).performClick();
        // Saving an empty note only shows the enter_note toast and leaves the aya without a note,
        // so note_id stays 0.
        assertEquals(home.getString(R.string.enter_note),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals("0", column("note_id", 1, 2));
        ((EditText) shown(R.id.txtNoteContent)).setText("أول ملاحظة");
        shown(R.id.l_imgBtnNoteSave).performClick();
        assertNull(shown(R.id.txtNoteContent));
        assertEquals("أول ملاحظة", column("note", 1, 2));
        // A saved note sets note_id to 1 and the page draws a mark on the aya, which survives
        // restarting the reader.
        assertEquals("1", column("note_id", 1, 2));
        assertNotEquals(plain, pixel(366, 302));
        home = Host.startReader();
        assertNotEquals(plain, pixel(366, 302));

        press(366, 302);
        shown(R.id.rl_imgAddNote).performClick();
        EditText note = (EditText) shown(R.id.txtNoteContent);
        // Opening the note popup again for the same aya shows the stored note for editing, and
        // saving overwrites it.
        assertEquals("أول ملاحظة", note.getText().toString());
        note.setText("ملاحظة معدلة");
        shown(R.id.l_imgBtnNoteSave).performClick();
        assertEquals("ملاحظة معدلة", column("note", 1, 2));

        press(366, 302);
        shown(R.id.rl_imgAddNote).performClick();
        // The close button on an existing note asks for confirmation; confirming deletes the note,
        // sets note_id back to 0 and note to the empty string, and removes the mark.
        shown(R.id.l_imgBtnNoteClose).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
        assertEquals("0", column("note_id", 1, 2));
        assertEquals("", column("note", 1, 2));
        assertEquals(plain, pixel(366, 302));
    }

    @Test
    public void searchHitOpensItsPageHighlighted() {
        home = Host.startReader();
        home.findViewById(R.id.footer_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        // The footer's search opens the search screen with subjectSaerch set to false.
        assertFalse(search.getBooleanExtra("subjectSaerch", true));
        // A hit on the page shown, whose coordinates are loaded and which has no neighbour to make.
        hit(search, 1, 1, 2);
        assertEquals("صفحة 1", text(R.id.footer_page_number));
        assertEquals(2, page().mAyaDBBean.getAya_no());
        // The highlighted aya 2 differs from the control point at the bottom of the page.
        assertNotEquals(pixel(366, 900), pixel(366, 302));
        // A hit on page 3 turns there and highlights aya 6 of sura 2, near the top of the page at
        // y = 122.
        hit(search, 3, 2, 6);
        assertEquals("صفحة 3", text(R.id.footer_page_number));
        assertEquals(6, page().mAyaDBBean.getAya_no());
        assertEquals(2, page().mAyaDBBean.getSura_no());
        assertNotEquals(pixel(366, 900), pixel(366, 122));
    }

    /** The search screen returns its hit, as the device hands the result back. */
    private void hit(Intent search, int page, int sura, int aya) {
        // Hands the search screen's result back to the reader with the page, sura and aya it
        // chose, then lets the reader turn and highlight.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("Page", page).putExtra("SuraNum", sura).putExtra("AyaNum", aya));
        Host.idle(Duration.ofSeconds(1));
    }

    @Test
    public void footerTafseerAndReciteStartAtPagesFirstAya() {
        home = Host.startReader();
        // On page 2 the first aya is sura 2, aya 1.
        swipe(true);
        home.findViewById(R.id.footer_tafseer).performClick();
        Intent tafseer = shadowOf(home).getNextStartedActivity();
        assertEquals(TafseerDiaplyActivity.class.getName(), tafseer.getComponent().getClassName());
        // The tafseer screen receives the page's first aya as a serializable DBbean.
        DBbean first = (DBbean) tafseer.getSerializableExtra("MyObject");
        assertEquals(2, first.getSura_no());
        assertEquals(1, first.getAya_no());

        int plain = pixel(366, 122);
        home.findViewById(R.id.footer_telawa).performClick();
        // Reciting the page from the footer highlights its first aya and turns continuous play on,
        // both in memory and in the stored preference.
        assertEquals(1, page().mAyaDBBean.getAya_no());
        assertEquals(2, page().mAyaDBBean.getSura_no());
        assertNotEquals(plain, pixel(366, 122));
        assertTrue(ApplicationConstants.CONTINUES_PLAY);
        assertTrue(new MStorePref(home).getContinousePlay());
        assertEquals(View.VISIBLE, HomeActivity.mArabicPlayer.getVisibility());
        // A long press on an aya stops the recitation and hides the player.
        press(366, 600);
        assertEquals(View.GONE, HomeActivity.mArabicPlayer.getVisibility());
    }

    /**
     * The ThemeChange local broadcast makes the reader rebuild its pages after the stored
     * background colour type changed.
     */
    @Test
    public void themeChangeBroadcastRedrawsPages() {
        home = Host.startReader();
        PageContentView before = page();
        int day = pixel(366, 900);
        new MStorePref(home).saveBGColorType(0);
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("ThemeChange"));
        Host.idle(Duration.ofSeconds(1));
        // A new page view replaces the old one but still shows page 1, drawn in the new colours.
        assertNotEquals(before, page());
        assertEquals(1, page().getPageNo());
        assertNotEquals(day, pixel(366, 900));
    }

    @Test
    public void storedScreenSettingsAppliedAtStart() {
        home = Host.startReader();
        // With no stored settings, the screen is kept on, the orientation is free and continuous
        // play is off.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());
        assertFalse(ApplicationConstants.CONTINUES_PLAY);
        MStorePref pref = new MStorePref(home);
        pref.saveKeepOn(false);
        pref.saveRotate(false);
        pref.saveContinousePlay(true);
        // The saved settings take effect only on the next start of the reader.
        home = Host.startReader();
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With rotation turned off, the reader locks to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        assertTrue(ApplicationConstants.CONTINUES_PLAY);
    }

    @Test
    public void orientationRelayout() {
        // Needs the controller so it can apply a configuration change; two right swipes then reach
        // page 3.
        ActivityController<HomeActivity> reader = turnableReader();
        swipe(true);
        swipe(true);
        View frame = home.findViewById(R.id.linearviewpading);
        // The screen is xhdpi, so density is 2 and 22dp is 44 pixels.
        float dp = home.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(22 * dp), frame.getPaddingTop());
        // Switching to landscape and applying the change relays out the frame with landscape
        // paddings, a background on the page frame, and no page-side backgrounds.
        RuntimeEnvironment.setQualifiers("+land");
        reader.configurationChange();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(Math.round(80 * dp), frame.getPaddingTop());
        assertEquals(Math.round(85 * dp), frame.getPaddingLeft());
        assertTrue(home.findViewById(R.id.linearview).getBackground() != null);
        assertEquals(View.GONE, home.mushaf_page_bg_l.getVisibility());
        assertEquals(View.GONE, home.mushaf_page_bg_r.getVisibility());
        // Going back to page 2 in landscape gives the frame no top padding.
        swipe(false);
        assertEquals(0, frame.getPaddingTop());
        // Returning to portrait restores the portrait padding, removes the frame background and
        // shows the left page background again, as page 2 is a left-hand page.
        RuntimeEnvironment.setQualifiers("+port");
        reader.configurationChange();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(Math.round(22 * dp), frame.getPaddingTop());
        assertNull(home.findViewById(R.id.linearview).getBackground());
        assertEquals(View.VISIBLE, home.mushaf_page_bg_l.getVisibility());
    }

    // ---- a person's hands and eyes ----

    private static String startedService() {
        // Pops the next started service, so successive calls return services in the order they
        // were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    /** The device's permission dialog: the person answers the app's request for WAKE_LOCK. */
    private static void answer(Activity splash, int result) {
        // The permission request reaches the test as a started activity intent carrying the asked
        // permissions.
        Intent ask = shadowOf(splash).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.WAKE_LOCK, names[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a grant changes the application's permissions; a denial just reports the
            // result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Returns the request's names with a single result, as the device's permission screen
        // does, which drives the activity's permission callback.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    /** As Host.startReader, keeping the reader's controller, through which the device turns it. */
    private ActivityController<HomeActivity> turnableReader() {
        // With the permission granted before the splash starts, no permission dialog is involved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        Activity splash = Robolectric.buildActivity(QuranDataActivity.class).setup().get();
        Host.idle(Duration.ofSeconds(2));
        // The reader is built from the intent the splash started, so it gets the same extras as in
        // the running app.
        ActivityController<HomeActivity> reader = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        home = reader.get();
        Host.idle(Duration.ZERO);
        return reader;
    }

    private PageContentView page() {
        // The page view the pager shows at the moment; it changes after a swipe, jump or theme
        // change.
        return Host.shownPage(home);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** A finger across the pager: to the right turns to the next printed page. */
    private void swipe(boolean toRight) {
        View v = home.vpPager;
        // The finger starts at 20% of the width and moves 10% per step, ending at 80% for a right
        // swipe, or from 80% down to 20% for a left one, at the pager's vertical middle.
        float y = v.getHeight() / 2f, from = v.getWidth() * (toRight ? 0.2f : 0.8f), step = v.getWidth() * (toRight ? 0.1f : -0.1f);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Six moves 10 ms apart give the pager a drag and speed to judge, ending with the lift at
        // 70 ms.
        for (int i = 1; i <= 6; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, from + step * 6, y, 0));
        Host.idle(Duration.ofSeconds(1));
    }

    /** A touch on the page at a point of the 730x1090 page image, held for a long press or not. */
    private void touch(int x, int y, boolean hold) {
        PageContentView v = page();
        // Scales image coordinates to the view; for a view 365 pixels wide, x = 366 becomes 366 ×
        // 365 / 730 = 183.
        float px = x * v.getWidth() / 730f, py = y * v.getHeight() / 1090f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        // Holding for a second goes past the long-press timeout; 50 ms stays a tap.
        Host.idle(Duration.ofMillis(hold ? 1000 : 50));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));
        Host.idle(Duration.ZERO);
    }

    private void tap(int x, int y) {
        touch(x, y, false);
    }

    private void press(int x, int y) {
        touch(x, y, true);
    }

    /** A finger on a bar, at the place of {@code progress}. */
    private static void finger(SeekBar bar, int action, int progress) {
        // The event is placed at the bar's vertical middle and at the x where the given progress
        // sits.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x(bar, progress),
                bar.getHeight() / 2f, 0));
        // Half a second lets the bars' delayed updates and popups run before the next step.
        Host.idle(Duration.ofMillis(500));
    }

    private static float x(SeekBar bar, int progress) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps progress linearly onto the track between the paddings; with no padding, a
        // 1000-pixel track and a range of 0 to 1000, progress 500 lands at x = 500.
        return bar.getPaddingLeft() + (progress - bar.getMin()) * width / (float) (bar.getMax() - bar.getMin());
    }

    /** The view {@code id} in a window on screen above the reader (a popup), or null. */
    private static View shown(int id) {
        // Runs pending work first so a popup that was just asked for is already added as a window.
        Host.idle(Duration.ZERO);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Scans from the last added window, the topmost, down to the reader's own window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            // A popup that was dismissed can leave views that are no longer attached; they are
            // skipped.
            if (found != null && found.isAttachedToWindow()) {
                return found;
            }
        }
        return null;
    }

    /** The colour on screen of the current page at a point of the 730x1090 page image. */
    private int pixel(int x, int y) {
        PageContentView v = page();
        // Draws the page into an offscreen bitmap; the native graphics mode makes the drawn pixels
        // real.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // Same scaling as touch, with integer division, so both pick the same spot of the image.
        return shot.getPixel(x * v.getWidth() / 730, y * v.getHeight() / 1090);
    }

    private boolean shows(View button, int drawable) {
        // Compares the button's background with the drawable's bitmap pixel by pixel, as the
        // button keeps no resource id.
        return ((BitmapDrawable) button.getBackground()).getBitmap()
                .sameAs(((BitmapDrawable) home.getDrawable(drawable)).getBitmap());
    }

    private static int count(String sql) {
        // Reads the database file the app uses, read-only, so the check sees exactly what the app
        // committed.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Databasehelper.DB_PATH + "quran4.6.sqlite", null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    private static String column(String name, int sura, int aya) {
        // Expects exactly one quran_ayats row for the sura and aya; the first row's value is
        // returned as a string.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Databasehelper.DB_PATH + "quran4.6.sqlite", null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT " + name + " FROM quran_ayats WHERE sora_no = ? AND aya_no = ?",
                     new String[] {String.valueOf(sura), String.valueOf(aya)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
