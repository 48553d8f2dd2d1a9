/*
 * Stand-in for the channel SDK's login listener (com.joke.sdk), written from its callers.
 */
package com.joke.sdk;

import android.os.Bundle;

public interface BMLoginCallbackListener {

    void onLoginSuccess(Bundle bundle);

}
