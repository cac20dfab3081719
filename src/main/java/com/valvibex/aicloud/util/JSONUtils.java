package com.valvibex.aicloud.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers on org.json.
 */
public class JSONUtils {

	/** A new, empty object to fill. */
	public static JSONObject parseJSON() {
		return new JSONObject();
	}

	/** The object that the text holds; a JSONException when it holds none. */
	public static JSONObject parseJSON(String json) throws JSONException {
		return new JSONObject(json);
	}
}
