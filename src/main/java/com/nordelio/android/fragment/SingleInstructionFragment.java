/*
 * Shows one page of an instruction sequence, built from a position and two flags. newInstance
 * stores the position and flags in the arguments and points three static resource tables at one of
 * three table sets; onCreateView later reads the image and both texts at that position. The tables
 * are static, so every instance uses the set chosen by the most recent newInstance call, and a set
 * must be chosen before any view is inflated. In about mode, page 0 starts with the main image
 * hidden, and mMainHandler plays the left overlay animation and then the right one.
 */
package com.nordelio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordelio.android.utils.EnumUtils;
import com.nordelio.android.widget.ChaletParisNienteenSixtyTextView;
import com.zenvevan.android.R;

public class SingleInstructionFragment extends Fragment {

	/**
	 * Message codes for the two animation steps: 1 starts the left overlay and 2 starts the right
	 * one.
	 */
	private final static int ANIM_ABOUT_LEFT = 1;
	private final static int ANIM_ABOUT_RIGHT = ANIM_ABOUT_LEFT + 1;
	/**
	 * Base delay in milliseconds; each step is posted after twice this value, which is 200 ms.
	 */
	private final static int ANIMATION_TIME = 100;
	private ImageView mInstructionImage;
	private ChaletParisNienteenSixtyTextView mInstructionText1, mInstructionText2;
	private LinearLayout mTextLayout;

	private int mPosition;

	// instruction about left
	private ImageView mInstructionAboutLeftImage;
	
	// instruction about right
	private ImageView mInstructionAboutRightImage;

	/**
	 * Resource id tables indexed by mPosition, shared by all instances and filled only by
	 * newInstance.
	 */
	private static int[] INSTRUCTION_IMAGES;
	private static int[] INSTRUCTION_TEXT1;
	private static int[] INSTRUCTION_TEXT2;
	
	private static final String BUNDLE_KEY_TAG = "position";
	private static final String BUNDLE_KEY_TAG_ISABOUT = "isAbout";
	private static final String BUNDLE_KEY_TAG_ISFIRSTTIME = "isFirstTime";

	/**
	 * Copied from the arguments in onCreateView; together with position 0 it decides whether the
	 * overlay animation runs.
	 */
	private boolean isAbout = false;

