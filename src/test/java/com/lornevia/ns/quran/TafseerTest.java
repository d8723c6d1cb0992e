/*
 * Exercises tafseer books from the reader onward: the book list with download and delete, the
 * per-sura download list, and the display screen with its two panes, pickers and navigation
 * arrows. Downloads come from a local server started by HostDownloads, and the tests expect
 * HostDownloads.fetchEnqueued to report one queued request. Host.runStartedServices runs
 * TafseerDownloadService by hand, because Robolectric only records started services. Host.waitFor
 * and Host.idle advance the looper until background results show in the views. WebView content is
 * read from the shadow's last loadDataWithBaseURL, and toasts from their custom text view.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevia.ns.quran.search.SearchActivity;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.Databasehelper;
import com.lornevia.ns.quran.tafseer.TafseerDiaplyActivity;
import com.lornevia.ns.quran.tafseer.TafseerDownloadService;
import com.lornevia.ns.quran.tafseer.TafseerInnerListActivity;
import com.lornevia.ns.quran.tafseer.TafseerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Tafseer books and the per-sura tafseer list, from the reader as a person reaches them. */
@RunWith(RobolectricTestRunner.class)
public class TafseerTest {

    /**
     * Book 1's text for sura 1. With tashkeel in its starting state, the pane shows this text
     * followed by a suffix, so checks either use contains or strip the page down to the paragraph.
     */
    private static final String FATIHA_1 = "شرح مثال للآيات 1-7 من سورة الفاتحة في الكتاب 1";

    @Test
    public void booksAreListedTheMissingOneDownloadedThenDeleted() throws Exception {
        // The server must be running before the reader starts, and started services are run only
        // after the reader is up.
        HostDownloads.startServer();
        HomeActivity home = Host.startReader();
        Host.runStartedServices(TafseerDownloadService.class);
        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ZERO);
        home.findViewById(R.id.textViewTafseerList).performClick();
        TafseerListActivity list = (TafseerListActivity) Host.next(home);
        ListView books = list.findViewById(R.id.listViewTFList);
        // Three rows appear: books 1 and 2 come preinstalled and show loadedImg, while book 3
        // offers downloadImg.
        assertEquals(3, books.getChildCount());
        assertEquals("التفسير التجريبي الأول", ((TextView) books.getChildAt(0).findViewById(R.id.textViewSuraAudioName)).getText());
        assertShown(books.getChildAt(0), R.id.loadedImg);
        assertShown(books.getChildAt(1), R.id.loadedImg);
        assertShown(books.getChildAt(2), R.id.downloadImg);

