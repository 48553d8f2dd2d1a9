/*
 * Stand-in for the channel SDK's host set-up (com.joke.sdk, sign-in and billing), written for this
 * project from its callers; it is not the channel's code. It only records that the app set it up.
 */
package com.joke.sdk;

import android.app.Application;

public final class BmHostInit {

    /** The application that set the channel up, for a run or test to read. */
    public static volatile Application application;

    public static void initBm(Application app) {
        application = app;
    }
}
