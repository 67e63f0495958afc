/*
 * Stand-in for the crash-reporting SDK (Firebase Crashlytics), which no registry here serves. It
 * has only the calls the app makes (de.talnolor.crashlytics.CrashlyticsUtils): one instance per
 * process that keeps whether crash reports may be collected. No report is written or sent.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
