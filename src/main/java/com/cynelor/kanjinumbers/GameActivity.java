/*
 * Runs a timed tapping game: 15 buttons are placed in random order and must be tapped in the order
 * ichi to choo while a prompt names the next number. onCreate applies the stored background, then
 * starts a one-second countdown Timer whose ticks are posted to the main thread through the shared
 * Handler. Its fifth tick shows the game and starts a 10 ms stopwatch that raises count. onClick
 * compares the tapped button's shuffled position with no, and the fifteenth correct tap sends
 * count to ResultActivity. The SoundPool is built in onResume and released in onPause.
 */
package com.cynelor.kanjinumbers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity implements View.OnClickListener{
	
	/**
	 * bt_numbers[i] is the button whose id is bt_ids2[i], so index i is also the answer position
	 * (0 is ichi, 14 is choo).
	 */
	Button[] bt_numbers = new Button[15];
	int[] bt_ids,grIds,grsetIds;
	/**
	 * Button ids after shuffling; the button at position i must be the i-th one tapped.
	 */
	int[] bt_ids2 = new int[15];
	Integer[] bts = new Integer[15];		
	Integer[] bts2 = new Integer[15];
	List<Integer> list_btIds;
	/**
	 * Index of the next expected correct tap; it grows from 0 only on correct taps.
	 */
	int no = 0;
	TextView tv_next,tv_timer;
	Timer timer,cd; 
    Handler handler = new Handler();
    /**
     * Elapsed time in hundredths of a second, one step per stopwatch tick; also the value passed
     * as the result time.
     */
    int count = 0;
    /**
     * Number of countdown ticks so far; pre-incremented in the switch, so the first tick sees 1
     * and matches no case.
     */
    int cd_count = 0;
	ImageView iv_cd;
	LinearLayout ll_background,ll_cd,ll_game;
	SharedPreferences back;
	int backNo;
	
	//サウンドプール設定
	SoundPool soundpool;
	/**
	 * Id of the most recently loaded sample, read back by the load listeners to play it.
	 */
	int sound;
	
	protected void onResume(){
		super.onResume();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			SoundPool.Builder builder = new SoundPool.Builder();
			soundpool = builder.build();
		}else{
			soundpool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_game);
		
		//背景設定
		ll_background = (LinearLayout)findViewById(R.id.ll_game_back);
		back = getSharedPreferences("background",MODE_PRIVATE);
		backNo = back.getInt("backNo",0);
		if(backNo == 1){
			ll_background.setBackgroundResource(R.drawable.background1);
		}else if(backNo ==2){
			ll_background.setBackgroundResource(R.drawable.background2);
		}else if(backNo == 3){
			ll_background.setBackgroundResource(R.drawable.background3);
		}
		
		//カウントダウン関連
		ll_cd = (LinearLayout)findViewById(R.id.ll_cd);
		ll_game = (LinearLayout)findViewById(R.id.ll_game);
		iv_cd = (ImageView)findViewById(R.id.iv_cd);
		cd = new Timer();
		// Ticks come at 0, 1, 2, 3 and 4 seconds; tick 1 does nothing, ticks 2 to 4 show three,
		// two, one, and tick 5 starts play, so the stopwatch begins about four seconds after
		// onCreate.
		cd.schedule(new TimerTask(){  //TimerTaskを継承した匿名クラス
			@Override
			public void run(){
				// Timer tasks run on a background thread, so view changes are handed to the main
				// thread through the Handler.
				handler.post(new Runnable(){
					@Override
					public void run() {
						switch(++cd_count){
						case 2: 
							iv_cd.setImageResource(R.drawable.cd_san);
							//サウンドプール 遅延OK版
							sound = soundpool.load(GameActivity.this, R.raw.san,1);
							soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){ 
								@Override
								public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
									if(status == 0){
										soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
									}
								}
							});
							break;
						case 3:
							iv_cd.setImageResource(R.drawable.cd_ni);
							sound = soundpool.load(GameActivity.this, R.raw.ni,1);
							soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
								@Override
								public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
									if(status == 0){
										soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
									}
								}
							});
							break;
						case 4:
							iv_cd.setImageResource(R.drawable.cd_ichi);
							sound = soundpool.load(GameActivity.this,R.raw.ichi,1);
							soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
								@Override
								public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
									if(status == 0){
										soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
									}
								}
							});
							break;
						case 5:
							sound = soundpool.load(GameActivity.this,R.raw.hajime,1);
							soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
								@Override
								public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
									if(status == 0){
										soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
									}
								}
							});
							ll_cd.setVisibility(View.GONE);
							ll_game.setVisibility(View.VISIBLE);
							tv_timer = (TextView)findViewById(R.id.tv_timer);
							tv_timer.setText("00:00");
							 //Timerクラスを実体化
							 timer = new Timer();
							 //100分の1秒ごとに動くように設定
							 timer.schedule(new TimerTask() {
							     @Override
							     public void run()  {
							         //メインスレッドと時間を合わせる
							         handler.post(new Runnable()  {
							             @Override
							             public void run() {
							                 //100分の1秒ごとに時刻を表示し、時刻を更新
							            	 if(count>9999){
							            		 timer.cancel(); 
												 finish(); 
							            	 }
							                 count++;
							                 long ss = count / 100;
							                 // Splits count into seconds and hundredths; for
							                 // example count 1234 gives ss 12 and ms 34, shown as
							                 // "12:34".
							                 long ms = count - ss * 100;
							                 tv_timer.setText(String.format("%1$02d:%2$02d", ss, ms));
							                 
							             }
							         });
							     }
							 }, 0, 10);
							 // The countdown is no longer needed once play begins, so cancelling
							 // it stops further ticks.
							 cd.cancel();
							break;
						}		
					}
				});
			}
		}, 0, 1000);
			
		//最初に出す問題
		tv_next = (TextView)findViewById(R.id.tv_next);
		tv_next.setText("Ichi(一)");
		
		//セットするボタンとID
		bt_ids = new int[]{
				R.id.bt_0,R.id.bt_1,R.id.bt_2,R.id.bt_3,R.id.bt_4,
				R.id.bt_5,R.id.bt_6,R.id.bt_7,R.id.bt_8,R.id.bt_9,
				R.id.bt_10,R.id.bt_11,R.id.bt_12,R.id.bt_13,R.id.bt_14};
				// The ids are boxed into Integer[] because Arrays.asList on an int[] would yield a
				// one-element list; the list is backed by bts, so the shuffle reorders bts itself.
				for(int i =0;i<15;i++){
					bts[i] = bt_ids[i];  //Integer[]型にコピー
				}
				list_btIds = Arrays.asList(bts);
				Collections.shuffle(list_btIds);
				bts2 = list_btIds.toArray(new Integer[list_btIds.size()]);
				for(int i = 0;i<15;i++){
					bt_ids2[i] = bts2[i];
				}
		
		//背景設定するボタン	
		grIds = new int[]{
				R.drawable.ichi_p,R.drawable.ni_p,R.drawable.san_p,R.drawable.yon_p,R.drawable.go_p,
				R.drawable.roku_p,R.drawable.nana_p,R.drawable.hachi_p,R.drawable.kyuu_p,R.drawable.juu_p,
				R.drawable.hyaku_p,R.drawable.sen_p,R.drawable.man_p,R.drawable.oku_p, R.drawable.choo_p};

		grsetIds =	new int[]{
				R.drawable.bt1set,R.drawable.bt2set,R.drawable.bt3set,R.drawable.bt4set,R.drawable.bt5set,
				R.drawable.bt6set,R.drawable.bt7set,R.drawable.bt8set,R.drawable.bt9set,R.drawable.bt10set,
				R.drawable.bt11set,R.drawable.bt12set,R.drawable.bt13set,R.drawable.bt14set,R.drawable.bt15set};
	
		// Button images are assigned by answer position, so grsetIds[i] always sits on the button
		// that must be tapped i-th, wherever the shuffle placed it.
		for(int i =0;i<15;i++){
			bt_numbers[i] = (Button)findViewById(bt_ids2[i]);
			bt_numbers[i].setBackgroundResource(grsetIds[i]);
			bt_numbers[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The loop finds the tapped button's answer position i; an id matches at most one position
		// since all 15 ids differ.
		for(int i =0;i<bt_numbers.length;i++){
			if(id == bt_ids2[i]){
				// Correct tap before the last one: the prompt moves to the number for position
				// i+1, the button's image becomes its solved form grIds[i], and no advances. For
				// example, after the first correct tap no is 1 and the prompt reads Ni.
				if(no == i && no<14){
					sound = soundpool.load(GameActivity.this,R.raw.seekai,1);
					soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
						@Override
						public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
							if(status == 0){
								soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
							}
						}
					});
					switch(i){
					case 0:tv_next.setText("Ni(二)");break;
					case 1:tv_next.setText("San(三)");break;
					case 2:tv_next.setText("Yon(四)");break;
					case 3:tv_next.setText("Go(五)");break;
					case 4:tv_next.setText("Roku(六)");break;
					case 5:tv_next.setText("Nana(七)");break;
					case 6:tv_next.setText("Hachi(八)");break;
					case 7:tv_next.setText("Kyuu(九)");break;
					case 8:tv_next.setText("Juu(十)");break;
					case 9:tv_next.setText("Hyaku(百)");break;
					case 10:tv_next.setText("Sen(千)");break;
					case 11:tv_next.setText("Man(万)");break;
					case 12:tv_next.setText("Oku(億)");break;
					case 13:tv_next.setText("Choo(兆)");break;
					}
					bt_numbers[i].setBackgroundResource(grIds[i]);
					no++;
				}else if(no == i && no>13){
					timer.cancel();
					sound = soundpool.load(GameActivity.this,R.raw.seekai,1);
					soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
						@Override
						public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
							if(status == 0){
								soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
							}
						}
					});
					bt_numbers[14].setBackgroundResource(grIds[14]);
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName()+".ResultActivity");
					// The result time is in hundredths of a second; for example 2345 means 23.45
					// seconds.
					intent.putExtra("time",count);
					startActivity(intent);
					finish();
				}else{
					// Any other tap, including one on an already solved button, plays the miss
					// sound and leaves no unchanged.
					sound = soundpool.load(GameActivity.this,R.raw.hazure,1);
					soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
						@Override
						public void onLoadComplete(SoundPool soundPool,int sampleId, int status){
							if(status == 0){
								soundpool.play(sound,1.0f,1.0f,0,0,1.0f);
							}
						}
					});
				}
			}
		}
	}
	
    //サウンドプールリリース
	protected void onPause(){
		super.onPause();
		// Releasing here and rebuilding in onResume means no SoundPool is usable while the
		// activity is paused.
		soundpool.release();
	}
	
	//タイマー停止
	protected void onDestroy(){
		super.onDestroy();
		cd.cancel();
		// The stopwatch only exists once the countdown reaches its fifth tick, so it may still be
		// null here.
		if(timer != null){
			timer.cancel();
		}
	}
	
}
