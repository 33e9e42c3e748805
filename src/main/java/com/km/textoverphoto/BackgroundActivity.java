/*
 * Shows the activity_bg layout; it keeps no state and handles no input.
 */
package com.km.textoverphoto;

import android.app.Activity;
import android.os.Bundle;

public class BackgroundActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg);

	}
}
