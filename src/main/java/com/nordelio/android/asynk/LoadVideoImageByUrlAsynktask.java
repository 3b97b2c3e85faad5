/*
 * Loads a bitmap from a URL off the UI thread and, when it loads, shows it in the given ImageView
 * and saves it as YOUTUBE_IMAGE_FILE_NAME; a null bitmap leaves the view and the file untouched.
 */
package com.nordelio.android.asynk;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nordelio.android.utils.ImageFileHandler;
import com.nordelio.android.utils.ImageUtils;
import com.nordelio.android.utils.EvianConstants;

public class LoadVideoImageByUrlAsynktask extends AsyncTask<Void, Void, Bitmap> {
	String mUrl = "";
	private ImageView mImageView;
	
	public LoadVideoImageByUrlAsynktask(String url, ImageView imageView) {
		mUrl = url;
		mImageView = imageView;
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap image = null;
		image = ImageUtils.LoadImageFromURL(mUrl);
		return image;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		if(null != result){
			mImageView.setImageBitmap(result);
			// The file write runs in onPostExecute, on the UI thread.
			new ImageFileHandler().writeToFile(EvianConstants.YOUTUBE_IMAGE_FILE_NAME, result);
		}
	}
}
