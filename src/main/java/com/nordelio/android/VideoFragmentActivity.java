/*
 * Shows a video thumbnail loaded by an async task from a fixed URL and opens the video on YouTube
 * when the play icon is tapped. The app is preferred when installed, with the web page as
 * fallback. The home button plays a sound and closes the screen, and each resume reports the
 * install through the Facebook SDK.
 */
package com.nordelio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.nordelio.android.asynk.LoadVideoImageByUrlAsynktask;
import com.nordelio.android.utils.AppUtils;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.Settings;

public class VideoFragmentActivity extends FragmentActivity {

	private ApplicationEx mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		mApp = (ApplicationEx) getApplication();
		new LoadVideoImageByUrlAsynktask(EvianConstants.YOUTUBE_VIDEO_THUMBNIAL_URL,
				(ImageView) findViewById(R.id.imageView)).execute();

		ImageView iv_play_icon = (ImageView) findViewById(R.id.iv_play_icon);
		iv_play_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playYoutubeVideo();
			}
		});

		ImageView homeBtn = (ImageView) findViewById(R.id.video_home_btn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApp.playSound(ApplicationEx.SOUND_BUTTON_HOME);
				finish();
			}
		});
	}

	private void playYoutubeVideo() {

		// Replaced in the installed branch; only the web fallback uses this instance.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String id = EvianConstants.YOUTUBE_VIDEO_ID;
		// The vnd.youtube: scheme is only used when the YouTube app is installed. Otherwise the
		// watch URL opens in whatever handles http links.
		if (AppUtils.isAppInstalled(EvianConstants.YOUTUBE_APP_URI,
				getApplicationContext())) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("vnd.youtube:" + id));
			startActivity(intent);
		} else {
			intent.setData(Uri.parse("http://www.youtube.com/watch?v=" + id));
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		Settings.publishInstallAsync(this, getString(R.string.app_id));
	}
}
