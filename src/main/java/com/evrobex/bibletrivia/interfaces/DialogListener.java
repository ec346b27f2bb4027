/*
 * Callback contract for the lifecycle events of an AbstractDialog; each method receives the dialog
 * raising the event, so one listener can serve several dialogs.
 */
package com.evrobex.bibletrivia.interfaces;

import com.evrobex.bibletrivia.dialogs.AbstractDialog;

public interface DialogListener {
    void onDialogStart(AbstractDialog dialog);
    void onDialogShow(AbstractDialog dialog);
    void onDialogCancel(AbstractDialog dialog);
    void onDialogHide(AbstractDialog dialog);
    void onDialogDismiss(AbstractDialog dialog);
    void onDialogStop(AbstractDialog dialog);
}
