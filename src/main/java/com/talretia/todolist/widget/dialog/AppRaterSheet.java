/*
 * Bottom sheet that asks the user to rate the app. onCreateView checks each required child view in
 * turn and builds the binding. onViewCreated puts the app name into the title and text and gives
 * each action button a listener with code 0, 1 or 2. onDismiss resets the launch values kept in
 * Prefs, unless recordLaunchOnDismiss has been set to false.
 */
package com.talretia.todolist.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.talretia.todolist.R;
import com.talretia.todolist.databinding.AppRaterSheetBinding;
import com.talretia.todolist.util.Prefs;

public class AppRaterSheet extends BottomSheetDialogFragment {

    /**
     * When true, dismissing the sheet stores the current time as "appFirstLaunchDate" and zeroes
     * "appLaunchCount". Code that sets it to false leaves those stored values untouched.
     */
    public boolean recordLaunchOnDismiss = true;
    public AppRaterSheetBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.app_rater_sheet, viewGroup, false);
        // id always holds the id being checked, so the exception below names the first required
        // view that is missing.
        int id = R.id.b_remind_me_later;
        // Each lookup is reached only when all earlier ones succeeded, so the first missing view
        // stops the chain and falls through to the throw.
        ImageView remindMeLater = (ImageView) ViewBindings.findChildViewById(root, R.id.b_remind_me_later);
        if (remindMeLater != null) {
            id = R.id.h_title;
            TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.h_title);
            if (title != null) {
                id = R.id.p_desc;
                TextView description = (TextView) ViewBindings.findChildViewById(root, R.id.p_desc);
                if (description != null) {
                    id = R.id.pab_action_one;
                    MaterialButton actionOneButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.pab_action_one);
                    if (actionOneButton != null) {
                        id = R.id.pab_action_two;
                        MaterialButton actionTwoButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.pab_action_two);
                        if (actionTwoButton != null) {
                            id = R.id.pab_action_three;
                            MaterialButton actionThreeButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.pab_action_three);
                            if (actionThreeButton != null) {
                                // The layout's root element must be a RelativeLayout, otherwise
                                // this cast throws ClassCastException.
                                RelativeLayout layout = (RelativeLayout) root;
                                binding = new AppRaterSheetBinding(layout, title, description, actionOneButton, actionTwoButton, actionThreeButton);
                                return layout;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        binding.title.setText("Rate " + binding.title.getContext().getResources().getString(R.string.app_name));
        binding.description.setText("If you enjoy using " + binding.description.getContext().getResources().getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!");
        // AppRaterClickListener gets code 0 for the second button, 1 for the third and 2 for the
        // first. It decides what each code does.
        binding.actionTwoButton.setOnClickListener(new AppRaterClickListener(this, 0));
        binding.actionThreeButton.setOnClickListener(new AppRaterClickListener(this, 1));
        binding.actionOneButton.setOnClickListener(new AppRaterClickListener(this, 2));
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (recordLaunchOnDismiss) {
            Prefs prefs = new Prefs(getContext());
            // Both longs go through the Prefs editor, and the apply call below saves the pending
            // edits asynchronously.
            prefs.putLong(false, "appFirstLaunchDate", System.currentTimeMillis());
            prefs.putLong(false, "appLaunchCount", 0L);
            prefs.getEditor().apply();
        }
        super.onDismiss(dialogInterface);
    }
}
