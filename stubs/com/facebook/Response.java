package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 Response (not served; posting service): the graph object a request
 * answered, or its error.
 */
public class Response {
	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(final JSONObject json, FacebookRequestError error) {
		mGraphObject = json == null ? null : new GraphObject() {
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
		mError = error;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	public FacebookRequestError getError() {
		return mError;
	}
}
