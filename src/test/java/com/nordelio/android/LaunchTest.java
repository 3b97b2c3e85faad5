/*
 * Launches the splash twice in one test and counts the pages of the instructions each launch
 * opens: 7 the first time, 1 the second. Whatever marks the first launch therefore persists
 * between activity builds within a test.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenvevan.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensMenuThenInstructionsWithAllPagesOnlyOnTheFirstLaunch() {
		assertEquals(7, launchAndCountInstructionPages());
		assertEquals(1, launchAndCountInstructionPages());
	}

	private int launchAndCountInstructionPages() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three simulated seconds let the splash's delayed work run, start both screens and finish
		// the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		// Robolectric hands back the latest start first: the instructions, then the menu under them.
		ShadowActivity shadow = shadowOf(splash);
		Intent instructions = shadow.getNextStartedActivity();
		assertEquals(InstructionFragmentActivity.class.getName(), instructions.getComponent().getClassName());
		assertEquals(MenuFragmentActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		InstructionFragmentActivity activity = Robolectric
				.buildActivity(InstructionFragmentActivity.class, instructions).setup().get();
		// The count comes from the pager's adapter, not from what is on screen.
		return ((ViewPager) activity.findViewById(R.id.instrunction_viewpager)).getAdapter().getCount();
	}
}
