/*
 * Stand-in for the channel SDK's switch-result listener, written from its callers.
 */
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchResultListener {

    void onSwitchSuccess();

}
