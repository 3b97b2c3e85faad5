/*
 * Builds the app's server calls: getting a time stamp, uploading a JPEG, and getting or adjusting
 * a processed image. The upload writes a multipart POST by hand on HttpURLConnection; the other
 * calls go through RestClient as GET or PUT. Each call except getTimeStamp takes a stamp string
 * and sends it with computeHash of the fixed salt joined to that stamp. No method throws: failures
 * come back as exception text, a "response code:" string, an empty string, or null when RestClient
 * fails.
 */
package com.nordelio.android.http;

import android.util.Log;

import com.nordelio.android.utils.MyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//***** public methods ************************************************************************

public class APIConnector {
	
	private static final String TAG = "APIConnector";
	
	//***** Defines ********************************************************************************
	
	private final static String CRLF = "\r\n";
    /**
     * Multipart delimiters: each part opens with "--" plus BOUNDARY, and the body ends with "--"
     * plus BOUNDARY plus "--". The boundary text must not appear in the image bytes.
     */
    private final static String HYPHENS = "--";
    private final static String BOUNDARY =  "==================================";

    // server stamp url
	private static String strDataStampUrl = "http://api.example/babyInside/v3/time";
	
	/**
	 * Upload endpoint; the form values are appended as a query string, not sent in the body.
	 */
	private static String strDataUploadUrl = "http://api.example/babyInside/v3/uploadedImage";
	
	/**
	 * Shared base for downloadImage (GET) and adjustImage (PUT); both append "/" and the image id,
	 * for example ".../montagedImage/42".
	 */
	private static String strDataDownloadUrl = "http://api.example/babyInside/v3/montagedImage";
	
	//***** Get Stamp ******************************************************************************
	
	public static String getTimeStamp() {
		String strResponse = "";
		
		String url = strDataStampUrl;
		
		// 1. create params
		ArrayList<NameValuePair> params = null;
		
		// 2. create headers
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Accept", "application/json; charset=utf-8"));
        headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        
        // No params are passed, so restGet adds no query string. The result is null if RestClient
        // fails, and the log line then prints "null".
        strResponse = RestClient.restGet(url, params, headers);
        MyLog.d(TAG, "GetTimeStamp result:  " + strResponse);

		return strResponse;
	}
	
	//***** uploadImage ****************************************************************************
	
	public static String uploadImage(byte[] data, String group, String eyeColor, String strTimeStamp) {
		String strResponse = "";
		
		try {
			// The hash is the 64-character hex SHA-256 of the salt followed by the stamp, so it
			// changes with every stamp.
			String password = computeHash("HASH_SALT_PLACEHOLDER" + strTimeStamp);
			// Values are pasted in without URL encoding, so group, eyeColor and the stamp must
			// already be URL-safe; a space or "&" would split the query.
			String strUploadImageUrl = strDataUploadUrl + "?group=" + group + "&eyeColor=" + eyeColor + "&password=" + 
											password + "&milliseconds=" + strTimeStamp;

			// Logs only the base URL, which keeps the hash out of the log.
			Log.d(TAG, "url:" + strDataUploadUrl);
			URL url = new URL(strUploadImageUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    
		    // Allow Inputs & Outputs
		    conn.setDoOutput(true);
		    conn.setDoInput(true);
		    conn.setUseCaches(false);

		    // Enable POST method
		    conn.setRequestMethod("POST");
		    
		    // The boundary declared here must match the delimiters written below, or the server
		    // cannot split the parts.
		    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		       
		    // Opening the output stream starts the request, so the method and headers must be set
		    // before this line.
		    DataOutputStream dataOS = new DataOutputStream(conn.getOutputStream());  

		    try {
			    dataOS.writeBytes(HYPHENS + BOUNDARY + CRLF);
			    dataOS.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"image\"" + CRLF);
			    dataOS.writeBytes("Content-Type: image/jpeg" + CRLF);
			    // The blank line ends the part headers; the raw JPEG bytes follow.
			    dataOS.writeBytes(CRLF);
		     

			    dataOS.write(data);

			    dataOS.writeBytes(CRLF);
			    // Closing delimiter, with no trailing CRLF.
			    dataOS.writeBytes(HYPHENS + BOUNDARY + HYPHENS);     
			    dataOS.flush();
		    } finally {
			    dataOS.close();
		    }
			  
			// Blocks until the server answers, after the whole body has been written and the
			// stream closed.
			int resCode = conn.getResponseCode();
			MyLog.d(TAG, "UploadImage getResponseCode:  " + resCode);
		    if (resCode == HttpURLConnection.HTTP_OK) {
				// get input stream
				InputStream inputStream = conn.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				// Only the first line of the body is kept, so a response that spans several lines
				// is cut short.
				String line = bufferedReader.readLine();
				if (line != null) {
					MyLog.d(TAG, "UploadImage response:  " + line);
					strResponse = line;
				}
				bufferedReader.close();
		    } else {
		    	Log.e("SAMES","INCORRECT RETURN CODE: "+resCode);
		    	// A string like "response code:500" is not JSON, so
		    	// ResponseParser.parseUploadRepsonse turns it into 0.
		    	strResponse = "response code:" + resCode;
		    }
		} catch (MalformedURLException e) {
			e.printStackTrace();
	        strResponse = e.toString();
		} catch (IOException e) {
			e.printStackTrace();
	        strResponse = e.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
	        strResponse = e.toString();
		}

		return strResponse;
	}
	