        // On every layout, while row 3's progress wheel is visible, this listener samples the
        // wheel's private "progress" field by reflection. The test later requires the value 360
        // among the samples.
        List<Integer> wheel = new ArrayList<>();
        books.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View w = books.getChildAt(2).findViewById(R.id.fileDownloadProgress);
            if (w.getVisibility() == View.VISIBLE) {
                wheel.add(ReflectionHelpers.getField(w, "progress"));
            }
        });
        books.getChildAt(2).findViewById(R.id.downloadImg).performClick();
        confirm();
        // Exactly one download request must be queued for the confirmed book.
        assertEquals(1, HostDownloads.fetchEnqueued(list));
        Databasehelper db = AppController.getInstance().getDatabasehelper();
        // Waits until the row swaps to its loaded icon, then idles two more virtual seconds so
        // delayed work such as the toast has run.
        Host.waitFor(() -> books.getChildAt(2).findViewById(R.id.loadedImg).getVisibility() == View.VISIBLE);
        Host.idle(Duration.ofSeconds(2));
        assertTrue(wheel.toString(), wheel.contains(360));
        assertEquals(list.getString(R.string.tafseerDownloaded), toast());
        assertTrue(db.checkTafseerExist("3"));
        // The message argument prints the actual stored text if the content check fails.
        assertTrue(tafseerText(db, 2, 7, "3"), tafseerText(db, 2, 7, "3").contains("الآيات 6 إلى 16 (نَصٌّ بِالتَّشْكِيل)"));

        // Tapping the loaded icon and confirming deletes the book: the row offers the download
        // again, and its tafseer query returns nothing.
        books.getChildAt(2).findViewById(R.id.loadedImg).performClick();
        confirm();
        assertShown(books.getChildAt(2), R.id.downloadImg);
        assertFalse(db.checkTafseerExist("3"));
        assertEquals("", tafseerText(db, 2, 7, "3"));
    }

    @Test
    public void aSingleBookDownloadsAndItsClosedListStopsListening() throws Exception {
        HostDownloads.startServer();
        Host.startReader();
        Host.runStartedServices(TafseerDownloadService.class);
        // Deleting books 1 and 2 directly in the database before building the list leaves book 3
        // as the only row; the extra connection is closed first.
        SQLiteDatabase db = appDb();
        db.execSQL("delete from Books where BookID in (1, 2)");
        db.close();
        ActivityController<TafseerListActivity> screen = Robolectric.buildActivity(TafseerListActivity.class).setup();
        ListView books = screen.get().findViewById(R.id.listViewTFList);
        assertEquals(1, books.getChildCount());
        books.getChildAt(0).findViewById(R.id.downloadImg).performClick();
        confirm();
        assertEquals(1, HostDownloads.fetchEnqueued(screen.get()));
        Host.waitFor(() -> books.getChildAt(0).findViewById(R.id.loadedImg).getVisibility() == View.VISIBLE);
        Host.idle(Duration.ofSeconds(2));
        // Destroying the screen must unregister its receiver from the application. The check
        // matches any receiver whose class name contains the activity name, which also covers
        // inner and anonymous classes.
        screen.destroy();
        assertFalse(shadowOf(AppController.getInstance()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver().getClass().getName().contains("TafseerListActivity")));
    }

    @Test
    public void oneBookOfflineFillsBothPanes() {
        HomeActivity home = Host.startReader();
        // With book 2 deleted and the network off, both panes fall back to the one present book,
        // so the two names match and the second pane shows book 1's text.
        AppController.getInstance().getDatabasehelper().deleteBook("2");
        offline(home);
        TafseerDiaplyActivity t = openFromFooter(home);
        assertEquals(text(t, R.id.textViewBookName), text(t, R.id.com_textViewBookName));
        assertTrue(shown(t.findViewById(R.id.com_tafseerText)).contains(FATIHA_1));
    }

    @Test
    public void footerOpensThePagesFirstAyaInTwoPresentBooks() {
        TafseerDiaplyActivity t = openFromFooter(Host.startReader());
        WebView main = t.findViewById(R.id.tafseerText);
        WebView second = t.findViewById(R.id.com_tafseerText);
        // The footer opens sura 1, aya 1, with book 1 in the main pane and book 2 in the
        // comparison pane; textViewFrom shows 1 in Arabic-Indic digits.
        assertEquals("1", text(t, R.id.ayaTextViewBookName));
        assertEquals("الفاتحة", text(t, R.id.suraTextViewBookName));
        assertTrue(shown(main), shown(main).startsWith("<html dir=\"rtl\">") && shown(main).contains(FATIHA_1 + " (شَرْحٌ مُشَكَّل)"));
        assertTrue(shown(second).contains("للآيات 1-7 من سورة الفاتحة في الكتاب 2"));
        assertEquals("١", text(t, R.id.textViewFrom));

        // compare switches the comparing area between VISIBLE and GONE.
        View area = t.findViewById(R.id.comaring_area);
        t.findViewById(R.id.compare).performClick();
        assertEquals(View.VISIBLE, area.getVisibility());
        t.findViewById(R.id.compare).performClick();
        assertEquals(View.GONE, area.getVisibility());

        // Each pane has its own tashkeel toggle. Pressing the main one drops the suffix from the
        // main pane only, and the regex strips everything up to the last <p> and from </p> onward,
        // leaving exactly FATIHA_1. The second pane keeps its suffix until com_tashkeel is
        // pressed, and a second main press restores the main suffix.
        t.findViewById(R.id.tashkeel).performClick();
        assertEquals(FATIHA_1, shown(main).replaceAll("(?s).*<p>|</p>.*", ""));
        assertTrue(shown(second).contains("في الكتاب 2 (شَرْحٌ مُشَكَّل)"));
        t.findViewById(R.id.com_tashkeel).performClick();
        assertFalse(shown(second).contains("مُشَكَّل"));
        t.findViewById(R.id.tashkeel).performClick();
        assertTrue(shown(main).contains(FATIHA_1 + " (شَرْحٌ مُشَكَّل)"));
    }

    @Test
    public void ayaPopupOpensThatAyaThenSuraAyaAndStepsStayInBounds() {
        HomeActivity home = Host.startReader();
        // Long-pressing index 2 on the shown page opens aya 3 through the quick action. Since that
        // aya is neither first nor last, both arrows show.
        Host.longPressAya(Host.shownPage(home), 2);
        Host.quickAction(R.id.rl_imgTafseer);
        TafseerDiaplyActivity t = (TafseerDiaplyActivity) Host.next(home);
        assertEquals("3", text(t, R.id.ayaTextViewBookName));
        assertTrue(shown(t.findViewById(R.id.tafseerText)).contains(FATIHA_1));
        assertShown(t.getWindow().getDecorView(), R.id.previousAya, R.id.nextAya);

        t.findViewById(R.id.suraListLayout).performClick();
        // Sura-picker index 111 is sura 112, which opens at aya 1. On the first aya, previousAya
        // is gone while nextAya shows.
        pick(111);
        assertEquals("الإخلاص", text(t, R.id.suraTextViewBookName));
        assertEquals("1", text(t, R.id.ayaTextViewBookName));
        assertTrue(shown(t.findViewById(R.id.com_tafseerText)).contains("للآيات 1-4 من سورة الإخلاص في الكتاب 2"));
        assertShown(t.getWindow().getDecorView(), R.id.nextAya);
        assertEquals(View.GONE, t.findViewById(R.id.previousAya).getVisibility());

        t.findViewById(R.id.ayaListLayout).performClick();
        // The aya picker has one row per aya, four here. Index 3 picks aya 4, the last one, which
        // hides nextAya; getAyaInfo takes the aya before the sura.
        assertEquals(4, list().getAdapter().getCount());
        pick(3);
        assertEquals("4", text(t, R.id.ayaTextViewBookName));
        assertEquals(AppController.getInstance().getDatabasehelper().getAyaInfo(4, 112).get(0).ayaText, text(t, R.id.textViewAyat));
        assertEquals(View.GONE, t.findViewById(R.id.nextAya).getVisibility());
        // Stepping back shows both arrows again, and stepping forward hides nextAya once more.
        t.findViewById(R.id.previousAya).performClick();
        assertEquals("3", text(t, R.id.ayaTextViewBookName));
        assertShown(t.getWindow().getDecorView(), R.id.previousAya, R.id.nextAya);
        t.findViewById(R.id.nextAya).performClick();
        assertEquals("4", text(t, R.id.ayaTextViewBookName));
        assertEquals(View.GONE, t.findViewById(R.id.nextAya).getVisibility());

        t.findViewById(R.id.suraListLayout).performClick();
        // Index 17 is sura 18. nextAya from its aya 1 gives aya 2, and the aya picker then lists
        // 110 rows. Picking index 99 (aya 100) and stepping back lands on aya 99, whose text must
        // match the database.
        pick(17);
        assertEquals("الكهف", text(t, R.id.suraTextViewBookName));
        t.findViewById(R.id.nextAya).performClick();
        assertEquals("2", text(t, R.id.ayaTextViewBookName));
        t.findViewById(R.id.ayaListLayout).performClick();
        assertEquals(110, list().getAdapter().getCount());
        pick(99);
        t.findViewById(R.id.previousAya).performClick();
        assertEquals("99", text(t, R.id.ayaTextViewBookName));
        assertEquals(AppController.getInstance().getDatabasehelper().getAyaInfo(99, 18).get(0).ayaText, text(t, R.id.textViewAyat));
        assertTrue(shown(t.findViewById(R.id.tafseerText)).contains("للآيات 1-110 من سورة الكهف"));
    }

    @Test
    public void bookNotPresentIsReadFromTheServerElseCheckInternet() throws Exception {
        HostDownloads.startServer();
        TafseerDiaplyActivity t = openFromFooter(Host.startReader());
        WebView main = t.findViewById(R.id.tafseerText);
        // The book picker lists all three books. Index 2, which is not present locally, loads from
        // the local server in the background, hence the waitFor.
        t.findViewById(R.id.bookListLayout).performClick();
        assertEquals(3, list().getAdapter().getCount());
        pick(2);
        assertEquals("كتاب للتنزيل", text(t, R.id.textViewBookName));
        Host.waitFor(() -> shown(main).contains("<p>نص تجريبي من كتاب التنزيل عن سورة الفاتحة، الآيات 1 إلى 7 (نَصٌّ بِالتَّشْكِيل)</p>"));
        t.findViewById(R.id.tashkeel).performClick();
        assertTrue(shown(main).contains("<p>نص تجريبي من كتاب التنزيل عن سورة الفاتحة، الآيات 1 إلى 7</p>"));

        // Offline, viewtafseer for the absent book shows the check_internet toast and empties the
        // main pane, while the present book's pane keeps its text.
        offline(t);
        t.findViewById(R.id.viewtafseer).performClick();
        assertEquals(t.getString(R.string.check_internet), toast());
        assertEquals("", shown(main));
        assertTrue(shown(t.findViewById(R.id.com_tafseerText)).contains("في الكتاب 2"));
    }

    @Test
    public void ayaWithoutTafseerInAPresentOrServedBookShowsNoTafseer() throws Exception {
        HostDownloads.startServer();
        HomeActivity home = Host.startReader();
        // Removing book 2's sura-1 rows empties the comparison pane and raises the no_tafseer
        // toast, while book 1 still fills the main pane.
        appDb().delete("Tafseer_Pages", "BookID=2 AND Sura=1", null);
        TafseerDiaplyActivity t = openFromFooter(home);
        assertEquals(t.getString(R.string.no_tafseer), toast());
        assertEquals("", shown(t.findViewById(R.id.com_tafseerText)));
        assertTrue(shown(t.findViewById(R.id.tafseerText)).contains(FATIHA_1));

        t.findViewById(R.id.bookListLayout).performClick();
        pick(2);
        Host.waitFor(() -> shown(t.findViewById(R.id.tafseerText)).contains("عن سورة الفاتحة"));
        t.findViewById(R.id.suraListLayout).performClick();
        // Clearing toasts first lets waitFor detect the toast raised by the server reply for the
        // new sura.
        ShadowToast.reset();
        pick(2); // sura 3: book 3 on the server has none of it
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(t.getString(R.string.no_tafseer), toast());
        assertEquals("", shown(t.findViewById(R.id.tafseerText)));
        assertTrue(shown(t.findViewById(R.id.com_tafseerText)).contains("سورة آل عمران في الكتاب 2"));
    }

    @Test
    public void headerAndFooterActThroughTheReader() {
        HomeActivity home = Host.startReader();
        TafseerDiaplyActivity t = openFromFooter(home);
        // Share starts a chooser through the reader, and the shared text ends with this package's
        // id parameter.
        t.findViewById(R.id.header_share_icon).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lornevia.ns.quran"));
        // The tafseer footer button leaves the tafseer screen open.
        t.findViewById(R.id.footer_tafseer).performClick();
        assertFalse(t.isFinishing());

        // Each of the other header and footer actions finishes the tafseer screen and acts on the
        // reader. Search starts SearchActivity, index and settings show the secondary menu with
        // LeftFragement or RightFragement in rightFrame, and telawa shows the music frame. A fresh
        // screen is opened before each action.
        t.findViewById(R.id.footer_search).performClick();
        assertTrue(t.isFinishing());
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        t = openFromFooter(home);
        t.findViewById(R.id.header_index_icon).performClick();
        // Idling one virtual second lets delayed menu work run before isSecondaryMenuShowing is
        // read.
        Host.idle(Duration.ofSeconds(1));
        assertTrue(t.isFinishing() && home.getSlidingMenu().isSecondaryMenuShowing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rightFrame) instanceof LeftFragement);
        t = openFromFooter(home);
        t.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertTrue(t.isFinishing() && home.getSlidingMenu().isSecondaryMenuShowing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rightFrame) instanceof RightFragement);
        t = openFromFooter(home);
        t.findViewById(R.id.footer_page).performClick();
        assertTrue(t.isFinishing());
        t = openFromFooter(home);
        t.findViewById(R.id.footer_telawa).performClick();
        assertTrue(t.isFinishing());
        assertShown(home.getWindow().getDecorView(), R.id.musicFrameLayout);
    }

    @Test
    public void suraListDownloadsEachSuraIntoAyatDetails() throws Exception {
        HostDownloads.startServer();
        Host.startReader();
        Host.runStartedServices(TafseerDownloadService.class);
        // BookID is passed in Arabic-Indic digits, yet the checks below find the downloaded rows
        // under book "3".
        TafseerInnerListActivity inner = Robolectric.buildActivity(TafseerInnerListActivity.class,
                new Intent(AppController.getInstance(), TafseerInnerListActivity.class).putExtra("BookID", "٣")).setup().get();
        ListView suras = inner.findViewById(R.id.listViewTFinner);
        assertShown(suras.getChildAt(0), R.id.downloadImg);
        List<Integer> wheel = new ArrayList<>();
        suras.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View w = suras.getChildAt(0).findViewById(R.id.fileDownloadProgress);
            if (w.getVisibility() == View.VISIBLE) {
                wheel.add(ReflectionHelpers.getField(w, "progress"));
            }
        });
        // Unlike the book list, this screen shows no confirm dialog: one click queues the
        // download.
        suras.getChildAt(0).findViewById(R.id.downloadImg).performClick();
        assertEquals(1, HostDownloads.fetchEnqueued(inner));
        Host.waitFor(() -> suras.getChildAt(0).findViewById(R.id.loadedImg).getVisibility() == View.VISIBLE);
        Host.idle(Duration.ofSeconds(2));
        assertTrue(wheel.toString(), wheel.contains(360));
        // Only the tapped sura downloads; the next row still offers its download.
        assertShown(suras.getChildAt(1), R.id.downloadImg);
        assertTrue(AppController.getInstance().getDatabasehelper().checkTafseerExist(1, "3"));
        // Looks up the row for aya 7 of sura 1 in book 3 and reads back its aya number.
        assertEquals("7", AppController.getInstance().getDatabasehelper().checkInDBExist("1", "3", "7").getAyat_no());
        // The raw query confirms that ayat_details holds seven rows for sura 1 of book 3, and the
        // last one, aya 7, carries the downloaded text.
        Cursor rows = appDb().rawQuery(
                "select ayat_no, ayat_tafseer from ayat_details where sora_no=1 and book_no=3 order by ayat_no", null);
        assertEquals(7, rows.getCount());
        rows.moveToLast();
        assertEquals(7, rows.getInt(0));
        assertEquals("نص تجريبي من كتاب التنزيل عن سورة الفاتحة، الآيات 1 إلى 7.", rows.getString(1));
        rows.close();
    }

    /**
     * Marks both mobile and Wi-Fi as disconnected in the shadow, so a connectivity lookup by
     * either type finds no network.
     */
    private static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The app's database file, where Databasehelper keeps it. */
    private static SQLiteDatabase appDb() {
        // Opens a separate read-write connection to the file at Databasehelper.DB_PATH, so tests
        // can change rows directly without going through the app.
        return SQLiteDatabase.openDatabase(Databasehelper.DB_PATH + "quran4.6.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Clicks the tafseer footer and returns the activity the reader started.
     */
    private static TafseerDiaplyActivity openFromFooter(HomeActivity home) {
        home.findViewById(R.id.footer_tafseer).performClick();
        return (TafseerDiaplyActivity) Host.next(home);
    }

    /**
     * Returns the list inside the application's most recent popup window; the book, sura and aya
     * pickers all use this id.
     */
    private static ListView list() {
        PopupWindow popup = shadowOf(AppController.getInstance()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.listViewBooks);
    }

    /** Taps row {@code position} of the list popup shown last. */
    private static void pick(int position) {
        ListView list = list();
        // The row view comes from the adapter rather than from the ListView's children, so
        // positions off screen, such as 111, can still be picked.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Host.idle(Duration.ZERO);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
    }

    /**
     * The resource entry name becomes the failure message, naming the view that was not visible.
     */
    private static void assertShown(View root, int... ids) {
        for (int id : ids) {
            assertEquals(root.getResources().getResourceEntryName(id), View.VISIBLE, root.findViewById(id).getVisibility());
        }
    }

    private static String text(TafseerDiaplyActivity t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    private static String shown(WebView pane) {
        // Returns the data string of the pane's last loadDataWithBaseURL call.
        return shadowOf(pane).getLastLoadDataWithBaseURL().data;
    }

    private static String toast() {
        // Toasts here use a custom view, and their text is read from its R.id.text TextView, so a
        // toast without that view would fail here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static String tafseerText(Databasehelper db, int sura, int aya, String book) {
        Cursor c = db.getTafseerForSura(sura, aya, book);
        // An empty cursor yields "", so a deleted book reads as empty. Otherwise the cursor is
        // read without moving, which relies on the helper returning it on its first row.
        String text = c.getCount() > 0 ? c.getString(c.getColumnIndex("TextData")) : "";
        c.close();
        return text;
    }
}
