package co.dradevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import localshop.ShopServer;

/** Runs each test against the local shop server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    /** The shop's own address, which the app builds for the seed's website type (1) from its package. */
    protected static final String SHOP_SITE = "https://radevo.bukaolshop.site/";

    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = ShopServer.start();
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Runs the main looper, where the server's replies arrive, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; requests: " + shop.paths());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until an activity of this screen was started, passing over the others started. */
    protected Intent startedActivity(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Stores a session as the login does, under the keys that the login writes. */
    protected static void loginAs(String idUser, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("<Xy3ggAI7g8uiHrK", idUser)
                .putString("95FL>jRSp4u", token)
                .apply();
    }
}
