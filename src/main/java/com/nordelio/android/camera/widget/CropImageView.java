/*
 * An ImageView that the user drags and pinch-zooms by changing its own layout bounds, and that can
 * then be cropped against a frame. onTouchEvent moves the view while dragging and grows or shrinks
 * its frame in 4% steps while pinching. On release it snaps the view back inside screenW by
 * screenH and plays a slide-back animation. getCropImage reads the frame's coordinates from
 * CropFrameView, turns them into offsets relative to this view, and cuts the matching region from
 * the bitmap transformed by mNewMatrix. Only the (Context, int, int) constructor sets the screen
 * size; the other constructors leave it at 0.
 */
package com.nordelio.android.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.nordelio.android.utils.ImageUtils;
import com.nordelio.android.utils.MyLog;

public class CropImageView extends ImageView {

	private static final String TAG = "CropImageView";
	private Bitmap mOriginImage;
	private Matrix mNewMatrix;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	// 用于记录开始时候的坐标点
	private int start_x, start_y, stop_x, stop_y;

	private int mode = NONE;
	// 两个手指的开始距离
	private float beforeLenght;
	// 两个手指的结束距离
	private float afterLenght;

	/**
	 * Each zoom step moves every edge by 4% of the current size. For example, a 500 px wide view
	 * gains 20 px on each side and becomes 540 px wide.
	 */
	private float scale = 0.04f;
	private boolean mIsAvailableForTouch = true;
	private int screenW, screenH;
	private TranslateAnimation trans;

