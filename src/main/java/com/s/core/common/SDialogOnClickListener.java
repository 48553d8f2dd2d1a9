package com.s.core.common;

/**
 * Called when the user taps the positive button of a tip dialog.
 */
public interface SDialogOnClickListener {

	/**
	 * Only the positive button has a callback here.
	 */
	void onPositiveButtonClicked();

}