	//***** downloadImage **************************************************************************
	
	public static String downloadImage(long imageId, String strTimeStamp) {
		String strResponse = "";
		
		String url = strDataDownloadUrl + "/" + imageId;
		
		// 1. create params
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
	    try {
	    	// The hash and the stamp go out as query parameters, which restGet URL-encodes.
	    	String password = computeHash("HASH_SALT_PLACEHOLDER" + strTimeStamp);
			// password
			params.add(new BasicNameValuePair("password", password));
			// milliseconds
			params.add(new BasicNameValuePair("milliseconds", strTimeStamp));
			
			// 2. create headers
	        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	        headers.add(new BasicNameValuePair("Accept", "application/json; charset=utf-8"));
	        headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
	        
	        // Null if the request failed or the response had no body.
	        strResponse = RestClient.restGet(url, params, headers);
	        MyLog.d(TAG, "DownloadImage result:  " + strResponse);
	    } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
	        strResponse = e.toString();
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
	        strResponse = e.toString();
	    }

		return strResponse;
	}
	
	//***** adjustImage **************************************************************************
	
	public static String adjustImage(long imageId, String group, String eyeColor, String hairColor, String strTimeStamp) {
		// Same resource as downloadImage, but changed with a PUT whose form body carries the
		// colours, group, stamp and hash.
		String url = strDataDownloadUrl + "/" +  imageId;
		
		// 1. create params
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
	    try {
			// eyeColor
			params.add(new BasicNameValuePair("eyeColor", eyeColor));
			// group
			params.add(new BasicNameValuePair("group", group));
			// hairColor
			params.add(new BasicNameValuePair("hairColor", hairColor));
			// milliseconds
	    	
	    	String password =computeHash("HASH_SALT_PLACEHOLDER" + strTimeStamp);
	    	MyLog.d(TAG, "timestamp:" + strTimeStamp);
	    	params.add(new BasicNameValuePair("milliseconds", strTimeStamp));
			// password
			params.add(new BasicNameValuePair("password", password));
			
			MyLog.d(TAG, "group:" + group + ":eyeColor:" + eyeColor + ":hairColor:" + hairColor);
						
			// 2. create headers
	        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	        headers.add(new BasicNameValuePair("Accept", "application/json; charset=utf-8"));
	        headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
	        
	        String strResponse = RestClient.restPut(url, params, headers);
	        MyLog.d(TAG, "Adjust result:  " + strResponse);
	        
			return strResponse;
	    } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
	    } 
	    
	    // Reached only when hashing or form encoding fails; a failed request itself returns null
	    // from restPut above.
	    return "";
	}
	
	//***** encryption method **********************************************************************
	
	// create SHA 256
	public static String computeHash(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException  {
		// Returns lowercase hex of the SHA-256 of the UTF-8 bytes, which is always 64 characters.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		byte[] byteData = digest.digest(input.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading "1", so each
			// byte gives two zero-padded digits. For example, 0x0a becomes 266, then "10a", then
			// "0a"; and -1 becomes 255, then 511, then "1ff", then "ff".
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}
}
