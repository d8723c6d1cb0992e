/*
 * Checks three helpers without running the app's own startup, since the plain Application replaces
 * it. SuraInfo must show its page and sura numbers in Arabic-Indic digits, whatever digits they
 * were stored in. QuranUtils.delete must remove a whole folder tree. CustomViewPager must ignore
 * swipes while paging is off but still accept setCurrentItem.
 */
package com.lornevia.ns.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.spaceo.CustomViewPager;
import com.lornevia.ns.quran.util.QuranUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Rules of QuranUtils, SuraInfo and CustomViewPager: digits, folder deletion, paging switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsAndPagerTest {

    @Test
    public void suraNumbersShowInArabicIndicWhateverDigitsTheyCameIn() {
        SuraInfo info = new SuraInfo();
        // Already Arabic-Indic, so getPageNum returns the string unchanged.
        info.pageNo = "١٢٣";          // Arabic-Indic, as the sheet may hold them
        assertEquals("١٢٣", info.getPageNum());
        info.arabicId = "۴5-ب";       // extended (Persian) and ASCII digits mixed with text
        // The extended digit and the ASCII 5 both become Arabic-Indic digits, and the text after
        // them is kept.
        assertEquals("٤٥-ب", info.getSuraNum());
    }

    @Test
    public void deleteRemovesAWholeFolderTree() throws Exception {
        // The folder is nested in a fresh temp directory so the test can check that the parent
        // survives.
        File sura = Files.createTempDirectory("qareed1").resolve("001").toFile();
        new File(sura, "sub/deeper").mkdirs();
        Files.write(new File(sura, "001.mp3").toPath(), new byte[]{1});
        Files.write(new File(sura, "sub/deeper/002.mp3").toPath(), new byte[]{2});

        QuranUtils.delete(sura);

        assertFalse(sura.exists());
        assertTrue(sura.getParentFile().exists());
    }

    @Test
    public void pagerIgnoresSwipesWhileDisabledButStillMovesFromCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Idling lets layout run, so the pager has a width for swipeLeft to work from and its
        // pages are instantiated.
        shadowOf(Looper.getMainLooper()).idle();

        pager.setPagingEnabled(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        // Moving from code still works while swipes are ignored.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        pager.setPagingEnabled(true);
        // Jumping back without smooth scrolling makes the next swipe start from page 0.
        pager.setCurrentItem(0, false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // The gesture runs at mid-height from 90% of the width. Each of the eight moves goes a
        // further tenth of that x to the left, and the finger lifts at 0.2 × x after 90 ms. With a
        // width of 320, x is 288 and the finger travels to 57.6, fast enough to count as a fling.
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x * 0.2f, y, 0));
        // 600 ms of main-looper time lets the settling scroll finish before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
