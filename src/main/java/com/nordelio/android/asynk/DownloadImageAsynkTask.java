/*
 * Polls the server for the generated image of one image id and, once it is ready, hands its URL to
 * LoadBabyFaceImageByUrlAsynktask. Each run sends one request using the timestamp stored in the
 * preferences. parseDownloadRepsonse turns the status code into a URL or a tag, and for
 * in-progress codes it posts a message that starts a fresh instance of this task after
 * mDelayReReqeustTime. Failure tags open ShowBabyFaceFailFragmentActivity with an error type,
 * closing the adjust or crop activity according to the IS_ADJUSTMENT preference, while
 * IS_DOWNLOAD_CANCELED stops both retries and error screens.
 */
package com.nordelio.android.asynk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nordelio.android.AdjustFragmentActivity;
import com.nordelio.android.CropviewFragmentActivity;
import com.nordelio.android.ShowBabyFaceFailFragmentActivity;
import com.nordelio.android.http.APIConnector;
import com.nordelio.android.listener.LoadProgressDialogListener;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.android.utils.EvianConstants;
import com.nordelio.android.utils.EnumUtils;
import com.example.nineoldandroidslib.R;
import com.facebook.android.DialogError;

import org.json.JSONObject;

public class DownloadImageAsynkTask extends AsyncTask<Long, Void, String> {
	private static final String FULL_QUEUE_ERROR_TAG = "FULL_QUEUE_ERROR_TAG";
	private static final String BACKEND_ERROR_TAG = "BACKEND_ERROR_TAG";
	private static final String FACE_DETECTION_ERROR_TAG = "FACE_DETECTION_ERROR_TAG";
	private static final String PENDING_TAG = "PENDING_TAG";
	private static final int REQUEST_TO_DOWNLOAD = 1;

	private Context mContext;
	private CustomLandscapeProgressDialog mCustomLandscapeProgressDialog;
	private long mImageId = 0;

	private boolean mIsAdjustment = false;

	public DownloadImageAsynkTask(Context context,
			CustomLandscapeProgressDialog progressDialog, boolean isAdjustment) {
		mContext = context;
		mCustomLandscapeProgressDialog = progressDialog;
		mCustomLandscapeProgressDialog
				.setCustomProgressDialog(mLoadProgressDialogListener);
		mIsAdjustment = isAdjustment;
	}

	@Override
	protected void onPreExecute() {
		// If the user cancelled before this run starts, it is cancelled before any request is
		// sent.
		if (getApplicationPreferences().getBoolean(
				EvianConstants.IS_DOWNLOAD_CANCELED, false))
			cancel(true);
	}

	@Override
	protected String doInBackground(Long... params) {
		mImageId = params[0];
		String timestamp = getApplicationPreferences().getString(
				EvianConstants.REQUEST_TIME_STAMP, null);
		// Without a stored timestamp the sentinel text is returned; it is not JSON, so parsing
		// yields an empty string and onPostExecute opens the ERROR_TYPE_OTHERS screen.
		if (timestamp != null)
			return APIConnector.downloadImage(mImageId, timestamp);
		else
			return "timestamp is null";
	}

	@Override
	protected void onPostExecute(String result) {
		String url = parseDownloadRepsonse(result);
		// PENDING_TAG means a retry is already scheduled, so nothing else happens now.
		if (!url.equals(PENDING_TAG)) {
			if (url.equals(FACE_DETECTION_ERROR_TAG)) {
				openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_RESULT);
			} else if (url.equals(FULL_QUEUE_ERROR_TAG)) {
				openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_FULL_QUEUE);
			} else if (!url.equals("") && !url.equals(BACKEND_ERROR_TAG)
					&& !getApplicationPreferences().getBoolean(
							EvianConstants.IS_DOWNLOAD_CANCELED,
							false)) {
				LoadBabyFaceImageByUrlAsynktask babyFaceImageByUrlAsynktask = new LoadBabyFaceImageByUrlAsynktask(
						url, mContext, mCustomLandscapeProgressDialog,
						mIsAdjustment);
				babyFaceImageByUrlAsynktask.execute();
			} else {
				// Reached for an empty or BACKEND_ERROR_TAG result, and also for a valid URL after
				// the user cancelled, in which case openErrorView only clears the cancel flag.
				openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_OTHERS);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ws request handler
	// ////////////////////////////////////////////////////////////////////////////////////////////
	protected int mDelayReReqeustTime = 4000;

