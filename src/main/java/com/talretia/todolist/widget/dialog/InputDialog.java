/*
 * Abstract helper that builds and shows a Material alert dialog with one text field, titled "Enter
 * List Name". The positive button calls the subclass's validate and then calls onConfirm only when
 * validate returns true. Because that listener replaces the default one, the button does not close
 * the dialog by itself. helperText, initialText and positiveLabel must be set before showDialog,
 * and showError and getInput work only after it, since both use binding.
 */
package com.talretia.todolist.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talretia.todolist.R;
import com.talretia.todolist.databinding.DialogInputBinding;

public abstract class InputDialog {

    public final Context context;
    public AlertDialog alertDialog;
    public String positiveLabel = "OK";
    public String helperText, initialText;
    public DialogInputBinding binding;

    public InputDialog(Context context) {
        this.context = context;
    }

    /**
     * The text watcher added in showDialog clears the error shown here on the next edit.
     */
    public final void showError(String msg) {
        binding.inputLayout.setError(msg);
    }

    public final void showDialog() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_input, null, false);
        int i = R.id.input_edit;
        TextInputEditText editText = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.input_edit);
        if (editText != null) {
            i = R.id.input_layout;
            TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.input_layout);
            if (textInputLayout != null) {
                binding = new DialogInputBinding((LinearLayout) root, editText, textInputLayout);
                // A null or empty helper or initial text leaves the field's default in place.
                if (helperText != null && !helperText.isEmpty()) {
                    binding.inputLayout.setHelperText(helperText);
                }
                if (initialText != null && !initialText.isEmpty()) {
                    binding.inputEdit.setText(initialText);
                }
                binding.inputEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        textInputLayout.setError(null);
                    }
                });
                alertDialog = new MaterialAlertDialogBuilder(context)
                        .setTitle("Enter List Name")
                        .setView(binding.container)
                        .setPositiveButton(positiveLabel, null)
                        .setNegativeButton("CANCEL", null)
                        .create();
                alertDialog.show();
                // Attached after show because the button exists only once the dialog is shown. The
                // builder was given a null listener, and this replacement never dismisses the
                // dialog.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both callbacks receive this dialog, so they can read getInput and call
                        // showError.
                        if (validate(InputDialog.this)) {
                            onConfirm(InputDialog.this);
                        }
                    }
                });
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    public abstract boolean validate(InputDialog inputDialog);

    public abstract void onConfirm(InputDialog inputDialog);

    /**
     * Returns the field's current text, which is an empty string when nothing has been typed.
     */
    public final String getInput() {
        return binding.inputEdit.getText().toString();
    }
}
