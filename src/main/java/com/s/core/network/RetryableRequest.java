/*
 * An HttpRequest that also carries its cache row id and retry count.
 */
package com.s.core.network;

/**
 * 表示可被重试的请求
 * */
public class RetryableRequest extends HttpRequest {

	public String requestId;
	
	public int retryCount;

	@Override
	public void setListener(ResponseListener listener){
		this.listener = listener;
	}
	
}
