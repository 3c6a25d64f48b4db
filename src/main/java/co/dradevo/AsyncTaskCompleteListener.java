package co.dradevo;

/** Receives the reply of a request to the shop's server, on the main thread. */
public interface AsyncTaskCompleteListener {

    void onTaskCompleted(String response, int code);

    /** The request timed out or failed. */
    void onTimeOut();
}
