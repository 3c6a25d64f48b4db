/*
 * Stand-in for the Toasty library (coloured toasts), which no registry serves: a small working
 * replacement with the calls the app makes. Each kind is a plain Toast whose text carries a
 * mark of its kind.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, withIcon ? "\u2716 " : "", message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, withIcon ? "\u26A0 " : "", message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return warning(context, message, duration, true);
    }

    public static Toast warning(Context context, CharSequence message) {
        return warning(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, withIcon ? "\u2139 " : "", message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return info(context, message, duration, true);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, withIcon ? "\u2714 " : "", message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return success(context, message, duration, true);
    }

    /**
     * Each kind gives a plain Toast whose text starts with a symbol when withIcon is true, unlike
     * Toasty, which tints the toast in the kind's colour and shows an icon.
     */
    private static Toast make(Context context, String mark, CharSequence message, int duration) {
        return Toast.makeText(context, mark + message, duration);
    }
}
