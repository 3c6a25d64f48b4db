/* Stand-in for the push SDK (OneSignal 3.x): listens to subscription changes. */
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
