/*
 * Shows a screen that offers to restore app data from a Google Drive backup, or to skip it.
 * onCreateView checks every required view, but the binding keeps only the status text and the two
 * buttons. The restore button calls startRestore, which checks the network and then asks for Drive
 * authorization, or for Google sign-in first when no backup account is stored. The result of that
 * request is handled by onAuthResult, which starts a one-time BackupWorker run. onViewCreated
 * observes that work's state through WorkManager's LiveData. onStart leaves for the task list once
 * the "appDataRestored" preference is set. showStatus reports progress and errors and turns button
 * input on or off.
 */
package com.talretia.todolist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.LiveDataUtils;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.talretia.todolist.databinding.FragmentDataRestoreBinding;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.service.AuthService;
import com.talretia.todolist.service.ContextService;
import com.talretia.todolist.service.GDriveService;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.worker.BackupWorker;

public class DataRestoreFragment extends Fragment implements MenuProvider {
    public FragmentDataRestoreBinding binding;
    public Prefs prefs;
    public ContextService contextService;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefs and ContextService are built before inflating so that they exist by the time
        // onStart and the click handlers run.
        this.prefs = new Prefs(this.requireContext());
        this.contextService = new ContextService(this.requireContext());
        View root = inflater.inflate(R.layout.fragment_data_restore, container, false);
        int missingId = R.id.restoreImage;
        // restoreImage, restoreTitle and restoreDescription are only checked for presence and are
        // not kept in the binding.
        if ((ImageView) ViewBindings.findChildViewById(root, missingId) != null) {
            missingId = R.id.restoreTitle;
            if ((TextView) ViewBindings.findChildViewById(root, missingId) != null) {
                missingId = R.id.statusText;
                TextView statusText = (TextView) ViewBindings.findChildViewById(root, missingId);
                if (statusText != null) {
                    missingId = R.id.restoreButton;
                    Button restoreButton = (Button) ViewBindings.findChildViewById(root, missingId);
                    if (restoreButton != null) {
                        missingId = R.id.skipButton;
                        Button cancelButton = (Button) ViewBindings.findChildViewById(root, missingId);
                        if (cancelButton != null) {
                            missingId = R.id.restoreDescription;
                            if ((TextView) ViewBindings.findChildViewById(root, missingId) != null) {
                                RelativeLayout rootLayout = (RelativeLayout) root;
                                binding = new FragmentDataRestoreBinding(rootLayout, statusText, restoreButton,
                                        cancelButton);
                                return rootLayout;
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the last view searched, which is the first one that was not
        // found.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so returning to this screen after a finished restore goes
        // straight to the task list.
        if (this.prefs.getPreferences().getBoolean("appDataRestored", false)) {
            ((MainActivity) requireActivity()).showMainView();
            ((ActivityExt) requireActivity()).showFragment(new TodoTaskFragment());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MenuHost menuHost = this.getActivity();
        menuHost.addMenuProvider(this, getViewLifecycleOwner());

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Hides the up arrow, because this screen has no parent to return to.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Context context = this.requireContext();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // The name is built with the same argument 2 that onAuthResult passes to runOneTimeBackup,
        // so the observer follows that named work.
        String workName = BackupWorker.buildWorkName(context, 2, false);

        // follow the state of the restore work
        LiveDataUtils.dedupedMappedLiveDataFor(workManager.getWorkDatabase().workSpecDao().getWorkStatusPojoLiveDataForName(workName), WorkSpec.WORK_INFO_MAPPER, workManager.getWorkTaskExecutor())
                .observe(getViewLifecycleOwner(), new DataRestoreObserver(this));

        // Index 0 is the restore action and index 1 the skip action inside
        // DataRestoreClickListener.
        binding.restoreButton.setOnClickListener(new DataRestoreClickListener(this, 0));
        binding.cancelButton.setOnClickListener(new DataRestoreClickListener(this, 1));

    }

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

        // Hides both menu groups; with onMenuItemSelected always returning false, this screen
        // offers no menu actions.
        menu.setGroupVisible(R.id.menuList, false);
        menu.setGroupVisible(R.id.aboutMenuGroup, false);

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {

        return false;
    }

    @Override
    public void onMenuClosed(Menu menu) {

    }

    /**
     * Ends the fullscreen mode that startRestore switched on, whatever the outcome of
     * authorization.
     */
    public void onAuthResult(AuthorizationResult authorizationResult) {

        ((ActivityExt)requireActivity()).setFullscreen(false);

        // Restore starts only if Drive file scope was granted; a null result or a result without
        // that scope takes the error path below.
        if (authorizationResult != null && authorizationResult.getGrantedScopes().contains("https://www.googleapis.com/auth/drive.file")) {

            BackupWorker.runOneTimeBackup(this.requireContext(), 2);
            return;

        }

        // The third argument true enables the buttons again, so the user can retry or skip.
        showStatus("No access to gdrive", true, true);

    }

    public void startRestore() {

        // Returns early without going fullscreen, so the status message stays visible and both
        // buttons are enabled.
        if (!this.contextService.isNetworkAvailable()) {
            this.showStatus("Network not available", true, true);
            return;
        }

        String backupAccount = this.prefs.getPreferences().getString("backupAccount", null);
        // A stored, non-empty account goes straight to Drive authorization; null or empty needs a
        // Google sign-in first.
        if (backupAccount != null && !backupAccount.isEmpty()) {

            ((ActivityExt)this.requireActivity()).setFullscreen(true);

            // Runner 1 receives the authorization outcome.
            GDriveService.requestDriveAuthorization(this.requireContext(), new DataRestoreRunner(this, 1));
        } else {
            ((ActivityExt)this.requireActivity()).setFullscreen(true);

            // Two runners are passed, index 2 and index 3, as the two callbacks that
            // AuthService.requestGoogleSignIn takes.
            AuthService.requestGoogleSignIn(this.requireContext(), new DataRestoreRunner(this, 2), new DataRestoreRunner(this, 3));
        }
    }

    /**
     * A null or empty message leaves the current text and colour unchanged, but the buttons are
     * still set from readyForInput. For example, showStatus(null, false, false) only disables both
     * buttons.
     */
    public void showStatus(String message, boolean isError, boolean readyForInput) {
        if (message != null && !message.isEmpty()) {
            // Errors are drawn in delete_red; other messages use the theme's colorOnSurface.
            binding.statusText.setTextColor(isError ? ContextCompat.getColor(this.requireContext(), R.color.delete_red) :
                    ((ActivityExt)this.requireActivity()).getThemeColor(com.google.android.material.R.attr.colorOnSurface));
            binding.statusText.setText(message);
        }

        boolean buttonStatus = readyForInput;
        binding.cancelButton.setEnabled(buttonStatus);
        binding.restoreButton.setEnabled(buttonStatus);
    }


}
