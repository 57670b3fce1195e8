package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google Play services' app indexing action, which is not served here: an action
 * that no service ever receives.
 */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    /**
     * All four arguments are dropped; a Play services action keeps its type, name and URLs.
     */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
