/*
 * Collects a message, two button labels and one click listener, then builds a standard AlertDialog
 * from them.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialogBuilder {
	private String message;
	private String cancelText;
	private String confirmText;
	private DialogInterface.OnClickListener listener;

	public ConfirmDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialogBuilder setCancelText(String text) {
		this.cancelText = text;
		return this;
	}

	public ConfirmDialogBuilder setConfirmText(String text) {
		this.confirmText = text;
		return this;
	}

	public ConfirmDialogBuilder setListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	public AlertDialog create(Context context) {
		// One listener serves both buttons and tells them apart by the which argument,
		// BUTTON_NEGATIVE or BUTTON_POSITIVE.
		return new AlertDialog.Builder(context).setMessage(message)
				.setNegativeButton(cancelText, listener)
				.setPositiveButton(confirmText, listener).create();
	}
}
