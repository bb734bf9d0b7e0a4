/*
 * Screen that creates or edits one task: its name, description, finished flag, reminder, owning
 * list and up to three media attachments. onViewCreated builds the list dropdown and media grid
 * adapters and wires each control to a TaskSaveClickListener action code; onStart, which runs
 * after it, fills the fields and the grid and loads the lists. The fields come from the
 * in-progress copy in the view model or, if there is none, from the task passed in the arguments.
 * onStop writes the fields back into that copy so edits survive recreation, and cleans up
 * attachments and recording when the user leaves without saving. The flags saved, exiting and
 * leaving link the back-press prompt in isListening to that cleanup.
 */
package com.talretia.todolist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talretia.todolist.databinding.DialogLinearPindicatorBinding;
import com.talretia.todolist.databinding.FragmentTaskSaveBinding;
import com.talretia.todolist.dto.Alarm;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.listener.ActivityExt;
import com.talretia.todolist.listener.ActivityListener;
import com.talretia.todolist.listener.MediaPickerListener;
import com.talretia.todolist.listener.RecyclerViewListener;
import com.talretia.todolist.model.TodoList;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.ActionDispatcher;
import com.talretia.todolist.service.Animation;
import com.talretia.todolist.service.DispatchConsumer;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.service.FinalizerService;
import com.talretia.todolist.service.TimeCounter;
import com.talretia.todolist.service.TodoTaskService;
import com.talretia.todolist.statesaving.TodoTaskViewModel;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.Injection;
import com.talretia.todolist.util.Prefs;
import com.talretia.todolist.util.TodoUtils;
import com.talretia.todolist.widget.adapter.GridMediaAdapter;
import com.talretia.todolist.widget.adapter.TodoListSpinnerAdapter;
import com.talretia.todolist.widget.dialog.AudioRecorder;
import com.talretia.todolist.widget.dialog.LPIndicator;
import com.talretia.todolist.widget.dialog.ReminderDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Registered as the activity's listener only between onStart and onStop, so the activity reaches
 * isListening only while this fragment is started.
 */
