/* Stand-in for the push SDK (OneSignal 3.x): a change of the push subscription. */
package com.onesignal;

public class OSSubscriptionStateChanges {
    boolean subscribed;

    OSSubscriptionStateChanges(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
