/*
 * Launches Dashboard_New under Robolectric with the local shop server running and pumps the main
 * looper for four seconds so the server's replies get handled. It then prints the request paths
 * and a depth-indented dump of the visible view tree. Nothing is asserted: the output on standard
 * out is the result, and the server is stopped in finally even when setup throws.
 */
package co.dradevo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.dradevo.DASHBOARD.Dashboard_New;
import localshop.ShopServer;

/**
 * Starts the app as its launcher does, against the local shop server, and prints what the start
 * screen shows: each visible view with its id and text. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        ShopServer shop = ShopServer.start();
        try {
            Dashboard_New activity = Robolectric.buildActivity(Dashboard_New.class).setup().get();
            // A fixed window is used in place of a condition because there is no single view to
            // wait for. Idling every 50 ms lets replies queued from other threads run.
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("==== " + activity.getClass().getSimpleName() + " (server requests: " + shop.paths() + ")");
            print(activity.getWindow().getDecorView(), 0);
        } finally {
            shop.stop();
        }
    }

    private static void print(View view, int depth) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id with no resource entry, and the line is then
            // printed without a name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        // Text wins over hint, so an empty TextView with no hint shows only its class and id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            line.append(" hint \"").append(((TextView) view).getHint()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
