/*
 * Robolectric tests that drive the reader and the search, subject and copy screens it opens by
 * clicking views as a user would, then check the lists, marks, toasts, clipboard and reader
 * position that result. Each test starts the reader through Host, opens a screen with openSearch
 * or popupButton, acts through the search and rows helpers, and reads results back with hits,
 * titles, subjectHits and marks. Robolectric does not hand a finished activity's result to its
 * starter, so returnResult does it, in the order the activities were stacked. Statics of
 * SearchActivity outlive a test, so freshProcess resets them first.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.search.SearchActivity;
import com.lornevia.ns.quran.search.SubjectFragment;
import com.lornevia.ns.quran.spaceo.AyaSubjectsActivity;
import com.lornevia.ns.quran.spaceo.CopyAyaActivity;
import com.lornevia.ns.quran.spaceo.DBbean;
import com.lornevia.ns.quran.spaceo.PageContentView;
import com.lornevia.ns.quran.tafseer.TafseerDiaplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Search, subjects, an aya's subjects and copying an aya, each run from the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchTest {

    /** SearchActivity keeps its last query and mode in statics, which a fresh process starts without. */
    @Before
    public void freshProcess() throws Exception {
        // Reflection reaches every declared static, private or not, so the reset doesn't depend on
        // which fields SearchActivity happens to expose.
        for (Field f : SearchActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                // Booleans get false and everything else null, the values a class has when first
                // loaded; this assumes each static is a boolean or a reference, since null can't
                // be set on another primitive.
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    /**
     * Covers the aya search end to end: empty input, no hits, hits with marked words, and a tapped
     * hit coming back to the reader.
     */
    @Test
    public void ayaSearchAsksForAWordTellsNoResultsMarksTheWordsAndOpensTheHitInTheReader() {
        HomeActivity home = Host.startReader();
        SearchActivity search = openSearch(home);

        // A query of only spaces counts as empty; the toast's text is read from the R.id.text view
        // inside the toast's own layout.
        search(search, "  ");
        assertEquals(text(search, R.string.enterSearchWord),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        search(search, "سلام");
        assertEquals(View.VISIBLE, search.findViewById(R.id.noresults).getVisibility());

        // With partial match and a single phrase the two words must appear together, so the hit's
        // row carries one mark spanning both words.
        search(search, "نور قلم");   // defaults: partial, one phrase
        assertEquals(View.GONE, search.findViewById(R.id.noresults).getVisibility());
        assertEquals(49, hits(search).size());
        // Only laid-out rows can be clicked, so the first on-screen row stands for the first hit.
        View row = rows(search.findViewById(R.id.list)).get(0);
        assertEquals("البقرة:10", ((TextView) row.findViewById(R.id.sura_hit)).getText() + ":"
                + ((TextView) row.findViewById(R.id.aya_hit)).getText());
        assertEquals(List.of("نور قلم"), marks(row));

        row.performClick();
        // Tapping the row finishes the search; the result must be delivered by hand before the
        // reader turns its pager.
        returnResult(home, search);
        // The pager runs backwards from the last printed page: item = 604 - printed page, so page
        // 3 is item 601 and page 604 is item 0.
        assertEquals(604 - 3, home.vpPager.getCurrentItem());
        assertSelected(page(home, 3), 2, 10);
    }

    /**
     * Runs all six pairs of match and order option against one query, then checks the last pair
     * survives closing and reopening the screen.
     */
    @Test
    public void searchOptionsChooseWholeWordsOrPartsAndPhraseOrderedOrAnyOrderAndAreKept() {
        HomeActivity home = Host.startReader();
        SearchActivity search = openSearch(home);
        // match option, order option, an aya found, an aya not found, words marked in the first hit
        Object[][] cases = {
            {R.id.matchedSearch, R.id.singleWordSearch, "2:13", "2:11", "ماء نور"},   // not inside سماء
            {R.id.matchedSearch, R.id.orderedWordSearch, "24:29", "21:101", "ماء,نور"},
            {R.id.matchedSearch, R.id.notorderedsearch, "21:101", "2:11", "ماء,نور"},
            {R.id.partialsearch, R.id.singleWordSearch, "2:11", "24:29", "ماء نور"},
            {R.id.partialsearch, R.id.orderedWordSearch, "24:29", "21:101", "ماء,نور"},
            {R.id.partialsearch, R.id.notorderedsearch, "2:9", "1:1", "ماء,نور"},
        };
        // Each case opens the options panel, picks both options and searches; searching closes the
        // panel again, which the GONE check confirms. In phrase mode one mark covers both words,
        // while in the ordered and any-order modes each word is marked on its own.
        for (Object[] c : cases) {
            search.findViewById(R.id.showhidesearchoptions).performClick();
            assertEquals(View.VISIBLE, search.findViewById(R.id.searchoptions).getVisibility());
            search.findViewById((Integer) c[0]).performClick();
            search.findViewById((Integer) c[1]).performClick();
            search(search, "ماء نور");
            String mode = c[0] + "/" + c[1];
            assertEquals(View.GONE, search.findViewById(R.id.searchoptions).getVisibility());
            assertTrue(mode, hits(search).contains(c[2]));
            assertFalse(mode, hits(search).contains(c[3]));
            assertEquals(mode, List.of(((String) c[4]).split(",")), marks(rows(search.findViewById(R.id.list)).get(0)));
        }

        // The footer page button finishes the search; the reopened screen restores the last
        // options and query from SearchActivity's statics, which freshProcess only clears between
        // tests.
        search.findViewById(R.id.footer_page).performClick();
        search = openSearch(home);   // the options are kept and the last search is shown again
        // The last case chose partial and any order, so only those two buttons should show the
        // selected radio drawable.
        for (int id : new int[] {R.id.partialsearch, R.id.notorderedsearch}) {
            assertEquals(com.lornevia.quran.R.drawable.radio_selected,
                    shadowOf(((ImageView) search.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        // The replayed last search is read through the adapter, so all its hits are counted, not
        // just the rows on screen.
        assertEquals(257, hits(search).size());
    }

    /**
     * Checks that the history lists each query once, newest first, and that each entry keeps the
     * options it was searched with.
     */
    @Test
    public void historyKeepsEachSearchOnceReplaysItWithItsOptionsAndDeletesOneOrAll() {
        HomeActivity home = Host.startReader();
        SearchActivity search = openSearch(home);
        // Before any query the list title reads as the history heading.
        assertEquals(text(home, R.string.lastSearchWords), textOf(search, R.id.searchHitsTitle));
        search.findViewById(R.id.matchedSearch).performClick();
        search.findViewById(R.id.orderedWordSearch).performClick();
        search(search, "ماء نور");
        search.findViewById(R.id.partialsearch).performClick();
        search.findViewById(R.id.singleWordSearch).performClick();
        search(search, "نور قلم");
        // The same query twice adds one history entry, so the list below holds two items, not
        // three.
        search(search, "نور قلم");
        search.findViewById(R.id.ayat).performClick();
        assertEquals(List.of("نور قلم", "ماء نور"), titles(search, R.id.hitslist));

        // The older entry was searched with whole words in order; replaying it uses those options,
        // not the partial and single-phrase ones now selected, hence 16 hits starting at 24:29.
        rows(search.findViewById(R.id.hitslist)).get(1).performClick();   // whole words, in this order
        assertEquals("ماء نور", textOf(search, R.id.searchword));
        assertEquals(16, hits(search).size());
        assertEquals("24:29", hits(search).get(0));
        assertEquals(View.GONE, search.findViewById(R.id.subjectHits).getVisibility());

        search.findViewById(R.id.ayat).performClick();
        assertEquals(List.of("نور قلم", "ماء نور"), titles(search, R.id.hitslist));
        // The subjecthits button inside a history row deletes that one entry; the deletion
        // persists when the ayat tab is tapped again.
        rows(search.findViewById(R.id.hitslist)).get(0).findViewById(R.id.subjecthits).performClick();
        assertEquals(List.of("ماء نور"), titles(search, R.id.hitslist));
        search.findViewById(R.id.ayat).performClick();
        assertEquals(List.of("ماء نور"), titles(search, R.id.hitslist));
        // This button clears the remaining history, leaving an empty list.
        search.findViewById(R.id.closesubjecthits).performClick();
        search.findViewById(R.id.ayat).performClick();
        assertEquals(List.of(), titles(search, R.id.hitslist));
    }

    /**
     * Walks the subject tree: opening and closing branches, a leaf's ayas, searching titles with
     * each option pair, clearing the search, and returning to the screen.
     */
    @Test
    public void subjectTreeOpensAndClosesBranchesListsALeafsAyasSearchesTitlesClearsAndComesBack() {
        HomeActivity home = Host.startReader();
        SearchActivity search = openSearch(home);
        search.findViewById(R.id.subjects).performClick();
        assertEquals(List.of("الطبيعة", "الأخلاق"), titles(search, R.id.list));
        // After the first root opens, its children follow it, so row 2 is the second child, whose
        // own child then appears beneath it.
        rows(search.findViewById(R.id.list)).get(0).performClick();
        rows(search.findViewById(R.id.list)).get(2).performClick();
        assertEquals(List.of("الطبيعة", "السماء والنجوم", "الماء والبحر", "الأنهار", "الأخلاق"), titles(search, R.id.list));
        rows(search.findViewById(R.id.list)).get(0).performClick();   // closing a branch hides all below it
        assertEquals(List.of("الطبيعة", "الأخلاق"), titles(search, R.id.list));
        rows(search.findViewById(R.id.list)).get(0).performClick();
        // Row 1 is the first child of the reopened root, a leaf; tapping it shows its ayas instead
        // of expanding.
        rows(search.findViewById(R.id.list)).get(1).performClick();   // a leaf
        assertEquals(View.VISIBLE, search.findViewById(R.id.subjectHits).getVisibility());
        assertEquals("السماء والنجوم", textOf(search, R.id.subjectname));
        assertEquals(List.of("الفاتحة 1", "الفاتحة 5", "البقرة 3", "الناس 1"), subjectHits(search.findViewById(R.id.hitslist)));

        // titles: query, match option, order option, titles found
        Object[][] cases = {
            {"ماء", R.id.partialsearch, R.id.singleWordSearch, List.of("السماء والنجوم", "الماء والبحر")},
            {"ماء", R.id.matchedSearch, R.id.singleWordSearch, List.of()},
            {"الماء والنجوم", R.id.partialsearch, R.id.orderedWordSearch, List.of()},
            {"والنجوم السماء", R.id.matchedSearch, R.id.notorderedsearch, List.of("السماء والنجوم")},
        };
        // In subject mode the query searches subject titles with the same match and order options;
        // the no-results view shows exactly when no title matches.
        for (Object[] c : cases) {
            search.findViewById((Integer) c[1]).performClick();
            search.findViewById((Integer) c[2]).performClick();
            search(search, (String) c[0]);
            assertEquals(c[0] + "", c[3], titles(search, R.id.list));
            assertEquals(((List<?>) c[3]).isEmpty() ? View.VISIBLE : View.GONE, search.findViewById(R.id.noresults).getVisibility());
        }
        // The last case matched whole words in any order, so each word gets its own mark, listed
        // in the query's word order.
        assertEquals(List.of("والنجوم", "السماء"), marks(rows(search.findViewById(R.id.list)).get(0)));

        // Closing the search empties the field and brings the tree back to its two roots.
        search.findViewById(R.id.closesearch).performClick();
        assertEquals("", textOf(search, R.id.searchword));
        assertEquals(List.of("الطبيعة", "الأخلاق"), titles(search, R.id.list));

        search.findViewById(R.id.footer_page).performClick();
        assertTrue(search.isFinishing());
        // Reopening restores subject mode, the collapsed tree and the last leaf's four ayas.
        search = openSearch(home);   // comes back in subject mode with the last subject's ayas
        assertEquals(List.of("الطبيعة", "الأخلاق"), titles(search, R.id.list));
        assertEquals("السماء والنجوم", textOf(search, R.id.subjectname));
        assertEquals(4, subjectHits(search.findViewById(R.id.hitslist)).size());

        search.findViewById(R.id.ayat).performClick();   // back to aya search: the history
        // Switching back to aya search removes the list's adapter, which is why hits checks for a
        // null adapter.
        assertEquals(null, ((ListView) search.findViewById(R.id.list)).getAdapter());
        assertEquals(text(home, R.string.lastSearchWords), textOf(search, R.id.searchHitsTitle));
    }

    /**
     * Each header and footer button is pressed in turn; all but share finish the search and make
     * the reader do the work.
     */
    @Test
    public void headerAndFooterButtonsCloseTheSearchAndActThroughTheReader() {
        HomeActivity home = Host.startReader();
        SearchActivity search = openSearch(home);
        search.findViewById(R.id.header_share_icon).performClick();
        // The share button starts a chooser; the wrapped intent in EXTRA_INTENT carries the store
        // link as its text.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.lornevia.ns.quran", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(search.isFinishing());

        int[] buttons = {R.id.footer_setting, R.id.header_index_icon};
        Class<?>[] menus = {RightFragement.class, LeftFragement.class};
        // Settings and index both finish the search and open the reader's secondary sliding menu,
        // each placing a different fragment in rightFrame. The one-second idles let the menu
        // animate open and, after toggle, closed before the search is opened again.
        for (int i = 0; i < 2; i++) {
            search.findViewById(buttons[i]).performClick();
            assertTrue(search.isFinishing());
            Host.idle(Duration.ofSeconds(1));
            assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
            assertEquals(menus[i], home.getSupportFragmentManager().findFragmentById(R.id.rightFrame).getClass());
            home.getSlidingMenu().toggle();
            Host.idle(Duration.ofSeconds(1));
            search = openSearch(home);
        }
        // With no aya chosen yet the reader's selection is 1:1, which the tafseer screen receives
        // as a serialized DBbean under "MyObject".
        search.findViewById(R.id.footer_tafseer).performClick();
        assertTrue(search.isFinishing());
        Intent tafseer = shadowOf(home).getNextStartedActivity();
        assertEquals(TafseerDiaplyActivity.class.getName(), tafseer.getComponent().getClassName());
        assertEquals("1:1", ((DBbean) tafseer.getSerializableExtra("MyObject")).getSura_no() + ":"
                + ((DBbean) tafseer.getSerializableExtra("MyObject")).getAya_no());
        search = openSearch(home);
        // The recitation button finishes the search and shows the reader's audio player.
        search.findViewById(R.id.footer_telawa).performClick();
        assertTrue(search.isFinishing());
        assertEquals(View.VISIBLE, HomeActivity.mArabicPlayer.getVisibility());
        search = openSearch(home);
        search.findViewById(R.id.footer_page).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    @Config(qualifiers = "+land")
    public void inLandscapeTheBarsHideAndTheirHandleShowsThemForFiveSeconds() throws Exception {
        SearchActivity search = openSearch(Host.startReader());
        // In landscape the header and footer start hidden with only the handle visible; the handle
        // shows both bars and hides itself.
        View header = search.findViewById(R.id.header1), footer = search.findViewById(R.id.footer);
        View handle = search.findViewById(R.id.header_show);
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), visibility(header, footer, handle));
        handle.performClick();
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), visibility(header, footer, handle));
        Thread.sleep(5000);   // the screen times the 5 s by the wall clock, which the looper's clock doesn't move
        // Once the wall-clock five seconds have passed, idling the looper by five seconds runs the
        // pending hide.
        Host.idle(Duration.ofSeconds(5));
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), visibility(header, footer, handle));
    }

    /**
     * Follows an aya's subjects from the long-press popup into a subject's ayas, and also into the
     * full tree; the result passes from the search to the subjects screen to the reader.
     */
    @Test
    public void ayaSubjectsFromThePopupOpenASubjectsAyasOrTheTreeAndTheChosenAyaOpensInTheReader() {
        HomeActivity home = Host.startReader();
        // The first aya on printed page 1 is 1:1, which the long-press selects before the popup
        // opens the subjects screen.
        assertSelected(popupButton(home, 1, 1, R.id.list_aya_subject), 1, 1);
        AyaSubjectsActivity subjects = (AyaSubjectsActivity) Host.next(home);
        assertEquals(text(home, R.string.surat) + " : الفاتحة", textOf(subjects, R.id.suratext));
        assertEquals(text(home, R.string.aya) + " : 1", textOf(subjects, R.id.ayatext));
        View subject = rows(subjects.findViewById(R.id.listViewBookmarkList)).get(0);
        assertEquals("السماء والنجوم", ((TextView) subject.findViewById(R.id.subject_title)).getText().toString());
        subject.performClick();
        SearchActivity search = (SearchActivity) Host.next(subjects);
        assertEquals("السماء والنجوم", textOf(search, R.id.subjectname));
        ListView hits = search.findViewById(R.id.hitslist);
        // The hit is found by its text rather than a fixed position, then its row is clicked.
        rows(hits).get(subjectHits(hits).indexOf("الناس 1")).performClick();
        // Results go back in stack order: search to subjects, then subjects to reader; the reader
        // lands on item 0, printed page 604, aya 114:1.
        returnResult(subjects, search);
        returnResult(home, subjects);
        assertEquals(0, home.vpPager.getCurrentItem());
        assertSelected(page(home, 604), 114, 1);

        // The second aya drawn on printed page 604 is 112:2.
        assertSelected(popupButton(home, 604, 2, R.id.list_aya_subject), 112, 2);
        subjects = (AyaSubjectsActivity) Host.next(home);
        subjects.findViewById(R.id.gotosubject).performClick();
        search = (SearchActivity) Host.next(subjects);
        assertEquals(List.of("الطبيعة", "الأخلاق"), titles(search, R.id.list));
        // Opens the first root, its second child at row 2, and that child's own child at row 3, a
        // leaf.
        rows(search.findViewById(R.id.list)).get(0).performClick();
        rows(search.findViewById(R.id.list)).get(2).performClick();
        rows(search.findViewById(R.id.list)).get(3).performClick();
        hits = search.findViewById(R.id.hitslist);
        rows(hits).get(subjectHits(hits).indexOf("البقرة 7")).performClick();
        returnResult(subjects, search);
        returnResult(home, subjects);
        // Aya 2:7 lies on printed page 3, pager item 601.
        assertEquals(604 - 3, home.vpPager.getCurrentItem());
        assertSelected(page(home, 3), 2, 7);
    }

    @Test
    public void subjectFragmentHostedOnTheSearchScreenOpensTheChosenAyasPageInTheReader() {
        // Runs SubjectFragment inside the search activity, on its own, instead of through the
        // subjects tab.
        HomeActivity home = Host.startReader();
        SearchActivity host = openSearch(home);
        SubjectFragment fragment = new SubjectFragment();
        // The framework fragment manager is used with commitNow, so the fragment's view exists
        // before the next line reads it.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView tree = fragment.getView().findViewById(R.id.list);
        rows(tree).get(0).performClick();
        rows(tree).get(2).performClick();
        rows(tree).get(0).performClick();   // closing a branch hides all below it
        // Closing the only open root leaves just the two roots.
        assertEquals(2, rows(tree).size());
        rows(tree).get(0).performClick();
        rows(tree).get(1).performClick();
        ListView hits = fragment.getView().findViewById(R.id.hitslist);
        rows(hits).get(subjectHits(hits).indexOf("البقرة 3")).performClick();
        returnResult(home, host);
        // Aya 2:3 lies on printed page 2, so the pager goes to item 604 - 2 = 602.
        assertEquals(604 - 2, home.vpPager.getCurrentItem());
    }

    @Test
    public void copyAyaPutsItsPlainOrDiacritizedTextWithSuraNameAndNumberOnTheClipboard() {
        HomeActivity home = Host.startReader();
        String app = text(home, R.string.app_name);
        // Both texts follow one form: the aya in parentheses, the sura name and aya number, then
        // "\n\r" and the app name.
        String[] expected = {"(أرض كتاب نور) الفاتحة 3\n\r" + app, "(أَرْض كِتَاب نُور) الفاتحة 3\n\r" + app};
        int[] buttons = {R.id.copyAya, R.id.copyAya_D};
        for (int i = 0; i < 2; i++) {
            assertSelected(popupButton(home, 1, 3, R.id.rl_imgCopyAsText), 1, 3);
            CopyAyaActivity copy = (CopyAyaActivity) Host.next(home);
            assertEquals(text(home, R.string.surat) + " : الفاتحة",
                    ((TextView) copy.findViewById(R.id.suratext)).getText().toString());
            copy.findViewById(buttons[i]).performClick();
            assertTrue(copy.isFinishing());
            ClipData clip = ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            assertEquals(expected[i], clip.getItemAt(0).getText().toString());
        }
    }

    // ---- the person's side: open, type, tap, long-press; the device's side: hand results back ----

    private static SearchActivity openSearch(HomeActivity home) {
        // The search screen is reached only through the reader's footer button; Host.next hands
        // back the activity that click started.
        home.findViewById(R.id.footer_search).performClick();
        return (SearchActivity) Host.next(home);
    }

    private static void search(SearchActivity search, String words) {
        ((EditText) search.findViewById(R.id.searchword)).setText(words);
        // The search icon runs the query; idling with zero duration runs work already posted so
        // the list is filled before returning.
        search.findViewById(R.id.searchicon).performClick();
        Host.idle(Duration.ZERO);
    }

    /** The aya hits listed, as "sura:aya". */
    private static List<String> hits(SearchActivity search) {
        ListView list = search.findViewById(R.id.list);
        List<String> hits = new ArrayList<>();
        // Reads the adapter rather than the rows, so hits off screen count too; with no adapter
        // the list is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            SuraInfo hit = (SuraInfo) list.getAdapter().getItem(i);
            hits.add(hit.suraNo + ":" + hit.ayaNo);
        }
        return hits;
    }

    /** The rows a list shows on the screen. */
    private static List<View> rows(ListView list) {
        // Idling 50 ms lets the list lay out first; only rows currently laid out are returned, so
        // off-screen items are missing.
        Host.idle(Duration.ofMillis(50));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The titles a list's rows show. */
    private static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity.findViewById(listId))) {
            // Titles are trimmed because rows may pad them with spaces.
            titles.add(((TextView) row.findViewById(R.id.toctitle)).getText().toString().trim());
        }
        return titles;
    }

    /** A subject's ayas as their rows show them: "sura aya". */
    private static List<String> subjectHits(ListView list) {
        List<String> hits = new ArrayList<>();
        for (View row : rows(list)) {
            // Row labels read "label : value"; taking the part after " : " from the sura and aya
            // texts gives "sura aya", for example "الفاتحة 1".
            hits.add(((TextView) row.findViewById(R.id.suratext)).getText().toString().split(" : ")[1] + " "
                    + ((TextView) row.findViewById(R.id.ayatext)).getText().toString().split(" : ")[1]);
        }
        return hits;
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Integer> visibility(View... views) {
        List<Integer> shown = new ArrayList<>();
        for (View v : views) {
            shown.add(v.getVisibility());
        }
        return shown;
    }

    /** The words marked in a row's text. */
    private static List<String> marks(View row) {
        // Marks are the background-color spans on the row's title, each cut from the text and
        // trimmed, in the order getSpans returns them.
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.toctitle)).getText();
        List<String> marked = new ArrayList<>();
        for (BackgroundColorSpan span : s.getSpans(0, s.length(), BackgroundColorSpan.class)) {
            marked.add(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim());
        }
        return marked;
    }

    /** Long-presses the {@code aya}-th aya of a printed page and taps a button of the quick-action popup. */
    private static PageContentView popupButton(HomeActivity home, int page, int aya, int button) {
        // Aya is 1-based here while Host.longPressAya takes a 0-based index, so aya 3 becomes
        // index 2.
        PageContentView view = page(home, page);
        Host.longPressAya(view, aya - 1);
        Host.quickAction(button);
        return view;
    }

    private static PageContentView page(HomeActivity home, int printed) {
        // Idling and finishing background tasks lets the pager build its pages before one is
        // looked up by its printed-page tag.
        Host.idle(Duration.ofMillis(100));
        Host.finishTasks();
        return home.vpPager.findViewWithTag(printed);
    }

    private static void assertSelected(PageContentView page, int sura, int aya) {
        // Compares the page's selected aya as "sura:aya", so a mismatch shows both numbers.
        assertEquals(sura + ":" + aya, page.mAyaDBBean.getSura_no() + ":" + page.mAyaDBBean.getAya_no());
    }

    /** The device hands a finished activity's result to the one that started it. */
    private static void returnResult(Activity to, Activity finished) {
        // Only a finished activity has a result to give back. The finished activity's own intent
        // is passed as the request, so Robolectric can match it to the call that started it; the
        // 100 ms idle lets the receiver act on the result.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Host.idle(Duration.ofMillis(100));
    }

    private static String text(Context context, int id) {
        return context.getString(id);
    }
}
