/*
 * Receives the result of an FCM token update and only logs it: the server's message when the
 * update finishes, whatever the response code, or a fixed text when the connection fails.
 */
package de.quararo.msapp.googleplay.FCM;

import de.quararo.msapp.googleplay.APIControllers.UpdateFcmToken;
import de.quararo.msapp.googleplay.Utilities.Logging;

public class FirebaseInstanceIdService implements UpdateFcmToken.UpdateFcmListener
{
	private static String LOG_TAG = FirebaseInstanceIdService.class.getSimpleName();
	UpdateFcmToken updateFcmToken;

	@Override
	public void onUpdateDone(int responseCode, String errorMsg)
	{
		Logging.log(errorMsg);
	}

	@Override
	public void onConnectionFailure()
	{
		Logging.log("error");
	}

	private void sendRegistrationToServer(String token)
	{
	}


}
