/*
 * Uploads the user's picture as an AsyncTask and, on success, hands off to a download task that
 * shares the same progress dialog. onPreExecute shows the dialog and clears the adjustment flag.
 * doInBackground refreshes the stored share texts, fetches a server timestamp, and uploads the
 * bitmap's bytes with the saved skin and eye choices. onPostExecute parses an id from the reply: a
 * nonzero id is stored and the download task starts, while zero leads to the failure screen. All
 * state passes through one private SharedPreferences file, and cancelling the dialog cancels this
 * task through the listener wired in the constructor.
 */
package com.nordelio.android.asynk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nordelio.android.CropviewFragmentActivity;
import com.nordelio.android.ShowBabyFaceFailFragmentActivity;
import com.nordelio.android.http.APIConnector;
import com.nordelio.android.http.ResponseParser;
import com.nordelio.android.http.XmlSaxParser;
import com.nordelio.android.listener.LoadProgressDialogListener;
import com.nordelio.android.model.Share;
import com.nordelio.android.utils.EnumUtils;
import com.nordelio.android.utils.ImageUtils;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.android.DialogError;

public class UploadImageAsynkTask extends AsyncTask<Bitmap, Void, String> {

	private Context mContext;
	private CustomLandscapeProgressDialog mCustomProgressDialog;

	public UploadImageAsynkTask(final Context context,
			final CustomLandscapeProgressDialog loadingProgressDialog) {
		super();
		this.mContext = context;
		this.mCustomProgressDialog = loadingProgressDialog;

		/**
		 * Set cancel action
		 */
		mCustomProgressDialog
				.setCustomProgressDialog(this.mLoadProgressDialogListener);

	};

	@Override
	protected void onPreExecute() {
		mCustomProgressDialog.show();
		mCustomProgressDialog.StartLayer1Animation();
		getApplicationPreferences().edit().putBoolean(EvianConstants.IS_ADJUSTMENT, false)
				.commit();
	}

	@Override
	protected String doInBackground(final Bitmap... bitmapImage) {
		// These stored values are used as array indexes into EnumUtils. The default 0 picks the
		// first entry when nothing was saved.
		int skinValue = getApplicationPreferences().getInt(
				EvianConstants.FIRSTSCREEN_SKIN_VALUE, 0);
		int eyeValue = getApplicationPreferences().getInt(
				EvianConstants.FIRSTSCREEN_EYE_VALUE, 0);

		// The share refresh and both server calls below run on the worker thread, so a slow
		// network never blocks the UI.
		getLatestShareCopy();
		String responseString = "";

		String time = ResponseParser.parseStampRepsonse(APIConnector
				.getTimeStamp());
		if (time != null) {
			// The same timestamp is stored and also sent with the upload, so later code can read
			// the value this request used.
			getApplicationPreferences().edit()
					.putString(EvianConstants.REQUEST_TIME_STAMP, time).commit();
			responseString = APIConnector.uploadImage(
					ImageUtils.convertBitmapToByteArray(bitmapImage[0]),
					EnumUtils.ADJUST_SKIN_COLOR[skinValue],
					EnumUtils.FIRSTSCREEN_EYE_COLOR[eyeValue], time);
		} else {
			// This string is returned in place of a server reply, so onPostExecute still passes it
			// through the upload parser.
			responseString = "timestamp is null";
		}

		return responseString;
	}

	@Override
	protected void onPostExecute(String uploadResponse) {
		long resultId = ResponseParser.parseUploadRepsonse(uploadResponse);
		// Zero counts as failure. Any other id is saved under UPLOAD_IMAGE_ID, and the dialog
		// stays open and moves to its second animation while the download runs.
		if (resultId != 0) {
			getApplicationPreferences().edit()
					.putLong(EvianConstants.UPLOAD_IMAGE_ID, resultId).commit();
			mCustomProgressDialog.StartLayer2Animation();
			new DownloadImageAsynkTask(mContext,
					mCustomProgressDialog, false).execute(resultId);
		} else {
			openErrorView(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_OTHERS);
		}
	}

	/**
	 * Fills ten keys: five languages for each of two networks. When the XML parse yields a Share,
	 * each key gets its own text. Otherwise every language gets the same default string resource.
	 * Each put is its own synchronous commit.
	 */
	private void getLatestShareCopy() {
		String defaultFacebookMessage = mContext.getResources().getString(
				R.string.fb_share_content);
		String defaultTwitterMessage = mContext.getResources().getString(
				R.string.twiter_share_content);
		XmlSaxParser shareParser = new XmlSaxParser("http://media.app-content.example/share.xml");
		Share share = shareParser.getShare();
		if (share != null) {
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_EN, share.facebookEn)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_FR, share.facebookFr)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_AR, share.facebookAr)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_DE, share.facebookDe)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_RU, share.facebookRu)
					.commit();

			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_EN, share.twitterEn)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_FR, share.twitterFr)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_AR, share.twitterAr)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_DE, share.twitterDe)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_RU, share.twitterRu)
					.commit();
		} else {
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_EN, defaultFacebookMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_FR, defaultFacebookMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_AR, defaultFacebookMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_DE, defaultFacebookMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_FACEBOOK_RU, defaultFacebookMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_EN, defaultTwitterMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_FR, defaultTwitterMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_AR, defaultTwitterMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_DE, defaultTwitterMessage)
					.commit();
			getApplicationPreferences().edit()
					.putString(EvianConstants.SHARE_COPY_TWITTER_RU, defaultTwitterMessage)
					.commit();

		}

	}

	/**
	 * Both onError and onCancel dismiss the dialog and call cancel(true). That interrupts the
	 * worker, and AsyncTask then skips onPostExecute for this run.
	 */
	LoadProgressDialogListener.DialogListener mLoadProgressDialogListener = new LoadProgressDialogListener.DialogListener() {
		@Override
		public void onSaveAndLeave() {

		}

		@Override
		public void onError(DialogError e) {
			mCustomProgressDialog.dismiss();
			UploadImageAsynkTask.this.cancel(true);
		}

		@Override
		public void onCancel() {
			mCustomProgressDialog.dismiss();
			UploadImageAsynkTask.this.cancel(true);
		}
	};

	/**
	 * The context must be a CropviewFragmentActivity, or this cast throws. The dialog is flagged
	 * as having met an error and dismissed only when the download-canceled flag is false.
	 */
	private void openErrorView(final int errorType) {
		((CropviewFragmentActivity) mContext).closeThisActivity();

		if (!getApplicationPreferences().getBoolean(EvianConstants.IS_DOWNLOAD_CANCELED,
				false)) {
			mCustomProgressDialog.setDoMeetError(true);
			mCustomProgressDialog.dismiss();
		}
		Intent errorIntent = new Intent(mContext,
				ShowBabyFaceFailFragmentActivity.class);
		errorIntent.putExtra(ShowBabyFaceFailFragmentActivity.ERROR_TYPE_TAG, errorType);

		mContext.startActivity(errorIntent);
	}

	/**
	 * Every key here lives in one private-mode file named by that app_name string.
	 */
	private SharedPreferences getApplicationPreferences() {
		return mContext.getSharedPreferences(
				mContext.getString(com.example.nineoldandroidslib.R.string.app_name), Context.MODE_PRIVATE);
	}

}
