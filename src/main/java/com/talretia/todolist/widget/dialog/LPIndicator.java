/*
 * Abstract dialog with a linear progress bar and a cancel button whose click goes to the
 * subclass's onButtonClick. Callers must set context and max before the dialog is created, because
 * onCreate inflates the layout with that context and uses max as the bar's upper bound. The bar
 * starts at DEFAULT_PROGRESS.
 */
package com.talretia.todolist.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talretia.todolist.R;
import com.talretia.todolist.databinding.DialogLinearPindicatorBinding;

public abstract class LPIndicator extends AppCompatDialog {

    public static final int DEFAULT_PROGRESS = 0;
    /**
     * Must be assigned by the caller, because onCreate inflates the layout with this field rather
     * than with getContext().
     */
    public Context context;
    /**
     * Upper bound of the progress bar, read once in onCreate. Changing it afterwards does not
     * update the bar.
     */
    public int max;
    public DialogLinearPindicatorBinding binding;

    public LPIndicator(Context context, int theme) {
        super(context, theme);
    }

    public abstract void onButtonClick();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_linear_pindicator, null, false);
        int i = R.id.cancel_button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.cancel_button);
        if (materialButton != null) {
            i = R.id.progress_bar;
            LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(root, R.id.progress_bar);
            if (linearProgressIndicator != null) {
                LinearLayout layout = (LinearLayout) root;
                binding = new DialogLinearPindicatorBinding(layout, materialButton, linearProgressIndicator);
                setContentView(layout);
                // Makes the window full width and only as tall as its content.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                binding.progressBar.setMax(max);
                // Passing false sets the starting value at once, with no animation.
                binding.progressBar.setProgressCompat(DEFAULT_PROGRESS, false);
                binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick();
                    }
                });
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }
}
