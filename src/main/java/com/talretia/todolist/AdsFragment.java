/*
 * Screen with a banner ad and two buttons that show a rewarded ad and an interstitial ad.
 * onCreateView inflates the layout and keeps the bound views. onViewCreated registers the menu,
 * sets up the action bar and starts all three ad loads. The load callbacks fill fields that the
 * click handlers read later. When the rewarded ad grants its reward, the screen navigates back.
 * Menu items share the app, open the store page, or go back.
 */
package com.talretia.todolist;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.talretia.todolist.databinding.FragmentAdsBinding;
import com.talretia.todolist.util.AppRater;
import com.talretia.todolist.util.GlobalIns;

public class AdsFragment extends Fragment implements MenuProvider {

    public FragmentAdsBinding binding;

    /**
     * Stays null until its load callback delivers an ad, and stays null for good if the load
     * fails.
     */
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // Hides the about group while this screen supplies the menu.
        menu.setGroupVisible(R.id.aboutMenuGroup, false);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menuShare){
            GlobalIns.getInstance().shareApp(getContext());
            return true;
        } else if(item.getItemId() == R.id.menuRate){
            // The rating dialog is turned off before the store page opens, so a rating reached
            // from the menu does not prompt again.
            AppRater.disableRatingDialog(getContext());
            GlobalIns.getInstance().openPlayStore(getContext());
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow goes through the activity's back dispatcher, so it behaves
            // like a system back press.
            if(getActivity().getOnBackPressedDispatcher() != null)
                getActivity().getOnBackPressedDispatcher().onBackPressed();

            return true;
        }
        return false;
    }

    @Override
    public void onMenuClosed(Menu menu) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ads, container, false);

        // id tracks the required child view that is checked next, for the error message
        int id = R.id.actionButton;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, R.id.actionButton);
        if (actionButton != null) {
            id = R.id.adsAdView;
            AdView adView = (AdView) ViewBindings.findChildViewById(view, R.id.adsAdView);
            if (adView != null) {
                id = R.id.closeButton;
                Button closeButton = (Button) ViewBindings.findChildViewById(view, R.id.closeButton);
                if (closeButton != null) {
                    LinearLayout root = (LinearLayout) view;
                    binding = new FragmentAdsBinding(root, actionButton, adView, closeButton);
                    return root;
                }
            }
        }
        // id still names the first missing child. For example, if actionButton exists but
        // adsAdView does not, the message names adsAdView.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tying the provider to the view lifecycle removes the menu entries when the view is
        // destroyed. The cast on the next line requires the host to be an AppCompatActivity.
        getActivity().addMenuProvider(this, getViewLifecycleOwner());

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("Ads");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // Both full-screen ads load asynchronously. A failed load is ignored and leaves its field
        // null, which the button handlers check before showing.
        RewardedAd.load(requireContext(),getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder()
                    .build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }

                     @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                         rewardedAd = ad;
                     }
                });

        InterstitialAd.load(requireContext(),getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder()
                .build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }

                     @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                         interstitialAd = ad;
                     }
                });

        // binding is set in onCreateView, which runs before onViewCreated, so it is non-null here.
        binding.adView.loadAd(new AdRequest.Builder().build());

        binding.actionButton.setOnClickListener(v -> {
            // Tapping before the ad has loaded, or after a failed load, only logs.
            if(rewardedAd != null)
                rewardedAd.show(requireActivity(), rewardItem -> {
                    // Back navigation runs only when the reward is earned, not when the ad is
                    // merely closed.
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                });
            else Log.v("ads","Rewarded video not loaded");
        });

        binding.closeButton.setOnClickListener(v -> {
            if(interstitialAd!= null){
                // No full-screen callback is set, so nothing here runs when the interstitial
                // closes, and the user stays on this screen.
                interstitialAd.show(requireActivity());
            }
            else Log.v("ads","Interstitial not loaded");
        });
    }
}
