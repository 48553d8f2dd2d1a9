/*
 * Receives init outcomes: the parsed InitResponse, a VersionInfo for an update, an ErrorInfo, or a
 * cancel.
 */
package com.s.plugin.platform.request;

import com.plugin.platform.entity.InitResponse;
import com.s.core.entity.ErrorInfo;
import com.s.core.entity.VersionInfo;

public interface InitCallback {
	
	void onInitSuccess(final InitResponse initResponse);
	void onUpdate(VersionInfo versionInfo);
	void onError(ErrorInfo e);
	void onCancel();

}
