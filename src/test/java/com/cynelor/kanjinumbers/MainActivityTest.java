/*
 * Opens the app as the launcher would and checks the main menu: the background taken from saved
 * preferences, the screen each button starts, and the review dialog on the eleventh launch. Its
 * static helpers launch, start and press are also used by the other screen tests, so every screen
 * is reached from the manifest's launcher entry.
 */
package com.cynelor.kanjinumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest names as MAIN / LAUNCHER, as a device would. */
    static MainActivity launch() throws Exception {
        // Asks the package manager for MAIN/LAUNCHER activities in this package and starts the
        // first match, so the manifest decides which activity opens. get(0) throws if none is
        // declared, and the cast fails if the match is not a MainActivity.
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        return (MainActivity) start(main.setClassName(context, launcher.activityInfo.name));
    }

    /** Builds and starts the screen that an intent names by class, as the system would. */
    static Activity start(Intent intent) throws Exception {
        // Loads the named class by reflection, requires it to be an Activity, and runs it through
        // create, start and resume with the intent as its launch intent.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Presses a main menu button and returns the intent that it starts, checked against the manifest. */
    static Intent press(MainActivity main, int buttonId) {
        // resolveActivity must find a declared activity, so a button aimed at an activity missing
        // from the manifest fails here rather than when started.
        main.findViewById(buttonId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(main.getPackageManager().resolveActivity(started, 0));
        return started;
    }

    @Test
    public void launcherStartsMainMenu() throws Exception {
        // backNo 2, saved before launch, must make ll_main use background2.
        RuntimeEnvironment.getApplication().getSharedPreferences("background", Context.MODE_PRIVATE)
                .edit().putInt("backNo", 2).commit();
        MainActivity main = launch();

        assertEquals(R.drawable.background2,
                shadowOf(main.findViewById(R.id.ll_main).getBackground()).getCreatedFromResId());
        assertEquals(main.getPackageName() + ".GameActivity", press(main, R.id.bt_start).getComponent().getClassName());
        assertEquals(main.getPackageName() + ".RankingActivity", press(main, R.id.bt_ranking).getComponent().getClassName());
        assertEquals(main.getPackageName() + ".StudyActivity", press(main, R.id.bt_study).getComponent().getClassName());
        assertEquals(main.getPackageName() + ".AboutActivity", press(main, R.id.bt_about).getComponent().getClassName());
    }

    /**
     * Ten launches must pass without any dialog, and the eleventh must show one. The given button
     * is then clicked and the looper idled so its handler runs. Only the positive button must open
     * the market page, while the other two start nothing. Returns the "Count" preferences so the
     * caller can check review and review_count.
     */
    private SharedPreferences countAfterEleventhLaunch(int button) throws Exception {
        for (int launch = 1; launch <= 10; launch++) {
            launch();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity main = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (button == DialogInterface.BUTTON_POSITIVE) {
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.cynelor.kanjinumbers", market.getDataString());
        } else {
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        return main.getSharedPreferences("Count", Context.MODE_PRIVATE);
    }

    @Test
    public void reviewSureStopsAsking() throws Exception {
        // Choosing the positive button must set review to true.
        SharedPreferences count = countAfterEleventhLaunch(DialogInterface.BUTTON_POSITIVE);
        assertTrue(count.getBoolean("review", false));
    }

    @Test
    public void reviewNoStopsAsking() throws Exception {
        // The negative button also sets review to true, and a later launch leaves review_count at
        // 0, so counting has stopped.
        SharedPreferences count = countAfterEleventhLaunch(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(count.getBoolean("review", false));
        launch();
        assertEquals(0, count.getInt("review_count", -1));
    }

    @Test
    public void reviewLaterAsksAgainAfterAnotherCycle() throws Exception {
        // Neutral keeps review false and resets review_count to 0, and the next launch counts it
        // up to 1 again.
        SharedPreferences count = countAfterEleventhLaunch(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(count.getBoolean("review", false));
        assertEquals(0, count.getInt("review_count", -1));
        launch();
        assertEquals(1, count.getInt("review_count", -1));
    }
}
