/*
 * Stand-in for the channel SDK's payment listener (com.joke.sdk), written from its callers.
 */
package com.joke.sdk;

public interface BMPaymentCallbackListener {

    void onPayCancel(String gameOrderNo);

    void onPaymentError(int errCode, String errMsg, String gameOrderNo);

    void onPaymentSuccess(int resultCode, String errMsg, String gameOrderNo);

}