public class TaskSaveFragment extends Fragment implements MenuProvider,
        MediaPickerListener, ActivityListener, RecyclerViewListener {
    /**
     * Argument key for the task; openCamera reuses it to hand the same task to the camera
     * fragment.
     */
    private static final String ARG_TODO_TASK = "todoTask";

    /**
     * Read from the arguments in onCreate and never replaced. onStart, onStop and isListening
     * dereference it without a check, so the arguments must carry a task. Recorded images are
     * added to it during the session.
     */
    public TodoTask task;
    public MediaPickerSheet mediaPickerSheet;
    /**
     * Snapshot of the unsaved field values, kept in the view model. It is null on first creation
     * and is created and filled in onStop.
     */
    public TodoTask editedTask;
    public TodoTaskService taskService;
    public LPIndicator attachIndicator;
    public AudioRecorder audioRecorder;
    public TodoTaskViewModel viewModel;
    /**
     * Created in onViewCreated, before onStart binds it to the dropdown, and used by onStop and
     * getSelectedListId.
     */
    public TodoListSpinnerAdapter listSpinnerAdapter;

    /**
     * Set after a save completes, so the stop that follows does not discard attachments or show
     * the exit prompt.
     */
    public boolean saved;
    /**
     * Set when the user confirms "Leave", so a repeated isListening call skips the prompt.
     */
    public boolean exiting;
    /**
     * Marks a deliberate exit so onStop deletes unsaved attachments; onStop resets it after the
     * cleanup.
     */
    public boolean leaving;
    public FragmentTaskSaveBinding binding;
    /**
     * Cleared in onStop together with both services' disposables.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public GridMediaAdapter mediaAdapter;
    public Prefs prefs;
    public NestedScrollView scrollView;
    /**
     * Live subscription of an attach in progress; cancelAttaching cancels it and drops it.
     */
    public LambdaSubscriber subscriber;
    /**
     * Files copied by the current attach; cancelAttaching deletes them if that attach is
     * cancelled.
     */
    public final ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    public static TaskSaveFragment newInstance(TodoTask todoTask, int background) {
        TaskSaveFragment fragment = new TaskSaveFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TODO_TASK, todoTask);
        fragment.setArguments(args);
        // The shared-element transition takes the caller's background color.
        fragment.setSharedElementEnterTransition(Animation.containerTransform(background));
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            task = (TodoTask) getArguments().getSerializable(ARG_TODO_TASK);
        }
        // The view model is scoped to this fragment, so editedTask outlives a configuration change
        // but starts null.
        viewModel = new ViewModelProvider(this).get(TodoTaskViewModel.class);
        editedTask = viewModel.todoTask;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        taskService = Injection.provideTaskService(getContext());
        binding = FragmentTaskSaveBinding.inflate(inflater, container, false);
        prefs = new Prefs(requireContext());
        scrollView = binding.scrollView;
        return binding.getRoot();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ((ActivityExt) getActivity()).setActivityListener(this);
        // An in-progress copy wins over the stored task: after a rotation, the name typed before
        // it is shown, not the saved name.
        binding.nameEditText.setText((editedTask == null ? task : editedTask).getName());
        binding.descEditText.setText((editedTask == null ? task : editedTask).getDesc());
        binding.cbTaskFinished.setChecked((editedTask == null ? task : editedTask).isFinished());
        // The alarm's fields are read directly, so whichever task is used must carry a non-null
        // alarm.
        Alarm alarm = (editedTask == null ? task : editedTask).getAlarm();
        String dateTimeString = TodoUtils.formatReminder(alarm.alarmTimeMillis, alarm.repeating,
                alarm.repeatCount, alarm.repeatUnit, alarm.daysIncluded, prefs.isTwentyFourHourTimeFormat());
        binding.reminderEditText.setText(dateTimeString);
        // The end (clear) icon appears only when the formatted reminder text is non-empty.
        binding.reminderLayout.setEndIconVisible(!dateTimeString.isEmpty());
        // The Alarm object rides on the field's tag. onStop and showReminderDialog read the tag
        // before the task's own alarm.
        binding.reminderEditText.setTag(alarm);
        binding.listDropdown.setAdapter(listSpinnerAdapter);
        // getSelectedListId falls back to this id until the dropdown's tag is set.
        listSpinnerAdapter.selectedListId = (editedTask == null ? task : editedTask).getTodoListId();

        // Fill the media grid: existing edit images first, then attached and recorded ones, up to the limit
        GridMediaAdapter adapter = mediaAdapter;
        int maxItems = adapter.maxCount;
        // The grid is always built from the argument task, not from editedTask.
        adapter.task = task;
        ArrayList<MediaFile> items = adapter.mediaFiles;
        items.clear();
        if (adapter.task.getEditImages() != null) {
            // The names are comma-separated, and blank entries are skipped. For example,
            // "a.jpg,,b.jpg" yields two candidates.
            String[] fileNames = adapter.task.getEditImages().split(",");
            int index = 0;
            // offset counts every existing edit image found on disk, including those past the cap.
            // With four files on disk and maxCount 3, the grid gets three items and offset ends at
            // 4.
            adapter.offset = 0;
            for (; index < fileNames.length; index++) {
                String fileName = fileNames[index];
                if (fileName != null && !fileName.isEmpty()) {
                    File file = new File(adapter.mediaDirectory, fileName);
                    if (file.exists() && file.isFile()) {
                        if (items.size() < maxItems) {
                            MediaFile mediaFile = new MediaFile(fileName, file);
                            mediaFile.selected = true;
                            items.add(mediaFile);
                        }
                        adapter.offset++;
                    } else {
                        // A name whose file is gone from disk is dropped from the task.
                        adapter.task.removeNonexistentImage(fileName);
                    }
                }
            }
        }
        // Attached images, then recorded ones, fill whatever slots remain; each loop stops as soon
        // as the grid is full.
        for (MediaFile mediaFile : adapter.task.getAttachedImages()) {
            if (items.size() >= maxItems) {
                break;
            }
            items.add(mediaFile);
        }
        for (MediaFile mediaFile : adapter.task.getRecordedImages()) {
            if (items.size() >= maxItems) {
                break;
            }
            items.add(mediaFile);
        }
        // A full refresh, because the whole list was rebuilt above.
        adapter.notifyDataSetChanged();

        listSpinnerAdapter.loadLists(new TaskSaveCallback(this, 0));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postponeEnterTransition();
        // Tying the provider to the view lifecycle removes the menu items when the view is
        // destroyed.
        getActivity().addMenuProvider(this, getViewLifecycleOwner());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Save Task");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // Built here so that onStart, which runs after onViewCreated, can bind it.
        listSpinnerAdapter = new TodoListSpinnerAdapter(requireContext(), null, false);
        // The returned File is the directory against which onStart resolves the edit image names.
        File mediaDirectory = ((ActivityExt) getActivity()).createMediaFile(null, null, true);
        GridMediaAdapter adapter = new GridMediaAdapter();
        adapter.mediaFiles = new ArrayList<>();
        // The cap of 3 matches both the grid's three columns and the picker's maxSelection.
        adapter.maxCount = 3;
        adapter.mediaDirectory = mediaDirectory;
        adapter.saveFragment = this;
        adapter.setHasStableIds(true);
        mediaAdapter = adapter;
        binding.attachmentRecyclerView.setAdapter(mediaAdapter);
        binding.attachmentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The end icon clears the reminder, the error icon clears the error, and the start icon and
        // the field open the dialog once notifications are allowed.
        binding.reminderLayout.setEndIconOnClickListener(new TaskSaveClickListener(this, 1));
        binding.reminderLayout.setErrorIconOnClickListener(new TaskSaveClickListener(this, 2));
        binding.reminderLayout.setStartIconOnClickListener(new TaskSaveClickListener(this, 3));
        binding.reminderEditText.setOnClickListener(new TaskSaveClickListener(this, 4));
        // Saving reads the selected list from the dropdown's tag, not from its text.
        ((AutoCompleteTextView) binding.listLayout.getEditText()).setOnItemClickListener(new TodoListSelectListener(this));
        // Action code 0 comes from the list field's start icon.
        binding.listLayout.setStartIconOnClickListener(v -> {
            new TaskSaveClickListener(this, 0).onClick(v);
        });
        binding.attachButton.setOnClickListener(v -> {
            // The attach (6), camera (5) and mic (7) buttons all do nothing once the grid holds
            // maxCount items.
            if (mediaAdapter.mediaFiles.size() >= mediaAdapter.maxCount) {
                return;
            }
            new TaskSaveClickListener(this, 6).onClick(v);
        });
        binding.cameraButton.setOnClickListener(v -> {
            if (mediaAdapter.mediaFiles.size() >= mediaAdapter.maxCount) {
                return;
            }
            new TaskSaveClickListener(this, 5).onClick(v);
        });
        binding.micButton.setOnClickListener(v -> {
            if (mediaAdapter.mediaFiles.size() >= mediaAdapter.maxCount) {
                return;
            }
            new TaskSaveClickListener(this, 7).onClick(v);
        });
        binding.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                // Any edit to the name clears its error, without scrolling.
                showFieldError(null, false);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        binding.saveButton.setOnClickListener(v -> {
            // The name is trimmed before the check, so a name of only spaces shows "Required",
            // scrolls to the field and blocks the save.
            if (binding.nameEditText.getText() == null || binding.nameEditText.getText().toString().trim().isEmpty()) {
                showFieldError("Required", true);
                return;
            }
            // The fields, the duplicate-name check, the new media and the reminder are saved
            // through TaskSaveClickListener and TaskSaveResultCallback.
            new TaskSaveClickListener(this, 8).onClick(v);
        });
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menu.setGroupVisible(R.id.menu_item_group, false);
        // Delete is offered only for a task that already has an id.
        menu.findItem(R.id.menu_item_delete).setVisible(task != null && task.getTodoTaskId() != null).setTitle("Delete");
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
        menu.findItem(R.id.menu_item_share).setVisible(true);
        menu.findItem(R.id.menu_item_rate).setVisible(true);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_delete) {
            // Confirmation is on unless the "confirmOnDelete" preference is explicitly false.
            if (prefs.getPreferences().getBoolean("confirmOnDelete", true)) {
                new MaterialAlertDialogBuilder(requireContext())
                        .setTitle("Remove Task")
                        .setPositiveButton("OK", (dialog, which) -> deleteTask())
                        .setNegativeButton("CANCEL", null)
                        .show();
            } else {
                deleteTask();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_item_share) {
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if (item.getItemId() == R.id.menu_item_rate) {
            // Opening the store also turns off the rating prompt.
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        } else if (item.getItemId() == android.R.id.home && getActivity().getOnBackPressedDispatcher() != null) {
            // The up arrow is routed to the back dispatcher, so it behaves like a back press.
            getActivity().getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public final void onMenuClosed(Menu menu) {
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((ActivityExt) getActivity()).setActivityListener(null);
        // Clearing disposes pending service calls, so their callbacks cannot touch the UI after
        // the stop.
        taskService.disposables.clear();
        listSpinnerAdapter.service.disposables.clear();
        disposables.clear();
        // Every stop snapshots the fields into editedTask, creating it if needed.
        if (editedTask == null) {
            editedTask = new TodoTask();
        }
        editedTask.setName(binding.nameEditText.getText() != null ? binding.nameEditText.getText().toString() : "");
        editedTask.setDesc(binding.descEditText.getText() != null ? binding.descEditText.getText().toString() : "");
        // The tag holds any reminder picked in this session. If there is none, the task's alarm is
        // used; a null alarm leaves editedTask's current one as it is.
        Alarm alarm = binding.reminderEditText.getTag() != null ? (Alarm) binding.reminderEditText.getTag() : task.getAlarm();
        if (alarm != null) {
            editedTask.setAlarm(alarm);
        }
        editedTask.setTodoListId(getSelectedListId());
        viewModel.todoTask = editedTask;
        editedTask.setFinished(binding.cbTaskFinished.isChecked());

        // Cleanup runs only for an unsaved exit, meaning a confirmed leave or a finishing
        // activity. A plain stop, such as backgrounding the app, keeps the attachments.
        if (!saved && (leaving || requireActivity().isFinishing())) {
            cancelAttaching();
            if (!saved) {
                FinalizerService.finalizeRemovedImages((ActivityExt) getActivity(), task);
            }
            getAudioRecorder().cancelRecording();
            // Reset so that a later ordinary stop does not repeat the cleanup.
            leaving = false;
        }
    }

    /**
     * Creates the recorder once. Every call, including the one in onStop, gives it a fresh temp
     * MediaFile in the task's media path.
     */
    public final AudioRecorder getAudioRecorder() {
        if (audioRecorder == null) {
            AudioRecorder recorder = new AudioRecorder(getContext(), 0) {
                {
                    timeCounter = new TimeCounter();
                }

                @Override
                public final void onControlClick(View view) {
                    // The control's tag carries the finished recording. It is always added to the
                    // task but enters the grid only if there is room.
                    MediaFile mediaFile = ((MediaFile) view.getTag());
                    TaskSaveFragment.this.audioRecorder.dismiss();
                    TaskSaveFragment.this.task.addRecordedImage(mediaFile);
                    GridMediaAdapter adapter = TaskSaveFragment.this.mediaAdapter;
                    ArrayList<MediaFile> items = adapter.mediaFiles;
                    if (items.size() < adapter.maxCount) {
                        items.add(mediaFile);
                        // The insertion index is the new last position: with two items, the
                        // recording lands at index 2.
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                    ((ActivityExt) TaskSaveFragment.this.getActivity()).setLoading(false);
                }
            };
            recorder.setTitle("Recording...");
            audioRecorder = recorder;
        }
        String mediaPath = task.getMediaFilePath(1);
        File mediaFile = ((ActivityExt) getActivity()).createTempFile(mediaPath,
                MediaFile.createFileName(1), "temp");
        MediaFile recordingFile = new MediaFile(mediaPath, mediaFile);
        recordingFile.playing = true;
        audioRecorder.mediaFile = recordingFile;
        audioRecorder.setCanceledOnTouchOutside(false);
        return audioRecorder;
    }

    /**
     * Creates the indicator once. A non-null max resets the bar to 0 with that maximum, while
     * null, as passed by cancelAttaching, leaves it unchanged. If the indicator has no binding
     * yet, only its max field is stored.
     */
    public final LPIndicator getAttachIndicator(Integer max) {
        if (attachIndicator == null) {
            Context indicatorContext = getContext();
            LPIndicator indicator = new LPIndicator(indicatorContext, 0) {
                {
                    this.context = indicatorContext;
                }

                @Override
                public final void onButtonClick() {
                    // The indicator's button cancels the running attach.
                    cancelAttaching();
                }
            };
            indicator.setTitle("Attaching");
            indicator.setCanceledOnTouchOutside(false);
            attachIndicator = indicator;
        }
        if (max != null) {
            LPIndicator indicator = attachIndicator;
            int maxValue = max;
            indicator.max = maxValue;
            DialogLinearPindicatorBinding indicatorBinding = indicator.binding;
            if (indicatorBinding != null) {
                indicatorBinding.progressBar.setMax(maxValue);
                indicator.binding.progressBar.setProgressCompat(0, false);
            }
        }
        return attachIndicator;
    }

    /**
     * Created once with up to 3 selections shown in 2 columns; later calls return the same sheet.
     */
    public final MediaPickerSheet getMediaPickerSheet() {
        if (mediaPickerSheet == null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            MediaPickerSheet sheet = new MediaPickerSheet();
            sheet.maxSelection = 3;
            sheet.spanCount = 2;
            sheet.activity = activity;
            sheet.disposables = new CompositeDisposable();
            sheet.taskSaveFragment = this;
            mediaPickerSheet = sheet;
        }
        return mediaPickerSheet;
    }

    /**
     * Runs the repository's updateTodoTask for the task on the IO scheduler and delivers the
     * outcome on the main thread. An error goes to callback code 3 and completion to code 1. The
     * observer joins the service's disposables, so onStop's clear cuts it off.
     */
    public final void deleteTask() {
        TodoTaskService service = taskService;
        TodoTask todoTask = task;
        CompositeDisposable serviceDisposables = service.disposables;
        CompletableCreate create = service.repository.updateTodoTask(todoTask);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        CompletableSubscribeOn subscribeOn = new CompletableSubscribeOn(create, scheduler);
        Completable completable = new CompletableObserveOn(subscribeOn, AndroidSchedulers.mainThread());
        TaskSaveCallback callback = new TaskSaveCallback(this, 3);
        CallbackCompletableObserver observer = new CallbackCompletableObserver(new DispatchConsumer(callback, 3), new ActionDispatcher(callback, 1));
        completable.subscribe(observer);
        serviceDisposables.add(observer);
    }

    /**
     * A null description clears the error. Scrolling happens only when asked for, and only on
     * Android Q and later.
     */
    public final void showFieldError(String description, boolean scrollToField) {
        binding.nameLayout.setError(description);
        if (scrollToField && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scrollView.scrollTo(binding.nameLayout.getScrollX(), binding.nameLayout.getScrollY());
        }
    }

    public final void showReminderDialog() {
        // Tag first, then the task's alarm. The alarm must be non-null because its time is read
        // below.
        Alarm alarm = binding.reminderEditText.getTag() != null ? (Alarm) binding.reminderEditText.getTag() : task.getAlarm();
        binding.reminderLayout.setError(null);
        Context context = requireContext();
        ReminderDialog dialog = new ReminderDialog(context, 0);
        Calendar calendar = Calendar.getInstance();
        dialog.calendar = calendar;
        dialog.alarm = alarm;
        dialog.prefs = new Prefs(context);
        Long alarmTime = alarm.alarmTimeMillis;
        if (alarmTime != null) {
            calendar.setTimeInMillis(alarmTime);
        }
        // Seconds and milliseconds are zeroed so the picker starts on a whole minute: 10:15:42.300
        // becomes 10:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The picked alarm updates the text, the clear icon and the tag, just as onStart does.
        // Until a save, it lives only in the tag.
        dialog.listener = selectedAlarm -> {
            String dateTimeString = TodoUtils.formatReminder(selectedAlarm.alarmTimeMillis, selectedAlarm.repeating,
                    selectedAlarm.repeatCount, selectedAlarm.repeatUnit, selectedAlarm.daysIncluded,
                    prefs.isTwentyFourHourTimeFormat());
            binding.reminderEditText.setText(dateTimeString);
            binding.reminderLayout.setEndIconVisible(!dateTimeString.isEmpty());
            binding.reminderEditText.setTag(selectedAlarm);
        };
        dialog.show();
    }

    public final void openCamera(View sharedView) {
        ActivityExt activity = (ActivityExt) getActivity();
        int background = ((ActivityExt) getActivity()).getThemeColor(android.R.attr.windowBackground);
        Fragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TODO_TASK, task);
        fragment.setArguments(args);
        fragment.setSharedElementEnterTransition(Animation.containerTransform(background));
        // The shared view and the camera transition name drive the shared-element animation into
        // the camera screen.
        activity.replaceFragmentWithTransition(
                this,
                fragment,
                sharedView,
                requireContext().getResources().getString(R.string.camera_transition_name));
    }

    /**
     * Returns the permissions not yet granted, or an empty array when all are granted.
     */
    public final String[] filterUngrantedPermissions(List<String> permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
    }

    public final void cancelAttaching() {
        // Files are deleted only when a live subscription was cancelled. The indicator is
        // dismissed and loading cleared in every case.
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.cancel();
            subscriber = null;
            for (MediaFile mediaFile : mediaFiles) {
                FileService.deleteRecursively(mediaFile.file);
            }
            mediaFiles.clear();
        }
        getAttachIndicator(null).dismiss();
        ((ActivityExt) getActivity()).setLoading(false);
    }

    /** The dropdown's list, or until the list load sets its tag, the list asked for in onStart. */
    public final Integer getSelectedListId() {
        return binding.listDropdown.getTag() != null ? ((TodoList) binding.listDropdown.getTag()).getTodoListId() : listSpinnerAdapter.selectedListId;
    }

    @Override
    public final boolean isListening() {
        // The prompt appears only when nothing was saved, no exit was confirmed, and the name,
        // description, list or finished flag differ from the task. A change to the reminder or
        // media alone does not trigger it.
        if (!saved && !exiting && !task.isSame(binding.nameEditText.getText().toString(),
                binding.descEditText.getText().toString(), getSelectedListId(),
                binding.cbTaskFinished.isChecked())) {
            new MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Exit without saving?")
                    .setNegativeButton("No", null)
                    .setPositiveButton("Leave", (dialog, which) -> {
                        leaving = true;
                        exiting = true;
                        getActivity().getSupportFragmentManager().popBackStack();
                    })
                    .show();
            return true;
        }
        // With no changes, leaving is still set so that onStop discards unsaved attachments. Both
        // paths return true.
        leaving = true;
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }
}
