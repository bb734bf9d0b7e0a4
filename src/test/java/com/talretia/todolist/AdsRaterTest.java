/*
 * Robolectric tests that start MainActivity with fresh singletons and check the banner ad, the
 * code dialog that turns the ads screen on or off, the share and rate menu items, and the rating
 * prompt sheet. Shared preferences carry state between the app and the test: appDataRestored,
 * adWindowEnabled, ratingDialogDisabled, appLaunchCount and appFirstLaunchDate. After each action
 * the main looper is run, so posted work lands before the assertions.
 */
package com.talretia.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.talretia.todolist.db.TodoListDatabase;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.widget.dialog.AdsEnabler;
import com.talretia.todolist.widget.dialog.AppRaterSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsRaterTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Nulling the database and GlobalIns singletons makes each test build fresh ones rather
        // than reuse the previous test's.
        TodoListDatabase.instance = null;
        GlobalIns.instance = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Marked as restored so start() gets past the restore step to the main screen.
        prefs.edit().putBoolean("appDataRestored", true).commit();
    }

    @After
    public void tearDown() {
        if (TodoListDatabase.instance != null) TodoListDatabase.instance.close();
        TodoListDatabase.instance = null;
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Five rounds of a 50 ms sleep followed by a looper run give work on other threads time to
        // post back to the main thread.
        for (int i = 0; i < 5; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AdsEnabler enterCode(MainActivity activity, String code, int button) {
        // Nineteen clicks on the banner bring up the AdsEnabler code dialog, which GlobalIns
        // holds.
        for (int i = 0; i < 19; i++) activity.binding.adView.performClick();
        idle();
        AdsEnabler enabler = GlobalIns.getInstance().adsEnabler;
        enabler.codeInput.setText(code);
        ((AlertDialog) enabler.getDialog()).getButton(button).performClick();
        idle();
        return enabler;
    }

    private AppRaterSheet promptedSheet() {
        // Records two earlier launches and a first launch four days back. start() counts a third
        // launch, so the sheet should be showing under the tag AppRater.
        prefs.edit().putLong("appLaunchCount", 2).putLong("appFirstLaunchDate", System.currentTimeMillis() - 4 * DAY).commit();
        return (AppRaterSheet) start().getSupportFragmentManager().findFragmentByTag("AppRater");
    }

    @Test
    public void bannerLoadsOnceDataIsRestoredButNoPromptOnAFirstStart() {
        MainActivity activity = start();
        assertEquals("Test Ad", activity.binding.adView.getText().toString());
        // No AppRater sheet appears on a first start, because no earlier launches or first-launch
        // date are stored.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AppRater"));
    }

    @Test
    public void enablerCodeOpensAdsScreenWhoseAdsPlay() {
        MainActivity activity = start();
        enterCode(activity, "93@25", DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("adWindowEnabled", false));

        // Once enabled, a single banner click opens AdsFragment in the fragment container.
        activity.binding.adView.performClick();
        idle();
        AdsFragment ads = (AdsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ads.binding.closeButton.performClick();
        // Closing the ads screen brings up a dialog. Entering an empty code with the negative
        // button then turns the flag off again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        enterCode(activity, "", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("adWindowEnabled", true));
        // With the flag off, actionButton leaves the ads screen.
        ads.binding.actionButton.performClick();
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AdsFragment);
    }

    @Test
    public void wrongEnablerCodeLeavesAdsScreenOff() {
        enterCode(start(), "1234", DialogInterface.BUTTON_POSITIVE);
        // A code other than the accepted one leaves the flag unset.
        assertFalse(prefs.getBoolean("adWindowEnabled", false));
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real intent as EXTRA_INTENT, whose text is the store link for this
        // package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAppOpensStoreOrWebPageAndStopsPrompt() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.rate_app);
        // By default Robolectric records started intents without resolving them, so the market
        // link goes through and the prompt is switched off.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertTrue(prefs.getBoolean("ratingDialogDisabled", false));

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Once only resolvable intents may start and only the web page resolves, the market link
        // fails and the app falls back to the https page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(activity).clickMenuItem(R.id.rate_app);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void promptAfterThreeStartsAndDaysRateOpensStore() {
        AppRaterSheet sheet = promptedSheet();
        // actionTwoButton rates the app: it disables the prompt, opens the market link and
        // dismisses the sheet.
        sheet.binding.actionTwoButton.performClick();
        idle();
        assertTrue(prefs.getBoolean("ratingDialogDisabled", false));
        assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void promptLaterRestartsCount() {
        promptedSheet().binding.actionThreeButton.performClick();
        idle();
        // actionThreeButton asks again later: the count restarts at 0, the first-launch date moves
        // to now, and prompts stay on.
        assertEquals(0, prefs.getLong("appLaunchCount", -1));
        assertTrue(System.currentTimeMillis() - prefs.getLong("appFirstLaunchDate", 0) < DAY);
        assertFalse(prefs.getBoolean("ratingDialogDisabled", false));
    }

    @Test
    public void promptNeverStopsPromptsWithoutStore() {
        AppRaterSheet sheet = promptedSheet();
        // actionOneButton declines: prompts stop and no activity starts.
        sheet.binding.actionOneButton.performClick();
        idle();
        assertTrue(prefs.getBoolean("ratingDialogDisabled", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The count keeps the third launch from start(), so only the flag has changed.
        assertEquals(3, prefs.getLong("appLaunchCount", 0));
    }
}
