package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 GraphObject (not served; posting service): the JSON a request answered.
 */
public interface GraphObject {
	JSONObject getInnerJSONObject();
}
