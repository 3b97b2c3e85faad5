/*
 * Tests where the video screen's thumbnail, home button and play button lead, and that the terms
 * screen's back button closes it. setUp starts StubServer and swaps AsyncTask's executor for an
 * inline one, so background work runs on the calling thread. What that work posts to the main
 * looper is delivered by idle. played builds a fresh video screen each time, so the
 * installed-package state is read anew on every click.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nordelio.stubserver.StubServer;
import com.zenvevan.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VideoTermsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void videoShowsTheServedThumbnailAndHomeCloses() {
		VideoFragmentActivity video = Robolectric.buildActivity(VideoFragmentActivity.class).setup().get();
		// Delivers what the background work posted to the main looper before the thumbnail is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) video.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		assertEquals(480, thumbnail.getWidth());
		assertEquals(360, thumbnail.getHeight());
		video.findViewById(R.id.video_home_btn).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void playOpensTheYoutubeAppWhenInstalledElseTheWebPage() {
		assertEquals("http://www.youtube.com/watch?v=pfxB5ut-KTs", played());
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
		// Once a package named com.google.android.youtube is installed, play uses the vnd.youtube
		// scheme with the same video id instead of the web watch URL.
		assertEquals("vnd.youtube:pfxB5ut-KTs", played());
	}

	@Test
	public void termsBackCloses() {
		TermsConditionsFragmentActivity terms = Robolectric.buildActivity(TermsConditionsFragmentActivity.class).setup().get();
		terms.findViewById(R.id.tc_back_btn).performClick();
		assertTrue(terms.isFinishing());
	}

	private static String played() {
		VideoFragmentActivity video = Robolectric.buildActivity(VideoFragmentActivity.class).setup().get();
		video.findViewById(R.id.iv_play_icon).performClick();
		Intent view = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}
}
