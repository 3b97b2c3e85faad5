package com.nordelio.android.camera.widget;

import android.view.View;
import android.view.ViewGroup;

import com.nordelio.android.CropviewFragmentActivity;
import com.zenvevan.android.R;

/**
 * The crop screen's face frame as seen from CropImageView's layout.
 */
public class CropFrameView {

	/**
	 * {left, top, right, bottom} of the frame relative to the view area, the last view added to
	 * ll_viewArea and CropImageView's parent.
	 */
	public static float[] getCropFrameCoordinates() {
		View frame = CropviewFragmentActivity.cropFaceFrameImage;
		ViewGroup viewArea = (ViewGroup) frame.getRootView().findViewById(R.id.ll_viewArea);
		int[] f = new int[2], a = new int[2];
		frame.getLocationInWindow(f);
		viewArea.getChildAt(viewArea.getChildCount() - 1).getLocationInWindow(a);
		float left = f[0] - a[0], top = f[1] - a[1];
		return new float[] { left, top, left + frame.getWidth(), top + frame.getHeight() };
	}
}
