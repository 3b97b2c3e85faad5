/*
 * Shows the back camera's preview and takes a JPEG, which it hands in a Bundle to
 * CropviewFragmentActivity before finishing. The camera is opened and configured in onResume and
 * released in onPause, while the SurfaceHolder comes and goes through the surface callbacks.
 * startPreview is called from both sides and only starts the preview once both the camera and the
 * holder are present, so either order of arrival works. On each window focus change, the heights
 * of three bars are written to the app's shared preferences for the crop screen.
 */
package com.nordelio.android;

import java.io.IOException;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.nordelio.android.camera.utils.CameraConstants;
import com.nordelio.android.utils.MyLog;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;

/**
 * Back camera preview. Shoot hands the JPEG to the crop screen; the bar heights it stores let the
 * crop screen place the photo where the preview was.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "CameraActivity";
	private ApplicationEx mApp;
	private Camera mCamera;
	private SurfaceHolder mHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_preview);
		mApp = (ApplicationEx) getApplication();
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
		findViewById(R.id.shootPhoto).setOnClickListener(mOnClickListener);
		findViewById(R.id.tips_button).setOnClickListener(mOnClickListener);
		findViewById(R.id.home_button).setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened again on every resume because onPause releases the camera and clears this field.
		mCamera = Camera.open();
		Camera.Parameters params = mCamera.getParameters();
		params.setJpegQuality(CameraConstants.PHOTO_QUALITY_BACK);
		List<String> flashModes = params.getSupportedFlashModes();
		// Auto flash is set only when the constant enables it and the device lists auto among its
		// modes. getSupportedFlashModes returns null when flash cannot be set, hence the null
		// check.
		if (CameraConstants.USE_CAMERA_AUTO_FLASH && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		}
		mCamera.setParameters(params);
		// Does nothing yet if the surface has not been created; surfaceCreated then starts the
		// preview.
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops, releases and clears the camera, so the next onResume can open it and startPreview
		// finds nothing to start in between.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startPreview() {
		// Whichever of onResume and surfaceCreated comes second gets past this check and starts
		// the preview.
		if (mCamera == null || mHolder == null)
			return;
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			// A failed preview is only logged, and only in debug mode through MyLog; the screen
			// then stays without a preview.
			MyLog.d(TAG, "preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so a later onResume that comes before surfaceCreated does not bind the camera to
		// a destroyed surface.
		mHolder = null;
	}

	/**
	 * Runs once laid out; the crop screen turns these heights into the widths of its bars.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Rewritten on every focus change, gained or lost. getHeight gives pixels, stored as
		// floats; commit writes them before returning.
		getApplicationPreferences().edit()
				.putFloat(EvianConstants.CAMERA_HIDDEN_TOPBAR_HEIGHT, findViewById(R.id.camera_hidden_top_bar).getHeight())
				.putFloat(EvianConstants.CAMERA_HIDDEN_BOTTOMBAR_HEIGHT, findViewById(R.id.camera_hidden_bottom_bar).getHeight())
				.putFloat(EvianConstants.CAMERA_BOTTOM_TOOLBAR_HEIGHT, findViewById(R.id.shootPhotoBar).getHeight()).commit();
	}

	/**
	 * Receives the JPEG bytes from takePicture and puts them under PHOTO_PICTURE_DATA in a Bundle,
	 * itself stored under PHOTO_DATA. Finishing this screen then releases the camera through
	 * onPause.
	 */
	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bundle bundle = new Bundle();
			bundle.putByteArray(CropviewFragmentActivity.PHOTO_PICTURE_DATA, data);
			Intent intent = new Intent(CameraActivity.this, CropviewFragmentActivity.class);
			intent.putExtra(CropviewFragmentActivity.PHOTO_DATA, bundle);
			startActivity(intent);
			finish();
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shootPhoto:
				mApp.playSound(ApplicationEx.SOUND_CAMERA);
				// takePicture returns at once; the data arrives later in mJpegCallback.
				mCamera.takePicture(null, null, mJpegCallback);
				break;
			case R.id.tips_button:
				Intent intent = new Intent(CameraActivity.this, InstructionFragmentActivity.class);
				// The extra tells the instructions screen it was opened from the camera.
				intent.putExtra(InstructionFragmentActivity.IS_FROM_CAMEARACTIVITY_TAG, true);
				startActivity(intent);
				finish();
				break;
			case R.id.home_button:
				mApp.playSound(ApplicationEx.SOUND_BUTTON_HOME);
				finish();
				break;
			}
		}
	};

	private SharedPreferences getApplicationPreferences() {
		// The preferences file is named by the app_name string of
		// com.example.nineoldandroidslib.R, the same file the result screen reads.
		return getSharedPreferences(getString(com.example.nineoldandroidslib.R.string.app_name), MODE_PRIVATE);
	}
}
