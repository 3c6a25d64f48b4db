/*
 * Counts down to a sale end time given as text and reports the time left once per second to a
 * listener. Calling setOnTick stores the listener and starts the timer, so the listener must be
 * set before any tick can be delivered. releaseCountDown stops a running timer. If the end time
 * cannot be parsed, no timer starts and the listener is never called.
 */
package co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Flashsale {

    String tanggal_berakhir;
    onTickFlashHappend onTickFlashHappend;

    /**
     * Parses the end time in the device's default time zone, so the remaining time is relative to
     * local clock settings.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    CountDownTimer mCountDownTimer;


    long mInitialTime = 205422000L;


    public Flashsale(String tanggal_berakhir) {
        this.tanggal_berakhir = tanggal_berakhir;
    }

    public void setOnTick(onTickFlashHappend onTickFlashHappend){
        this.onTickFlashHappend = onTickFlashHappend;
        setFlash();

    }
    public void releaseCountDown(){
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }
    /**
     * The remaining time is the parsed end time minus the current time in milliseconds. Any
     * exception from parsing is caught, which leaves mCountDownTimer null.
     */
    private void setFlash(){
        Date date = new Date();

        try {
            Date expDate = format.parse(tanggal_berakhir);

            long selisih =  expDate.getTime() - date.getTime();

            mCountDownTimer = new CountDownTimer(selisih, 1000) {

                final StringBuilder time = new StringBuilder();

                public void onTick(long millisUntilFinished) {

                    // The builder is reused across ticks and emptied first, so each tick's text
                    // starts fresh.
                    time.setLength(0);
                    if (TimeUnit.MILLISECONDS.toDays(millisUntilFinished) != 0) {
                        time.append(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)).append(" hari. ");

                    }
                    // Each unit is its total minus the part already shown in the larger unit, and
                    // values are not zero-padded. For example, 90,061,000 ms gives 1 day, then
                    // 25-24=1 hour, 1501-1500=1 minute and 90061-90060=1 second, so the text is "1
                    // hari. 1 : 1 : 1".
                    time.append(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)) + " : "
                            + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) + " : "
                            + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                    onTickFlashHappend.onTick(time.toString());

                }



                public void onFinish() {
                    onTickFlashHappend.onFinised();
                }
            }.start();
        }catch (Exception x){

        }


    }

}
