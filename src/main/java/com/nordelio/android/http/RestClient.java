/*
 * Wraps Apache HttpClient for one-off calls. restGet, restPut and restPostPic each build a request
 * with a query string or body plus headers, then hand it to executeRequest. executeRequest creates
 * a new client, reads the whole body into a string, and shuts the client down. The status code is
 * never checked, so an error page comes back like any other text. Null is returned when there is
 * no body, the request throws, or reading fails.
 */
package com.nordelio.android.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestClient {
    private static final String LOG_TAG = "RestClient";
    private static final boolean DEBUG = false;

    public static Context context;

    /**
     * Read timeout is 20 s and connect timeout is 6 s, both in milliseconds.
     */
    private static final int timeoutSocket = 20000;
    private static final int timeoutConnection = 6000;

     /**
     * PUT METHOD
     * @param url
     * @param params
     * @param headers
     * @throws UnsupportedEncodingException 
     */

    public static String restPut(String url, ArrayList<NameValuePair> params, ArrayList<NameValuePair> headers) throws UnsupportedEncodingException {
        HttpPut httpPut = new HttpPut(url);
        // The params become a UTF-8 form-encoded body, for example "group=a&hairColor=b".
        httpPut.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        
        if (headers != null && !headers.isEmpty()) {
            for (NameValuePair h : headers) {
                // setHeader replaces an earlier header of the same name, so the last duplicate in
                // the list wins.
                httpPut.setHeader(h.getName(), h.getValue());
            }
        }
        return executeRequest(httpPut);
    }
    
    /**
    * GET METHOD
    * @param url
    * @param params
    * @param headers
    */
    public static String restGet(String url, ArrayList<NameValuePair> params, ArrayList<NameValuePair> headers) {
        // Builds "?name=value&..."; for example, [(password,abc),(milliseconds,123)] gives
        // "?password=abc&milliseconds=123".
        String combinedParams = "";
        if (params != null && !params.isEmpty()) {
            combinedParams += "?";
            for (NameValuePair p : params) {
                String paramString = "";
				try {
					// Values are URL-encoded as UTF-8; names are used as given.
					paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8").replace(' ', '+');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                // After the "?" the length is 1, so the first pair is added without "&" and every
                // later pair gets one.
                if (combinedParams.length() > 1) {
                    combinedParams += "&" + paramString;
                }
                else {
                    combinedParams += paramString;
                }
            }
        }

        HttpGet httpget = new HttpGet(url + combinedParams);
        
        if (headers != null && !headers.isEmpty()) {
            for (NameValuePair h : headers) {
                httpget.setHeader(h.getName(), h.getValue());
            }
        }

        return executeRequest(httpget);
    }

    /**
    * POST PIC
    * @param url
    * @param params
    * @param headers
    * @param body
    */
    public static String restPostPic(String url, ArrayList<NameValuePair> params, ArrayList<NameValuePair> headers, 
                                     byte[] body) {
        String combinedParams = "";
        if (params != null && !params.isEmpty()) {
            combinedParams += "?";
            for (NameValuePair p : params) {
                // Unlike restGet, values are not URL-encoded; only spaces become "+".
                String paramString = p.getName() + "=" + p.getValue().replace(' ', '+');
                if (combinedParams.length() > 1) {
                    combinedParams += "&" + paramString;
                } else {
                    combinedParams += paramString;
                }
            }
        }

        HttpPost httppost = new HttpPost(url + combinedParams);

        if (headers != null && !headers.isEmpty()) {
            for (NameValuePair h : headers) {
                // addHeader keeps duplicates, whereas restGet and restPut replace them.
                httppost.addHeader(h.getName(), h.getValue());
            }
        }
        
        // A null body sends the POST with no entity.
        if (body != null){                
            ByteArrayEntity se = new ByteArrayEntity(body);
            httppost.setEntity(se);                
        }
        
        return executeRequest(httppost);
    }

    /**
     * A new client and connection manager are built for every request, so no connection is reused
     * between calls.
     */
    private static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // ISO-8859-1 is used for entities that do not name their own charset.
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // HTTPS uses the platform's default SSL socket factory on port 443.
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
 
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

        return new DefaultHttpClient(conMgr, params);
    }


    private static String executeRequest(HttpUriRequest request) {
        HttpClient client = createHttpClient();
        HttpResponse response;
        String strResponse = "";
		try {
			// Any status code reaches the body-reading step; only an exception or a missing entity
			// yields null.
			response = client.execute(request);
			if (response.getEntity() == null) {
				return null;
			}
			InputStream instream = response.getEntity().getContent();
			strResponse = convertStreamToString(instream);
			// Close the connection.
			instream.close();
		} catch (Exception e) {
	        e.printStackTrace();
			return null;
		} finally {
            // Shutting down the per-call connection manager releases its sockets, including after
            // exceptions and early returns.
            if (client != null && client.getConnectionManager() != null) {
            	client.getConnectionManager().shutdown();
            }
        }
		return strResponse;
    }

    /**
     * Reads the stream 1024 chars at a time with the default charset until read returns -1, then
     * joins the chunks.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int l = 0;

        try {
            while ((l = reader.read(buf)) >= 0) {
                sb.append(buf, 0, l);     
            }
        } catch (IOException e) {
    		e.printStackTrace();
    		// A body cut off midway is no answer; callers take null as a failed request.
    		return null;
        } finally {
            try {
                // Closes the stream here as well, so the close in executeRequest is a second close
                // of the same stream.
                is.close();
                System.gc();
            } catch (IOException e) {
        		e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
