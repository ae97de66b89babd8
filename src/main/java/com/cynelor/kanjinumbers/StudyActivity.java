package com.cynelor.kanjinumbers;

import android.app.Activity;
import android.os.Bundle;

/**
 * Study screen: lists the fifteen numbers that the game asks for, each kanji with its reading and
 * its value.
 */
public class StudyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's root must stay the ListView that StudyActivityTest reads.
		setContentView(R.layout.activity_study);
	}
}
