/*
 * Shows and hides one reusable, non-cancelable ProgressDialog for a context. All dialog work runs
 * in runnables posted to that context's main looper, so callers on any thread can use it.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class LoadingDialogHelper {
    private Context context;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private ProgressDialog progressDialog;
    public void show(final String message) {
        // The dismiss runnable is posted before the show runnable on the same looper, so it runs
        // first and closes any dialog already showing before the message is replaced.
        dismiss();
        Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and then reused, keeping the context given at
                // construction.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public void dismiss() {
        // The isShowing check runs on the main looper after any show posted before it, so a show
        // that is still queued is dismissed too.
        Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
            }
        });
    }
}
