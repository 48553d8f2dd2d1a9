/*
 * OrderRequest reports a payable order through onSuccess and any failure through onFailure.
 */
package com.s.plugin.platform.request;

import com.plugin.platform.entity.PayOrder;
import com.s.core.entity.ErrorInfo;

public interface OrderCallback {
	
	void onSuccess(final PayOrder order);
	void onFailure(final ErrorInfo e);

}
