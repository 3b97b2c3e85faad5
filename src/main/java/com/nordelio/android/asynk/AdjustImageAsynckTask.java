/*
 * Runs one adjust request for an image off the UI thread and, when the server reports it is
 * updating, hands over to a DownloadImageAsynkTask that shares the same progress dialog and image
 * id. The background step first fetches a server timestamp and stores it in the preferences, where
 * the download task reads it back, then sends the adjust call with the group, eye and hair colour
 * values. The tasks pass state through the preferences file named by app_name: IS_ADJUSTMENT,
 * REQUEST_TIME_STAMP and IS_DOWNLOAD_CANCELED, the last set by the dialog's cancel button and
 * checked before chaining or showing an error.
 */
package com.nordelio.android.asynk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.nordelio.android.AdjustFragmentActivity;
import com.nordelio.android.ShowBabyFaceFailFragmentActivity;
import com.nordelio.android.http.APIConnector;
import com.nordelio.android.http.ResponseParser;
import com.nordelio.android.listener.LoadProgressDialogListener;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.android.utils.EvianConstants;
import com.example.nineoldandroidslib.R;
import com.facebook.android.DialogError;

/**
 * Control the image adjust process
 */
public class AdjustImageAsynckTask extends AsyncTask<Long, Void, String> {
	private Context mContext;
	private CustomLandscapeProgressDialog mCustomProgressDialog;
	private static final String PENDING_TAG 	= "PENDING_TAG";
	private static final String BACKEND_ERROR_TAG 	= "BACKEND_ERROR_TAG";
	private static final String FULL_QUEUE_ERROR_TAG = "FULL_QUEUE_ERROR_TAG";

	private String mGroup	= null;
	private String mEyeColor	= null;
	private String mHairColor	= null;
	private long mImageId 	= 0;
	
	public AdjustImageAsynckTask(Context context, CustomLandscapeProgressDialog progressDialog, String group, String eyeColor, String hairColor) {
		mContext = context;
		mCustomProgressDialog = progressDialog;
		// Routes the dialog's cancel button to this task's listener.
		mCustomProgressDialog.setCustomProgressDialog(mLoadProgressDialogListener);
		
		mGroup 		= group;
		mEyeColor 	= eyeColor;
		mHairColor	= hairColor;
	}
	
	@Override
	protected void onPreExecute() {
		mCustomProgressDialog.show();
		mCustomProgressDialog.StartLayer1Animation();
		// Marks the run as an adjustment, so the download and load tasks later close
		// AdjustFragmentActivity rather than CropviewFragmentActivity on error.
		getApplicationPreferences().edit().putBoolean(EvianConstants.IS_ADJUSTMENT, true).commit();
		// Clears a cancel flag left by an earlier run, which would otherwise suppress both the
		// chained download and the error screen.
		getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false).commit();
	}

	@Override
	protected String doInBackground(Long... params) {
		// Only the first argument is read, so execute must be given at least one image id.
		mImageId = params[0];

		// Get timestamp
		String stampResult = ResponseParser.parseStampRepsonse(APIConnector.getTimeStamp());
		getApplicationPreferences().edit().putString(EvianConstants.REQUEST_TIME_STAMP, stampResult).commit();
		return APIConnector.adjustImage(mImageId, mGroup, mEyeColor, mHairColor, stampResult);
	}

	@Override
	protected void onPostExecute(String result) {
		String parseResult = ResponseParser.parseAdjustRepsonseTemp(result);
		// A PENDING_TAG result ends the task here with no download and no error screen.
		if(! parseResult.equals(PENDING_TAG)) {
			if (parseResult.equals(BACKEND_ERROR_TAG)) {
				openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_RESULT);
			} else if (parseResult.equals("updating") && ! getApplicationPreferences().getBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false)) {
				// Reached only for an "updating" result while the user has not cancelled; the
				// chained task is created with isAdjustment true.
				mCustomProgressDialog.StartLayer2Animation();
				
				DownloadImageAsynkTask downloadImageAsynkTask = new DownloadImageAsynkTask(mContext, mCustomProgressDialog, true);
				downloadImageAsynkTask.execute(mImageId);
			} else if (parseResult.equals(FULL_QUEUE_ERROR_TAG)) {
				openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_FULL_QUEUE);
			} else {
				openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_OTHERS);
			}
		}
	}
	
	private void openErrorView(int errorType) {
		// When the user cancelled, only the flag is cleared; otherwise mContext must be an
		// AdjustFragmentActivity for the cast below.
		if(! getApplicationPreferences().getBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false)) {
			cancel(true);
			((AdjustFragmentActivity) mContext).closeThisActivity();
			
			// The dialog is flagged as ending in error before it is dismissed.
			mCustomProgressDialog.setDoMeetError(true);
			mCustomProgressDialog.dismiss();
			
			Intent intent = new Intent(mContext, ShowBabyFaceFailFragmentActivity.class);
			intent.putExtra(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_TAG, errorType);
			mContext.startActivity(intent);
		}
		getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false).commit();
	}
	
	LoadProgressDialogListener.DialogListener mLoadProgressDialogListener = new LoadProgressDialogListener.DialogListener() {

		@Override
		public void onSaveAndLeave() {
		}
		
		@Override
		public void onError(DialogError e) {
			
		}
		
		@Override
		public void onCancel() {
			// The flag is written first so that a result arriving after this point, here or in a
			// chained task, sees the cancellation.
			getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, true).commit();
			mCustomProgressDialog.dismiss();
			cancel(true);
		}
	};
	
	private SharedPreferences getApplicationPreferences() {
		return mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
	}
}
