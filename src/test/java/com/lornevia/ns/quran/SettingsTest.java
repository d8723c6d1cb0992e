/*
 * Drives the reader's settings drawer and the screens it reaches under Robolectric, and checks
 * what each toggle, colour swatch, brightness drag, link and list does to the reader. Most tests
 * go through openSettings, which starts the reader through Host only when home is still null and
 * keeps it in that field. openList saves the intent the drawer started in request, so pick can
 * hand the finished list's result back to the reader the way the system would. After each click,
 * Host.idle(Duration.ZERO) drains the main looper so posted work lands before the assertions. The
 * note, definition and colour-picker screens are built directly with Robolectric.buildActivity
 * instead.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornevia.ns.quran.spaceo.AboutUsActivity;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.AudioListActivity;
import com.lornevia.ns.quran.spaceo.AyaNoteActivity;
import com.lornevia.ns.quran.spaceo.BookmarkActivity;
import com.lornevia.ns.quran.spaceo.ColorPickerActivity;
import com.lornevia.ns.quran.spaceo.DBbean;
import com.lornevia.ns.quran.spaceo.DefinitionActivity;
import com.lornevia.ns.quran.spaceo.NotesActivity;
import com.lornevia.ns.quran.tafseer.TafseerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The settings drawer (RightFragement), the bookmarks and notes lists, and the screens started by intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The reader under test. It is null until openSettings or a test starts it, so a test that
     * starts the reader itself and then calls openSettings reuses that instance rather than
     * launching a second one.
     */
    private HomeActivity home;
    /**
     * The intent the drawer last started for a list screen. openList saves it before Host.next
     * takes the activity, and pick passes it to receiveResult as the request that the list's
     * result answers.
     */
    private Intent request;

    /** The settings drawer opened from the reader's footer. */
    private void openSettings() {
        if (home == null) {
            home = Host.startReader();
        }
        home.findViewById(R.id.footer_setting).performClick();
        Host.idle(Duration.ZERO);
        assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
    }

    /**
     * Clicks a view of the reader and drains the looper at the current clock, so work posted by
     * the listener has run. Views are looked up in home, so the reader must already be started.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        Host.idle(Duration.ZERO);
    }

    /**
     * Asks the pager adapter for the item at the current position and reads the drawable its page
     * view shows. The colour filter on that drawable tells whether the page is drawn inverted.
     */
    private Drawable shownPageDrawable() {
        PageFragment page = (PageFragment) home.vpPager.getAdapter().instantiateItem(home.vpPager, home.vpPager.getCurrentItem());
        return page.getPageViewControl().getDrawable();
    }

    /**
     * Reads the background colour from the static mushaf_background_color view. The cast throws
     * ClassCastException if the background is anything other than a ColorDrawable.
     */
    private int background() {
        return ((ColorDrawable) HomeActivity.mushaf_background_color.getBackground()).getColor();
    }

    @Test
    public void keepScreenOnAndRotationFollowTheirToggles() {
        openSettings();
        // Each pass asserts the current state and then toggles it. The expected sequence on, off,
        // on therefore shows that the keep-screen-on flag starts set and flips on every click; the
        // last click leaves it off without a check.
        for (int keepOn : new int[] {WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON}) {
            // Masking with the flag isolates that one bit from the other window flags, so the
            // value is either the flag itself or zero.
            assertEquals(keepOn, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            click(R.id.keepon);
        }

        // Uses the same assert-then-click pattern: orientation starts unspecified, the rotate
        // toggle locks it to portrait, and a second click releases it.
        for (int orientation : new int[] {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED}) {
            assertEquals(orientation, home.getRequestedOrientation());
            click(R.id.rotate);
        }
    }

    @Test
    public void nightReadingInvertsThePagesOnBlackAndLeavesToWhite() {
        openSettings();
        // Day reading draws pages with no colour filter. Night reading is detected by the filter
        // being present, not by its exact matrix.
        assertNull(shownPageDrawable().getColorFilter());
        click(R.id.nightReading);
        assertEquals(Color.BLACK, background());
        assertNotNull(shownPageDrawable().getColorFilter());

        // Leaving night reading resets the background to white rather than to the colour used
        // before it, and shows the white tick.
        click(R.id.nightReading);
        assertEquals(Color.WHITE, background());
        assertNull(shownPageDrawable().getColorFilter());
        assertEquals(View.VISIBLE, home.findViewById(R.id.white_selected).getVisibility());
    }

    @Test
    public void peachWhiteAndPickedBackgrounds() {
        openSettings();
        click(R.id.peach);
        // ColorDrawable.getColor returns ARGB, so the peach value carries a full ff alpha byte;
        // the peach tick becomes visible alongside it.
        assertEquals(0xfffcf1d3, background());
        assertEquals(View.VISIBLE, home.findViewById(R.id.peach_selected).getVisibility());
        click(R.id.white);
        assertEquals(Color.WHITE, background());
        // Choosing white hides the peach tick, so the ticks act as a single selection across the
        // swatches.
        assertEquals(View.GONE, home.findViewById(R.id.peach_selected).getVisibility());

        // A colour picked in night reading leaves night reading: the pages are no longer inverted.
        click(R.id.nightReading);
        // With night reading on, the palette opens a colour dialog whose content's first child
        // holds the swatches.
        click(R.id.pallete);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Inside the swatch container, child 0 is a single swatch and child 1 is a group of
        // swatches. Each swatch is identified by its hex content description, not by position
        // alone.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("#FFFFFF", swatches.getChildAt(0).getContentDescription());
        View green = ((ViewGroup) swatches.getChildAt(1)).getChildAt(3);
        assertEquals("#E8F0E0", green.getContentDescription());
        green.performClick();
        Host.idle(Duration.ZERO);
        // The picked colour goes straight to the background, removes the night-reading filter from
        // the shown page, and moves the tick to the palette.
        assertEquals(0xffe8f0e0, background());
        assertNull(shownPageDrawable().getColorFilter());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pallet_selected).getVisibility());

        // The next page drawn keeps the picked colour, and the picker reopens on it.
        home.vpPager.setCurrentItem(home.vpPager.getCurrentItem() - 1);
        Host.idle(Duration.ZERO);
        assertEquals(0xffe8f0e0, background());
        click(R.id.pallete);
        swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // On reopening, the picker puts the current colour in the first position, where white was
        // before.
        assertEquals("#E8F0E0", swatches.getChildAt(0).getContentDescription());
    }

    /**
     * Simulates a finger drag to a position on a 0..255 scale. x maps that position onto the track
     * between the paddings; for example, 128 on a track W pixels wide lands at paddingLeft +
     * W*128/255, about mid-track. Down, move and up are sent at the same point, so the bar sees a
     * user touch that starts and ends there. The mapping assumes a max of 255.
     */
    private void drag(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 255f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        Host.idle(Duration.ZERO);
    }

    @Test
    public void brightnessAsksForTheWriteSettingsGrantThenSetsIt() throws Exception {
        openSettings();
        SeekBar bar = home.findViewById(R.id.seekBarBrightness);
        // As installed, the app may not write system settings.
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) home.getSystemService(Context.APP_OPS_SERVICE));
        // Setting the app-op to MODE_DEFAULT puts the app in the not-yet-granted state before the
        // first drag.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), home.getPackageName(), AppOpsManager.MODE_DEFAULT);
        drag(bar, 128);
        // Without the grant, the drag starts the system screen for managing write-settings,
        // addressed to this package through a package: URI.
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:com.lornevia.ns.quran", asked.getDataString());

        // The person grants it on that screen.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), home.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // After the grant, a drag at the same point must write the setting instead of asking
        // again.
        drag(bar, 128);
        int set = Settings.System.getInt(home.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        // The stored value is checked against the open range 120..136, not against 128 exactly, to
        // allow for rounding the touch position to a pixel.
        assertTrue(set > 120 && set < 136);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(home.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The window's own brightness is the stored 0..255 value scaled to 0..1; for example, 128
        // becomes about 0.502.
        assertEquals(set / 255f, home.getWindow().getAttributes().screenBrightness, 0.001f);
        // Once write access is granted, no further activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void supportMailAndTheFourSocialPages() {
        openSettings();
        click(R.id.imageViewEMAIL);
        // The mail click starts an outer intent that carries the sendto intent in EXTRA_INTENT, so
        // the test checks the inner one.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        // The two arrays are parallel: the link view at index i must open a VIEW intent whose host
        // is entry i. Reordering one array without the other breaks the test.
        int[] links = {R.id.ImageViewFB, R.id.ImageViewRSS, R.id.imageButtonGPLUSE, R.id.ImageButtonTWT};
        String[] hosts = {"www.facebook.com", "www.instagram.com", "www.youtube.com", "twitter.com"};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(hosts[i], view.getData().getHost());
        }
    }

    @Test
    public void aboutTafseerAndAudioListsOpen() {
        openSettings();
        click(R.id.TextViewAboutUs);
        // Host.next returns the activity the reader started last, so each click's screen is
        // checked before the next click starts another.
        Activity about = Host.next(home);
        assertTrue(about instanceof AboutUsActivity);
        // The about screen's first content view is a TextView whose text begins with the app_name
        // string.
        assertTrue(((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText()
                .toString().startsWith(about.getString(R.string.app_name)));
        click(R.id.textViewTafseerList);
        assertTrue(Host.next(home) instanceof TafseerListActivity);
        click(R.id.textViewAudioList);
        assertTrue(Host.next(home) instanceof AudioListActivity);
    }

    /** Opens the list screen behind {@code id}, as the drawer does for a result. */
    private Activity openList(int id) {
        click(id);
        // Peeking rather than getting leaves the intent in the started-activity queue while
        // keeping a reference for pick.
        request = shadowOf(home).peekNextStartedActivity();
        return Host.next(home);
    }

    /** Clicks row {@code row} of the list and hands its result back to the drawer, as Android would. */
    private void pick(Activity list, ListView rows, int row) {
        // The item click must make the list finish with a result. receiveResult then delivers that
        // result code and intent to the reader as the answer to the saved request.
        rows.performItemClick(rows.getChildAt(row), row, 0);
        assertTrue(list.isFinishing());
        shadowOf(home).receiveResult(request,
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Host.idle(Duration.ZERO);
    }

    /**
     * Reads a TextView inside a row. getChildAt counts only the laid-out children, so the row must
     * be on screen.
     */
    private static String text(ListView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a delete control, then presses the given button on the alert it raised. The callers
     * expect negative to keep the row and positive to remove it.
     */
    private void confirm(View delete, int button) {
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        Host.idle(Duration.ZERO);
    }

    @Test
    public void bookmarksListedOpenedAndDeletedAfterConfirming() {
        // Starts the reader directly instead of through openSettings, so bookmarks can be added
        // from the reader first; the later openSettings call reuses this home.
        home = Host.startReader();
        click(R.id.imageButtonBookmark);   // printed page 1
        home.vpPager.setCurrentItem(601);   // printed page 3
        Host.idle(Duration.ZERO);
        click(R.id.imageButtonBookmark);
        // Moving to a position away from both bookmarks lets the jump back show when a bookmark is
        // picked.
        home.vpPager.setCurrentItem(300);
        Host.idle(Duration.ZERO);

        openSettings();
        Activity list = openList(R.id.textViewBookmarkList);
        assertTrue(list instanceof BookmarkActivity);
        ListView rows = list.findViewById(R.id.listViewBookmarkList);
        assertEquals(2, rows.getCount());
        // Row order is not asserted, so the test finds the page-3 row by its Arabic-Indic numeral
        // and treats the other row as page 1.
        int third = text(rows, 0, R.id.textViewNumber).equals("٣") ? 0 : 1;
        assertTrue(text(rows, third, R.id.textViewSuraname).contains("البقرة"));
        assertEquals("١", text(rows, 1 - third, R.id.textViewNumber));
        assertTrue(text(rows, 1 - third, R.id.textViewSuraname).contains("الفاتحة"));

        pick(list, rows, third);
        // Picking the page-3 bookmark returns the pager to position 601, where it was added, and
        // closes the menu.
        assertEquals(601, home.vpPager.getCurrentItem());
        assertFalse(home.getSlidingMenu().isMenuShowing());

        openSettings();
        list = openList(R.id.textViewBookmarkList);
        rows = list.findViewById(R.id.listViewBookmarkList);
        // The list is reopened because the earlier one finished. The same row index is reused,
        // which relies on the fresh list keeping the order seen before.
        confirm(rows.getChildAt(third).findViewById(R.id.delete_bookmark), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows.getCount());
        confirm(rows.getChildAt(third).findViewById(R.id.delete_bookmark), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows.getCount());
        // Bookmarks are checked by pager position: the deleted page-3 bookmark was at 601, and the
        // kept page-1 bookmark is at 603, where the reader started.
        assertFalse(AppController.getInstance().getDatabasehelper().getBookMark(601));
        assertTrue(AppController.getInstance().getDatabasehelper().getBookMark(603));
    }

    /** AyaNoteActivity started with the extras its code reads. */
    private static AyaNoteActivity noteEditor(int sura, int aya) {
        // setup() takes the activity through create, start, resume and visible, so any saved note
        // is loaded before the test reads the fields.
        return Robolectric.buildActivity(AyaNoteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AyaNoteActivity.class).putExtra("sura", sura).putExtra("aya", aya)).setup().get();
    }

    /**
     * Returns the editor so callers can check isFinishing: a finishing editor means the save was
     * accepted, and one that stays open means it was refused.
     */
    private static AyaNoteActivity writeNote(AyaNoteActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.txtNoteContent)).setText(text);
        editor.findViewById(R.id.l_imgBtnNoteSave).performClick();
        return editor;
    }

    @Test
    public void ayaNoteEditorLoadsSavesAndRefusesAnEmptyNote() {
        // A note of only spaces counts as empty: the editor stays open and shows the enter_note
        // toast.
        AyaNoteActivity editor = writeNote(noteEditor(2, 5), "   ");
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.enter_note), ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed on save, as the reloaded field and the stored note both
        // show.
        assertTrue(writeNote(editor, " أولئك على هدى ").isFinishing());
        // A new editor for the same sura and aya loads the saved note and labels it with the aya
        // string, " : ", and the aya number.
        editor = noteEditor(2, 5);
        assertEquals(editor.getString(R.string.aya) + " : 5", ((TextView) editor.findViewById(R.id.ayatext)).getText().toString());
        assertTrue(((TextView) editor.findViewById(R.id.suratext)).getText().toString().contains("البقرة"));
        assertEquals("أولئك على هدى", ((EditText) editor.findViewById(R.id.txtNoteContent)).getText().toString());
        // getNoteFor looks up a note by a DBbean that carries only the sura and aya numbers.
        DBbean aya = new DBbean();
        aya.setSura_no(2);
        aya.setAya_no(5);
        assertEquals("أولئك على هدى", AppController.getInstance().getDatabasehelper().getNoteFor(aya));
    }

    @Test
    public void notesListedOpenedAndDeletedAfterConfirming() {
        openSettings();
        // Two notes are saved through the editor, one in sura 2 and one in sura 114, so the list
        // has two rows.
        writeNote(noteEditor(2, 5), "الأولى");
        writeNote(noteEditor(114, 1), "الثانية");

        Activity list = openList(R.id.TextViewNotes);
        assertTrue(list instanceof NotesActivity);
        ListView rows = list.findViewById(R.id.listViewNotesList);
        assertEquals(2, rows.getCount());
        // Row order is found at run time by looking for the sura-114 row by its sura name.
        int nas = text(rows, 0, R.id.textViewSuranameNotes).contains("الناس") ? 0 : 1;
        // The sura-114 row shows its page number in Arabic-Indic digits and its aya number in
        // Western digits.
        assertEquals("٦٠٤", text(rows, nas, R.id.textViewNumberNotes));
        assertEquals("1", text(rows, nas, R.id.ayanumber));
        assertTrue(text(rows, 1 - nas, R.id.textViewSuranameNotes).contains("البقرة"));
        assertEquals("٢", text(rows, 1 - nas, R.id.textViewNumberNotes));

        pick(list, rows, nas);
        // Picking the note on printed page 604 moves the pager to position 0, the opposite end
        // from the page-1 start at 603.
        assertEquals(0, home.vpPager.getCurrentItem());
        assertFalse(home.getSlidingMenu().isMenuShowing());

        openSettings();
        list = openList(R.id.TextViewNotes);
        rows = list.findViewById(R.id.listViewNotesList);
        confirm(rows.getChildAt(nas).findViewById(R.id.deleteNode), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows.getCount());
        confirm(rows.getChildAt(nas).findViewById(R.id.deleteNode), AlertDialog.BUTTON_POSITIVE);
        // The database is read after the confirmed delete, and only the sura-2 note should be
        // left.
        List<DBbean> left = AppController.getInstance().getDatabasehelper().getAllNotesDetails();
        assertEquals(1, rows.getCount());
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getSura_no());
    }

    @Test
    public void definitionPagesStepWithinTheirRange() {
        // Built without extras, the definition screen opens on its first image. The loop counter
        // only counts sixteen def_next steps, and each step must show a new, non-null bitmap.
        DefinitionActivity pages = Robolectric.buildActivity(DefinitionActivity.class).setup().get();
        ImageView image = pages.findViewById(R.id.definition_image);
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(first);
        pages.findViewById(R.id.def_prev).performClick();
        // assertSame on the Bitmap instance shows that def_prev on the first image left the
        // drawable unchanged.
        assertSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
        Bitmap shown = first;
        for (int page = 606; page <= 621; page++) {
            pages.findViewById(R.id.def_next).performClick();
            Bitmap next = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertNotNull(next);
            assertNotSame(shown, next);
            shown = next;
        }
        pages.findViewById(R.id.def_next).performClick();
        // A click past the sixteenth step keeps the same bitmap, so def_next stops at the upper
        // end.
        assertSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());
        pages.findViewById(R.id.close_icon).performClick();
        assertTrue(pages.isFinishing());
    }

    @Test
    public void colorPickerScreenOpensOnRedAndPicks() {
        // The colour-picker screen shows its dialog during setup, with red as the first swatch.
        ColorPickerActivity screen = Robolectric.buildActivity(ColorPickerActivity.class).setup().get();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("#FF0000", swatches.getChildAt(0).getContentDescription());
        ((ViewGroup) swatches.getChildAt(1)).getChildAt(1).performClick();
        assertFalse(picker.isShowing());
        assertFalse(screen.isFinishing());
    }
}
