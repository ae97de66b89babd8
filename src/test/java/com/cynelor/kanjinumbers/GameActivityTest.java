/*
 * Plays the game screen under Robolectric by waiting for the countdown to give way to the board,
 * then tapping answer buttons. It checks prompts, button faces, the timer and the hand-off to
 * ResultActivity. A button is found by the drawable its background was created from, and answer i
 * shows as bt(i+1)set until it is answered. Both tests share the game field, which the @After
 * method reads to cancel game.cd and game.timer after each test.
 */
package com.cynelor.kanjinumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    GameActivity game;

    /**
     * game.timer may still be null, so it is checked before cancelling, while cd is cancelled
     * unconditionally.
     */
    @After
    public void stopTimers() {
        game.cd.cancel();
        if (game.timer != null) {
            game.timer.cancel();
        }
    }

    private GameActivity startFromMainMenu() throws Exception {
        game = (GameActivity) MainActivityTest.start(
                MainActivityTest.press(MainActivityTest.launch(), R.id.bt_start));
        return game;
    }

    /**
     * Looks up a drawable by name at runtime and returns 0 when no drawable has that name, which
     * then fails every comparison it feeds.
     */
    private int drawable(String name) {
        return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
    }

    /** The button whose face shows answer i (0 for Ichi). */
    private View buttonHolding(int answer) {
        // Answer 0 matches bt1set, answer 14 matches bt15set. The first id in bt_ids whose
        // background came from that drawable is returned, and an AssertionError follows when none
        // matches, for example once that button's face has changed to its answered drawable.
        for (int id : game.bt_ids) {
            View button = game.findViewById(id);
            if (shadowOf(button.getBackground()).getCreatedFromResId() == drawable("bt" + (answer + 1) + "set")) {
                return button;
            }
        }
        throw new AssertionError("no button shows answer " + answer);
    }

    /** The prompt for answer i, as the study list spells it. */
    private String prompt(int answer) {
        // Entries read like "Ichi(一) = 1", so splitting on " = " and keeping part 0 gives
        // "Ichi(一)", the text tv_next must show.
        return game.getResources().getStringArray(R.array.study_numbers)[answer].split(" = ")[0];
    }

    private void tap(int answer) {
        buttonHolding(answer).performClick();
    }

    /**
     * Polls every 20 ms, idling the main looper so posted countdown steps run, until ll_game is
     * visible or 10 seconds pass. Each poll that finds a drawable in iv_cd records its resource id
     * unless it equals the last one recorded, so a picture seen over several polls counts once.
     * For example, san, san, ni, ichi becomes [san, ni, ichi]. On timeout the ll_cd assertion is
     * what fails.
     */
    private void waitForBoard(List<Integer> countdown) throws InterruptedException {
        ImageView picture = game.findViewById(R.id.iv_cd);
        long deadline = System.currentTimeMillis() + 10000;
        while (game.findViewById(R.id.ll_game).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (picture.getDrawable() != null) {
                int shown = shadowOf(picture.getDrawable()).getCreatedFromResId();
                if (countdown.isEmpty() || countdown.get(countdown.size() - 1) != shown) {
                    countdown.add(shown);
                }
            }
        }
        assertEquals(View.GONE, game.findViewById(R.id.ll_cd).getVisibility());
    }

    @Test
    public void roundOfRightTapsEndsInResult() throws Exception {
        startFromMainMenu();
        // Before the looper has run, the countdown picture is still empty.
        assertNull(((ImageView) game.findViewById(R.id.iv_cd)).getDrawable());
        List<Integer> countdown = new ArrayList<>();
        waitForBoard(countdown);
        assertEquals(Arrays.asList(R.drawable.cd_san, R.drawable.cd_ni, R.drawable.cd_ichi), countdown);
        // One more sleep and idle lets the timer tick, so count must be above zero.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.count > 0);

        TextView next = game.findViewById(R.id.tv_next);
        // The answered face for each answer, in order from ichi_p for 0 to choo_p for 14.
        String[] answered = {"ichi_p", "ni_p", "san_p", "yon_p", "go_p", "roku_p", "nana_p", "hachi_p",
                "kyuu_p", "juu_p", "hyaku_p", "sen_p", "man_p", "oku_p", "choo_p"};
        // Each right tap must move the prompt to the next answer and switch that button's face to
        // its answered drawable.
        for (int answer = 0; answer < 15; answer++) {
            assertEquals(prompt(answer), next.getText().toString());
            View button = buttonHolding(answer);
            button.performClick();
            assertEquals(drawable(answered[answer]), shadowOf(button.getBackground()).getCreatedFromResId());
        }

        // After the fifteenth right tap, the game must start ResultActivity and pass its count as
        // the "time" extra.
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getPackageName() + ".ResultActivity", result.getComponent().getClassName());
        assertEquals(game.count, result.getIntExtra("time", -1));
        // Count is read after idling and again after 100 ms, and equal values show the timer
        // stopped when the round ended.
        shadowOf(Looper.getMainLooper()).idle();
        int stopped = game.count;
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, game.count);
        assertTrue(game.isFinishing());
    }

    @Test
    public void wrongAndRepeatedTapsLeaveThePrompt() throws Exception {
        startFromMainMenu();
        TextView next = game.findViewById(R.id.tv_next);
        // Tapping answer 1 while answer 0 is asked must leave both the prompt and that button's
        // face unchanged.
        tap(1);
        assertEquals(prompt(0), next.getText().toString());
        assertEquals(drawable("bt2set"), shadowOf(buttonHolding(1).getBackground()).getCreatedFromResId());
        tap(0);
        assertEquals(prompt(1), next.getText().toString());
        // The test expects the first id of bt_ids2 to be the button just answered with answer 0,
        // as its ichi_p face confirms. Pressing it again must not move the prompt, and the field
        // no must still read 1.
        View answered = game.findViewById(game.bt_ids2[0]);
        answered.performClick();
        assertEquals(prompt(1), next.getText().toString());
        assertEquals(drawable("ichi_p"), shadowOf(answered.getBackground()).getCreatedFromResId());
        assertEquals(1, game.no);
    }
}
