/*
 * Closes a round: it takes the round's time from the "time" intent extra and merges it into the
 * five-slot board in "time_board". It then shows the updated board with new entries highlighted
 * and may raise backNo in "background" when the time beats the current level's threshold. One
 * SoundPool plays a single clip chosen from the unlock and ranking outcome. If an unlock panel is
 * shown, its button hides it and plays the ranking clip instead. onDestroy releases the pool and
 * counts exits in the "Count" preferences to decide when to show an interstitial ad.
 */
package com.cynelor.kanjinumbers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

public class ResultActivity extends Activity implements OnClickListener {
    LinearLayout ll_background, ll_unlock;
    int backNo;
    SharedPreferences back;
    SharedPreferences.Editor unEditor;
    InterstitialAd mInterstitialAd;

    SharedPreferences board;
    SharedPreferences.Editor editor;
    /**
     * Five stored slots plus the new time. After sorting, the slowest of the six lands in index 5
     * and is never written back.
     */
    int[] record = new int[6];
    /**
     * Copy of the board from before the sort, used to spot which positions changed.
     */
    int[] oldRecord = new int[5];
    TextView[] tv_rank = new TextView[5];
    TextView[] tv_newRec = new TextView[5];
    TextView tv_time;
    int[] tv_ids;
    int[] tv_newIds;
    Button bt_top, bt_ok;
    ImageView iv_unlock;
    TextView tv_unlock;

    SoundPool soundpool;
    int sound;

    SharedPreferences adCount;
    SharedPreferences.Editor adEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        AdView mAdView = (AdView) findViewById(R.id.adView_result);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        Intent intent = getIntent();
        // A missing extra gives 0, which sorts to first place.
        int time = intent.getIntExtra("time", 0);
        int ss = time / 100;
        int ms = time - ss * 100;

        ll_background = (LinearLayout) findViewById(R.id.ll_result_back);
        ll_unlock = (LinearLayout) findViewById(R.id.ll_unlock);

        back = getSharedPreferences("background", Context.MODE_PRIVATE);
        backNo = back.getInt("backNo", 0);
        // Taken once and reused by whichever branch below raises backNo.
        unEditor = back.edit();

        tv_time = (TextView) findViewById(R.id.tv_result_time);
        tv_time.setText(String.format("%1$02d:%2$02d", ss, ms));

        board = getSharedPreferences("time_board", Context.MODE_PRIVATE);
        record[0] = board.getInt("ichi", 9999);
        record[1] = board.getInt("ni", 9999);
        record[2] = board.getInt("san", 9999);
        record[3] = board.getInt("yon", 9999);
        record[4] = board.getInt("go", 9999);
        record[5] = time;
        for (int i = 0; i < 5; i++) {
            oldRecord[i] = record[i];
        }
        // Ascending sort, so lower times rank higher. Example: board {500,800,9999,9999,9999} with
        // time 700 sorts to {500,700,800,9999,9999,9999}, and only the first five are stored.
        Arrays.sort(record);
        editor = board.edit();
        editor.putInt("ichi", record[0]);
        editor.putInt("ni", record[1]);
        editor.putInt("san", record[2]);
        editor.putInt("yon", record[3]);
        editor.putInt("go", record[4]);
        editor.commit();

        tv_ids = new int[]{R.id.tv_result1, R.id.tv_result2, R.id.tv_result3, R.id.tv_result4, R.id.tv_result5};
        tv_newIds = new int[]{R.id.tv_new1, R.id.tv_new2, R.id.tv_new3, R.id.tv_new4, R.id.tv_new5};

        for (int i = 0; i < 5; i++) {
            tv_rank[i] = (TextView) findViewById(tv_ids[i]);
            tv_newRec[i] = (TextView) findViewById(tv_newIds[i]);

            int rankSs = record[i] / 100;
            int rankMs = record[i] - rankSs * 100;
            tv_rank[i].setText(String.format("%1$02d : %2$02d", rankSs, rankMs));
            // A slot differs from its old value either where the new time went in or where an
            // older entry was pushed down one place. A pushed entry equals oldRecord[i-1], so that
            // test leaves it unmarked. In the example above, index 1 (700 against 800, then
            // against 500) is marked, while index 2 (800 equals oldRecord[1]) is not. A time equal
            // to one already on the board sorts beside its twin and ends up unmarked.
            if (record[i] != oldRecord[i] && i == 0) {
                tv_rank[i].setTextColor(Color.YELLOW);
                tv_newRec[i].setVisibility(View.VISIBLE);
            } else if(record[i] != oldRecord[i] && i != 0){
                if(record[i] != oldRecord[i-1]){
                    tv_rank[i].setTextColor(Color.YELLOW);
                    tv_newRec[i].setVisibility(View.VISIBLE);
                }
            }
        }

        bt_top = (Button) findViewById(R.id.bt_top);
        bt_top.setOnClickListener(this);