	/**
	 * The retry instance started by this task's handler, kept so onCancel can cancel it as well.
	 */
	private DownloadImageAsynkTask mDownloadTask = null;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the task, which
	 * must have one; the constructions shown here run on the UI thread.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_TO_DOWNLOAD:
				// try to download again
				if (!getApplicationPreferences().getBoolean(
						EvianConstants.IS_DOWNLOAD_CANCELED,
						false)) {

					// A fresh instance is needed because an AsyncTask can be executed only once.
					mDownloadTask = new DownloadImageAsynkTask(mContext,
							mCustomLandscapeProgressDialog, mIsAdjustment);
					mDownloadTask.execute(mImageId);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns a URL, one of the tags, or an empty string. A null or non-JSON result, a missing
	 * data object, success false or an unlisted status code all give an empty string, since
	 * exceptions are caught and logged.
	 */
	private String parseDownloadRepsonse(String result) {
		String urlstring = "";
		try {
			JSONObject obj = new JSONObject(new String(result.getBytes(),
					"UTF-8"));
			boolean success = obj
					.optBoolean("success");
			if (success) {
				int statusCode = obj
						.optJSONObject(
								"data")
						.optInt("statusCode");
				Message msg;
				switch (statusCode) {
				case EnumUtils.STATUS_INITIALIZING:
				case EnumUtils.STATUS_UPLOAD_PENDING:
				case EnumUtils.STATUS_POLLING:
				case EnumUtils.STATUS_UPDATING_IMAGE:
					// Scheduling the retry is a side effect of parsing, so each response must be
					// parsed once or extra polls start.
					msg = new Message();
					msg.what = REQUEST_TO_DOWNLOAD;
					mMainHandler.sendMessageDelayed(msg, mDelayReReqeustTime);
					urlstring = PENDING_TAG;
					break;
				case EnumUtils.STATUS_DONE:
					// A missing url field gives an empty string, which onPostExecute treats as
					// ERROR_TYPE_OTHERS.
					urlstring = obj
							.optJSONObject(
									"data")
							.optString(
									"url");
					break;
				case EnumUtils.STATUS_QUEUE_FULL:
					urlstring = FULL_QUEUE_ERROR_TAG;
					break;
				case EnumUtils.STATUS_BAD_UPLOAD_FILE:
				case EnumUtils.STATUS_BAD_GENERATED_FILE:
				case EnumUtils.STATUS_BAD_MONTAGED_FILE:
				case EnumUtils.STATUS_BAD_UPLOAD_XML:
				case EnumUtils.STATUS_BAD_GENERATE_XML:
				case EnumUtils.STATUS_BAD_XML_INTEGER_RESPONSE:
				case EnumUtils.STATUS_FILE_SIZE_TOO_BIG:
					urlstring = BACKEND_ERROR_TAG;
					break;
				case EnumUtils.STATUS_FACE_NOT_FOUND:
				case EnumUtils.STATUS_FACE_DETECTION_SCORE_TOO_LOW:
				case EnumUtils.STATUS_FACE_IMAGE_QUALITY_TOO_LOW:
					urlstring = FACE_DETECTION_ERROR_TAG;
					break;
				default:
					break;
				}

			} else
				obj.optString("Data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlstring;
	}

	private void openErrorView(int errorType) {
		if (!getApplicationPreferences().getBoolean(
				EvianConstants.IS_DOWNLOAD_CANCELED, false)) {
			cancel(true);
			// IS_ADJUSTMENT decides which activity mContext is cast to; it must match the actual
			// activity or the cast throws.
			if (getApplicationPreferences().getBoolean(
					EvianConstants.IS_ADJUSTMENT, false)) {
				((AdjustFragmentActivity) mContext).closeThisActivity();
			} else {
				((CropviewFragmentActivity) mContext).closeThisActivity();
			}

			// The dialog is flagged and dismissed only if it is still showing.
			if (mCustomLandscapeProgressDialog.isShowing()) {
				mCustomLandscapeProgressDialog.setDoMeetError(true);
				mCustomLandscapeProgressDialog.dismiss();
			}

			Intent intent = new Intent(mContext,
					ShowBabyFaceFailFragmentActivity.class);
			intent.putExtra(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_TAG, errorType);
			mContext.startActivity(intent);
		}
		// Cleared in every case, so a cancelled run leaves no flag behind for the next one.
		getApplicationPreferences().edit()
				.putBoolean(
						EvianConstants.IS_DOWNLOAD_CANCELED,
						false).commit();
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
			// Sets the flag before cancelling so a pending handler message skips its retry, then
			// also cancels the latest retry task.
			getApplicationPreferences()
					.edit()
					.putBoolean(
							EvianConstants.IS_DOWNLOAD_CANCELED,
							true).commit();
			mCustomLandscapeProgressDialog.dismiss();
			cancel(true);
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
		}
	};

	private SharedPreferences getApplicationPreferences() {
		return mContext.getSharedPreferences(mContext
				.getString(R.string.app_name), Context.MODE_PRIVATE);
	}
}
