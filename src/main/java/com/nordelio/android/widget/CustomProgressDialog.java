/*
 * Runs a full-screen loading dialog whose visuals are a chain of timed steps. Each message handled
 * by mMainHandler animates some views, then posts the id of the next step after a delay derived
 * from mDelayShortTime, mDelayMidTime and mDelayStayStillTime. Callers start the intro chain with
 * StartLayer1Animation and the waiting loop with StartLayer2Animation, flip
 * setStartDownloadAnimation and setStartFinishAnimation as work progresses, and supply the result
 * URL and error flag read at the end. The waiting loop cycles through five face images and
 * alternates two text lines, tracking which line is visible in isTopFadeOut and which face is
 * shown in mCurrentBabyFace. The final step dismisses the dialog and, unless an error was flagged,
 * opens ShowBabyFaceFragmentActivity with the URL.
 */
package com.nordelio.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelio.android.ShowBabyFaceFragmentActivity;
import com.nordelio.android.listener.LoadProgressDialogListener;
import com.nordelio.android.utils.EnumUtils;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Dialog state is shared between the public setters and the handler steps; the handler is created
 * without a Looper argument, so it runs on the thread that built the dialog, and setters called
 * from that thread affect the next step it handles.
 */
public class CustomProgressDialog extends ProgressDialog {

	private RelativeLayout mDialogLayout;
	private ImageButton mCancelBtn;
	private ImageView mRotateIcon;
	private ImageView mDeviceIcon;
	private ChaletParisNienteenSixtyTextView mLayer1Text;
	/**
	 * Receives the cancel-button taps wired in onCreate; it starts as null, so
	 * setCustomProgressDialog must be called before the button can be pressed.
	 */
	private LoadProgressDialogListener.DialogListener mDialogListener = null;

	private RelativeLayout mAnimLayer2;
	private ImageView mLogo;
	private ImageView mUploadDownloadSpinner;
	private ImageView mSpinner;
	private ImageView mBabyFrame;
	private ImageView mBabyFaceImage1;
	private ImageView mBabyFaceImage2;
	private ImageView mBabyFaceImage3;
	private ImageView mBabyFaceImage4;
	private ImageView mBabyFaceImage5;
	private VerticalTextView mLayer2TextTop;
	private VerticalTextView mLayer2TextBottom;

	/**
	 * Message ids for the handler's steps; only their distinctness matters, since each step names
	 * its successor explicitly rather than computing it from its own value.
	 */
	private static final int LAYER1_ANIM_STEP1_1 = 1;
	private static final int LAYER1_ANIM_STEP1_2 = 2;
	private static final int LAYER1_ANIM_STEP1_3 = 3;
	private static final int LAYER1_ANIM_STEP1_4 = 4;
	private static final int LAYER1_ANIM_STEP1_5 = 5;
	private static final int LAYER1_ANIM_STEP1_6 = 6;
	private static final int LAYER1_ANIM_STEP1_7 = 7;
	private static final int LAYER1_ANIM_STEP1_8 = 8;
	private static final int UPLOAD_ANIM_STEP1_1 = 9;
	private static final int UPLOAD_ANIM_STEP1_2 = 10;
	private static final int WAIT_ANIM_STEP1_1 = 11;
	private static final int WAIT_ANIM_STEP1_2 = 12;
	private static final int WAIT_ANIM_STEP1_3 = 13;
	private static final int WAIT_ANIM_STEP2_1 = 14;
	private static final int WAIT_ANIM_STEP3_1 = 15;
	private static final int WAIT_ANIM_STEP4_1 = 16;
	private static final int WAIT_ANIM_STEP5_1 = 17;
	private static final int WAIT_ANIM_STEP6_1 = 18;
	private static final int SHOW_OFF_TEXT = 19;
	private static final int DOWNLOAD_ANIM_STEP1_1 = 20;
	private static final int DOWNLOAD_ANIM_STEP1_2 = 21;
	private static final int DOWNLOAD_ANIM_STEP1_3 = 22;
	private static final int DOWNLOAD_ANIM_STEP1_4 = 23;
	private static final int FINISH_ANIM_STEP1_1 = 24;
	private static final int FINISH_ANIM_STEP1_2 = 25;
	private static final int OPEN_RESULT_ACTIVITY = 26;

	/**
	 * Guards two extra hops: with it set, UPLOAD_ANIM_STEP1_2 chains straight into the waiting
	 * loop and WAIT_ANIM_STEP6_1 raises the download flag; the constructor sets it to false.
	 */
	private boolean isDebug = false;
	/**
	 * True when the top text is fading out and the bottom text fading in, so after that swap the
	 * bottom line is the visible one; every text swap reads it, and the download and finish steps
	 * flip it to pick the side to change.
	 */
	private boolean isTopFadeOut = false;
	/**
	 * Set once DOWNLOAD_ANIM_STEP1_4 runs; StartFinishAnimation does nothing until then.
	 */
	private boolean isDownloadAnimFinished = false;
	/**
	 * The step SHOW_OFF_TEXT jumps to after its pause, unless the download flag overrides it;
	 * written by showOffLayer2TextMessage.
	 */
	private int mCurrentTaskId = LAYER1_ANIM_STEP1_1;
	/**
	 * Polled by SHOW_OFF_TEXT each time it schedules the next step, and cleared again in
	 * DOWNLOAD_ANIM_STEP1_2 once the download sequence is under way.
	 */
	private boolean mStartDownloadAnimation = false;
	/**
	 * Lets DOWNLOAD_ANIM_STEP1_4 continue straight into the finish steps when it was set before
	 * the download sequence ended.
	 */
	private boolean mStartFinishAnimation = false;
	/**
	 * Number 1 to 5 of the face image currently shown, so DOWNLOAD_ANIM_STEP1_1 knows which one to
	 * shrink away; 0 until the waiting loop starts.
	 */
	private int mCurrentBabyFace = 0;
	/**
	 * Passed as the "BabyFaceUrl" extra to the result activity; it is null if never set.
	 */
	private String mResultUrl = null;
	/**
	 * When true the final step only dismisses the dialog and opens no activity.
	 */
	private boolean doMeetError = false;

