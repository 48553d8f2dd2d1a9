package com.s.plugin.platform.request;

import com.plugin.platform.entity.InitResponse;

public interface InitCallback {
	
	/**
	 * Receives the parsed init reply.
	 */
	void onInitSuccess(final InitResponse initResponse);
	void onUpdate(com.s.core.entity.VersionInfo versionInfo);
	void onError(com.s.core.entity.ErrorInfo e);
	void onCancel();

}
