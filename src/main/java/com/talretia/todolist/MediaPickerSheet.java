/*
 * A bottom sheet that lists device media in a grid, one media type at a time, loading it page by
 * page. Each start resets finished and loads a page. The scroll listener then requests more pages
 * while loading and finished allow it, and loadPage cancels any running query before starting the
 * next one. maxSelection, spanCount and taskSaveFragment are read when the view is created, and
 * disposables when the sheet starts, so they must be set before then.
 */
package com.talretia.todolist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talretia.todolist.databinding.MediaPickerSheetBinding;
import com.talretia.todolist.widget.adapter.MediaPickerAdapter;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableFromCallable;
import io.reactivex.rxjava3.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class MediaPickerSheet extends BottomSheetDialogFragment {
    /**
     * The media type the scroll listener passes to loadPage for further pages.
     */
    public int mediaType;
    /**
     * While loading is true, the scroll listener starts no new page. finished stops paging until
     * the next onStart.
     */
    public boolean loading;
    public boolean finished;
    public MediaPickerSheetBinding binding;
    public AppCompatActivity activity;
    public TaskSaveFragment taskSaveFragment;
    public GridLayoutManager layoutManager;
    public MediaPickerAdapter adapter;
    public CompositeDisposable disposables;
    /**
     * The subscriber of the most recent query, kept so that a new load or a dismissal can cancel
     * it.
     */
    public LambdaSubscriber subscriber;
    public int maxSelection;
    public int spanCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_picker_sheet, container, false);
        int id = R.id.selectionBar;
        // Each required view is looked up in turn, and id tracks the one being checked, so a
        // failed lookup throws with the first missing view's name. For example, a missing
        // pickerCard leaves id at R.id.pickerCard. The card and the three radio buttons are only
        // checked for presence and are not kept in the binding.
        LinearLayout selectionBar = (LinearLayout) ViewBindings.findChildViewById(view, R.id.selectionBar);
        if (selectionBar != null) {
            id = R.id.pickerAddButton;
            Button addButton = (Button) ViewBindings.findChildViewById(view, R.id.pickerAddButton);
            if (addButton != null) {
                id = R.id.pickerCard;
                if ((MaterialCardView) ViewBindings.findChildViewById(view, R.id.pickerCard) != null) {
                    id = R.id.pickerCloseButton;
                    ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.pickerCloseButton);
                    if (imageButton != null) {
                        id = R.id.pickerRecyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.pickerRecyclerView);
                        if (recyclerView != null) {
                            id = R.id.radioGroup;
                            RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.radioGroup);
                            if (radioGroup != null) {
                                id = R.id.pickerEmptyText;
                                TextView emptyText = (TextView) ViewBindings.findChildViewById(view, R.id.pickerEmptyText);
                                if (emptyText != null) {
                                    id = R.id.progressIndicator;
                                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view,
                                            R.id.progressIndicator);
                                    if (progressIndicator != null) {
                                        id = R.id.imageType;
                                        if ((RadioButton) ViewBindings.findChildViewById(view, R.id.imageType) != null) {
                                            id = R.id.videoType;
                                            if ((RadioButton) ViewBindings.findChildViewById(view, R.id.videoType) != null) {
                                                id = R.id.audioType;
                                                if ((RadioButton) ViewBindings.findChildViewById(view, R.id.audioType) != null) {
                                                    LinearLayout root = (LinearLayout) view;
                                                    binding = new MediaPickerSheetBinding(root, selectionBar, addButton,
                                                            imageButton, recyclerView, radioGroup, emptyText, progressIndicator);
                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close and add buttons share one listener class, told apart by the second argument, 0
        // or 1.
        binding.imageButton.setOnClickListener(new MediaPickerClickListener(this, 0));
        binding.radioGroup.setOnCheckedChangeListener(new MediaTypeCheckListener(this));
        binding.addButton.setOnClickListener(new MediaPickerClickListener(this, 1));
        // The grid manager is kept in a field because the scroll listener reads its counts and its
        // first visible position.
        binding.recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getContext(), spanCount));
        MediaPickerAdapter pickerAdapter = new MediaPickerAdapter();
        // Each new view starts with empty path, file and selection collections. selectedFiles is a
        // LinkedHashMap, so it iterates in insertion order.
        pickerAdapter.listedPaths = new HashSet<>();
        pickerAdapter.mediaFiles = new ArrayList<>();
        pickerAdapter.selectedFiles = new LinkedHashMap<>();
        pickerAdapter.maxSelection = maxSelection;
        pickerAdapter.saveFragment = taskSaveFragment;
        // Stable IDs are set before setAdapter, because RecyclerView refuses the change once an
        // observer is registered.
        pickerAdapter.setHasStableIds(true);
        adapter = pickerAdapter;
        binding.recyclerView.setAdapter(pickerAdapter);
        binding.recyclerView.addOnScrollListener(new MediaPickerScrollListener(this));
        adapter.registerAdapterDataObserver(new MediaPickerDataObserver(this));
        view.getViewTreeObserver().addOnGlobalLayoutListener(new BottomSheetLayoutListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // finished is reset on every start so paging can resume. Loading goes on with the
        // chosen mediaType, after the items already loaded.
        finished = false;
        loadPage(mediaType, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the running queries but leaves the container usable, so the next onStart
        // can add to it again.
        disposables.clear();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (subscriber != null && !subscriber.isDisposed()) {
            SubscriptionHelper.cancel(subscriber);
        }
    }

    public final void loadPage(int mediaType, boolean replace) {
        // loading is raised before the query starts, so scroll events that arrive in the meantime
        // do not start a second load.
        loading = true;
        binding.progressIndicator.setVisibility(View.VISIBLE);
        // Cancel a load that is still running before starting a new one
        if (subscriber != null && !subscriber.isDisposed()) {
            SubscriptionHelper.cancel(subscriber);
        }
        CompositeDisposable disposables = this.disposables;
        // Each load is built fresh with its media type and replace flag; the result handler
        // receives the same two values.
        MediaQueryCallable callable = new MediaQueryCallable(this, mediaType, replace);
        // FlowableFromCallable emits the callable's single result. The query runs on the
        // computation scheduler, and the result is delivered on the io scheduler.
        Flowable flowable = new FlowableFromCallable<>(callable).subscribeOn(Schedulers.computation()).observeOn(Schedulers.io());
        androidx.media3.exoplayer.analytics.MediaPageConsumer onNext = new androidx.media3.exoplayer.analytics.MediaPageConsumer(this, mediaType, replace);
        // The subscriber requests without limit as soon as it subscribes and has no error handler
        // of its own.
        LambdaSubscriber lambdaSubscriber = new LambdaSubscriber<>(onNext, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        flowable.subscribe(lambdaSubscriber);
        // Stored as the current subscriber, for cancellation by the next load or by dismissal, and
        // added to disposables so that onStop clears it.
        subscriber = lambdaSubscriber;
        disposables.add(lambdaSubscriber);
    }

    /**
     * When media is listed, the empty text is hidden and the selection bar shows the selection
     * count against maxSelection, for example "Add (2/5)" for two picks out of five. With no
     * media, the empty text is shown and the selection bar keeps its previous visibility.
     */
    public static void updateViews(MediaPickerSheet sheet) {
        if (sheet.adapter.mediaFiles.size() > 0) {
            sheet.binding.emptyText.setVisibility(View.GONE);
            if (sheet.adapter.selectedFiles.size() > 0) {
                sheet.binding.selectionBar.setVisibility(View.VISIBLE);
                sheet.binding.addButton.setText("Add (" + sheet.adapter.selectedFiles.size() + "/" + sheet.maxSelection + ")");
            } else {
                sheet.binding.selectionBar.setVisibility(View.GONE);
            }
        } else {
            sheet.binding.emptyText.setVisibility(View.VISIBLE);
        }
    }
}
