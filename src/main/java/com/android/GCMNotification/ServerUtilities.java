package com.android.GCMNotification;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.quanetor.showz.R;
import com.bratara.http.ParamsGenerator;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to register and unregister the device token with the server.
 */
public final class ServerUtilities {
	public static String TAG = "ServerUtilities";

	/**
	 * Returns true only when the server's JSON "result" equals "true", ignoring case. Returns
	 * false for a null token, "error_in_response" or unparsable JSON.
	 */
	public static boolean register(final Context context, final String DeviceToken,boolean isRegistrationRequest) {
		boolean status = false;
		String message = null;
		Debugger.debugE(TAG, "registering device (regId = " + DeviceToken + ")");
		Globals global =  (Globals) context.getApplicationContext();
		/* Send the DeviceToken to the server and check whether it was accepted */
		if(DeviceToken != null){
			String Url =context.getResources().getString(R.string.ServerName)
					+context.getResources().getString(isRegistrationRequest?
							R.string.URL_RegisterDevice:R.string.URL_UnRegisterDevice);
			Debugger.debugE(TAG, "API called for register :"+Url);
			String response= global.getHttpHandler().performRawPost(Url,ParamsGenerator.generateGCMRegisterRequest(context, DeviceToken));
			Debugger.debugE(TAG, "server Response of Reg-unReg api:"+response);
			// "error_in_response" is the HTTP handler's failure marker, so it is not parsed as
			// JSON.
			if(!response.toString().trim().equalsIgnoreCase("error_in_response")){
				try {
					JSONObject json = new JSONObject(response.trim());
					status  = json.getString("result").toString().trim().equalsIgnoreCase("true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only a request the server took keeps the token and the registration flag.
			if(status){
				message = context.getString(isRegistrationRequest? R.string.server_registered:R.string.server_unregistered);
				/* keep copy of DeviceToken */
				global.setGCM_DeviceToken(DeviceToken);
				/* Once device register or un- register set RegistrationFlag */
				GCMRegistrar.setRegisteredOnServer(context,isRegistrationRequest);

				Debugger.debugI(TAG, message);
			}
		}else{
			Debugger.debugE(TAG,"DeviceToken is Null");
		}
		return status;
	}
}