	/**
	 * Runs a two-step chain on the looper of the thread that builds the fragment. Step 1 shows the
	 * left overlay and posts step 2 after 200 ms. Step 2 shows the right overlay, so it starts 400
	 * ms after the view is created.
	 */
	private Handler mMainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			android.os.Message newMsg = new android.os.Message();
			super.handleMessage(msg);
			switch (msg.what) {
				case ANIM_ABOUT_LEFT:
					// run animation of the left view
					mInstructionAboutLeftImage.setVisibility(View.VISIBLE);
					// Skips loading the animation once the fragment has no activity. On the left
					// step this also ends the chain, because step 2 is never posted.
					if (getActivity() != null) {
						Animation rotate_translatedown_alpha_left = AnimationUtils.
							loadAnimation(getActivity(), R.anim.rotate_translatedown_alpha_left);
						// Keeps the end state of the animation, so the overlay stays where the
						// animation leaves it instead of jumping back.
						rotate_translatedown_alpha_left.setFillAfter(true);
						// Overrides whatever duration the animation resource declares.
						rotate_translatedown_alpha_left.setDuration(500);
						mInstructionAboutLeftImage.startAnimation(rotate_translatedown_alpha_left);
						newMsg.what = ANIM_ABOUT_RIGHT;
						// Posted 200 ms into the 500 ms left animation, so the two animations
						// overlap.
						sendMessageDelayed(newMsg, ANIMATION_TIME * 2);
					}
					break;
					
				case ANIM_ABOUT_RIGHT:
					// run animation for the right view
					mInstructionAboutRightImage.setVisibility(View.VISIBLE);
					if (getActivity() != null) {
						Animation rotate_translatedown_alpha_right = AnimationUtils.
							loadAnimation(getActivity(), R.anim.rotate_translatedown_alpha_right);
						rotate_translatedown_alpha_right.setFillAfter(true);
						rotate_translatedown_alpha_right.setDuration(700);
						mInstructionAboutRightImage.startAnimation(rotate_translatedown_alpha_right);
					}
					break;
				default:
					break;
			}
		}   
	};

	/**
	 * Picks one table set. If isAbout is true, isFirstTime chooses between the first-time set and
	 * the about set. If isAbout is false, isFirstTime is ignored and the without-about set is
	 * used.
	 */
	public static SingleInstructionFragment newInstance(int position, boolean isAbout, boolean isFirstTime) {
		SingleInstructionFragment f = new SingleInstructionFragment();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_KEY_TAG, position);
		args.putBoolean(BUNDLE_KEY_TAG_ISABOUT, isAbout);
		args.putBoolean(BUNDLE_KEY_TAG_ISFIRSTTIME, isFirstTime);
		f.setArguments(args);
		if (isAbout) {
			if (isFirstTime) {
				INSTRUCTION_IMAGES = EnumUtils.INSTRUCTION_IMAGES_WITH_FIRSTTIME;
				INSTRUCTION_TEXT1 = EnumUtils.INSTRUCTION_TEXT1_WITH_FIRSTTIME;
				INSTRUCTION_TEXT2 = EnumUtils.INSTRUCTION_TEXT2_WITH_FIRSTTIME;
			} else {
				INSTRUCTION_IMAGES = EnumUtils.INSTRUCTION_IMAGES_WITH_ABOUT;
				INSTRUCTION_TEXT1 = EnumUtils.INSTRUCTION_TEXT1_WITH_ABOUT;
				INSTRUCTION_TEXT2 = EnumUtils.INSTRUCTION_TEXT2_WITH_ABOUT;
			}
		} else {
			INSTRUCTION_IMAGES = EnumUtils.INSTRUCTION_IMAGES_WITHOUT_ABOUT;
			INSTRUCTION_TEXT1 = EnumUtils.INSTRUCTION_TEXT1_WITHOUT_ABOUT;
			INSTRUCTION_TEXT2 = EnumUtils.INSTRUCTION_TEXT2_WITHOUT_ABOUT;
		}
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so its fields and handler are kept, but
		// onCreateView still runs again for each new view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated properly.
		View view = inflater.inflate(R.layout.fragment_single_instruction, container, false);
		Bundle args = getArguments();
		if (args != null) {
			mPosition = args.getInt(BUNDLE_KEY_TAG);
			isAbout = args.getBoolean(BUNDLE_KEY_TAG_ISABOUT);
			// Re-made by the system after the process was killed, newInstance has not chosen the
			// arrays yet; they are chosen again from the arguments.
			if (INSTRUCTION_IMAGES == null)
				newInstance(mPosition, isAbout, args.getBoolean(BUNDLE_KEY_TAG_ISFIRSTTIME));
		}

		mInstructionAboutLeftImage = (ImageView) view.findViewById(R.id.instruction_about_image_left);
		mInstructionAboutRightImage = (ImageView) view.findViewById(R.id.instruction_about_image_right);
		mInstructionImage = (ImageView) view.findViewById(R.id.instruction_image);
		// mPosition must be a valid index into all three tables; otherwise inflating the view
		// throws.
		mInstructionImage.setImageDrawable(getActivity().getResources()
				.getDrawable(INSTRUCTION_IMAGES[mPosition]));

		mInstructionText1 = (ChaletParisNienteenSixtyTextView) view.findViewById(R.id.instruction_text1);
		mInstructionText1.setText(getActivity().getResources().getString(INSTRUCTION_TEXT1[mPosition]));
		mInstructionText2 = (ChaletParisNienteenSixtyTextView) view.findViewById(R.id.instruction_text2);
		mInstructionText2.setText(getActivity().getResources().getString(INSTRUCTION_TEXT2[mPosition]));

		mTextLayout = (LinearLayout) view.findViewById(R.id.instruction_txt_layout);

		// Widths are only known after layout, so the text block is sized to match the image inside
		// a layout callback instead of here.
		mTextLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)mTextLayout.getLayoutParams();;
				bottomParams.width = mInstructionImage.getWidth();
				mInstructionText2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// About mode page 0: the image is INVISIBLE, which keeps its space. The overlays stay GONE
		// until the handler reveals them, and the first step fires 200 ms from now.
		if (isAbout && mPosition == 0) {
			mInstructionAboutLeftImage.setVisibility(View.GONE);
			mInstructionAboutRightImage.setVisibility(View.GONE);
			mInstructionImage.setVisibility(View.INVISIBLE);
			android.os.Message msg = new android.os.Message();
			msg.what = ANIM_ABOUT_LEFT;
			mMainHandler.sendMessageDelayed(msg, ANIMATION_TIME * 2);
		} else {
			// Every other page shows the plain image, and the overlays are never shown.
			mInstructionAboutLeftImage.setVisibility(View.GONE);
			mInstructionAboutRightImage.setVisibility(View.GONE);
			mInstructionImage.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
