/*
 * Places an order as soon as it is constructed: it shows a loading dialog, sends the map with
 * device info, and parses the reply into a PayOrder. A successful non-free order goes to
 * onSuccess. A free order only shows its remaining count after a delay. A rejected order shows a
 * modal dialog whose button reports onFailure. A network error reports onFailure with code 30010
 * and toasts the error text. The loading dialog is dismissed first in every reply path.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.LoadingDialogHelper;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.ErrorInfo;
import com.s.core.language.LanguageManager;
import com.s.core.network.HttpRequests;
import com.s.core.network.ResponseListener;
import com.plugin.platform.entity.PayOrder;

import java.util.Map;

public final class OrderRequest extends LoadingDialogHelper {

	/**
	 * Holds the same object as the orderCallback argument; both names are used below, and either
	 * may be null.
	 */
	private OrderCallback callback;

    public OrderRequest(Context context, Map<String, String> map, final OrderCallback orderCallback) {
    	super(context);
    	this.callback = orderCallback;
    	this.show(LanguageManager.getInstance().getString("loading"));
        HttpRequests.requestWithDeviceInfo(this.getContext(), 2, "order", map, new ResponseListener() {
            @Override
            public void onSuccess(String message) {
                dismiss();
                final PayOrder order = new PayOrder(message);
                if (order.success) {
                    // A free-pay order never reaches onSuccess; with a count of "-1" no dialog is
                    // shown either.
                    if (order.isFreePay) {
                        if (!order.freePayCount.equals("-1"))
                            showFreeCountDialog(order.freePayCount);
                    } else if (orderCallback != null) {
                    	orderCallback.onSuccess(order);
                    }
                } else {
                    showPayResult(order);
                }
            }

            @Override
            public void onError(int i, String s) {
                dismiss();
                if(callback!=null){
                	callback.onFailure(new ErrorInfo(30010, "下单请求超时"));
                }
                SUtils.showToast(OrderRequest.this.getContext(), s);
            }
        });
    }

    private void showFreeCountDialog(String freeCount) {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 5);
    	builder.setTitle("提示");
        builder.setMessage("您的免费充值剩余"+freeCount+"次");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s) {
                dialog.dismiss();
            }
        });
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        },1500);
    }

    private void showPayResult(final PayOrder order) {
        String name = LanguageManager.getInstance().getString("confirm");
        // Code 30010 only relabels the button, using the continue-the-game text instead of
        // confirm.
        if (30010 == order.code) {
            SLog.e("充值关闭");
            name = LanguageManager.getInstance().getString("continue_the_game");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 5);
        builder.setTitle(order.title);
        builder.setMessage(order.message);
        // The dialog cannot be cancelled, so onFailure fires only through the button.
        builder.setCancelable(false);
        builder.setPositiveButton(name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s) {
                dialog.dismiss();
            	if(callback!=null){
                	// A null order message is replaced by a fixed text, so the ErrorInfo always
                	// carries a message.
                	callback.onFailure(new ErrorInfo(order.code, (order.message == null) ? "充值关闭" :order.message));
                }
            }
        });
        builder.show();
    }
    
}
