/*
 * Defines an ImageButton that remembers whether it is dimmed and fades its alpha between 0.3 and
 * 1.0 over 500 ms only when that state actually changes. It also resets its background to the
 * selector drawable on each change.
 */
package com.nordelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zenvevan.android.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class CustomGroupImageButton extends ImageButton {
	/**
	 * True means full opacity. Starting true makes the first dimming call animate, while a first
	 * restoring call does nothing.
	 */
	private boolean isDimmedUP = true;
	private static int ANIM_PERIOD = 500;
	
	public CustomGroupImageButton(Context context) {
		super(context);
	}
	
	public CustomGroupImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGroupImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setDimmedUp(boolean isDimmedUP) {
		this.isDimmedUP = isDimmedUP;
	}
	
	public boolean getDimmedUp() {
		return isDimmedUP;
	}
	
	public void setImageButtonClickableAndUpdateVisibility(boolean isDimmedUP) {
		// Order matters: the update compares the new value against the stored one, so storing it
		// first would make them equal and no fade would run.
		updateButtonVisiabilityAccordingToClickable(isDimmedUP);
		setDimmedUp(isDimmedUP);
	}
	
	public void updateButtonVisiabilityAccordingToClickable(boolean isDimmedUP) {
		// Repeating the current state does nothing. Either change swaps the background to
		// adjust_color_selector, which drops any red selection border the dialog set.
		if (isDimmedUP) {
			if (isDimmedUP != getDimmedUp()) {
				ObjectAnimator.ofFloat(CustomGroupImageButton.this, "alpha", 0.3f, 1.0f).setDuration(ANIM_PERIOD).start();
				setBackgroundResource(R.drawable.adjust_color_selector);
			}
		} else {
			if (isDimmedUP != getDimmedUp()) {
				ObjectAnimator.ofFloat(CustomGroupImageButton.this, "alpha", 1.0f, 0.3f).setDuration(ANIM_PERIOD).start();
				setBackgroundResource(R.drawable.adjust_color_selector);
			}
		}
	}

}
