package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' app indexing, which is not served here: starting and ending
 * a view reports nothing to any service.
 */
public final class AppIndex {
    public static final Object API = new Object();
    public static final Api AppIndexApi = new Api();

    public static final class Api {
        /**
         * Returns nothing, where Play services' start gives a PendingResult.
         */
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
