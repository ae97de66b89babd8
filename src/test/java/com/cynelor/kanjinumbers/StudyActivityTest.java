/*
 * Reaches the study screen from the main menu and checks its list: fifteen entries, with the
 * first, tenth and last read as text.
 */
package com.cynelor.kanjinumbers;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    @Test
    public void studyListsTheFifteenNumbers() throws Exception {
        StudyActivity study = (StudyActivity) MainActivityTest.start(
                MainActivityTest.press(MainActivityTest.launch(), R.id.bt_study));
        // The child of android.R.id.content is cast straight to ListView, so the list must be the
        // layout's root view.
        ListView list = (ListView) ((ViewGroup) study.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("Ichi(一) = 1", list.getAdapter().getItem(0).toString());
        assertEquals("Juu(十) = 10", list.getAdapter().getItem(9).toString());
        assertEquals("Choo(兆) = 1,000,000,000,000", list.getAdapter().getItem(14).toString());
    }
}
