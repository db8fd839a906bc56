/*
 * Callback for one button of a dialog, invoked with no arguments.
 */
package com.vallatia;

public interface DialogButtonListener {
	void OnClick();
}
