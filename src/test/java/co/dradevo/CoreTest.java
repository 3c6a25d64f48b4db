/*
 * Checks the app's core helpers against the shop served by the base class. It covers the two
 * request classes reporting a reply or a failure through AsyncTaskCompleteListener, the amount
 * parsing and rupiah formatting in GueUtils, and the account check that sends a guest to one of
 * two login pages. Each request test hands results out of the anonymous listener through a small
 * array and polls it with waitFor.
 */
package co.dradevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import co.dradevo.AUTH.KostumLoginActivity;
import co.dradevo.AUTH.LoginActivity;

public class CoreTest extends ShopTestBase {

    @Test
    public void requestReachesTheServerAndItsReplyComesBackWithItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> map = new HashMap<>();
        // The url entry holds the full address, the endpoint resource plus the path, while the
        // shop records only the path part.
        map.put("url", activity.getString(R.string.endpoint) + "auth/login.php");
        map.put("email", "budi@example.com");
        map.put("password", "salah");
        // Two slots because the anonymous listener can only write into an effectively final array;
        // slot 1 doubles as the done flag, since either callback fills it.
        final String[] reply = new String[2];
        // 7 is the request code, which the test expects back unchanged as the second argument of
        // onTaskCompleted.
        new HttpRequesterNew(activity, map, 7, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int code) {
                reply[0] = response;
                reply[1] = String.valueOf(code);
            }

            @Override
            public void onTimeOut() {
                reply[1] = "timeout";
            }
        });
        waitFor(() -> reply[1] != null);
        assertEquals("7", reply[1]);
        assertEquals("auth/login.php", shop.paths().get(0));
        assertEquals("budi@example.com", shop.requests.get(0).getValue().get("email"));
        // The url entry is expected to serve only as the address and not to be sent as a form
        // field, while email is sent.
        assertFalse(shop.requests.get(0).getValue().containsKey("url"));
    }

    @Test
    public void failedRequestCallsOnTimeOut() {
        // With the shop stopped first, nothing is listening, so the request fails and onTimeOut is
        // the callback expected.
        shop.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", activity.getString(R.string.endpoint) + "auth/login.php");
        final boolean[] timedOut = {false};
        new OkhttpRequester(activity, map, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int code) {
            }

            @Override
            public void onTimeOut() {
                timedOut[0] = true;
            }
        });
        // No assertion follows: the condition handed to waitFor is this test's check.
        waitFor(() -> timedOut[0]);
    }

    @Test
    public void amountsAreReadAsDigitsAndShownAsRupiah() {
        // Worked examples: "Rp 15.000" keeps only its digits, 15000; an empty amount reads as "0";
        // 1250000 is grouped by dots behind "Rp".
        assertEquals("15000", GueUtils.getJumlah("Rp 15.000"));
        assertEquals("0", GueUtils.getJumlah(""));
        assertEquals("Rp1.250.000", GueUtils.getAngkaHarga("1250000"));
    }

    @Test
    public void guestIsSentToTheLoginThatTheSettingsChoose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A guest gets false and is sent to LoginActivity.
        assertFalse(GueUtils.onStatusAkunCheck(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // commit() writes at once, so the next check already sees override_login and sends the
        // guest to KostumLoginActivity instead.
        activity.getSharedPreferences("settings", 0).edit().putBoolean("override_login", true).commit();
        GueUtils.onStatusAkunCheck(activity);
        assertEquals(KostumLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once signed in, the same check returns true.
        loginAs("1", "tok-budi-1");
        assertTrue(GueUtils.onStatusAkunCheck(activity));
    }
}
