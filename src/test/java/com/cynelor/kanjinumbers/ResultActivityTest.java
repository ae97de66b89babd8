/*
 * Starts the result screen directly with a "time" extra, as the game does, after seeding the saved
 * background level and the five-slot time board. It checks the time shown, how that time is merged
 * into the board, which new-record label appears, background unlocks and the closed-screen
 * counter.
 */
package com.cynelor.kanjinumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * Board slots in rank order, with KEYS[0] holding the best time.
     */
    private static final String[] KEYS = {"ichi", "ni", "san", "yon", "go"};
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the result screen as the game does at the end of a round. */
    private ActivityController<ResultActivity> finish(int backNo, int time, int... board) {
        // Only the first board.length slots are written. With 800 and 1200 given,
        // finishIsShownMergedAndMarked still expects the fifth slot to read 9999.
        prefs("background").edit().putInt("backNo", backNo).commit();
        SharedPreferences.Editor editor = prefs("time_board").edit();
        for (int i = 0; i < board.length; i++) {
            editor.putInt(KEYS[i], board[i]);
        }
        editor.commit();
        Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".ResultActivity")
                .putExtra("time", time);
        // setup runs create, start and resume, so the merge into the board is done before the
        // controller returns.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads the five slots back, where -1 would mark a slot never written.
     */
    private int[] board() {
        int[] times = new int[5];
        for (int i = 0; i < 5; i++) {
            times[i] = prefs("time_board").getInt(KEYS[i], -1);
        }
        return times;
    }

    /**
     * Counts the tv_newRec labels that are shown, meaning visible along with all their parents.
     */
    private int newLabels(ResultActivity result) {
        int shown = 0;
        for (TextView label : result.tv_newRec) {
            shown += label.isShown() ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void finishIsShownMergedAndMarked() {
        // Time 1005 against 800 and 1200 ranks second and pushes 1200 to third. It shows as
        // "10:05" at the top and as a yellow "10 : 05" in row 2, with only that row's new-record
        // label visible.
        ResultActivity result = finish(3, 1005, 800, 1200).get();
        assertEquals("10:05", ((TextView) result.findViewById(R.id.tv_result_time)).getText().toString());
        assertEquals(1005, board()[1]);
        assertEquals(1200, board()[2]);
        assertEquals(9999, board()[4]);
        TextView second = result.findViewById(R.id.tv_result2);
        assertEquals("10 : 05", second.getText().toString());
        assertEquals(Color.YELLOW, second.getCurrentTextColor());
        assertTrue(result.findViewById(R.id.tv_new2).isShown());
        assertEquals(1, newLabels(result));
        result.findViewById(R.id.bt_top).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void timeOutsideAFullBoardChangesNothing() {
        // A full board of 100 to 500 with a slower time of 600 must leave the fifth slot at 500
        // and show no new-record label.
        ResultActivity result = finish(3, 600, 100, 200, 300, 400, 500).get();
        assertEquals(500, board()[4]);
        assertEquals(0, newLabels(result));
    }

    /**
     * An unlock must raise backNo to level and show ll_unlock with the given picture, plus the
     * given string when text is not 0. Pressing bt_unlock must then hide the panel.
     */
    private void assertUnlock(int backNo, int time, int level, int picture, int text) {
        ResultActivity result = finish(backNo, time).get();
        assertEquals(level, prefs("background").getInt("backNo", -1));
        assertTrue(result.findViewById(R.id.ll_unlock).isShown());
        ImageView shown = result.findViewById(R.id.iv_unlock);
        assertEquals(picture, shadowOf(shown.getDrawable()).getCreatedFromResId());
        if (text != 0) {
            assertEquals(result.getString(text), ((TextView) result.findViewById(R.id.tv_unlock)).getText().toString());
        }
        result.findViewById(R.id.bt_unlock).performClick();
        assertFalse(result.findViewById(R.id.ll_unlock).isShown());
    }

    private void assertNoUnlock(int backNo, int time) {
        ResultActivity result = finish(backNo, time).get();
        assertEquals(backNo, prefs("background").getInt("backNo", -1));
        assertFalse(result.findViewById(R.id.ll_unlock).isShown());
    }

    @Test
    public void backgroundsUnlockInTurn() {
        // From level 0 any finish, even 5000, unlocks level 1. From level 1, 1500 fails and 1499
        // unlocks; from level 2, 700 fails and 699 unlocks; at level 3, even 100 unlocks nothing.
        assertUnlock(0, 5000, 1, R.drawable.unlock1, 0);
        assertNoUnlock(1, 1500);
        assertUnlock(1, 1499, 2, R.drawable.unlock2, R.string.sakura_unlocked);
        assertNoUnlock(2, 700);
        assertUnlock(2, 699, 3, R.drawable.unlock3, R.string.sun_unlocked);
        assertNoUnlock(3, 100);
    }

    @Test
    public void everyThirdClosedScreenAsksForAnInterstitial() {
        // Each screen is paused, stopped and destroyed in turn, and "times" in "Count" must read
        // 1, 2, 0, 1, wrapping on every third close.
        for (int closed : new int[]{1, 2, 0, 1}) {
            finish(3, 1000).pause().stop().destroy();
            assertEquals(closed, prefs("Count").getInt("times", -1));
        }
    }
}
