package com.lornevia.ns.quran.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lornevia.ns.quran.data.PageInfo;
import com.lornevia.ns.quran.data.SuraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The shipped sheets, read through ReadXlFile's column mapping (header row skipped). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadXlFileTest {

    @Test
    public void readsEverySuraAndPageInColumnOrder() {
        Application app = RuntimeEnvironment.getApplication();
        List<SuraInfo> suras = ReadXlFile.readXlSuraInfo(app);
        assertEquals(114, suras.size());
        SuraInfo baqara = suras.get(1);
        assertEquals("2", baqara.id);
        assertEquals("2", baqara.pageNo);
        assertEquals("286", baqara.ayatCount);

        List<PageInfo> pages = ReadXlFile.readXlPageInfo(app);
        assertEquals(604, pages.size());
        assertEquals("604", pages.get(603).pageNo);
        assertEquals("30", pages.get(603).paraNo);
        assertEquals("", pages.get(0).additional);
    }
}
