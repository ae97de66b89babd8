/*
 * Runs the home screen: it shows a banner ad, applies the background chosen in preferences,
 * periodically asks for a store review, and opens the other screens from four buttons. onResume
 * rereads "backNo" whenever the screen returns, so a background changed elsewhere appears without
 * recreating it. onCreate keeps a counter and a done flag in the "Count" preferences. The editor
 * field is shared between onCreate and the dialog callbacks, which commit the flag later when the
 * user answers.
 */
package com.cynelor.kanjinumbers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener{
	SharedPreferences review_data;
	/**
	 * Kept as a field so the dialog button callbacks, which run after onCreate returns, can write
	 * through the same editor.
	 */
	SharedPreferences.Editor editor;
	Button bt_start,bt_ranking,bt_study,bt_about;
	LinearLayout ll_background;
	SharedPreferences back;
	int backNo;

	@Override
	protected void onResume(){
		super.onResume();
		
		//背景設定
		ll_background = (LinearLayout)findViewById(R.id.ll_main);
		back = getSharedPreferences("background",MODE_PRIVATE);
		backNo = back.getInt("backNo",0);
		if(backNo == 1){
			ll_background.setBackgroundResource(R.drawable.background1);
		}else if(backNo ==2){
			ll_background.setBackgroundResource(R.drawable.background2);
		}else if(backNo == 3){
			ll_background.setBackgroundResource(R.drawable.background3);
		}else{
			ll_background.setBackgroundResource(R.drawable.background0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//広告
		AdView mAdView = (AdView)findViewById(R.id.adView_main);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		//起動回数に応じてレビュー依頼を表示
		review_data = getSharedPreferences("Count",MODE_PRIVATE);
		editor = review_data.edit();
		boolean review = review_data.getBoolean("review", false);
		// Once "review" is true the counter is never touched again, so the dialog never reappears.
		if(!review){
			int review_count = review_data.getInt("review_count", 0);
			// Counts onCreate calls: a stored 0 becomes 1, and when the stored value is already 10
			// (the eleventh call), the counter resets to 0 and the dialog is shown instead.
			if(review_count < 10){
				++review_count;
				editor.putInt("review_count", review_count);
			}else{
				editor.putInt("review_count", 0);
				AlertDialog.Builder  builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.review_title))
				.setMessage(R.string.review_message)
				.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	// "Sure" and "No" both set the flag to stop further prompts; "later"
				    	// leaves it false, so the cycle restarts from 0.
				    	editor.putBoolean("review", true);
				    	editor.commit();
				    	Uri uri_review = Uri.parse("market://details?id=com.cynelor.kanjinumbers");
						Intent intent_review = new Intent(Intent.ACTION_VIEW, uri_review);
				        startActivity(intent_review);
				    }
				})
				.setNeutralButton("later", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    }
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	editor.putBoolean("review", true);
				    	editor.commit();
				    }
				});
				builder.show();
			}
			// Commits the counter change right away, before the user answers, since the dialog is
			// non-blocking.
			editor.commit();
		}
		
		bt_start = (Button)findViewById(R.id.bt_start);
		bt_ranking = (Button)findViewById(R.id.bt_ranking);
		bt_study = (Button)findViewById(R.id.bt_study);
		bt_about = (Button)findViewById(R.id.bt_about);

		bt_start.setOnClickListener(this);
		bt_ranking.setOnClickListener(this);
		bt_about.setOnClickListener(this);
		bt_study.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 Intent intent = new Intent();
		 // Targets are started by class name built from the package name, so each named activity
		 // must exist in this package; unknown ids start nothing.
		 switch(v.getId()){
		 case R.id.bt_start:
			intent.setClassName(getPackageName(), getPackageName()+".GameActivity");
	        startActivity(intent);
			break;
		 case R.id.bt_ranking:
			intent.setClassName(getPackageName(), getPackageName()+".RankingActivity");
	        startActivity(intent);
			break;
		 case R.id.bt_study:
				intent.setClassName(getPackageName(), getPackageName()+".StudyActivity");
		        startActivity(intent);
		        break;
		 case R.id.bt_about:
			 intent.setClassName(getPackageName(), getPackageName()+".AboutActivity");
		     startActivity(intent);
		     break;
		 }
	}		
}
