/*
 * Turns incoming FCM data messages into system notifications. onMessageReceived reads the "flag"
 * field. Group and private chat messages first fetch the sender's picture into the shared bitmap
 * field and then post a notification that opens Chat_Activity, unless the user is already in that
 * same chat room. Five other flags post a notification that opens MainActivity's notifications
 * view. The send methods read bitmap instead of taking it as a parameter, so it must be set before
 * they are called. New FCM tokens are saved through LoginParams.
 */
package de.quararo.msapp.googleplay.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import de.quararo.msapp.googleplay.Activities.Chat_Activity;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.BackendCounterListener;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
	/**
	 * Large icon for the next notification. onMessageReceived writes it and all three send methods
	 * read it.
	 */
	Bitmap bitmap;
	private String TAG = "Message Service";
	/**
	 * Static, so one listener is shared across service instances, and bindListener replaces any
	 * earlier one.
	 */
	private static BackendCounterListener mListener;

	public static void bindListener(BackendCounterListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onNewToken(String token)
	{
		// Stored for MainActivity, which sends it to the server on every start.
		new LoginParams().setFCMtoken(this, token);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// A message without a data payload skips to the superclass call and posts nothing here.
		if (remoteMessage.getData().size() > 0)
		{
			Log.d(TAG, "Message data payload: " + remoteMessage.getData());
			String title = remoteMessage.getData().get("title");
			String Body = remoteMessage.getData().get("body");
			String flag = remoteMessage.getData().get("flag");
			// A data message without a "flag" field is ignored like any other unknown flag.
			if (flag == null) flag = "";
			if (flag.equalsIgnoreCase("group"))
			{
				String groupId = remoteMessage.getData().get("group_id");
				String group_name = remoteMessage.getData().get("group_name");
				String lastSenderId = remoteMessage.getData().get("lastSenderId");
				String groupAdamin = remoteMessage.getData().get("groupAdmin");
				String sendrImage = remoteMessage.getData().get("sendrImage");
				String list_of_users_ids = remoteMessage.getData().get("list_of_users_ids");
				ArrayList<String> UsersIds = new ArrayList<>();
				try
				{
					// If the value is not a valid JSON array, the error is logged and the
					// notification still goes out with whatever ids were collected, usually none.
					JSONArray JArrayUsersIDS = new JSONArray(list_of_users_ids);
					for (int i = 0; i < JArrayUsersIDS.length(); i++)
					{
						UsersIds.add(JArrayUsersIDS.getString(i));
					}
				}
				catch (JSONException e)
				{
					Logging.log("FirebaseMessagingService :: JSONException ==> " + e.toString());
				}

				String list_of_users_names = remoteMessage.getData().get("list_of_users_names");
				ArrayList<String> Usernames = new ArrayList<>();
				try
				{
					JSONArray JArrayUsersNames = new JSONArray(list_of_users_names);
					for (int i = 0; i < JArrayUsersNames.length(); i++)
					{
						Usernames.add(JArrayUsersNames.getString(i));
					}
				}
				catch (JSONException e)
				{
					Logging.log("FirebaseMessagingService :: JSONException ==> " + e.toString());
				}
				// Blocking network fetch; the result is kept in a field that the chat
				// notification uses as its large icon, and it is null if the fetch fails.
				bitmap = getBitmapfromUrl(sendrImage);
				// While a chat screen is open, a message for the room already shown is dropped,
				// and any other room still gets a notification. For example, chatRoomId "g7" and
				// group_id "G7" match when case is ignored, so nothing is posted.
				if (MyApplication.isChatting)
				{
					if (!MyApplication.chatRoomId.equalsIgnoreCase(groupId))
					{
						sendNotificationGroup(title, Body, flag, group_name, groupId, lastSenderId, groupAdamin, UsersIds, Usernames);
					}
				}
				else
				{
					sendNotificationGroup(title, Body, flag, group_name, groupId, lastSenderId, groupAdamin, UsersIds, Usernames);
				}
			}
			else if (flag.equalsIgnoreCase("private"))
			{
				String dialogId = remoteMessage.getData().get("dialogId");
				String LastSenderId = remoteMessage.getData().get("LastSenderId");
				String uid = remoteMessage.getData().get("uid");
				String ImageUrl = remoteMessage.getData().get("ImageUrl");
				String reciver_name = remoteMessage.getData().get("reciver_name");
				String picUrl = remoteMessage.getData().get("sendrImage");
				bitmap = getBitmapfromUrl(picUrl);

				// Same suppression rule as for groups, keyed by dialogId instead of group_id.
				if (MyApplication.isChatting)
				{
					if (!MyApplication.chatRoomId.equalsIgnoreCase(dialogId))
					{
						sendNotificationDialog(title, Body, flag, dialogId, LastSenderId, uid, ImageUrl, reciver_name);
					}
				}
				else
				{
					sendNotificationDialog(title, Body, flag, dialogId, LastSenderId, uid, ImageUrl, reciver_name);
				}
			}
			else
			{
				// these notifications have no sender, so no earlier chat sender's image
				bitmap = null;
				// Webinar, Survey, News, Ask Expert and Change Email all share one notification
				// style. Any other flag, including the empty one, posts nothing.
				if (flag.equalsIgnoreCase("Webinar"))
				{
					sendWebinarNotification(title, Body);
				}
				else if (flag.equalsIgnoreCase("Survey"))
				{
					sendWebinarNotification(title, Body);
				}
				else if (flag.equalsIgnoreCase("News"))
				{
					sendWebinarNotification(title, Body);
				}
				else if (flag.equalsIgnoreCase("Ask Expert"))
				{
					sendWebinarNotification(title, Body);
				}
				else if (flag.equalsIgnoreCase("Change Email"))
				{
					sendWebinarNotification(title, Body);
				}
			}
		}
		super.onMessageReceived(remoteMessage);
	}


	private void sendWebinarNotification(String title, String Body)
	{
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("flag", "Notifications");
		// CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
		// stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The random number is used as both the PendingIntent request code and the notification
		// id. This gives each notification its own intent extras and keeps it from replacing an
		// earlier one, unless two draws collide.
		int rm = new Random().nextInt();
		// ONE_SHOT allows this PendingIntent to be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, rm, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher2).setLargeIcon(bitmap).setContentTitle(title)
				.setContentText(Body)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(rm, notificationBuilder.build());

	}

	private void sendNotificationDialog(String title, String messageBody, String flag, String dialogId, String lastSendrId, String uid, String ImageUrl, String reciver)
	{
		// Private chats pass DialogId, uid, image_url and usr_name, while group chats pass
		// group_id, admin and the two user lists. Both set "flage" to the message's flag.
		Intent intent = new Intent(this, Chat_Activity.class);
		intent.putExtra("flage", flag);
		intent.putExtra("DialogId", dialogId);
		intent.putExtra("lastSenderId", lastSendrId);
		intent.putExtra("uid", uid);
		intent.putExtra("image_url", ImageUrl);
		intent.putExtra("usr_name", reciver);
		intent.putExtra("From", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int rm = new Random().nextInt();

		PendingIntent pendingIntent = PendingIntent.getActivity(this, rm, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.chat_icon).setLargeIcon(bitmap).setContentTitle(title)
				.setContentText(messageBody)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under the pair of dialogId and a random id, so each message gets its own entry
		// instead of replacing the previous one from that conversation.
		notificationManager.notify(dialogId, rm, notificationBuilder.build());

	}

	private void sendNotificationGroup(String title, String messageBody, String flag, String group_name, String groupId, String lastSendrId, String groupAdamin, ArrayList<String> usersids, ArrayList<String> Usersnames)
	{
		Intent intent = new Intent(this, Chat_Activity.class);
		intent.putExtra("flage", flag);
		intent.putExtra("group_name", group_name);
		intent.putStringArrayListExtra("list_of_users_ids", usersids);
		intent.putStringArrayListExtra("list_of_users_names", Usersnames);
		intent.putExtra("group_id", groupId);
		intent.putExtra("lastSenderId", lastSendrId);
		intent.putExtra("groupAdmin", groupAdamin);
		intent.putExtra("From", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int rm = new Random().nextInt();

		PendingIntent pendingIntent = PendingIntent.getActivity(this, rm, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The title shown is the group name, not the payload's title field.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.chat_icon).setLargeIcon(bitmap).setContentTitle(group_name)
				.setContentText(messageBody)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(rm, notificationBuilder.build());

	}

	/**
	 * Downloads and decodes an image on the calling thread. It returns null on any failure,
	 * including a null or invalid URL.
	 */
	public Bitmap getBitmapfromUrl(String imageUrl)
	{
		try
		{
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		}
		catch (Exception e)
		{
			Logging.log("FirebaseMessagingService :: Exception ==> " + e.toString());
			return null;
		}
	}
}
