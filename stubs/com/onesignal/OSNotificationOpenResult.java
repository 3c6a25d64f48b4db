/* Stand-in for the push SDK (OneSignal 3.x): the result of opening a notification. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
