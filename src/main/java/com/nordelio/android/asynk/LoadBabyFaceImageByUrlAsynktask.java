/*
 * Downloads the finished image from a URL into the local file IMAGE_FILE_NAME off the UI thread,
 * then lets the shared progress dialog run its finish animation and sends an analytics event. A
 * null file path counts as failure: a message is stored under DEBUG_DOWNLOAD, and unless the user
 * cancelled, the adjust or crop activity is closed according to IS_ADJUSTMENT and the failure
 * screen opens. Cancelling from the dialog sets IS_DOWNLOAD_CANCELED and stops the task.
 */
package com.nordelio.android.asynk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.nordelio.android.AdjustFragmentActivity;
import com.nordelio.android.CropviewFragmentActivity;
import com.nordelio.android.ShowBabyFaceFailFragmentActivity;
import com.nordelio.android.listener.LoadProgressDialogListener;
import com.nordelio.android.utils.ImageFileHandler;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.android.DialogError;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class LoadBabyFaceImageByUrlAsynktask extends AsyncTask<Void, Void, String> {
	private Context mContext;
	private CustomLandscapeProgressDialog mCustomLandscapeProgressDialog;
	String mUrl = "";
	
	private Tracker mGaTracker;
	
	public LoadBabyFaceImageByUrlAsynktask(String url, Context context, CustomLandscapeProgressDialog progressDialog, boolean isAdjustment) {
		mUrl = url;
		mContext = context;
		mCustomLandscapeProgressDialog = progressDialog;
		mCustomLandscapeProgressDialog.setCustomProgressDialog(mLoadProgressDialogListener);
		// The tracker is fetched up front with the ga_trackingId string, so the context's
		// resources must hold it.
		mGaTracker = GoogleAnalytics.getInstance(mContext).getTracker(mContext.getResources().getString(R.string.ga_trackingId));
	}
	
	@Override
	protected void onPreExecute() {
		// Switches the dialog to its download animation before the file is fetched.
		mCustomLandscapeProgressDialog.setStartDownloadAnimation(true);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		ImageFileHandler fileHandler = new ImageFileHandler();
		String filePath;
		
		filePath = fileHandler.writeToFileFromUrl(mContext, EvianConstants.IMAGE_FILE_NAME, mUrl, null, false);

		return filePath;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A non-null path is the only success signal from writeToFileFromUrl.
		if(null != result){
			// Context and URL are handed to the dialog before the finish animation is started.
			mCustomLandscapeProgressDialog.setCurrentActivityContext(mContext);
			mCustomLandscapeProgressDialog.setResultUrl(mUrl);
			mCustomLandscapeProgressDialog.setStartFinishAnimation(true);
			mCustomLandscapeProgressDialog.StartFinishAnimation();
			// GA data sending
			mGaTracker.sendEvent("ui_action", 
						"button_press", 
						mContext.getResources().getString(R.string.ga_events_loader_complete), null);
		} else {
			getApplicationPreferences().edit().putString(EvianConstants.DEBUG_DOWNLOAD, "Network Slow, Download Image Failed.").commit();
			openErrorView();
		}
	}
	
	private void openErrorView() {
		if(! getApplicationPreferences().getBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false)) {

			// mContext must be the activity named by IS_ADJUSTMENT, or the cast throws.
			if(getApplicationPreferences().getBoolean(EvianConstants.IS_ADJUSTMENT, false)) {
				((AdjustFragmentActivity) mContext).closeThisActivity();
			} else {
				((CropviewFragmentActivity) mContext).closeThisActivity();
			}
			
			// Check the cancel flag once more before dismissing the dialog
			if(! getApplicationPreferences().getBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false)) {
				mCustomLandscapeProgressDialog.setDoMeetError(true);
				mCustomLandscapeProgressDialog.dismiss();
			}
			
			// This intent carries no ERROR_TYPE_TAG extra, unlike the ones opened by the adjust
			// and download tasks.
			Intent intent = new Intent(mContext, ShowBabyFaceFailFragmentActivity.class);
			mContext.startActivity(intent);
		}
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
			getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, true).commit();
			mCustomLandscapeProgressDialog.dismiss();
			cancel(true);
		}
	};
	
	/**
	 * Reads the same preferences file as the adjust and download tasks, named by the app_name
	 * string of com.example.nineoldandroidslib.R, while the tracking id comes from
	 * com.zenvevan.android.R.
	 */
	private SharedPreferences getApplicationPreferences() {
		return mContext.getSharedPreferences(mContext.getString(com.example.nineoldandroidslib.R.string.app_name), Context.MODE_PRIVATE);
	}
}
