package com.nordelio.android.camera.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The body of a GET of an address, through a URL connection or a given HTTP client.
 */
public class DownloadUtils {

	public static InputStream GetInputStreamFromURLConnection(String url) throws IOException {
		return new URL(url).openConnection().getInputStream();
	}

	public static InputStream GetInputStreamFromHttpClient(String url, DefaultHttpClient client) throws IOException {
		return client.execute(new HttpGet(url)).getEntity().getContent();
	}
}
