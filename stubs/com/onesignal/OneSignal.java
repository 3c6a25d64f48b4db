/*
 * Stand-in for the push SDK (OneSignal 3.x) as the app uses it: a local replacement without a
 * push service. It keeps the tags and the external user id that the app sends, and a
 * notification opened through openNotification hands its data to the registered handler.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneSignal {

    public enum OSInFocusDisplayOption {None, InAppAlert, Notification}

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static final Map<String, String> tags = new HashMap<>();
    private static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    private static String externalUserId;
    private static NotificationOpenedHandler openedHandler;
    private static boolean initialized;

    public static class Builder {
        private NotificationOpenedHandler handler;

        Builder(Context context) {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
            initialized = true;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    /** Registers the observer; an initialized SDK reports the subscription to it at once. */
    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        if (initialized) {
            observer.onOSSubscriptionChanged(new OSSubscriptionStateChanges(true));
        }
    }

    /**
     * Opens a notification carrying this data, as a tap on it would: the registered handler gets it.
     * Returns false when no handler is registered.
     */
    public static boolean openNotification(JSONObject additionalData) {
        if (openedHandler == null) {
            return false;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        openedHandler.notificationOpened(result);
        return true;
    }

    /** Forgets the handler, observers, tags and external id (a fresh app start). */
    public static void reset() {
        tags.clear();
        observers.clear();
        externalUserId = null;
        openedHandler = null;
        initialized = false;
    }
}
