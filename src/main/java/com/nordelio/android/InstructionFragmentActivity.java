/*
 * Shows a swipeable series of instruction pages with a dot indicator and a bottom call-to-action
 * bar, and turns the pages on its own on a timer. The timer is a chain of messages on
 * mMainHandler. Touches, button presses and lifecycle calls drop the queued messages and post a
 * RESTART, which posts a START at once. Each START moves one page forward, and the forward step
 * queues the next RESTART. Moving forward from the last page, moving back from the first, tapping
 * the bar or pressing back all leave through checkWhereShouldGoAfterFinishActivity, which logs the
 * page and may send the user back into the camera flow.
 */
package com.nordelio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordelio.android.adapter.ViewPagerInstructionAdapter;
import com.nordelio.android.utils.MyLog;
import com.nordelio.android.widget.ChaletParisNienteenSixtyTextView;
import com.zenvevan.android.R;
import com.facebook.Settings;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

public class InstructionFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "InstructionFragmentActivity";
	/**
	 * Intent extra keys read from the launching intent; each one is treated as false when absent.
	 */
	public static final String IS_ABOUT_TAG = "IS_ABOUT_TAG";
	public static final String IS_FROM_CAMEARACTIVITY_TAG = "IS_FROM_CAMEARACTIVITY_TAG";
	public static final String IS_FIRST_LAUNCH_TAG = "IS_FIRST_LAUNCH_TAG";
	private ViewPager mPager;
	private ViewPagerInstructionAdapter mPagerAdapter;
	private RelativeLayout mInstructionsToolBar;
	private ChaletParisNienteenSixtyTextView mToolBarTextView;

	private static final int START_SCROLL_PAGE = 0;
	private static final int PAUSE_SCROLL_PAGE = 1;
	private static final int RESTART_SCROLL_PAGE = 2;

	private ApplicationEx mApp;

	/**
	 * Registered through the page indicator, which is bound to the pager; the bottom bar text
	 * depends on the current page, so it is recomputed on every selection.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setBottomTitleTextAccordingToIsAbout();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
		mApp = (ApplicationEx) getApplication();
		mGaTracker = GoogleAnalytics.getInstance(this).getTracker(
				getResources().getString(R.string.ga_trackingId));

		/* ViewPager */

		mPager = (ViewPager) findViewById(R.id.instrunction_viewpager);
		mPagerAdapter = new ViewPagerInstructionAdapter(
				getSupportFragmentManager());
		// The about flag picks the About text on page 0 and the longer 9000 ms wait; in this class
		// the first-launch flag is only handed to the adapter.
		mPagerAdapter.setIsAbout(getIntent().getBooleanExtra(IS_ABOUT_TAG,
				false));
		mPagerAdapter.setIsFirstTime(getIntent().getBooleanExtra(
				IS_FIRST_LAUNCH_TAG, false));
		if (mPagerAdapter.getIsAbout()) {
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_aboutpage));
		}

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnTouchListener(new View.OnTouchListener() {
			// The down position is kept in the listener so that the matching up event can tell the
			// swipe direction.
			float x1 = 0, x2 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					// Holding a finger on the pager stops the timer; the up event re-arms it.
					pausePagerAutoScrollAction();
					break;
				case MotionEvent.ACTION_UP:
					restartPagerAutoScrollAction();

					x2 = event.getX();

					// A value of x2 - x1 at or below zero means the finger moved left or not at
					// all. For example, down at 300 and up at 120 gives -180. On the last page
					// either case, including a plain tap, leaves the screen.
					if (x2 - x1 <= 0) {// from right to left
						if (mPager.getCurrentItem() == mPagerAdapter
								.getCount() - 1) {
							checkWhereShouldGoAfterFinishActivity();
						}
					}
					break;
				}
				// Returning false lets the ViewPager still handle the touch for its own swiping.
				return false;
			}
		});

		CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.instruction_indicator);
		mCirclePageIndicator.setViewPager(mPager);
		mCirclePageIndicator.setSnap(true);

		final float density = getResources().getDisplayMetrics().density;
		// Dot radius of 4 dp converted to pixels, e.g. 8 px at density 2.0.
		mCirclePageIndicator.setRadius(4 * density);

		mCirclePageIndicator
				.setPageColor(getResources().getColor(R.color.indicator_bg));
		mCirclePageIndicator.setFillColor(getResources().getColor(
				R.color.indicator_red));
		mCirclePageIndicator.setStrokeWidth(0 * density);
		mCirclePageIndicator.setHorizontalFadingEdgeEnabled(true);
		mCirclePageIndicator.setOnPageChangeListener(mPageChangeListener);
		mCirclePageIndicator.setCentered(true);
		// With a single page there is nothing to indicate, so the dots are hidden.
		if (mPagerAdapter.getCount() == 1)
			mCirclePageIndicator.setVisibility(View.GONE);

		/* Bottom bar zone */

		mInstructionsToolBar = (RelativeLayout) findViewById(R.id.instructionsToolBar);
		mInstructionsToolBar.setOnClickListener(this);
		mToolBarTextView = (ChaletParisNienteenSixtyTextView) findViewById(R.id.instructions_title);
		setBottomTitleTextAccordingToIsAbout();

		// The START queued here is removed by the restartPagerAutoScrollAction call in onResume,
		// which runs after onCreate. The first turn therefore comes from a RESTART: 9000 ms on the
		// about page, 5000 ms otherwise.
		startPagerAutoScrollAction();

	}

	private void pausePagerAutoScrollAction() {
		Message msg = new Message();
		msg.what = PAUSE_SCROLL_PAGE;
		// When handled, this message empties the queue and stops any scheduled turn.
		mMainHandler.sendMessageDelayed(msg, 0);
	}

	/**
	 * Delays in milliseconds: the normal gap between automatic turns and the longer wait on the
	 * first about page.
	 */
	protected int mDelayShortTime = 5000;
	protected int mAboutShortTime = 9000;

	private void startPagerAutoScrollAction() {
		Message msg = new Message();
		msg.what = START_SCROLL_PAGE;
		if (mPagerAdapter.getIsAbout()) {
			mMainHandler.sendMessageDelayed(msg, mAboutShortTime);
		} else {
			mMainHandler.sendMessageDelayed(msg, mDelayShortTime);
		}
	}

	private void restartPagerAutoScrollAction() {
		// Queued turns and restarts are dropped first, so only this one chain goes on.
		removeAllHandlerMsgs();
		Message msg = new Message();
		msg.what = RESTART_SCROLL_PAGE;
		// The longer wait applies only while page 0 of the about mode is shown, the same case that
		// shows the About text.
		if (mPager.getCurrentItem() == 0 && mPagerAdapter.getIsAbout()) {
			mMainHandler.sendMessageDelayed(msg, mAboutShortTime);
		} else {
			mMainHandler.sendMessageDelayed(msg, mDelayShortTime);
		}
	}

	/**
	 * Removes every queued message of all three kinds.
	 */
	private void removeAllHandlerMsgs() {
		if (mMainHandler.hasMessages(START_SCROLL_PAGE)) {
			mMainHandler.removeMessages(START_SCROLL_PAGE);
		}
		if (mMainHandler.hasMessages(PAUSE_SCROLL_PAGE)) {
			mMainHandler.removeMessages(PAUSE_SCROLL_PAGE);
		}
		if (mMainHandler.hasMessages(RESTART_SCROLL_PAGE)) {
			mMainHandler.removeMessages(RESTART_SCROLL_PAGE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bar and its title both confirm with a sound and then leave.
		case R.id.instructionsToolBar:
		case R.id.instructions_title:
			mApp.playSound(ApplicationEx.SOUND_BUTTON_OK_JAI_TT_COMPRIS_V1);
			checkWhereShouldGoAfterFinishActivity();
			break;
		case R.id.instructions_backward_button:
			pagerBackwardAction();
			break;
		case R.id.instructions_forward_button:
			pagerForwardAction();
			break;
		default:
			break;
		}
	}

	/**
	 * Advances one animated page, or leaves when already on the last page. Either way it re-arms
	 * the timer; this is also the step each START message runs.
	 */
	private void pagerForwardAction() {
		int currentInstructionPosition = mPager.getCurrentItem();
		if (currentInstructionPosition < mPagerAdapter.getCount() - 1) {
			mPager.setCurrentItem(currentInstructionPosition + 1, true);
		} else if (currentInstructionPosition == mPagerAdapter.getCount() - 1) {
			checkWhereShouldGoAfterFinishActivity();
		}
		restartPagerAutoScrollAction();
	}

	/**
	 * Mirror of pagerForwardAction: steps back one page, or leaves from page 0.
	 */
	private void pagerBackwardAction() {
		int currentInstructionPosition = mPager.getCurrentItem();
		if (currentInstructionPosition > 0) {
			mPager.setCurrentItem(currentInstructionPosition - 1, true);
		} else if (currentInstructionPosition == 0) {
			checkWhereShouldGoAfterFinishActivity();
		}
		restartPagerAutoScrollAction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "onDestroy");
		// Pending messages are dropped so that no page turn runs on a destroyed activity, and then
		// the handler reference is cleared.
		if (mMainHandler != null) {
			removeAllHandlerMsgs();
			mMainHandler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyLog.d(TAG, "onPause");
		// No page turns while the screen is away; onResume arms the timer again.
		removeAllHandlerMsgs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getString(R.string.app_id));
		MyLog.d(TAG, "onResume");
		restartPagerAutoScrollAction();
	}

	/**
	 * Back takes the same exit path as the bar, so the event is logged and the camera flow can
	 * resume.
	 */
	@Override
	public void onBackPressed() {
		checkWhereShouldGoAfterFinishActivity();
	}

	private Tracker mGaTracker;

	private void checkWhereShouldGoAfterFinishActivity() {
		// The event label is a fixed prefix plus the current page index; for example, index 2
		// appends "2".
		mGaTracker.sendEvent(
				"ui_action",
				"button_press",
				getResources().getString(R.string.ga_events_instruction)
						+ mPager.getCurrentItem(), null);
		// When this screen was opened from the camera, the menu is brought up with the camera flag
		// set before this screen finishes.
		if (getIntent().getBooleanExtra(IS_FROM_CAMEARACTIVITY_TAG, false)) {
			openCamera();
		}
		finish();
		overridePendingTransition(R.anim.activity_right_left_in,
				R.anim.activity_right_left_out);
	}

	private void openCamera() {
		Intent intent = new Intent(this, MenuFragmentActivity.class);
		// Static flag that MenuFragmentActivity.onResume reads, acts on by starting
		// CameraActivity, and resets to 0.
		MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = MenuFragmentActivity.RESTART_CAMERA_ACTIVITY_TAG;
		// CLEAR_TOP reuses a running menu instance and removes the activities stacked above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void setBottomTitleTextAccordingToIsAbout() {
		if (mPager.getCurrentItem() == 0 && mPagerAdapter.getIsAbout()) {
			mToolBarTextView.setText(getResources().getString(
					R.string.About_CTA));
		} else {
			mToolBarTextView.setText(getResources()
					.getString(R.string.Intro_CTA));
		}
	}

	/**
	 * Created during construction on the UI thread, so its messages run on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Turns one page and queues another START 5000 ms out. Just before this,
			// pagerForwardAction queued a RESTART that is due no later. When that RESTART fires,
			// it removes this START and posts a fresh one, so turns come about every 5000 ms.
			case START_SCROLL_PAGE:
				pagerForwardAction();
				Message msg0 = new Message();
				msg0.what = START_SCROLL_PAGE;
				mMainHandler.sendMessageDelayed(msg0, mDelayShortTime);

				break;
			case PAUSE_SCROLL_PAGE:
				removeAllHandlerMsgs();
				break;
			// Drops any pending START and posts one to run at once, so the page turns as soon as
			// the restart delay has passed.
			case RESTART_SCROLL_PAGE:
				mMainHandler.removeMessages(START_SCROLL_PAGE);
				Message msg1 = new Message();
				msg1.what = START_SCROLL_PAGE;
				mMainHandler.sendMessageDelayed(msg1, 0);
				break;
			default:
				break;

			}
		}
	};

}
