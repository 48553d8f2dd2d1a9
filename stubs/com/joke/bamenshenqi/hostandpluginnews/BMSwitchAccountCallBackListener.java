/*
 * Stand-in for the channel SDK's account-switch listener, written from its callers.
 */
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchAccountCallBackListener {

    void onBmSwitchAccount(BMSwitchResultListener resultListener);

}
