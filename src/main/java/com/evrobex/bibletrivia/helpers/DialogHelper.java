/*
 * Shows AlertDialogs through one shared instance and then enlarges their text. Each prompt
 * overload builds a dialog with a message and a positive button, and adds a negative button only
 * for a non-null, non-empty label. It then shows the dialog, sets both buttons to the textMedium
 * dimension and sets the message to textLarge. The FragmentActivity and Activity overloads do
 * nothing once the activity is finishing; the Context overload always shows the dialog.
 */
package com.evrobex.bibletrivia.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class DialogHelper {

    static private DialogHelper gameDialogs = new DialogHelper();

    static public DialogHelper getInstance() {
        return gameDialogs;
    }

    /**
     * Java picks the most specific overload, so a FragmentActivity caller lands here. This is the
     * only version where the negative button also calls callback, and the callback tells the
     * buttons apart by its which argument.
     */
    public void prompt(final FragmentActivity la, String message, String positiveLabel, String negativeLabel, DialogInterface.OnClickListener callback) {
        if(!la.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(la).setMessage(message).setPositiveButton(positiveLabel, callback);

            if(negativeLabel != null && !negativeLabel.equals("")) {
                builder.setNegativeButton(negativeLabel, callback);
            }

            // Sizes are applied after show(), once the dialog's button and message views exist.
            AlertDialog dialog = builder.show();

            setButtonTextSize(la, dialog, DialogInterface.BUTTON_POSITIVE, com.evrobex.bibletrivia.R.dimen.textMedium);
            setButtonTextSize(la, dialog, DialogInterface.BUTTON_NEGATIVE, com.evrobex.bibletrivia.R.dimen.textMedium);
            setTextSize(la, dialog, android.R.id.message, com.evrobex.bibletrivia.R.dimen.textLarge);
        }
    }
    public void prompt(final Context la, String message, String positiveLabel, String negativeLabel, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(la).setMessage(message).setPositiveButton(positiveLabel, callback);

        if(negativeLabel != null && !negativeLabel.equals("")) {
            // A null listener means the negative button only dismisses the dialog.
            builder.setNegativeButton(negativeLabel, null);
        }

        AlertDialog dialog = builder.show();

        setButtonTextSize(la, dialog, DialogInterface.BUTTON_POSITIVE, com.evrobex.bibletrivia.R.dimen.textMedium);
        setButtonTextSize(la, dialog, DialogInterface.BUTTON_NEGATIVE, com.evrobex.bibletrivia.R.dimen.textMedium);
        setTextSize(la, dialog, android.R.id.message, com.evrobex.bibletrivia.R.dimen.textLarge);
    }
    public void prompt(final Activity la, String message, String positiveLabel, String negativeLabel, DialogInterface.OnClickListener callback) {
        if(!la.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(la).setMessage(message).setPositiveButton(positiveLabel, callback);

            if (negativeLabel != null && !negativeLabel.equals("")) {
                builder.setNegativeButton(negativeLabel, null);
            }

            AlertDialog dialog = builder.show();

            setButtonTextSize(la, dialog, DialogInterface.BUTTON_POSITIVE, com.evrobex.bibletrivia.R.dimen.textMedium);
            setButtonTextSize(la, dialog, DialogInterface.BUTTON_NEGATIVE, com.evrobex.bibletrivia.R.dimen.textMedium);
            setTextSize(la, dialog, android.R.id.message, com.evrobex.bibletrivia.R.dimen.textLarge);
        }
    }

    private void setTextSize(Context la, AlertDialog dialog, int identifier, int size) {
        TextView textView = (TextView) dialog.findViewById(identifier);
        // getDimension already returns pixels, so passing COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time. If the view is missing, this throws NullPointerException.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, la.getResources().getDimension(size));
    }

    /**
     * Applies the same pixel rule as setTextSize to the button returned for a DialogInterface
     * button constant.
     */
    private void setButtonTextSize(Context la, AlertDialog dialog, int identifier, int size) {
        Button button = dialog.getButton(identifier);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, la.getResources().getDimension(size));
    }
}
