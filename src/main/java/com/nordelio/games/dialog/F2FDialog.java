/*
 * Callbacks that the dialog classes invoke on their Context when the user confirms or cancels.
 */
package com.nordelio.games.dialog;

public interface F2FDialog {
	public void onDialogOK();
	
	public void onDialogCancel();
	
	public void onDialogFinished();
}
