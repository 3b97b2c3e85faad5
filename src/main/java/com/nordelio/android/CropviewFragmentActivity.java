/*
 * Shows a captured or picked photo in a landscape confirmation screen, lets the user crop gallery
 * photos, and uploads the cropped result. onCreate binds the views, then
 * displayChoosenOrTokenPhoto branches on the isGallery extra. The camera branch decodes JPEG bytes
 * from the intent right away. The gallery branch opens the picker, or reuses a path from saved
 * state, and BitmapWorkerTask decodes and rotates the file off the main thread. Both branches put
 * the bitmap in a new ViewAreaFrameLayout. The yes button uploads through UploadImageAsynkTask
 * (gallery photos first pass a dialog), and the no button sends the user back to
 * MenuFragmentActivity. Flags shared with other screens live in one SharedPreferences file.
 */
package com.nordelio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordelio.android.asynk.UploadImageAsynkTask;
import com.nordelio.android.camera.widget.ViewAreaFrameLayout;
import com.nordelio.android.listener.FirstScreenDialogListener;
import com.nordelio.android.utils.ImageUtils;
import com.nordelio.android.utils.MyLog;
import com.nordelio.android.widget.CustomFirstScreenDialog;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.android.widget.VerticalTextView;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.Settings;
import com.facebook.android.DialogError;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class CropviewFragmentActivity extends Activity {

	private Tracker mGaTracker;

	private String TAG = "-CropviewFragmentActivity-";

	/**
	 * Passed as both the width and the height target to ImageUtils.DecodeSampledBitmapFromFile for
	 * gallery images.
	 */
	private static final int imageResize = 1024;

	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private static final int IMAGE_PICK = 1;

	private String filePath;
	private Bitmap myBitmap = null;
	private ApplicationEx mApp;
	private View mBlank;
	
	private RelativeLayout mBottomToolBar;
	private View mCropTopHiddenBar;
	private View mCropBottomHiddenBar;
	/**
	 * These overlay views are public static, so they refer to the views of the most recently
	 * created instance. resetCropImageViewIsAvailableForTouch shows or hides them.
	 */
	public static ImageView cropFaceFrameImage;
	public static ImageView cropLeftTopCorner;
	public static ImageView cropLeftBottomCorner;
	public static ImageView cropRightTopCorner;
	public static ImageView cropRightBottomCorner;

	private ViewAreaFrameLayout mViewArea;

	private RelativeLayout mViewAreaLinerarLayout;

	private RelativeLayout.LayoutParams mViewAreaRelativeLayoutParams;

	/**
	 * Gates the yes button: it is set only once a bitmap has been placed in the view area, and
	 * until then a tap does nothing.
	 */
	private boolean isImageCroppedAlready = false;

	/**
	 * Set when the yes button is accepted, and carried across recreation through the instance
	 * state bundle.
	 */
	private boolean isImageUploaded = false;

	private CustomFirstScreenDialog mCustomFirstScreenDialog;
	
	private VerticalTextView mBottomTitle;

	private CustomLandscapeProgressDialog mCustomProgressDialog;

	/**
	 * Keys for intent extras, the camera bundle and the saved instance state.
	 */
	public static final String PHOTO_DATA = "data";
	public static final String PHOTO_PICTURE_NAME = "pictureName";
	public static final String PHOTO_PICTURE_DATA = "pictureData";
	public static final String PHOTO_FILE_PATH = "filePath";
	public static final String PHOTO_IS_GALLERAY = "isGallery";
	public static final String PHOTO_ORIENTATION = "orientation";

	/**
	 * MediaStore rotation in degrees for the picked image. BitmapWorkerTask rotates by orientation
	 * - 90, so 90 gives 0 and 0 gives -90.
	 */
	private int orientation;

	public ImageButton checkNoBtn;
	public ImageButton checkYesBtn;

	Button mTakePhotoButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropview_landscape);
		
		
		mApp = (ApplicationEx) getApplication();
		// Used only by uploadImage to send one event per upload.
		mGaTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		
		mBlank = findViewById(R.id.crop_blank);
		mBottomToolBar = (RelativeLayout) findViewById(R.id.checkPhotoBar);
		mBottomTitle = (VerticalTextView) findViewById(R.id.crop_bottom_title);
		
		checkNoBtn = (ImageButton) findViewById(R.id.check_no_button);
		checkNoBtn.setOnClickListener(CheckNoOnClickListener);

		checkYesBtn = (ImageButton) findViewById(R.id.check_yes_button);
		checkYesBtn.setOnClickListener(CheckYesOnClickListener);
		
		mCropTopHiddenBar = findViewById(R.id.crop_hidden_top_bar);
		mCropBottomHiddenBar = findViewById(R.id.crop_hidden_bottom_bar);
		
		cropFaceFrameImage = (ImageView) findViewById(R.id.crop_face_frame);
		cropLeftTopCorner = (ImageView) findViewById(R.id.crop_left_top_corner);
		cropLeftBottomCorner = (ImageView) findViewById(R.id.crop_left_bottom_corner);
		cropRightTopCorner = (ImageView) findViewById(R.id.crop_right_top_corner);
		cropRightBottomCorner = (ImageView) findViewById(R.id.crop_right_bottom_corner);

		mViewAreaLinerarLayout = (RelativeLayout) findViewById(R.id.ll_viewArea);

		// Must run after the views above are bound, because both branches use mBottomTitle and the
		// view area container.
		displayChoosenOrTokenPhoto(savedInstanceState);
	}

	private void displayChoosenOrTokenPhoto(Bundle savedInstanceState) {
		// When the extra is absent it defaults to false, which takes the camera branch.
		if (getIntent().getBooleanExtra(PHOTO_IS_GALLERAY, false)) {
			mBottomTitle.setText(getResources().getString(R.string.Upload_placeface));
			// After recreation the stored path and orientation are decoded again instead of
			// reopening the picker. If the picker never returned, filePath is null and the screen
			// stays empty.
			if (savedInstanceState != null) {
				isImageUploaded = savedInstanceState.getBoolean("isImageUploaded");
				
				filePath = savedInstanceState.getString(PHOTO_FILE_PATH);
				orientation = savedInstanceState.getInt(PHOTO_ORIENTATION);
				if (filePath!=null) {
					new BitmapWorkerTask().execute();
				}
			} else {
				// First launch: the result comes back in onActivityResult.
				openGallery();
			}
		} else {
			mBottomTitle.setText(getResources().getString(R.string.Camera_usephoto));
			// The camera branch requires a bundle under PHOTO_DATA that holds the JPEG bytes under
			// PHOTO_PICTURE_DATA.
			Bundle myBundle = getIntent().getBundleExtra(PHOTO_DATA);
			byte[] pictureData = myBundle.getByteArray(PHOTO_PICTURE_DATA);
			if (pictureData != null) {
				Bitmap myBitmap;
				BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
				// memory of this full-size decode.
				bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				myBitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, bitmapFatoryOptions);

				if (myBitmap != null) {
					// For LandScape::
					myBitmap = ImageUtils.RotateImageForLandScape(myBitmap, -90);
					mViewAreaRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mViewArea = new ViewAreaFrameLayout(this, myBitmap);
					// Places the view area between the two hidden bars. The gallery path in
					// onPostExecute adds it without these rules.
					mViewAreaRelativeLayoutParams.addRule(RelativeLayout.LEFT_OF,R.id.crop_hidden_bottom_bar);
					mViewAreaRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.crop_hidden_top_bar);
					mViewAreaLinerarLayout.addView(mViewArea, mViewAreaRelativeLayoutParams);
					
					//reset the layout::
					resetCropHiddenBarParams();

					// The camera branch disables touch and hides the crop frame.
					resetCropImageViewIsAvailableForTouch();

					// True here, while the gallery decode writes false, so later screens can tell
					// the source apart.
					getApplicationPreferences().edit().putBoolean(EvianConstants.IS_FROM_CAMERA, true).commit();

					isImageCroppedAlready = true;
				}
			} else {
				Log.v(TAG, "picture data == null");
			}
		}
	}

	/**
	 * Values stored under the *_HEIGHT keys are applied as widths. A missing key gives 0, and the
	 * float is truncated, so 96.7 becomes 96.
	 */
	private void resetCropHiddenBarParams() {
		ViewGroup.LayoutParams toolLayoutParams = mBottomToolBar.getLayoutParams();
		toolLayoutParams.width = (int) getApplicationPreferences().getFloat(EvianConstants.CAMERA_BOTTOM_TOOLBAR_HEIGHT, 0);
		mBottomToolBar.setLayoutParams(toolLayoutParams);
		
		ViewGroup.LayoutParams topLayoutParams = mCropTopHiddenBar.getLayoutParams();
		topLayoutParams.width = (int) getApplicationPreferences().getFloat(EvianConstants.CAMERA_HIDDEN_TOPBAR_HEIGHT, 0);
		mCropTopHiddenBar.setLayoutParams(topLayoutParams);
		
		ViewGroup.LayoutParams bottomLayoutParams = mCropBottomHiddenBar.getLayoutParams();
		bottomLayoutParams.width = (int) getApplicationPreferences().getFloat(EvianConstants.CAMERA_HIDDEN_BOTTOMBAR_HEIGHT, 0);
		mCropBottomHiddenBar.setLayoutParams(bottomLayoutParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Toast.makeText(CropviewFragmentActivity.this, "CropviewFragmentActivity-onConfigurationChanged", Toast.LENGTH_LONG).show();
		Log.d(TAG, "onConfigurationChanged");
	}

	private void reOpenCamera() {
		Intent intent = new Intent(CropviewFragmentActivity.this, MenuFragmentActivity.class);
		// The static tag must be set before startActivity so the menu knows to restart the camera.
		// CLEAR_TOP removes activities above an existing menu instance, and finish drops this one.
		MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = MenuFragmentActivity.RESTART_CAMERA_ACTIVITY_TAG;
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, IMAGE_PICK);
	}

	private void reOpenGallery() {
		Intent intent = new Intent(CropviewFragmentActivity.this, MenuFragmentActivity.class);
		// Same as reOpenCamera, but the tag asks for the gallery.
		MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = MenuFragmentActivity.RESTART_GALLERY_ACTIVITY_TAG;
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Reads the file path and orientation of the picked content URI from MediaStore.
	 */
	private void retreiveFilePathFromGallery(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		// The result of moveToFirst is not checked. Both values are read from the first row.
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		filePath = cursor.getString(columnIndex);
		
		// A provider without an ORIENTATION column gives -1 here; its image is taken as unturned.
		int columnIndex_orient = cursor.getColumnIndex(filePathColumn[1]);
		orientation = columnIndex_orient < 0 ? 0 : cursor.getInt(columnIndex_orient);
		
		cursor.close();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of the picker, closes this screen.
		// Other request codes with RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_PICK:
				retreiveFilePathFromGallery(data);
				// Decoding runs off the main thread, and onPostExecute builds the view.
				new BitmapWorkerTask().execute();
				break;
			}
		} else {
			finish();
		}
	}

	public void removePhoto(Uri contentUri) {
		this.getContentResolver().delete(contentUri, null, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// The path and orientation are saved so that a recreated instance can decode again without
		// the picker.
		savedInstanceState.putString(PHOTO_FILE_PATH, filePath);
		savedInstanceState.putInt(PHOTO_ORIENTATION, orientation);
		savedInstanceState.putBoolean("isImageUploaded", isImageUploaded);
		Log.d("sdf", "isImageUploadedBefore:" + isImageUploaded);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the path and the upload flag. The orientation is read from the same bundle in
		// displayChoosenOrTokenPhoto.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString(PHOTO_FILE_PATH);
			isImageUploaded = savedInstanceState.getBoolean("isImageUploaded");
			Log.d("sdf", "isImageUploadedAfter:" + isImageUploaded);
		}
	}

	private void uploadImage() {
		// Clears the cancel flag before a new upload. onPause and onDestroy set it to true once a
		// progress dialog exists.
		getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false).commit();
		mApp.playSound(ApplicationEx.SOUND_BUTTON_VALIDATE);
		mCustomProgressDialog = new CustomLandscapeProgressDialog(CropviewFragmentActivity.this);
		
		// Takes the current crop from the view area and hands it, together with the dialog, to the
		// async upload.
		new UploadImageAsynkTask(CropviewFragmentActivity.this,mCustomProgressDialog).execute(mViewArea.getCroppedImage());
		
		// The event label tells gallery uploads apart from camera uploads.
		if (getIntent().getBooleanExtra(PHOTO_IS_GALLERAY, false)) {
			mGaTracker.sendEvent(
					  "ui_action",  // Category
					  "button_press",  // Action
					  getResources().getString(R.string.ga_events_submit_choose_picture),   // Label
					  null);         // Value
		}else{
			mGaTracker.sendEvent(
					  "ui_action",  // Category
					  "button_press",  // Action
					  getResources().getString(R.string.ga_events_submit_take_picture),   // Label
					  null);         // Value
		}
	}

	View.OnClickListener CheckYesOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Clears the debug upload and download strings before each attempt.
			getApplicationPreferences().edit().putString(EvianConstants.DEBUG_UPLOAD, null).commit();
			getApplicationPreferences().edit().putString(EvianConstants.DEBUG_DOWNLOAD, null).commit();

			if (isImageCroppedAlready) {
				isImageUploaded = true;
				// Gallery photos go through the first-screen dialog, whose confirm callback
				// uploads. Camera photos upload directly.
				if (getIntent().getBooleanExtra(PHOTO_IS_GALLERAY, false)) {
					openFirstScreen();
				} else {
					uploadImage();
				}
			}
		}
	};

	private void openFirstScreen() {
		
		// Stores GONE, which onWindowFocusChanged reads back and applies while the dialog is
		// showing.
		getApplicationPreferences().edit().putInt(EvianConstants.FIRST_SCREEN_VISIBILITY,View.GONE).commit();

		mCustomFirstScreenDialog = new CustomFirstScreenDialog(CropviewFragmentActivity.this, mFirstScreenDialogListener,true);
		mCustomFirstScreenDialog.show();
	}

	FirstScreenDialogListener.DialogListener mFirstScreenDialogListener = new FirstScreenDialogListener.DialogListener() {
		@Override
		public void onError(DialogError e) {
			mCustomFirstScreenDialog.dismiss();
		}

		@Override
		public void onCancel() {
			mCustomFirstScreenDialog.dismiss();
		}

		@Override
		public void onConfirmAndLeave(int[] selections) {
			// selections[0] is stored as the skin value and selections[1] as the eye value, so the
			// array needs at least two entries. Both are committed before the upload starts.
			getApplicationPreferences().edit().putInt(EvianConstants.FIRSTSCREEN_SKIN_VALUE,selections[0]).commit();
			getApplicationPreferences().edit().putInt(EvianConstants.FIRSTSCREEN_EYE_VALUE,selections[1]).commit();

			uploadImage();

		}
	};

	View.OnClickListener CheckNoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mApp.playSound(ApplicationEx.SOUND_BUTTON_CLOSE);
			if (getIntent().getBooleanExtra(PHOTO_IS_GALLERAY, false)) {
				reOpenGallery();
			} else {
				reOpenCamera();
			}
		}
	};

	/**
	 * Decodes the picked file with imageResize as the target size and turns it for landscape,
	 * keeping the result in myBitmap.
	 */
	class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			// The field is written on the worker thread, and onPostExecute checks that field
			// rather than its result argument.
			myBitmap = null;
			myBitmap = ImageUtils.DecodeSampledBitmapFromFile(filePath,
					imageResize, imageResize);

			if (myBitmap != null) {
				// For LandScape::
				myBitmap = ImageUtils.RotateImageForLandScape(myBitmap, orientation - 90);
				return myBitmap;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			if (myBitmap != null) {
				isImageCroppedAlready = true;
				// Removes any earlier view area so that a repeated decode does not stack views.
				mViewAreaLinerarLayout.removeAllViews();
				mViewAreaRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mViewArea = new ViewAreaFrameLayout(CropviewFragmentActivity.this, myBitmap);
				mViewAreaLinerarLayout.addView(mViewArea,mViewAreaRelativeLayoutParams);

				resetCropImageViewIsAvailableForTouch();

				getApplicationPreferences().edit().putBoolean(EvianConstants.IS_FROM_CAMERA,false).commit();
			} else {
				// A failed decode, for example an unreadable path, closes the screen.
				finish();
			}
		}
	}

	/**
	 * Gallery images get a touchable view area with the face frame and corners visible. Camera
	 * images get neither.
	 */
	private void resetCropImageViewIsAvailableForTouch() {

		if (getIntent().getBooleanExtra(PHOTO_IS_GALLERAY, false)) {
			mViewArea.setCropImageViewIsAvailableForTouch(true);
			cropFaceFrameImage.setVisibility(View.VISIBLE);
			cropLeftTopCorner.setVisibility(View.VISIBLE);
			cropLeftBottomCorner.setVisibility(View.VISIBLE);
			cropRightTopCorner.setVisibility(View.VISIBLE);
			cropRightBottomCorner.setVisibility(View.VISIBLE);
		} else {
			mViewArea.setCropImageViewIsAvailableForTouch(false);
			cropFaceFrameImage.setVisibility(View.INVISIBLE);
			cropLeftTopCorner.setVisibility(View.INVISIBLE);
			cropLeftBottomCorner.setVisibility(View.INVISIBLE);
			cropRightTopCorner.setVisibility(View.INVISIBLE);
			cropRightBottomCorner.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Public hook for other classes to show or hide the blank overlay.
	 */
	public void setBlankViewVisibility(int visibility){
		mBlank.setVisibility(visibility);
	}
	
	public void closeThisActivity(){
		finish();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "onDestroy");
		// A non-null progress dialog means an upload was started, so destroying the screen marks
		// the download as cancelled.
		if (mCustomProgressDialog != null) {
			Log.d("TAG","mCustomProgressDialog onWindowFocusChanged"+ mCustomProgressDialog.isShowing());
			getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, true).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MyLog.d(TAG, "onPause");

		// Leaving the screen during an upload sets the cancel flag. Only uploadImage sets it back
		// to false.
		if (mCustomProgressDialog != null) {
			Log.d("TAG","mCustomProgressDialog onWindowFocusChanged"+ mCustomProgressDialog.isShowing());
			
			
			getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, true).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// report the app install to Facebook
		Settings.publishInstallAsync(this, getString(R.string.app_id));

		MyLog.d(TAG, "onResume");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// While the dialog is showing, the visibility stored by openFirstScreen is re-applied on
		// each focus change, with GONE as the default.
		if (mCustomFirstScreenDialog != null) {
			Log.d("TAG","CropNew onWindowFocusChanged"+ mCustomFirstScreenDialog.isShowing());
			if (mCustomFirstScreenDialog.isShowing()) {
				mCustomFirstScreenDialog.setBlankVisibility(getApplicationPreferences().getInt(EvianConstants.FIRST_SCREEN_VISIBILITY, View.GONE));
			}			
		}
		Log.d("TAG", "CropNew onWindowFocusChanged");
	}

	
	/**
	 * Every flag in this class uses one private preferences file, named by the app_name string
	 * from the library resources.
	 */
	private SharedPreferences getApplicationPreferences() {
		return getSharedPreferences(getString(com.example.nineoldandroidslib.R.string.app_name),MODE_PRIVATE);
	}
	
}
