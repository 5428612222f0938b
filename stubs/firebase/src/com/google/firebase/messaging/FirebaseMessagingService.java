package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which
 * no registry here serves. Like the real one it is a Service that the system starts with a
 * "com.google.firebase.MESSAGING_EVENT" intent per incoming message; the intent's extras are the
 * message, handed to onMessageReceived on a background thread. A "com.google.firebase.messaging.NEW_TOKEN"
 * intent (sent, like the SDK does, when the app instance is given a registration token) issues a
 * fresh token and hands it to onNewToken on that thread. Nothing here talks to a server.
 */
public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                    stopSelf(startId);
                }
            });
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            // This token is 32 hex characters made on the device; the real service only passes on
            // tokens that Firebase servers issue.
            final String token = UUID.randomUUID().toString().replace("-", "");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onNewToken(token);
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Called for each data message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called with each new registration token of this app instance; does nothing unless overridden. */
    public void onNewToken(String token) {
    }
}