	private static final int transDuration = 500;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, int w, int h) {
		super(context);
		this.setPadding(0, 0, 0, 0);
		this.screenW = w;
		this.screenH = h;
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean getIsAvailableForTouch() {
		return mIsAvailableForTouch;
	}

	public void setIsAvailableForTouch(boolean mIsAvailableForTouch) {
		this.mIsAvailableForTouch = mIsAvailableForTouch;
	}

	// 计算两指之间的举例
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 重写触屏操作
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getIsAvailableForTouch()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				// Example: a touch at raw x 300 on a view whose left is 100 gives start_x 200. A
				// later move to 350 lays the left edge at 150.
				start_x = stop_x - getLeft();
				start_y = stop_y - getTop();
				if (event.getPointerCount() == 2)
					beforeLenght = spacing(event);
				break;
			case MotionEvent.ACTION_UP:
				// On release, an axis where the view fits on screen has any overhang pushed back
				// inside. An axis where the view is larger has any gap at a screen edge closed by
				// aligning that edge. disX/disY record how far the view jumped.
				int disX = 0, disY = 0;
				if (getHeight() <= screenH) {
					if (getTop() < 0) {
						disY = getTop();
						this.layout(getLeft(), 0, getRight(), 0 + getHeight());
					} else if (getBottom() >= screenH) {
						disY = getBottom() - screenH;
						this.layout(getLeft(), screenH - getHeight(), getRight(), screenH);
					}
				} else {
					int Y1 = getTop();
					int Y2 = getBottom() - screenH;
					if (Y1 > 0) {
						disY = Y1;
						this.layout(getLeft(), 0, getRight(), 0 + getHeight());
					} else  if (Y2 < 0) {
						disY = Y2;
						this.layout(getLeft(), screenH - getHeight(), getRight(), screenH);
					}
				}
				if (getWidth() <= screenW) {
					if (getLeft() < 0) {
						disX = getLeft();
						this.layout(0, getTop(), 0 + getWidth(), getBottom());
					} else if (getRight() > screenW) {
						disX = getRight() - screenW;
						this.layout(screenW - getWidth(), getTop(), screenW, getBottom());
					}
				} else {
					int X1 = getLeft();
					int X2 = getRight() - screenW;
					// Example: width 800 is greater than screenW 720, and left is 50. X1 is 50, so
					// the view is laid at 0 and disX becomes 50.
					if (X1 > 0) {
						disX = X1;
						this.layout(0, getTop(), 0 + getWidth(), getBottom());
					} else  if (X2 < 0) {
						disX = X2;
						this.layout(screenW - getWidth(), getTop(), screenW, getBottom());
					}
				}
				// Grows the view step by step until both sides are at least 100 px. The one-pixel
				// minimum in setScale guarantees each pass makes progress.
				while(getHeight() < 100 || getWidth() < 100){
					
					this.setScale(scale,BIGGER);
				}
				if (disX != 0 || disY != 0) {
					// Animating from the jump offset back to 0 makes the view appear to start
					// where it was before the snap and slide into place over 500 ms.
					trans = new TranslateAnimation(disX, 0, disY, 0);
					trans.setDuration(transDuration);
					this.startAnimation(trans);
				}
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch begins only when the fingers are more than 10 px apart.
				if (spacing(event) > 10f) {
					mode = ZOOM;
					beforeLenght = spacing(event);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// The layout uses the previous stop point and only then records the new one,
					// so the view trails the finger by one move event.
					setPosition(stop_x - start_x, stop_y - start_y, stop_x
							+ this.getWidth() - start_x, stop_y - start_y
							+ this.getHeight());
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				} else if (mode == ZOOM) {
					if (spacing(event) > 10f) {
						afterLenght = spacing(event);
						float gapLenght = afterLenght - beforeLenght;
						if (gapLenght == 0.0f) {
							break;
						} else if (Math.abs(gapLenght) > 5f) {
							if (getWidth() <= 70) {
								break;
							}
							if (gapLenght > 0) {
								// 设置放大
								this.setScale(scale, BIGGER);
							} else {
								// 设置缩小
								this.setScale(scale, SMALLER);
							}
							// Resetting the baseline means the fingers must move another 5 px
							// before the next step.
							beforeLenght = afterLenght;
						}

					}
				}
				break;
			}
			invalidate();
		}

		return true;
	}

	// 缩放图片
	private void setScale(float ratio, int flag) {
		if (flag == BIGGER) {
			// At least one pixel a side, so a side under 25 px still grows.
			int growX = Math.max(1, (int) (getWidth() * ratio)), growY = Math.max(1, (int) (getHeight() * ratio));
			this.setFrame(getLeft() - growX, getTop() - growY, getRight() + growX, getBottom() + growY);
		} else if (flag == SMALLER) {
			this.setFrame(getLeft() + (int) (getWidth() * ratio), getTop()
					+ (int) (getHeight() * ratio), getRight()
					- (int) (getWidth() * ratio), getBottom()
					- (int) (getHeight() * ratio));
		}
		// getCropImage transforms the original bitmap with this matrix before cutting it.
		mNewMatrix = getImageMatrix();
	}

	// 设置位置
	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}
	
	public Bitmap getCropImage(View frameView)
	{
		// The coordinates are read as left, top, right, bottom, in the same space as this view's
		// layout bounds. cropRight and cropBottom are signed distances from this view's right and
		// bottom edges, and a negative value means the frame edge lies inside the view.
		float[] cood = CropFrameView.getCropFrameCoordinates() ;
		Bitmap finalBitmap;
    	this.setDrawingCacheEnabled(true);
		this.buildDrawingCache(true);
    	mOriginImage = ((BitmapDrawable)this.getDrawable()).getBitmap();
		
		Bitmap croppedBitmap;
		// convert the global coordinates to relative coodinates for the image view;
		int cropLeft  = (int) cood[0] - this.getLeft() ;
		int cropTop   = (int) cood[1] - this.getTop() ;
		int cropRight = (int) cood[2] - this.getRight() ;
		int cropBottom= (int) cood[3] - this.getBottom() ;
		
		// The frame encloses the whole view, so the full image is only scaled.
		if(cropLeft <= 0 && cropTop <= 0 && cropRight >= 0 && cropBottom >= 0)
		{
			// the crop frame covers the whole image
			finalBitmap = ImageUtils.scaleToFitWidth(mOriginImage, 640) ;
		}
		else
		{
			Bitmap transformedBitmap = Bitmap.createBitmap(mOriginImage, 0, 0, mOriginImage.getWidth(), mOriginImage.getHeight(), mNewMatrix, true);
			int cropWidth ;
			int cropHeight;
			
			// The frame spans the full height but is narrower, so a full-height column is cut. It
			// is shifted left if it would pass the bitmap's right edge. Example: bitmap width 600,
			// crop width 400, cropLeft 300; 700 exceeds 600, so cropLeft becomes 200.
			if(cropLeft >= 0 && cropTop <= 0 && cropRight <= 0 && cropBottom >= 0)
			{
				cropWidth = (int) cood[2] - (int) cood[0] ;
				cropHeight= transformedBitmap.getHeight() ;
				cropTop   = 0 ;
				
				cropLeft = cropLeft > 0? cropLeft : 0;
				
				if(transformedBitmap.getWidth() > cropWidth)
				{
					if(transformedBitmap.getWidth() < cropLeft + cropWidth)
					{
						cropLeft = transformedBitmap.getWidth() - cropWidth;
					}
				}
				else
				{
					cropWidth= transformedBitmap.getWidth() ;
				}
				MyLog.d(TAG, "CropCase2" + transformedBitmap.getWidth());
			}
			else if(cropLeft <= 0 && cropTop >= 0 && cropRight >= 0 && cropBottom <= 0)
			{
				cropHeight= (int) cood[3] - (int) cood[1] ;
				cropWidth = transformedBitmap.getWidth() ;
				
				
				cropTop = cropTop > 0? cropTop : 0;
				cropLeft= 0;
				if(transformedBitmap.getHeight() > cropHeight)
				{
					if(transformedBitmap.getHeight() < cropTop + cropHeight)
					{
						cropTop = transformedBitmap.getHeight() - cropHeight;
					}
				}
				else
				{
					cropHeight= transformedBitmap.getHeight() ;
				}
				MyLog.d(TAG, "CropCase3" + transformedBitmap.getHeight());
			}
			else
			{
				// In every other layout, the frame size is capped to the bitmap size, or to the
				// space remaining after the offset.
				cropWidth = (int) cood[2] - (int) cood[0] ;
				cropHeight= (int) cood[3] - (int) cood[1] ;
				
				if(transformedBitmap.getHeight() < cropHeight)
				{
					cropHeight= transformedBitmap.getHeight() ;
				}
				else if(transformedBitmap.getHeight() < cropTop + cropHeight)
				{
					cropHeight = transformedBitmap.getHeight() - cropTop ;
				}
				
				if(transformedBitmap.getWidth() < cropWidth)
				{
					cropWidth = transformedBitmap.getWidth() ;
				}
				else if(transformedBitmap.getWidth() < cropLeft + cropWidth)
				{
					cropWidth = transformedBitmap.getWidth() - cropLeft ;
				}
				
				MyLog.d(TAG, "CropCase4");
			}
			
			// An offset below 0 means the frame starts outside the view, and createBitmap needs x
			// and y to be at least 0.
			cropLeft = cropLeft > 0? cropLeft : 0; 
			cropTop = cropTop > 0? cropTop : 0; 
			croppedBitmap = Bitmap.createBitmap(transformedBitmap, cropLeft, cropTop, cropWidth, cropHeight) ;
			// Every path ends with the result scaled to a width of 640.
			finalBitmap = ImageUtils.scaleToFitWidth(croppedBitmap, 640) ;
			// Without a pinch mNewMatrix is null, and for an immutable shown bitmap createBitmap
			// hands back that bitmap itself, which must not be recycled.
			if (transformedBitmap != mOriginImage)
				transformedBitmap.recycle();
		}
		return finalBitmap ;
	}
	
}
