package com.nordelio.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.nordelio.android.camera.utils.DownloadUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers: turning, sampled decoding, JPEG bytes, loading from a URL and scaling.
 */
public class ImageUtils {

	public static Bitmap RotateImageForLandScape(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the image at least
	 * reqWidth by reqHeight. Null when the file can't be decoded.
	 */
	public static Bitmap DecodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Null on any failure.
	 */
	public static Bitmap LoadImageFromURL(String url) {
		try {
			InputStream input = DownloadUtils.GetInputStreamFromURLConnection(url);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			MyLog.d("ImageUtils", "LoadImageFromURL failed: " + e.getMessage());
			return null;
		}
	}

	public static Bitmap scaleToFitWidth(Bitmap bitmap, int width) {
		int height = (int) ((float) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
