/*
 * Shows a dialog with one text field and two buttons that turn the "adWindowEnabled" preference on
 * or off through AdsEnablerClickListener. onAttach must run before onCreateDialog, because the
 * dialog is built from the context and Prefs stored there. The listener later reads codeInput and
 * prefs straight from this fragment.
 */
package com.talretia.todolist.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talretia.todolist.util.Prefs;

public class AdsEnabler extends DialogFragment {

    public EditText codeInput;
    public AlertDialog alertDialog;
    public Context context;
    public Prefs prefs;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = new Prefs(context);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only once. Later calls on this fragment instance return the same
        // dialog, input field and listeners.
        if (alertDialog == null) {
            codeInput = new EditText(context);
            codeInput.setFocusableInTouchMode(true);
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle("Add Menu")
                    .setView(codeInput)
                    .setPositiveButton("ENABLE", new AdsEnablerClickListener(this, AdsEnablerClickListener.ACTION_ENABLE))
                    .setNegativeButton("DISABLE", new AdsEnablerClickListener(this, AdsEnablerClickListener.ACTION_DISABLE))
                    .create();
        }
        return alertDialog;
    }
}
