/*
 * Callback for Flashsale: onTick gets the formatted time left each second, and onFinised is called
 * when the countdown ends.
 */
package co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN;

public interface onTickFlashHappend {
    void onTick(String txtTimer);
    void onFinised();
}
