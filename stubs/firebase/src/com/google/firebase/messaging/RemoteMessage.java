package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for com.google.firebase.messaging.RemoteMessage (see FirebaseMessagingService): one
 * message, made from the extras of the intent that delivered it. Its data payload is every
 * String extra except the transport's own keys ("from", "message_type", "collapse_key" and the
 * "google."/"gcm." ones).
 */
public class RemoteMessage {

    private final Bundle bundle;

    RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        // Builds a fresh map on every call in this stub, unlike Firebase, which builds it once and
        // returns the same map.
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
