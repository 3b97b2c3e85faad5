/*
 * Turns an HTTP response into a JSONObject. BasicResponseHandler returns the body as text and
 * throws for error statuses, and text that is not valid JSON is rethrown as
 * ClientProtocolException, so callers handle a single IOException family.
 */
package com.nordelio.android.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseHandler implements ResponseHandler<JSONObject> {
	
	@Override
	public JSONObject handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		JSONObject jsonObject = null;
		
		String JSONResponse = new BasicResponseHandler().handleResponse(response);
		try {
			jsonObject = new JSONObject(JSONResponse);
		} catch (JSONException ex) {
			throw new ClientProtocolException(ex);
		}
		return jsonObject;
	}
}
