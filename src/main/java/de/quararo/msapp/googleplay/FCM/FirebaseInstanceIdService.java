package de.quararo.msapp.googleplay.FCM;

import android.content.Context;

import de.quararo.msapp.googleplay.APIControllers.UpdateFcmToken;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only logs the outcome of a token update; the error message is logged even when the update
 * succeeds.
 */
public class FirebaseInstanceIdService implements UpdateFcmToken.UpdateFcmListener
{
	private static String LOG_TAG = FirebaseInstanceIdService.class.getSimpleName();
	UpdateFcmToken updateFcmToken;

	@Override
	public void onUpdateDone(int successfulLogin, String errorMsg)
	{
		Logging.log(errorMsg);
	}

	@Override
	public void onConnectionFailure()
	{
		Logging.log("error");
	}

	void sendRegistrationToServer(Context context, String token)
	{
		// Sent as MainActivity sends the stored token: paired with the user's session token.
		updateFcmToken = new UpdateFcmToken(context, this);
		JSONObject post = new JSONObject();
		try
		{
			post.put("token", new LoginParams().getUserToken(context));
			post.put("FCMToken", token);
			updateFcmToken.UpdateFcm(post);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


}
