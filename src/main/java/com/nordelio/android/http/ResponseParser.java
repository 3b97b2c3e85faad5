/*
 * Reads the server's JSON envelope: a boolean "success" and a "data" object holding "text" or
 * "object". Each parser catches every exception, including a null or non-JSON input, and falls
 * back to "" or 0. As a result, callers cannot tell a failed call from an empty result.
 */
package com.nordelio.android.http;

import org.json.JSONObject;

//***** public methods *****************************************************************************


public class ResponseParser {
	
	// get timestamp
	public static String parseStampRepsonse(String strResponse) {
		String strParseResult = "";
		
		try {
			JSONObject result = new JSONObject(new String(strResponse.getBytes(), "UTF-8"));
			
			// check the returned result
			boolean isSuccess = result.optBoolean("success");
			
			if (isSuccess) {
				// get server timestamp
				JSONObject dataObject =  result.optJSONObject("data");
				// get timestamp string
				strParseResult = dataObject.optString("text");
			} else {
				String errorMessage = result.optString("Data");
				if (errorMessage != null && errorMessage.length() > 0) {
				}
				// error result
				strParseResult = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strParseResult = "";
		}
		
		return strParseResult;
	}
	
	// upload image
	public static long parseUploadRepsonse(String strResponse) {
		long parseResult = 0;
		
		try {
			JSONObject result = new JSONObject(new String(strResponse.getBytes(), "UTF-8"));
			
			// check the returned result
			boolean isSuccess = result.optBoolean("success");
			
			if (isSuccess) {
				// get data object
				JSONObject dataObject =  result.optJSONObject("data");
				// get uploaded image id
				parseResult = dataObject.optLong("object");
			} else {
				String errorMessage = result.optString("Data");
				if (errorMessage != null && errorMessage.length() > 0) {
				}
				parseResult = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseResult = 0;
		}
			
		return parseResult;
	}
	
	// adjust image
	public static String parseAdjustRepsonseTemp(String strResponse) {
		String strParseResult = "";
		
		try {
			JSONObject result = new JSONObject(new String(strResponse.getBytes(), "UTF-8"));
			
			// check the returned result
			boolean isSuccess = result.optBoolean("success");
			
			if (isSuccess) {
				// get data object
				JSONObject dataObject =  result.optJSONObject("data");
				// get result text
				strParseResult = dataObject.optString("text");
			} else {
				String errorMessage = result.optString("Data");
				if (errorMessage != null && errorMessage.length() > 0) {
				}
				// error result
				strParseResult = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strParseResult = "";
		}
		
		return strParseResult;
	}
}
