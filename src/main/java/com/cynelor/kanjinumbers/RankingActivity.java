/*
 * Shows the five best times kept in the "time_board" preferences and three trophy slots driven by
 * the backNo value in the "background" preferences, and lets the user wipe both. onCreate reads
 * backNo first to pick the backdrop and decide which trophies stay locked. It then reads the five
 * stored times, using 9999 for any missing key, and formats each into its label. onClick either
 * closes the screen or opens a two-item dialog. Its first item rewrites all five times to 9999,
 * sets backNo to 0 and repaints the labels and trophies in place, without reloading the activity.
 */
package com.cynelor.kanjinumbers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RankingActivity extends Activity implements OnClickListener{
    LinearLayout ll_background;
    ImageView iv_tr1, iv_tr2, iv_tr3;
    TextView tv_tr1, tv_tr2, tv_tr3;
    SharedPreferences back;
    SharedPreferences.Editor backEditor;
    /**
     * Levels: 1 shows the first trophy, 2 the first two, 3 all three; 0 (the default) or any other
     * value shows all three locked with the layout's own background.
     */
    int backNo;

    SharedPreferences board;
    SharedPreferences.Editor editor;
    int[] record = new int[5];
    TextView[] tv_rank = new TextView[5];
    int[] tv_ids;
    Button bt_back,bt_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        AdView mAdView = (AdView) findViewById(R.id.adView_ranking);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ll_background = (LinearLayout) findViewById(R.id.ll_ranking);

        iv_tr1 = (ImageView)findViewById(R.id.iv_tr1);
        iv_tr2 = (ImageView)findViewById(R.id.iv_tr2);
        iv_tr3 = (ImageView)findViewById(R.id.iv_tr3);

        tv_tr1 = (TextView)findViewById(R.id.tv_tr1);
        tv_tr2 = (TextView)findViewById(R.id.tv_tr2);
        tv_tr3 = (TextView)findViewById(R.id.tv_tr3);

        back = getSharedPreferences("background", Context.MODE_PRIVATE);
        backNo = back.getInt("backNo", 0);

        if(backNo == 1){
            ll_background.setBackgroundResource(R.drawable.background1);
            iv_tr2.setImageResource(R.drawable.unlock0);
            iv_tr3.setImageResource(R.drawable.unlock0);
            tv_tr2.setVisibility(View.INVISIBLE);
            tv_tr3.setVisibility(View.INVISIBLE);
        }else if(backNo == 2){
            ll_background.setBackgroundResource(R.drawable.background2);
            iv_tr3.setImageResource(R.drawable.unlock0);
            tv_tr3.setVisibility(View.INVISIBLE);
        }else if(backNo == 3){
            ll_background.setBackgroundResource(R.drawable.background3);
        }else{
            iv_tr1.setImageResource(R.drawable.unlock0);
            iv_tr2.setImageResource(R.drawable.unlock0);
            iv_tr3.setImageResource(R.drawable.unlock0);
            tv_tr1.setVisibility(View.INVISIBLE);
            tv_tr2.setVisibility(View.INVISIBLE);
            tv_tr3.setVisibility(View.INVISIBLE);
        }

        board = getSharedPreferences("time_board", Context.MODE_PRIVATE);
        // The keys run "ichi" to "go" in rank order, best first. 9999 marks an empty slot.
        record[0] = board.getInt("ichi", 9999);
        record[1] = board.getInt("ni", 9999);
        record[2] = board.getInt("san", 9999);
        record[3] = board.getInt("yon", 9999);
        record[4] = board.getInt("go", 9999);

        tv_ids = new int[]{R.id.tv_rank1, R.id.tv_rank2, R.id.tv_rank3, R.id.tv_rank4, R.id.tv_rank5};

        for(int i=0; i<5; i++){
            tv_rank[i]  = (TextView)findViewById(tv_ids[i]);

            // The stored int is split by hundreds: the quotient becomes the left field and the
            // last two digits the right. For example 1234 gives 12 and 34, shown as "12 : 34"; an
            // empty slot of 9999 shows as "99 : 99".
            int rankSs = record[i] / 100;
            int rankMs = record[i] - rankSs * 100;
            tv_rank[i].setText(String.format("%1$02d : %2$02d", rankSs, rankMs));

        }

        bt_back = (Button)findViewById(R.id.bt_rankback);
        bt_delete = (Button)findViewById(R.id.bt_rankreset);

        bt_back.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so it dispatches on the clicked view's id.
        switch(v.getId()){
            //戻るボタンを押した時の処理
            case R.id.bt_rankback:
                finish();
                break;
            //トップ5リセットの時
            case R.id.bt_rankreset:
                // Only index 0 acts. Picking "Cancel" (index 1) matches no case, so the dialog
                // closes and nothing changes.
                final String[] listItems = {"\u30FBDelete", "\u30FBCancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.rank_delete));
                builder.setItems(listItems, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        switch(which){
                            case 0:
                                // Writes 9999 to the same five keys that are read on screen open,
                                // so every slot reads as empty from then on. commit() writes
                                // synchronously before the labels are touched.
                                editor = board.edit();
                                editor.putInt("ichi",9999);
                                editor.putInt("ni",9999);
                                editor.putInt("san",9999);
                                editor.putInt("yon",9999);
                                editor.putInt("go",9999);
                                editor.commit();

                                for(int i=0; i<5; i++){
                                    // The labels are set directly to the text that 9999 would
                                    // format to, instead of re-reading the preferences.
                                    tv_rank[i].setText("99 : 99");
                                }

                                // Dropping backNo to 0 relocks every level, so the trophy views
                                // below are switched to their locked state to match what onCreate
                                // would now show.
                                backEditor = back.edit();
                                backEditor.putInt("backNo",0);
                                backEditor.commit();

                                iv_tr1.setImageResource(R.drawable.unlock0);
                                iv_tr2.setImageResource(R.drawable.unlock0);
                                iv_tr3.setImageResource(R.drawable.unlock0);
                                tv_tr1.setVisibility(View.INVISIBLE);
                                tv_tr2.setVisibility(View.INVISIBLE);
                                tv_tr3.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                });

                builder.show();
                break;
        }
    }
}
