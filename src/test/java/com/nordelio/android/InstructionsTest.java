/*
 * Checks the instruction pager's page turning by running InstructionFragmentActivity under
 * Robolectric with a paused main looper. In that mode, idle moves the simulated clock and runs
 * each task that falls due. Tests press the forward and backward buttons, or pause and resume the
 * activity, then read the ViewPager's current item after set spans of time. One test restores the
 * activity from a saved Bundle after nulling static arrays by reflection. Another follows a
 * toolbar click into MenuFragmentActivity through the static RESTART_CAMERA_OR_GALLERY_TAG that
 * the two activities share.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nordelio.android.fragment.SingleInstructionFragment;
import com.nordelio.android.utils.EnumUtils;
import com.zenvevan.android.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

	@Test
	public void forwardTurnsThePageAndClosesOnTheLastOne() throws Exception {
		Bundle state = new Bundle();
		// The first instance only writes its state into the Bundle; the second instance, built
		// with setup(state), goes through the restore path.
		Robolectric.buildActivity(InstructionFragmentActivity.class, intent()).setup().saveInstanceState(state);
		// The process is killed: the page arrays its fragments keep only in memory are gone.
		for (String name : new String[] { "INSTRUCTION_IMAGES", "INSTRUCTION_TEXT1", "INSTRUCTION_TEXT2" }) {
			// The fields are static, so set takes null as its target object and clears each one
			// for every instance at once.
			Field field = SingleInstructionFragment.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		InstructionFragmentActivity activity = Robolectric.buildActivity(InstructionFragmentActivity.class, intent()).setup(state).get();
		// The intent carries no about extra, so the first page's text comes from
		// INSTRUCTION_TEXT1_WITHOUT_ABOUT. The restored activity must show its first entry even
		// with the static arrays nulled.
		assertEquals(activity.getString(EnumUtils.INSTRUCTION_TEXT1_WITHOUT_ABOUT[0]),
				((TextView) activity.findViewById(R.id.instruction_text1)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.instrunction_viewpager);
		activity.findViewById(R.id.instructions_forward_button).performClick();
		assertEquals(1, pager.getCurrentItem());
		idle(1000);
		// Trace: the first press at 0 ms went to page 1, this press at 1000 ms goes to page 2, and
		// the backward press at 2000 ms returns to page 1.
		activity.findViewById(R.id.instructions_forward_button).performClick();
		idle(1000);
		activity.findViewById(R.id.instructions_backward_button).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Each press re-arms the timer: the next turn comes a full 5 s after the last one.
		idle(4900);
		assertEquals(1, pager.getCurrentItem());
		// At 7100 ms, 5100 ms after the backward press, the timer fires and the pager moves to
		// page 2.
		idle(200);
		assertEquals(2, pager.getCurrentItem());
		assertFalse(activity.isFinishing());
		// Jumping to the last index, the adapter count minus one, sets up the case where forward
		// closes the activity instead of turning.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		activity.findViewById(R.id.instructions_forward_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagesTurnEveryFiveSecondsAndNineOnTheAboutPage() {
		// Both activities share the main looper, so one idle advances them together; the second
		// also carries the about and first-launch extras.
		ViewPager pager = (ViewPager) open(intent()).findViewById(R.id.instrunction_viewpager);
		ViewPager about = (ViewPager) open(intent().putExtra(InstructionFragmentActivity.IS_ABOUT_TAG, true)
				.putExtra(InstructionFragmentActivity.IS_FIRST_LAUNCH_TAG, true)).findViewById(R.id.instrunction_viewpager);
		idle(4900);
		assertEquals(0, pager.getCurrentItem());
		idle(200);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, about.getCurrentItem());
		// At 10100 ms the plain pager has turned twice, at 5000 and 10000 ms, while the about
		// pager has turned once, at 9000 ms.
		idle(5000);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(1, about.getCurrentItem());
		// Away from the screen no page turns; back on it, the next turn comes a full 5 s later.
		ActivityController<InstructionFragmentActivity> away = Robolectric.buildActivity(InstructionFragmentActivity.class, intent()).setup();
		away.pause().stop();
		// Sixty seconds spans twelve 5 s intervals, so any turn left scheduled while the activity
		// was stopped would have moved it off page 0.
		idle(60000);
		assertFalse(away.get().isFinishing());
		ViewPager awayPager = (ViewPager) away.get().findViewById(R.id.instrunction_viewpager);
		assertEquals(0, awayPager.getCurrentItem());
		away.start().resume();
		idle(4900);
		assertEquals(0, awayPager.getCurrentItem());
		idle(200);
		assertEquals(1, awayPager.getCurrentItem());
	}

	@Test
	public void openedFromTheCameraItSendsTheMenuBackToTheCamera() {
		// The field is static and outlives earlier activities, so it is set to 0 first; the later
		// equality then shows that this click set it.
		MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = 0;
		InstructionFragmentActivity activity = open(intent().putExtra(InstructionFragmentActivity.IS_FROM_CAMEARACTIVITY_TAG, true));
		activity.findViewById(R.id.instructionsToolBar).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MenuFragmentActivity.RESTART_CAMERA_ACTIVITY_TAG, MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG);
		Intent menuIntent = shadowOf(activity).getNextStartedActivity();
		// Setting up the menu from the intent the instructions started makes it start
		// CameraActivity and put the tag back to 0, so the request is used once.
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class, menuIntent).setup().get();
		assertEquals(CameraActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG);
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), InstructionFragmentActivity.class);
	}

	private static InstructionFragmentActivity open(Intent intent) {
		return Robolectric.buildActivity(InstructionFragmentActivity.class, intent).setup().get();
	}

	/**
	 * Advances the paused main looper's clock by millis and runs, in order, every task due within
	 * that span.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
