/*
 * Shows an about screen whose five buttons each leave the app for an outside page or store entry,
 * share a link, or close the screen. onCreate looks up the buttons and registers the activity as
 * the single click listener for all of them. onClick then tells the buttons apart only by view id
 * and builds a fresh intent for the chosen action.
 */
package com.cynelor.kanjinumbers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AboutActivity extends Activity implements View.OnClickListener {
	
	/**
	 * These fields are only used in onCreate to attach the listener; onClick relies on the view
	 * id, not on these references.
	 */
	Button bt_batsu,bt_review,bt_share,bt_facebook,bt_minna;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		bt_batsu = (Button)findViewById(R.id.bt_closeUs);
		bt_review = (Button)findViewById(R.id.bt_review);
		bt_share = (Button)findViewById(R.id.bt_share);
		bt_facebook = (Button)findViewById(R.id.bt_facebook);
		bt_minna = (Button)findViewById(R.id.bt_minna);
		
		bt_batsu.setOnClickListener(this);
		bt_review.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		bt_facebook.setOnClickListener(this);
		bt_minna.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Intent intent_review = null;
		Intent intent_feedback = null;
		Intent intent_minna = null;
		Intent intent_share = null;
		// A click from a view whose id is not listed here does nothing; each case starts its
		// activity directly, and if no installed app handles the intent, startActivity throws
		// ActivityNotFoundException.
		switch(v.getId()){
		case R.id.bt_review:
			Uri uri_review = Uri.parse("market://details?id=com.cynelor.kanjinumbers");
			intent_review = new Intent(Intent.ACTION_VIEW, uri_review);
	        startActivity(intent_review);
			break;
		case R.id.bt_share:
			// No chooser is wrapped around this send intent, so the system decides how to offer
			// the receiving apps for the plain-text link.
			intent_share = new Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.cynelor.kanjinumbers");
	    startActivity(intent_share);
			break;
		case R.id.bt_facebook:
			Uri uri_feedback = Uri.parse("https://www.facebook.com/SamplePage-000000000000000/");
			intent_feedback = new Intent(Intent.ACTION_VIEW, uri_feedback);
	        startActivity(intent_feedback);
			break;
		case R.id.bt_minna:
			Uri uri_minna = Uri.parse("market://details?id=com.cynelor.minnajisho");
			intent_minna = new Intent(Intent.ACTION_VIEW, uri_minna);
	        startActivity(intent_minna);
			break;
		case R.id.bt_closeUs:
			// Finishing returns to whatever screen started this one.
			finish();
			break;
		}
	}
}
