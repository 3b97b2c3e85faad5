/*
 * Shows the terms and conditions screen with a back button. Each resume reports the install
 * through the Facebook SDK.
 */
package com.nordelio.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.zenvevan.android.R;
import com.facebook.Settings;

public class TermsConditionsFragmentActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_conditions);

		ImageButton backBtn = (ImageButton) findViewById(R.id.tc_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns to the screen that opened this one.
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getString(R.string.app_id));
	}

}
