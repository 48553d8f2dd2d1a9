/*
 * Sends the login request and turns its reply into exactly one callback: success, a required
 * update, or an error. The loading dialog is shown before the request starts and dismissed on
 * every reply, whether the request succeeded or failed, before the callback runs.
 */
package com.s.plugin.platform.request;

import android.content.Context;

import com.s.core.common.LoadingDialogHelper;
import com.s.core.entity.ErrorInfo;
import com.s.core.language.LanguageManager;
import com.s.core.network.HttpRequests;
import com.s.core.network.ResponseListener;
import com.plugin.platform.entity.InitResponse;

import java.util.Map;

/**
 * The login request: shows a loading dialog while "login" runs and hands the parsed reply to the
 * callback.
 */
public final class FormRequest extends LoadingDialogHelper {

    public FormRequest(Context context, Map<String, String> map, final InitCallback callback) {
        super(context);
        this.show(LanguageManager.getInstance().getString("loading"));
        // The map goes out through HttpRequests along with the device fields; the listener below
        // receives either the raw reply text or a transport failure.
        HttpRequests.requestWithDeviceInfo(this.getContext(), 2, "login", map, new ResponseListener() {
            @Override
            public void onSuccess(String message) {
                // Dismissing first means the dialog is already closed when the game reacts to the
                // callback, for example by opening its own screens.
                dismiss();
                InitResponse response = new InitResponse(message);
                // A reply only counts as success when it also carries a parsed user; a success
                // code without a user falls through to the error branch with that code.
                if (response.success && response.userInfo != null) {
                    callback.onInitSuccess(response);
                } else if (30002 == response.code && response.versionInfo != null) {
                    // A newer game version is required before login.
                    callback.onUpdate(response.versionInfo);
                } else {
                    // When the reply did not parse as JSON (json is null), the parser's own
                    // errorMessage is reported; otherwise the server's message is used.
                    callback.onError(new ErrorInfo(response.code,
                            response.json == null ? response.errorMessage : response.message));
                }
            }

            @Override
            public void onError(int code, String message) {
                dismiss();
                callback.onError(new ErrorInfo(code, message));
            }
        });
    }
}
