/* Stand-in for the push SDK (OneSignal 3.x): the content of a notification. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    /** The custom data the sender attached. */
    public JSONObject additionalData;
}
