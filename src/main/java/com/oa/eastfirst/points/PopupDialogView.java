/*
 * Contract for popup dialogs that can be shown, dismissed and expose their DialogConfig.
 */
package com.oa.eastfirst.points;

public interface PopupDialogView {
	void show();
	void dismiss();
	DialogConfig getConfig();
}