        bt_ok = (Button) findViewById(R.id.bt_unlock);
        bt_ok.setOnClickListener(this);

        iv_unlock = (ImageView) findViewById(R.id.iv_unlock);
        tv_unlock = (TextView) findViewById(R.id.tv_unlock);

        // SoundPool.Builder needs API 21 or later. Older devices use the constructor limited to
        // one stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            soundpool = builder.build();
        } else {
            soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // Progression: level 1 advances to 2 below 1500, and level 2 advances to 3 below 700.
        // Level 3 has no further step. Any other value, including the default 0, becomes 1
        // whatever the time.
        if (backNo == 1) {
            ll_background.setBackgroundResource(R.drawable.background1);
            // The comparison is strict, so a time of exactly 1500 does not unlock.
            if (time < 1500) {
                unEditor.putInt("backNo", 2);
                unEditor.commit();
                iv_unlock.setImageResource(R.drawable.unlock2);
                tv_unlock.setText(getString(R.string.sakura_unlocked));
                // load() returns an id before the sample is ready, so playback waits for the
                // completion callback and only runs when status is 0, meaning the load succeeded.
                sound = soundpool.load(this, R.raw.unlock, 1);
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                });
            } else {
                ll_unlock.setVisibility(View.GONE);
                // The fifth slot is unchanged and the board holds no empty slot, so the new time
                // did not make the top five; this picks the "otsukare" clip. Otherwise, including
                // whenever an empty slot remains, "sugoi" plays.
                if (record[4] == oldRecord[4] && record[4] != 9999) {
                    sound = soundpool.load(this, R.raw.otsukare, 1);
                    soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    });
                } else {
                    sound = soundpool.load(this, R.raw.sugoi, 1);
                    soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    });
                }
            }
        } else if (backNo == 2) {
            ll_background.setBackgroundResource(R.drawable.background2);
            // Same pattern as level 1, with the stricter 700 threshold leading to level 3.
            if (time < 700) {
                unEditor.putInt("backNo", 3);
                unEditor.commit();
                iv_unlock.setImageResource(R.drawable.unlock3);
                tv_unlock.setText(getString(R.string.sun_unlocked));
                sound = soundpool.load(this, R.raw.unlock, 1);
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                });
            } else {
                // The panel hides only when nothing unlocked, so its button can play the ranking
                // clip later.
                ll_unlock.setVisibility(View.GONE);
                if (record[4] == oldRecord[4] && record[4] != 9999) {
                    sound = soundpool.load(this, R.raw.otsukare, 1);
                    soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    });
                } else {
                    sound = soundpool.load(this, R.raw.sugoi, 1);
                    soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    });
                }
            }
        } else if (backNo == 3) {
            ll_background.setBackgroundResource(R.drawable.background3);
            // Level 3 has nothing left to unlock, so the panel is always hidden and only the
            // ranking clip plays.
            ll_unlock.setVisibility(View.GONE);
            if (record[4] == oldRecord[4] && record[4] != 9999) {
                sound = soundpool.load(this, R.raw.otsukare, 1);
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                });
            } else {
                sound = soundpool.load(this, R.raw.sugoi, 1);
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                });
            }
        } else {
            // The unlock panel stays visible here with its image and text as set in the layout,
            // since none are assigned in this branch.
            unEditor.putInt("backNo", 1);
            unEditor.commit();
            sound = soundpool.load(this, R.raw.unlock, 1);
            soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) {
                        soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            });
        }

    }

    /**
     * Reached after an unlock, whose branch played only the unlock clip. It uses the same board
     * test as onCreate, reloads into the same pool and replaces the earlier load listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top:
                finish();
                break;
            case R.id.bt_unlock:
                ll_unlock.setVisibility(View.GONE);
                if (record[4] == oldRecord[4] && record[4] != 9999) {
                    sound = soundpool.load(this, R.raw.otsukare, 1);
                    soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    });
                } else {
                    sound = soundpool.load(this, R.raw.sugoi, 1);
                    soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                soundpool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    });
                }
                break;
        }
    }

    public void displayInterstitial() {
        // If the ad has not finished loading, nothing is shown and no retry happens.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releasing first frees the audio before the ad logic runs. The pool cannot be used after
        // this.
        soundpool.release();
        // Counts exits: stored values 0 and 1 are incremented to 1 and 2, and a stored 2 is reset
        // to 0 and shows the ad. So the ad shows on every third exit.
        adCount = getSharedPreferences("Count",Context.MODE_PRIVATE);
        int times = adCount.getInt("times",0);
        adEditor = adCount.edit();
        if(times > 1){
            adEditor.putInt("times",0);
            displayInterstitial();
        }else{
            times++;
            adEditor.putInt("times",times);
        }
        // One commit covers both the reset and the increment paths.
        adEditor.commit();
    }
}
