package com.s.netease.LDNetDiagnoService;

import com.s.core.entity.ReportData;

/**
 * Listener of a network diagnosis.
 */
public interface LDNetDiagnoListener {

	/**
	 * LDNetDiagnoService calls both methods on the main looper.
	 */
	void OnNetDiagnoFinished(ReportData data);

	void OnNetDiagnoUpdated(String log);

}
