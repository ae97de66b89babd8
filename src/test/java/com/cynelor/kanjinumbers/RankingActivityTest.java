/*
 * Opens the ranking screen from the main menu with a chosen background level and best time saved,
 * then checks the board text, trophy pictures and label visibility, the back button and both
 * choices of the reset dialog. Both preferences are written after main is launched but before
 * bt_ranking is pressed, so the ranking screen reads them when it is created.
 */
package com.cynelor.kanjinumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
    private RankingActivity ranking;

    /**
     * Only slot "ichi" is written, and an unwritten slot such as the second is expected to show
     * "99 : 99".
     */
    private RankingActivity open(int backNo, int best) throws Exception {
        MainActivity main = MainActivityTest.launch();
        main.getSharedPreferences("background", Context.MODE_PRIVATE).edit().putInt("backNo", backNo).commit();
        main.getSharedPreferences("time_board", Context.MODE_PRIVATE).edit().putInt("ichi", best).commit();
        ranking = (RankingActivity) MainActivityTest.start(MainActivityTest.press(main, R.id.bt_ranking));
        return ranking;
    }

    private String text(int id) {
        return ((TextView) ranking.findViewById(id)).getText().toString();
    }

    private int trophy(int id) {
        return shadowOf(((ImageView) ranking.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pressing reset opens a list dialog, clickOnItem picks an entry by position, and idling lets
     * the chosen action run. In these tests item 1 keeps everything and item 0 deletes.
     */
    private void chooseOnReset(int item) {
        ranking.findViewById(R.id.bt_rankreset).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBoardAndUnlockedTrophies() throws Exception {
        // 1234 is shown as "12 : 34", the first two digits and the last two around a spaced colon.
        open(2, 1234);
        assertEquals("12 : 34", text(R.id.tv_rank1));
        assertEquals("99 : 99", text(R.id.tv_rank2));
        assertEquals(R.drawable.background2, shadowOf(ranking.findViewById(R.id.ll_ranking).getBackground()).getCreatedFromResId());
        // With backNo 2, trophies 1 and 2 show unlock1 and unlock2, trophy 3 stays unlock0, and
        // likewise tv_tr2 is visible while tv_tr3 is not.
        assertEquals(R.drawable.unlock1, trophy(R.id.iv_tr1));
        assertEquals(R.drawable.unlock2, trophy(R.id.iv_tr2));
        assertEquals(R.drawable.unlock0, trophy(R.id.iv_tr3));
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.tv_tr2).getVisibility());
        assertEquals(View.INVISIBLE, ranking.findViewById(R.id.tv_tr3).getVisibility());
        ranking.findViewById(R.id.bt_rankback).performClick();
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void resetCancelKeepsAndDeleteEmptiesAndLocks() throws Exception {
        open(3, 1234);
        SharedPreferences board = ranking.getSharedPreferences("time_board", Context.MODE_PRIVATE);
        SharedPreferences back = ranking.getSharedPreferences("background", Context.MODE_PRIVATE);
        // Item 1 must leave the best time, backNo 3 and trophy 3's unlock3 as they were.
        chooseOnReset(1);
        assertEquals(1234, board.getInt("ichi", -1));
        assertEquals(3, back.getInt("backNo", -1));
        assertEquals(R.drawable.unlock3, trophy(R.id.iv_tr3));

        // Item 0 must set the best time to 9999, shown as "99 : 99", set backNo to 0, relock every
        // trophy to unlock0 and hide every trophy label.
        chooseOnReset(0);
        assertEquals(9999, board.getInt("ichi", -1));
        assertEquals(0, back.getInt("backNo", -1));
        assertEquals("99 : 99", text(R.id.tv_rank1));
        for (int id : new int[]{R.id.iv_tr1, R.id.iv_tr2, R.id.iv_tr3}) {
            assertEquals(R.drawable.unlock0, trophy(id));
        }
        for (int id : new int[]{R.id.tv_tr1, R.id.tv_tr2, R.id.tv_tr3}) {
            assertEquals(View.INVISIBLE, ranking.findViewById(id).getVisibility());
        }
    }
}
