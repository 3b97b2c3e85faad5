package com.nordelio.android.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Holds a CropImageView showing the bitmap fitted into this area at 1:1 (so the crop offsets are
 * bitmap pixels). The view is made once the area's size is known, since it snaps back inside it.
 */
public class ViewAreaFrameLayout extends FrameLayout {

	private Bitmap mBitmap;
	private CropImageView mCropImageView;
	private boolean mIsAvailableForTouch;

	public ViewAreaFrameLayout(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
	}

	public void setCropImageViewIsAvailableForTouch(boolean isAvailable) {
		mIsAvailableForTouch = isAvailable;
		if (mCropImageView != null)
			mCropImageView.setIsAvailableForTouch(isAvailable);
	}

	public Bitmap getCroppedImage() {
		return mCropImageView.getCropImage(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mCropImageView != null || w == 0 || h == 0)
			return;
		float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
		final Bitmap fitted = Bitmap.createScaledBitmap(mBitmap, Math.round(mBitmap.getWidth() * scale), Math.round(mBitmap.getHeight() * scale), true);
		mCropImageView = new CropImageView(getContext(), w, h);
		mCropImageView.setImageBitmap(fitted);
		mCropImageView.setIsAvailableForTouch(mIsAvailableForTouch);
		// Added after this layout pass ends.
		post(new Runnable() {
			@Override
			public void run() {
				addView(mCropImageView, new LayoutParams(fitted.getWidth(), fitted.getHeight(), Gravity.CENTER));
			}
		});
	}
}
