/*
 * Reaches the about screen the way a user does, from the launcher activity through the main menu's
 * bt_about button, then presses each of its buttons and checks the intent that each press starts.
 */
package com.cynelor.kanjinumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity about;

    /**
     * Clicks the view, then takes the next intent from the activity's started queue. The queue is
     * consumed in order, so if a press started two intents, the next call would receive the second
     * one.
     */
    private Intent press(int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenLinksShareAndClose() throws Exception {
        about = (AboutActivity) MainActivityTest.start(
                MainActivityTest.press(MainActivityTest.launch(), R.id.bt_about));

        Intent review = press(R.id.bt_review);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.cynelor.kanjinumbers", review.getDataString());

        Intent share = press(R.id.bt_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.cynelor.kanjinumbers",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent page = press(R.id.bt_facebook);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme is checked for this page, while both market links are compared as whole
        // data strings.
        assertEquals("https", page.getData().getScheme());

        Intent other = press(R.id.bt_minna);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("market://details?id=com.cynelor.minnajisho", other.getDataString());

        // Close starts no intent, so it is checked by the activity finishing instead.
        about.findViewById(R.id.bt_closeUs).performClick();
        assertTrue(about.isFinishing());
    }
}
