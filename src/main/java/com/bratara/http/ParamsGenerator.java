/*
 * Every request body starts from createDefaultParams. The call's own fields are added to that same
 * map, and toJsonString turns it into a flat JSON object of strings. generateGCMRegisterRequest
 * follows this path to add the device token.
 */
package com.bratara.http;

import android.content.Context;

import com.bratara.utility.Constant;
import com.bratara.utility.Globals;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Builds the JSON bodies the app POSTs to its server.
 */
public class ParamsGenerator {

	/**
	 * Platform, app version and package name, plus the chosen language once there is one.
	 */
	public static HashMap<String, String> createDefaultParams(Context context) {
		// The application object must be a Globals, or this cast throws ClassCastException.
		Globals globals = (Globals) context.getApplicationContext();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Constant.MM_DEVICE_PLATFORM, Constant.MM_PLATFORM);
		params.put(Constant.MM_APP_VERSION, globals.getApplicationVersion());
		params.put(Constant.MM_PACKAGENAME, context.getPackageName());
		// The language key is left out rather than sent as null, so a request made before a
		// language is chosen carries only three fields.
		if (globals.getLanguageID() != null)
			params.put(Constant.MM_LANGUAGE_ID, globals.getLanguageID());
		return params;
	}

	public static String toJsonString(HashMap<String, String> params) {
		return new JSONObject(params).toString();
	}

	public static String generateGCMRegisterRequest(Context context, String token) {
		HashMap<String, String> params = createDefaultParams(context);
		params.put(Constant.MM_DEVICE_TOKEN, token);
		return toJsonString(params);
	}
}
