package com.nordelio.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nordelio.android.utils.EvianConstants;

/**
 * A TextView set in the font EvianConstants.CUSTOM_FONT_PARIS69 from the assets.
 */
public class ChaletParisNienteenSixtyTextView extends TextView {

	public ChaletParisNienteenSixtyTextView(Context context) {
		super(context);
		setFont(context);
	}

	public ChaletParisNienteenSixtyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public ChaletParisNienteenSixtyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	// Loaded once: every view of this kind shares the font.
	private static Typeface sFont;

	private void setFont(Context context) {
		if (sFont == null)
			sFont = Typeface.createFromAsset(context.getAssets(), EvianConstants.CUSTOM_FONT_PARIS69);
		setTypeface(sFont);
	}
}
