/* Stand-in for the push SDK (OneSignal 3.x): a received notification. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
