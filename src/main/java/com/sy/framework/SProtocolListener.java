package com.sy.framework;

/**
 * Called once the user has agreed to the protocols, or at once when already agreed.
 */
public interface SProtocolListener {

	void onAccepted();

}