	/**
	 * Base timings in milliseconds; every delay and duration in the handler is computed from these
	 * three, so changing them rescales the whole sequence, e.g. mDelayMidTime/2 is 500 ms with the
	 * defaults.
	 */
	protected int mDelayShortTime         = 100;
	protected int mDelayMidTime           = 1000;
	protected int mDelayStayStillTime     = 5000;

	/**
	 * Used for resources, animation loading, preferences and the final startActivity;
	 * setCurrentActivityContext can swap it after construction.
	 */
	private Context mContext;

	/**
	 * Opens the preferences file named by an app_name string resource in private mode (0); the
	 * cancel listener writes into it.
	 */
	private SharedPreferences getApplicationPreferences() {
		return mContext.getSharedPreferences(mContext
				.getString(com.example.nineoldandroidslib.R.string.app_name), 0);
	}

	/**
	 * Builds the dialog with a full-screen style; views are not looked up until onCreate, which
	 * the framework runs when the dialog is first shown.
	 */
	public CustomProgressDialog(Context context) {
		super(context, R.style.load_full_screen_dialog);
		mContext = context;
		// Cancelable means the back key cancels the dialog, which fires the listener below; the
		// layout's cancel button calls mDialogListener instead.
		setCancelable(true);
		isDebug = false;

		// Stores the cancellation as a boolean in the shared preferences; commit writes it
		// synchronously before the listener returns.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, true).commit();
			}
		});
	}

	/**
	 * Inflates the layout and caches every animated view; the handler steps dereference these
	 * fields, so no Start*Animation step may be handled before this has executed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_layout);
		// Sets the window to fill the screen in both directions after setContentView, replacing
		// the window's default layout size.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mDialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);

		mCancelBtn = (ImageButton) findViewById(R.id.load_cancel_button);
		// Forwards taps to the listener registered by setCustomProgressDialog.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onCancel();
			}
		});

		mRotateIcon = (ImageView) findViewById(R.id.load_rotate_image);
		mDeviceIcon = (ImageView) findViewById(R.id.load_device_image);
		mLayer1Text = (ChaletParisNienteenSixtyTextView) findViewById(R.id.load_layer1_txt);

		mAnimLayer2 = (RelativeLayout) findViewById(R.id.load_anim_layer2);
		mLogo = (ImageView) findViewById(R.id.load_logo);
		mUploadDownloadSpinner = (ImageView) findViewById(R.id.load_upload_download);

		mSpinner = (ImageView) findViewById(R.id.load_baby_spinner);
		mBabyFrame = (ImageView) findViewById(R.id.load_baby_frame);
		mBabyFaceImage1 = (ImageView) findViewById(R.id.load_baby_face1);
		mBabyFaceImage2 = (ImageView) findViewById(R.id.load_baby_face2);
		mBabyFaceImage3 = (ImageView) findViewById(R.id.load_baby_face3);
		mBabyFaceImage4 = (ImageView) findViewById(R.id.load_baby_face4);
		mBabyFaceImage5 = (ImageView) findViewById(R.id.load_baby_face5);

		mLayer2TextTop = (VerticalTextView) findViewById(R.id.load_layer2_txt_top);
		mLayer2TextBottom = (VerticalTextView) findViewById(R.id.load_layer2_txt_bottom);

	}

	/**
	 * Starts the intro chain at once; with default timings its eight layer-1 steps and two upload
	 * steps reach the logo and text after 400+600+1100+250+400+600+250+1000+250 = 4850 ms, and the
	 * chain stops there unless isDebug is set.
	 */
	public void StartLayer1Animation() {
		Message msg = new Message();
		msg.what = LAYER1_ANIM_STEP1_1;
		mMainHandler.sendMessageDelayed(msg, 0);
	}

	/**
	 * Schedules the waiting loop 6000 ms out with defaults (mDelayMidTime + mDelayStayStillTime);
	 * called together with StartLayer1Animation, it begins about 1150 ms after the logo and first
	 * text appear.
	 */
	public void StartLayer2Animation() {
		Message msg = new Message();
		msg.what = WAIT_ANIM_STEP1_1;
		mMainHandler.sendMessageDelayed(msg, mDelayMidTime + mDelayStayStillTime);
	}
	
	/**
	 * Jumps to the finish steps only after the download sequence has completed; called any earlier
	 * it does nothing, and the finish then depends on setStartFinishAnimation(true) having been
	 * set before DOWNLOAD_ANIM_STEP1_4 runs.
	 */
	public void StartFinishAnimation(){
        if (isDownloadAnimFinished){
        	removeAllHandlerMsgs();  // remove all running animation
        	// Posted with zero delay, the finish step still runs on a later pass of the handler's
        	// looper, not inside this call.
        	Message msg = new Message();
   		    msg.what = FINISH_ANIM_STEP1_1;    		    
   		    mMainHandler.sendMessageDelayed(msg, 0);
    	}
	}

	/**
	 * Registers the listener the cancel button calls; it replaces any earlier one.
	 */
	public void setCustomProgressDialog(
			final LoadProgressDialogListener.DialogListener dialogListener) {
		mDialogListener = dialogListener;

	}

	/**
	 * Only showOffLayer2TextMessage writes the task id; SHOW_OFF_TEXT reads it.
	 */
	private void setCurrentTaskId(int taskId) {
		mCurrentTaskId = taskId;
	}

	private int getCurrentTaskId() {
		return mCurrentTaskId;
	}
	
	/**
	 * Passing true asks the waiting loop to break into the download sequence at the next
	 * SHOW_OFF_TEXT; that step schedules DOWNLOAD_ANIM_STEP1_1 after its 5500 ms pause, so the
	 * switch is not immediate.
	 */
	public void setStartDownloadAnimation(boolean finish) {
		mStartDownloadAnimation = finish;
	}

	public boolean getStartDownloadAnimation() {
		return mStartDownloadAnimation;
	}

	/**
	 * Passing true before the download sequence ends lets DOWNLOAD_ANIM_STEP1_4 post
	 * FINISH_ANIM_STEP1_1 itself, 500 ms later with defaults.
	 */
	public void setStartFinishAnimation(boolean finish) {
		mStartFinishAnimation = finish;
	}

	public boolean getStartFinishAnimation() {
		return mStartFinishAnimation;
	}

	/**
	 * Values 1 to 5 select a face image in DOWNLOAD_ANIM_STEP1_1; any other value matches no case
	 * there.
	 */
	public void setCurrentBabyFace(int num) {
		mCurrentBabyFace = num;
	}

	public int getCurrentBabyFace() {
		return mCurrentBabyFace;
	}
	
	/**
	 * Read by OPEN_RESULT_ACTIVITY, so it must be set before the finish chain reaches that step.
	 */
	public void setResultUrl(String url) {
		mResultUrl = url;
	}
	
	public String getResultUrl() {
		return mResultUrl;
	}
	
	/**
	 * Replacing the context changes where resources and animations are loaded from and which
	 * context builds and launches the result activity intent.
	 */
	public void setCurrentActivityContext(Context context) {
		mContext = context;
	}
	
	public Context getCurrentActivityContext() {
		return mContext;
	}

	/**
	 * Checked in OPEN_RESULT_ACTIVITY after dismiss; setting it any time before that step
	 * suppresses the result activity.
	 */
	public void setDoMeetError(boolean doMeetError) {
		this.doMeetError = doMeetError;
	}

	public boolean getDoMeetError() {
		return this.doMeetError;
	}

	/**
	 * Drops queued waiting-loop, text, download and finish messages so a new chain cannot
	 * interleave with the old one; layer-1, upload, DOWNLOAD_ANIM_STEP1_4 and OPEN_RESULT_ACTIVITY
	 * ids are not in the list and stay queued.
	 */
	private void removeAllHandlerMsgs() {
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP1_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP1_1);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP1_2)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP1_2);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP1_3)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP1_3);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP2_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP2_1);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP3_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP3_1);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP4_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP4_1);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP5_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP5_1);
		}

		if (mMainHandler.hasMessages(WAIT_ANIM_STEP6_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP6_1);
		}

		if (mMainHandler.hasMessages(SHOW_OFF_TEXT)) {
			mMainHandler.removeMessages(SHOW_OFF_TEXT);
		}

		if (mMainHandler.hasMessages(DOWNLOAD_ANIM_STEP1_1)) {
			mMainHandler.removeMessages(DOWNLOAD_ANIM_STEP1_1);
		}

		if (mMainHandler.hasMessages(DOWNLOAD_ANIM_STEP1_2)) {
			mMainHandler.removeMessages(DOWNLOAD_ANIM_STEP1_2);
		}

		if (mMainHandler.hasMessages(DOWNLOAD_ANIM_STEP1_3)) {
			mMainHandler.removeMessages(DOWNLOAD_ANIM_STEP1_3);
		}	
		
		if (mMainHandler.hasMessages(FINISH_ANIM_STEP1_1)) {
			mMainHandler.removeMessages(FINISH_ANIM_STEP1_1);
		}	
		
		if (mMainHandler.hasMessages(FINISH_ANIM_STEP1_2)) {
			mMainHandler.removeMessages(FINISH_ANIM_STEP1_2);
		}	

	}	

	/**
	 * Records which face is visible and which step follows, then fires SHOW_OFF_TEXT at once; both
	 * fields are written before the message is handled because the handler processes it later on
	 * the same thread.
	 */
	private void showOffLayer2TextMessage(final int currentBabyFace, final int currentTaskId) {
		
		Message msg = new Message();
		msg.what = SHOW_OFF_TEXT;
		setCurrentBabyFace(currentBabyFace);
		setCurrentTaskId(currentTaskId);
		mMainHandler.sendMessageDelayed(msg, 0);
	}
	
	/**
	 * Swaps the two text lines in 500 ms with defaults: the incoming one slides from 25 px right
	 * into place while fading in, the outgoing one slides 25 px left while fading out.
	 * isTopFadeOut true brings in the bottom line; false brings in the top.
	 */
	private void layer2TextTopBottomFadeInOut(){
		if (isTopFadeOut) {
			ObjectAnimator.ofFloat(mLayer2TextBottom, "translationX", new float[]{ 25.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
			ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime/2).start();
			// fade out
			ObjectAnimator.ofFloat(mLayer2TextTop, "translationX", new float[]{ 0.0f, -25.0f }).setDuration(mDelayMidTime/2).start();
			ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
			
		} else {
			ObjectAnimator.ofFloat(mLayer2TextTop, "translationX", new float[]{ 25.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
			ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime/2).start();
			// fade out
			ObjectAnimator.ofFloat(mLayer2TextBottom, "translationX", new float[]{ 0.0f, -25.0f }).setDuration(mDelayMidTime/2).start();
			ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
		}
	}
	
	/**
	 * Each case is one step: it starts its animations, then usually posts the next message id with
	 * a delay matched to the animation it just began, so steps overlap or follow in a fixed order;
	 * a case that posts nothing ends its chain until a public method or flag resumes it.
	 */
	private Handler mMainHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			switch(msg.what){
			case LAYER1_ANIM_STEP1_1: {
				/***** Anim Layer1 Step 1-1: Show Device Icon, 1/3 Timeline  *****/
				
				mDeviceIcon.setVisibility(View.VISIBLE);
				// translate up
				ObjectAnimator.ofFloat(mDeviceIcon, "translationY", new float[]{ 25.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
            	// fade in
				ObjectAnimator.ofFloat(mDeviceIcon, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime/2).start();
				
				/***** next step *****/
				Message msg1 = new Message();
				msg1.what = LAYER1_ANIM_STEP1_2;
				// 400 ms with defaults, so the text starts rising 100 ms before the icon's 500 ms
				// entrance ends.
				mMainHandler.sendMessageDelayed(msg1, mDelayMidTime/2-mDelayShortTime);
												
				break;
			}				
			case LAYER1_ANIM_STEP1_2: {
				/***** Anim Layer1 Step 1-2: Show Inner Text, 2/3 Timeline  *****/
				mLayer1Text.setVisibility(View.VISIBLE);
				// translate up
				ObjectAnimator.ofFloat(mLayer1Text, "translationY", new float[]{ 50.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
            	// fade in
				ObjectAnimator.ofFloat(mLayer1Text, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime/2).start();
				
				/***** next step *****/
				Message msg2 = new Message();
				msg2.what = LAYER1_ANIM_STEP1_3;
				// 600 ms: the 500 ms text entrance plus a 100 ms gap before the rotate icon
				// appears.
				mMainHandler.sendMessageDelayed(msg2, mDelayMidTime/2+mDelayShortTime);
											
				break;
			}
			case LAYER1_ANIM_STEP1_3: {
				/***** Anim Layer1 Step 1-3: Show Rotate Icon, 3/3 Timeline  *****/
				mRotateIcon.setVisibility(View.VISIBLE);
				
				ObjectAnimator.ofFloat(mRotateIcon, "scaleX", new float[]{ 0.0f, 1.0f, 1.05f, 1.0f }).setDuration(mDelayMidTime).start();
				ObjectAnimator.ofFloat(mRotateIcon, "scaleY", new float[]{ 0.0f, 1.0f, 1.05f, 1.0f }).setDuration(mDelayMidTime).start();
				// fade in
				ObjectAnimator.ofFloat(mRotateIcon, "alpha", new float[]{ 0.0f, 1.0f, 0.85f, 1.0f }).setDuration(mDelayMidTime).start();
				
				/***** next step *****/
				Message msg3 = new Message();
				msg3.what = LAYER1_ANIM_STEP1_4;
				// 1100 ms: waits out the 1000 ms scale-and-fade overshoot plus a 100 ms gap.
				mMainHandler.sendMessageDelayed(msg3, mDelayMidTime+mDelayShortTime);

				
				break;
			}
			case LAYER1_ANIM_STEP1_4: {
				/***** Anim Layer1 Step 1-4: Rotate Icon  *****/
				ObjectAnimator.ofFloat(mRotateIcon, "rotation", new float[]{ 0, 180 }).setDuration(mDelayMidTime/2-mDelayShortTime*2).start();
				
				/***** next step *****/
				Message msg4 = new Message();
				msg4.what = LAYER1_ANIM_STEP1_5;
				// 250 ms, so the device icon starts turning while the 300 ms rotate-icon turn is
				// still running.
				mMainHandler.sendMessageDelayed(msg4, mDelayMidTime/4);
						
				break;
			}
			case LAYER1_ANIM_STEP1_5: {
				/***** Anim Layer1 Step 1-5: Rotate Device Icon, 1/3 Timeline  *****/
				ObjectAnimator.ofFloat(mDeviceIcon, "rotation", new float[]{ 0, 90 }).setDuration(mDelayMidTime/2-mDelayShortTime*2).start();
				
				/***** next step *****/
				Message msg5 = new Message();
				msg5.what = LAYER1_ANIM_STEP1_6;
				// The 300 ms turn plus 100 ms, i.e. 400 ms with defaults.
				mMainHandler.sendMessageDelayed(msg5, mDelayMidTime/2-mDelayShortTime*2+mDelayShortTime);
					
				break;
			}
			case LAYER1_ANIM_STEP1_6: {
				/***** Anim Layer1 Step 1-6: Fade Out inner Text, 2/3 Timeline  *****/
				ObjectAnimator.ofFloat(mLayer1Text, "translationY", new float[]{ 0.0f, 50.0f }).setDuration(mDelayMidTime/2).start();
            	// fade out
				ObjectAnimator.ofFloat(mLayer1Text, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				
				/***** next step *****/
				Message msg7 = new Message();
				msg7.what = LAYER1_ANIM_STEP1_7;
				mMainHandler.sendMessageDelayed(msg7, mDelayMidTime/2+mDelayShortTime);
					
				break;
			}
			case LAYER1_ANIM_STEP1_7: {
				/***** Anim Layer1 Step 1-7: Fade Out Rotate Icon, 3/3 Timeline  *****/
				ObjectAnimator.ofFloat(mRotateIcon, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				
				/***** next step *****/
				Message msg8 = new Message();
				msg8.what = LAYER1_ANIM_STEP1_8;
				// 250 ms in, the hole opens while the rotate icon is still fading over its 1000
				// ms.
				mMainHandler.sendMessageDelayed(msg8, mDelayMidTime/4);
				
				break;
			}
			case LAYER1_ANIM_STEP1_8:{
				/***** Anim Layer1 Step 1-8: Hole open, 1^  *****/
				mAnimLayer2.setVisibility(View.VISIBLE);
				mUploadDownloadSpinner.setVisibility(View.VISIBLE);
				
				ObjectAnimator.ofFloat(mDeviceIcon, "scaleX", new float[]{ 1.0f, 0.5f }).setDuration(mDelayMidTime).start();
				ObjectAnimator.ofFloat(mDeviceIcon, "scaleY", new float[]{ 1.0f, 0.5f }).setDuration(mDelayMidTime).start();
				// fade out
				ObjectAnimator.ofFloat(mDeviceIcon, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				
				// The spinner uses a view Animation with fill-after so it keeps its final state,
				// while the other views use property animators; later fade and rotate steps
				// replace this animation on the same view.
				Animation am = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				am.setFillAfter(true);//set animation ending status
				am.setDuration(mDelayMidTime);//set fade in time
				mUploadDownloadSpinner.startAnimation(am);//start fade in animation
				
				/***** next step *****/
				Message msgA = new Message();
				msgA.what = UPLOAD_ANIM_STEP1_1;
				// mDelayMidTime/1 is 1000 ms, the length of the device fade-out and spinner
				// fade-in.
				mMainHandler.sendMessageDelayed(msgA, mDelayMidTime/1);
				
				break;
			}
			case UPLOAD_ANIM_STEP1_1:{
				/***** Anim Upload Step 1-1: Show Spinner, 1^  *****/
				
				Animation myAnimUpload = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);//load rotating file
				myAnimUpload.setFillAfter(true);//set animation ending status
				myAnimUpload.setDuration(mDelayMidTime);//set rotating time
				mUploadDownloadSpinner.startAnimation(myAnimUpload);//start rotate animation
				
				/***** next step *****/
				Message msgB = new Message();
				msgB.what = UPLOAD_ANIM_STEP1_2;
				// 250 ms into the 1000 ms spin, the logo and first text start entering.
				mMainHandler.sendMessageDelayed(msgB, mDelayMidTime/4);

				break;
			}			
			case UPLOAD_ANIM_STEP1_2:{
				/***** Anim Upload Step 1-2: Show logo and text, v  *****/
				mLogo.setVisibility(View.VISIBLE);
				mLayer2TextTop.setVisibility(View.VISIBLE);
				mLayer2TextBottom.setVisibility(View.VISIBLE);
				mLayer2TextTop.setText(mContext.getResources()
						.getString(EnumUtils.LOADER_LAYER2_TEXT[0]));
				// forward in
				ObjectAnimator.ofFloat(mLogo, "translationX", new float[]{ 25.0f, 0.0f }).setDuration(mDelayMidTime).start();
				// fade in
				ObjectAnimator.ofFloat(mLogo, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				// fade in
				ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				
				// Without this branch the intro chain ends here and only the message posted by
				// StartLayer2Animation continues the sequence.
				if(isDebug){
				  /***** next step: Trail start with Wait Anim *****/
				  Message msgC = new Message();
				  msgC.what = WAIT_ANIM_STEP1_1;
				  mMainHandler.sendMessageDelayed(msgC, mDelayMidTime);
				}
				break;
			}
			
			case WAIT_ANIM_STEP1_1:{
				/***** Anim Wait Step 1-1: Show Baby Frame and Baby Face, Loop 1^  *****/
				mBabyFrame.setVisibility(View.VISIBLE);
				mBabyFaceImage1.setVisibility(View.VISIBLE);
				
				Animation am = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
				am.setFillAfter(true);//set animation ending status
				am.setDuration(mDelayMidTime/2);//set fade out time
				mUploadDownloadSpinner.startAnimation(am);//start fade out animation
				
				ObjectAnimator.ofFloat(mBabyFaceImage1, "scaleX", new float[]{ 0.5f, 1.0f }).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFaceImage1, "scaleY", new float[]{ 0.5f, 1.0f }).setDuration(mDelayMidTime/2).start();
				// fade in
				ObjectAnimator.ofFloat(mBabyFaceImage1, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime/2).start();
				// scale in
				ObjectAnimator.ofFloat(mBabyFrame, "scaleX", new float[]{ 0.5f, 0.99f }).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFrame, "scaleY", new float[]{ 0.5f, 0.99f }).setDuration(mDelayMidTime/2).start();
				// fade in
				ObjectAnimator.ofFloat(mBabyFrame, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime/2).start();
				
				/***** next step *****/
				Message msgC = new Message();
				msgC.what = WAIT_ANIM_STEP1_2;
				// Marks face 1 as the one on screen; the first showOffLayer2TextMessage call two
				// steps later stores the same value.
				setCurrentBabyFace(1);
				mMainHandler.sendMessageDelayed(msgC, mDelayMidTime/2);
				
				break;
			}	
			
			case WAIT_ANIM_STEP1_2:{
				/***** Anim Wait Step 1-2: Show Baby Frame and Baby Face, Loop 1^  *****/
				ObjectAnimator.ofFloat(mBabyFrame, "scaleX", new float[]{ 0.99f, 0.95f, 1.0f }).setDuration(mDelayMidTime/3).start();
				ObjectAnimator.ofFloat(mBabyFrame, "scaleY", new float[]{ 0.99f, 0.95f, 1.0f }).setDuration(mDelayMidTime/3).start();
				// fade alpha
				ObjectAnimator.ofFloat(mBabyFrame, "alpha", new float[]{ 1.0f, 0.5f, 0.6f }).setDuration(mDelayMidTime/3).start();
				
				/***** next step *****/
				Message msgC = new Message();
				msgC.what = WAIT_ANIM_STEP1_3;
				// 433 ms with defaults: the 333 ms pulse (integer 1000/3) plus 100 ms.
				mMainHandler.sendMessageDelayed(msgC, mDelayMidTime/3+mDelayShortTime);
				
				break;
			}	
			
			case WAIT_ANIM_STEP1_3: {
				/***** Anim Wait Step 1-3: Show Baby Spinner and Baby Text, Loop 1^  *****/
				isTopFadeOut = true;
				
				mSpinner.setVisibility(View.VISIBLE);
				// hide bottom text immediately before its first fade in
				ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", new float[]{ 0.0f,0.0f }).setDuration(0).start();
                // Text index 1 goes to the bottom line because isTopFadeOut is now true, so the
                // coming swap fades the bottom line in while the top line, holding index 0, fades
                // out.
                mLayer2TextBottom.setText(mContext.getResources().
        				getString(EnumUtils.LOADER_LAYER2_TEXT[1]));
				
				Animation myAnimDeviceIcon = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);//load rotating file
				myAnimDeviceIcon.setFillAfter(true);  //set animation ending status
				mSpinner.startAnimation(myAnimDeviceIcon);//start rotate animation
				
				/***** show off text, then next step *****/
				showOffLayer2TextMessage(1, WAIT_ANIM_STEP2_1);
				break;
			}		
			
			case WAIT_ANIM_STEP2_1:{
				/***** Anim Wait Step 2-1  *****/
				isTopFadeOut = false;
				
				mBabyFaceImage2.setVisibility(View.VISIBLE);
				

				// fade out 
				ObjectAnimator.ofFloat(mBabyFaceImage1, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				// fade in 
				ObjectAnimator.ofFloat(mBabyFaceImage2, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				
                // Each wait step writes the next text index into the line about to fade in: steps
                // 2 and 4 use the top line with isTopFadeOut false, steps 3 and 5 the bottom line
                // with it true.
                mLayer2TextTop.setText(mContext.getResources().
        				getString(EnumUtils.LOADER_LAYER2_TEXT[2]));
				
				// Each face stays up for the 5500 ms pause of SHOW_OFF_TEXT before the next wait
				// step replaces it.
				showOffLayer2TextMessage(2, WAIT_ANIM_STEP3_1);
				break;
			}
			
			case WAIT_ANIM_STEP3_1:{
				/***** Anim Wait Step 3-1  *****/
				isTopFadeOut = true;
				
				mBabyFaceImage3.setVisibility(View.VISIBLE);

                mLayer2TextBottom.setText(mContext.getResources().
        				getString(EnumUtils.LOADER_LAYER2_TEXT[3]));
				
				// fade out 
				ObjectAnimator.ofFloat(mBabyFaceImage2, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				// fade in 
				ObjectAnimator.ofFloat(mBabyFaceImage3, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				
				showOffLayer2TextMessage(3, WAIT_ANIM_STEP4_1);
				break;
			}
			
			case WAIT_ANIM_STEP4_1:{
				/***** Anim Wait Step 4-1  *****/
				isTopFadeOut = false;
				
				mBabyFaceImage4.setVisibility(View.VISIBLE);

                mLayer2TextTop.setText(mContext.getResources().
        				getString(EnumUtils.LOADER_LAYER2_TEXT[4]));
				
				// fade out 
				ObjectAnimator.ofFloat(mBabyFaceImage3, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				// fade in 
				ObjectAnimator.ofFloat(mBabyFaceImage4, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				
				showOffLayer2TextMessage(4, WAIT_ANIM_STEP5_1);
				break;
			}
			
			case WAIT_ANIM_STEP5_1:{
				/***** Anim Wait Step 5-1  *****/
				isTopFadeOut = true;
				
				mBabyFaceImage5.setVisibility(View.VISIBLE);
				
                mLayer2TextBottom.setText(mContext.getResources().
        				getString(EnumUtils.LOADER_LAYER2_TEXT[5]));
				
				// fade out 
				ObjectAnimator.ofFloat(mBabyFaceImage4, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				// fade in 
				ObjectAnimator.ofFloat(mBabyFaceImage5, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				
				// After face 5 the loop hands over to the download sequence whether or not the
				// download flag was set, so the wait runs for at most five faces, about 27.5 s
				// with defaults.
				showOffLayer2TextMessage(5, DOWNLOAD_ANIM_STEP1_1);
				break;
			}
			
			// Cross-fades face 5 back to face 1 and writes text index 1 into the top line; it
			// posts no next step itself.
			case WAIT_ANIM_STEP6_1:{
				/***** Anim Wait Step 6-1  *****/
				isTopFadeOut = false;
				
				mBabyFaceImage5.setVisibility(View.VISIBLE);

				mLayer2TextTop.setText(mContext.getResources().
        				getString(EnumUtils.LOADER_LAYER2_TEXT[1]));
				
				// fade out 
				ObjectAnimator.ofFloat(mBabyFaceImage5, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime).start();
				// fade in 
				ObjectAnimator.ofFloat(mBabyFaceImage1, "alpha", new float[]{ 0.0f, 1.0f }).setDuration(mDelayMidTime).start();
				
				// Only with isDebug does this raise the download flag that SHOW_OFF_TEXT checks.
				if(isDebug)
				  setStartDownloadAnimation(true);  //Next check start or  not
				break;
			}
			
			// Shared pause between wait steps: it swaps the text lines, then schedules the next
			// step after 5500 ms with defaults, the 500 ms swap plus 5000 ms of still display.
			case SHOW_OFF_TEXT:{
				layer2TextTopBottomFadeInOut();

				/***** next step *****/
				Message msgH = new Message();
				// The download flag overrides the stored task id, so raising it while face 2 is up
				// skips faces 3 to 5; mCurrentBabyFace still names the face on screen for
				// DOWNLOAD_ANIM_STEP1_1.
				if(getStartDownloadAnimation()){
			       // Get Start Download Animation
				   msgH.what = DOWNLOAD_ANIM_STEP1_1;
				}else{
				   msgH.what = getCurrentTaskId();
				}
				// add mDelayMidTime/2 for fadeout animation done
				mMainHandler.sendMessageDelayed(msgH, mDelayMidTime/2+mDelayStayStillTime);
				break;
			}
			
			// Starts the hand-over from waiting to result: stops the loop, shrinks away the
			// visible face and brings the spinner back.
			case DOWNLOAD_ANIM_STEP1_1:{
				/***** Anim Download Step 1-1  *****/
				
				/* Clean all running animation of baby frame */
				removeAllHandlerMsgs();  // remove all running animation
				// Stops the rotation started in WAIT_ANIM_STEP1_3 before the view is hidden.
				mSpinner.clearAnimation();  // clear spinning animation
				mSpinner.setVisibility(View.GONE);  // hide spinning
				
				/** the baby face currently shown */
				ImageView mBabyFaceImageView = null;
				
				// Picks the face recorded by setCurrentBabyFace; for example, a switch after face
				// 3's pause shrinks mBabyFaceImage3.
				switch(getCurrentBabyFace()){
				  case 1:  // baby face 1 animation
					  mBabyFaceImageView = mBabyFaceImage1;
					  break;
					  
				  case 2:  // baby face 2 animation
					  mBabyFaceImageView = mBabyFaceImage2;
					  break;
					  
				  case 3:  // baby face 3 animation
					  mBabyFaceImageView = mBabyFaceImage3;
					  break;
					  
				  case 4:  // baby face 4 animation
					  mBabyFaceImageView = mBabyFaceImage4;
					  break;
					  
				  case 5:  // baby face 5 animation
					  mBabyFaceImageView = mBabyFaceImage5;
					  break;
				}
				
				ObjectAnimator.ofFloat(mBabyFaceImageView, "scaleX", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFaceImageView, "scaleY", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				// fade out 
				ObjectAnimator.ofFloat(mBabyFaceImageView, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				
				mUploadDownloadSpinner.setVisibility(View.VISIBLE);
					
				Animation amDownload = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);//load fade in file
				amDownload.setFillAfter(true);//set animation ending status
				// A 100 ms fade-in; the next step is posted to begin as it ends.
				amDownload.setDuration(mDelayMidTime/10);//set fade in time
				mUploadDownloadSpinner.startAnimation(amDownload);//start fade in animation
				
				/***** next step *****/
				Message msgI = new Message();
				msgI.what = DOWNLOAD_ANIM_STEP1_2;
				mMainHandler.sendMessageDelayed(msgI, mDelayMidTime/10);
				
				break;
			}
			
			case DOWNLOAD_ANIM_STEP1_2:{
				/***** Anim Download Step 1-2: Show Spinner, 1^  *****/				
								
				
				ObjectAnimator.ofFloat(mBabyFrame, "scaleX", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFrame, "scaleY", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				// fade out 
				ObjectAnimator.ofFloat(mBabyFrame, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				
				
				Animation myAnimDownload = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);//load rotating file
				myAnimDownload.setFillAfter(true);//set animation ending status
				myAnimDownload.setDuration(mDelayMidTime);//set rotating time
				mUploadDownloadSpinner.startAnimation(myAnimDownload);//start rotate animation
				
				/***** next step *****/
				Message msgJ = new Message();
				// Cleared here, after the previous step removed the loop's pending messages.
				setStartDownloadAnimation(false);
				
				msgJ.what = DOWNLOAD_ANIM_STEP1_3;
				mMainHandler.sendMessageDelayed(msgJ, mDelayMidTime/2);

				break;
			}
			case DOWNLOAD_ANIM_STEP1_3:{
				/***** Anim Download Step 1-3  *****/
				isTopFadeOut = !isTopFadeOut; // Switch who is the top			    	

				// The toggle picks the hidden line: if the bottom was showing, isTopFadeOut
				// becomes false and text index 6 goes into the top line, which the swap then fades
				// in, and the reverse when the top was showing.
				if (isTopFadeOut){
		
	                mLayer2TextBottom.setText(mContext.getResources().
	        				getString(EnumUtils.LOADER_LAYER2_TEXT[6]));
				}else{
	                mLayer2TextTop.setText(mContext.getResources().
	        				getString(EnumUtils.LOADER_LAYER2_TEXT[6]));
				}
                
                // Same 500 ms swap as the waiting loop, now bringing in index 6.
                layer2TextTopBottomFadeInOut();
                
                // prepare next animation
				Message msgK = new Message();	
				msgK.what = DOWNLOAD_ANIM_STEP1_4;
				mMainHandler.sendMessageDelayed(msgK, mDelayMidTime/2);
				
				break;
			}
			case DOWNLOAD_ANIM_STEP1_4: {
				/***** Anim Download Step 1-4  *****/
				isDownloadAnimFinished = true;
			    // If the finish flag is not yet set the chain stops here; StartFinishAnimation,
			    // now that isDownloadAnimFinished is true, resumes it.
			    if(getStartFinishAnimation()){
			    	Message msgK1 = new Message();
			    	msgK1.what = FINISH_ANIM_STEP1_1;			    		  
			    	mMainHandler.sendMessageDelayed(msgK1, mDelayMidTime/2);
				}
			    
				break;
			}
			case FINISH_ANIM_STEP1_1: {
				/***** Anim Finish Step 1-1   *****/
				ObjectAnimator.ofFloat(mLogo, "translationX", new float[]{ 0f, 25.0f }).setDuration(mDelayMidTime/2).start();
				// fade out 
				ObjectAnimator.ofFloat(mLogo, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				
				// Toggling again points at the line last faded in, so the visible line is the one
				// slid out; e.g. top shown after DOWNLOAD_ANIM_STEP1_3 means isTopFadeOut was
				// false and becomes true, fading the top.
				isTopFadeOut = !isTopFadeOut;

				if(isTopFadeOut){
				  // forward
				  ObjectAnimator.ofFloat(mLayer2TextTop, "translationX", new float[]{ 0f, -25.0f }).setDuration(mDelayMidTime/2).start();
			      // fade out 
				  ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				}else{
				  // forward
				  ObjectAnimator.ofFloat(mLayer2TextBottom, "translationX", new float[]{ 0f, -25.0f }).setDuration(mDelayMidTime/2).start();	
				  // fade out 
				  ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();
				}
								
				/***** next step *****/
				Message msg9N = new Message();
				msg9N.what = FINISH_ANIM_STEP1_2;
				mMainHandler.sendMessageDelayed(msg9N, mDelayMidTime/2);
				
				break;
			}
			
			case FINISH_ANIM_STEP1_2: {
				/***** Anim Finish Step 1-2   *****/
				ObjectAnimator.ofFloat(mDialogLayout, "alpha", new float[]{ 1.0f, 0.0f }).setDuration(mDelayMidTime/2).start();

				/***** next step *****/
				Message msg9NN = new Message();
				// The whole layout fades for 500 ms before the dialog is dismissed.
				msg9NN.what = OPEN_RESULT_ACTIVITY;
				mMainHandler.sendMessageDelayed(msg9NN, mDelayMidTime/2);

				break;
			}

			case OPEN_RESULT_ACTIVITY: {
			  // Dismissed first; the result activity is launched afterwards, and only when no
			  // error was flagged.
			  dismiss();
              if (!getDoMeetError()) {
			    // The intent targets the result activity from whatever context is current;
			    // CLEAR_TOP finishes activities above an existing instance of it in the task.
			    Intent intent = new Intent(mContext, ShowBabyFaceFragmentActivity.class);
			    intent.putExtra("BabyFaceUrl", getResultUrl());
                
			    //必须加入 FLAG 才能开启Activity
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      
			    getCurrentActivityContext().startActivity(intent);
              }
			}
		  }	
		}
	};
}
