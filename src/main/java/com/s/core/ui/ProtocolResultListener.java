package com.s.core.ui;

/**
 * Told whether the user accepted (true) or refused (false) the protocols.
 */
public interface ProtocolResultListener {

	void ChosenResult(boolean bool);

}
