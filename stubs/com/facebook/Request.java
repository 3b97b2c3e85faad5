package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Facebook SDK 3 Request (not served with the calls the code makes; Facebook is a
 * sign-in and posting service). A photo upload to the user's album posts nowhere: it answers, on the
 * main thread, a graph object whose "id" is the SHA-256 of the photo's pixels and the "message" parameter.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Bitmap mImage;
	private final Callback mCallback;
	private Bundle mParameters = new Bundle();

	private Request(Bitmap image, Callback callback) {
		mImage = image;
		mCallback = callback;
	}

	public static Request newUploadPhotoRequest(Bitmap image, Callback callback) {
		return new Request(image, callback);
	}

	public Bundle getParameters() {
		return mParameters;
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public void executeAsync() {
		final Response response = post();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mCallback != null)
					mCallback.onCompleted(response);
			}
		});
	}

	private Response post() {
		if (mImage == null)
			return new Response(null, new FacebookRequestError("No photo to post"));
		try {
			int[] pixels = new int[mImage.getWidth() * mImage.getHeight()];
			mImage.getPixels(pixels, 0, mImage.getWidth(), 0, 0, mImage.getWidth(), mImage.getHeight());
			ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4);
			bytes.asIntBuffer().put(pixels);
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(bytes.array());
			String message = mParameters.getString("message");
			digest.update((message == null ? "" : message).getBytes("UTF-8"));
			StringBuilder id = new StringBuilder();
			for (byte b : digest.digest())
				id.append(String.format("%02x", b));
			return new Response(new JSONObject().put("id", id.toString()), null);
		} catch (NoSuchAlgorithmException e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		} catch (java.io.UnsupportedEncodingException e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}
}
