package app.cloud2;

/**
 * Receives the result of a data-safe read: run() with the value when it was read, then onResult()
 * with the status code for every outcome.
 */
public interface CloudDataCallback {
    void run(String dataSafeKey, String value);

    void onResult(String dataSafeKey, int code);
}
