/*
 * Robolectric tests for TestsDemo: each test launches it through Start.launch with a billing
 * service bound to the store's intent, then calls its static entry points and activity callbacks
 * and checks premium state, the wait screen, ad pacing, map skips, Play Games screens, the rating
 * prompt and back. Tests reach the game's state through static members and set fields such as
 * _facb, prioSwapper and mIsPremium directly before checking. ShadowSystemClock moves time forward
 * for the ad pacing checks.
 */
package com.melnezo.lumberjacked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.heyzap.sdk.ads.VideoAd;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestsDemoTest {
    /** A store, for tests only, that owns fpremium with the given payload (none when null) and sells it. */
    static class PaidStore extends StoreBillingService {
        /**
         * Developer payload of the owned fpremium purchase; null means the store reports nothing
         * owned.
         */
        final String payload;

        PaidStore(String payload) {
            this.payload = payload;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // Starts from the base answer (RESPONSE_CODE 0, empty list) and appends to the list
            // held inside the bundle.
            Bundle b = super.getPurchases(apiVersion, packageName, type, token);
            if (payload != null) {
                b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase(payload));
            }
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // No RESPONSE_CODE is put, so IabHelper reads 0 as OK and starts BUY_INTENT.
            Bundle b = new Bundle();
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }
    }

    static String purchase(String payload) {
        // The payload is inserted unescaped, so it must not contain quotes or backslashes.
        return "{\"productId\":\"fpremium\",\"developerPayload\":\"" + payload + "\"}";
    }

    static TestsDemo launch() {
        return Start.launch(new StoreBillingService()).get();
    }

    @Test
    public void startsWithItsLayoutAndRunsThroughItsLifecycle() {
        // The pause, resume, pause sequence checks that the game resumes after a pause before it
        // is stopped and destroyed.
        ActivityController<TestsDemo> game = Start.launch(new StoreBillingService());
        assertTrue(game.get().findViewById(R.id.textField) instanceof Cocos2dxEditText);
        assertTrue(game.get().findViewById(R.id.test_demo_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
        game.pause().resume().pause().stop().destroy();
        assertTrue(game.get().isDestroyed());
    }

    @Test
    public void premiumIsRestoredOnlyForAVerifiedPurchase() {
        Start.launch(new PaidStore("ffg13f"));
        assertTrue(TestsDemo.getIsPremium());
        // A second launch re-evaluates premium, so "other" must turn it off again.
        Start.launch(new PaidStore("other"));
        assertFalse(TestsDemo.getIsPremium());
    }

    @Test
    public void premiumIsBoughtOnlyThroughAPaidResult() {
        launch();
        // The base store answers the buy request with 1, so the flow fails at once: no wait screen
        // and no premium.
        TestsDemo.onUpgradeAppButtonClicked();
        assertFalse(TestsDemo.getWaitScreen());
        assertFalse(TestsDemo.getIsPremium());

        TestsDemo game = Start.launch(new PaidStore(null)).get();
        TestsDemo.onUpgradeAppButtonClicked();
        assertTrue(TestsDemo.getWaitScreen());
        // The intent sender was started with request code 10001, which the results below must
        // match.
        assertEquals(10001, shadowOf(game).getLastIntentSenderRequest().requestCode);
        // RESULT_CANCELED with null data is reported as a failure, so the wait screen closes
        // without premium.
        game.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertFalse(TestsDemo.getWaitScreen());
        assertFalse(TestsDemo.getIsPremium());
        // Restarts the flow because handleActivityResult cleared the listener; without this the
        // next result would be ignored.
        TestsDemo.onUpgradeAppButtonClicked();
        game.onActivityResult(10001, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase("ffg13f")));
        assertFalse(TestsDemo.getWaitScreen());
        assertTrue(TestsDemo.getIsPremium());
    }

    @Test
    public void interstitialWaitsAndGrowsAndNeverShowsForPremium() {
        launch();
        TestsDemo._facb = 0;
        assertFalse(TestsDemo.showAdBanner(false));
        assertFalse(TestsDemo.showAdBanner(false));
        // With _facb at 0, two immediate calls show nothing; after 45 s one shows, after a further
        // 45 s none does, and 30 s later (75 s in all) one shows again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        assertTrue(TestsDemo.showAdBanner(false));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        assertFalse(TestsDemo.showAdBanner(false));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertTrue(TestsDemo.showAdBanner(false));

        TestsDemo.mIsPremium = true;
        // Clears any cached video so the premium check starts from an empty cache.
        VideoAd.display(null);
        TestsDemo.cacheAdBanner();
        // While premium, cacheAdBanner leaves the cache empty, and even five minutes later no
        // interstitial is shown.
        assertFalse(TestsDemo.heyzapAviable());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        assertFalse(TestsDemo.showAdBanner(false));
        TestsDemo.mIsPremium = false;
        TestsDemo.cacheAdBanner();
        assertTrue(TestsDemo.heyzapAviable());
    }

    @Test
    public void oneInterstitialIsShownPerShowAdBanner() {
        TestsDemo game = launch();
        TestsDemo.prioSwapper = 0;
        // Consumes any skip left from launch so later allowMapSkip results come from this test.
        TestsDemo.allowMapSkip();
        TestsDemo.showAdBanner(false);
        TestsDemo.showAdBannerFS();
        assertFalse(TestsDemo.heyzapAviable());
        TestsDemo.heyzapFetch();
        // With a video fetched, this showAdBannerFS leaves it cached and grants no skip.
        TestsDemo.showAdBannerFS();
        assertTrue(TestsDemo.heyzapAviable());
        assertFalse(TestsDemo.allowMapSkip());
        game.onCampaignsFetchFailed();
        // The test expects heyzapAviable to be false once onCampaignsFetchFailed is called.
        assertFalse(TestsDemo.heyzapAviable());
    }

    @Test
    public void rewardedVideoGrantsOneSkip() {
        TestsDemo game = launch();
        TestsDemo.allowMapSkip();
        // A skipped video (true) grants nothing; requestOfferScreen plays one through to its end
        // with key "default", which grants exactly one skip.
        game.onVideoCompleted("default", true);
        assertFalse(TestsDemo.allowMapSkip());
        TestsDemo.requestOfferScreen();
        assertTrue(TestsDemo.allowMapSkip());
        assertFalse(TestsDemo.allowMapSkip());
    }

    @Test
    public void playGamesGetsScoresAndAchievementsOnlyWhenSignedIn() {
        TestsDemo game = launch();
        TestsDemo.updateTopScoreLeaderboard("lb", 500);
        TestsDemo.updateAchievement("early", 100);
        // Scores and achievements sent before sign-in, and a screen requested then, must leave no
        // trace.
        TestsDemo.showLeaderboards();
        assertTrue(game.isSignedIn());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        TestsDemo.updateTopScoreLeaderboard("lb", 100);
        // The leaderboard keeps the higher score, so 50 after 100 leaves 100 in the screen's
        // extras.
        TestsDemo.updateTopScoreLeaderboard("lb", 50);
        TestsDemo.showLeaderboards();
        IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(5001, screen.requestCode);
        assertEquals(100, screen.intent.getLongExtra("lb", 0));
        TestsDemo.updateAchievement("late", 100);
        TestsDemo.showAchievements();
        Intent achievements = shadowOf(game).getNextStartedActivityForResult().intent;
        assertTrue(achievements.getBooleanExtra("late", false));
        // "early" was sent before sign-in, so only "late" shows as unlocked.
        assertFalse(achievements.hasExtra("early"));
    }

    @Test
    public void userSignsInFromTheGame() {
        TestsDemo game = launch();
        TestsDemo.gameServicesSignIn();
        assertTrue(game.isSignedIn());
    }

    static boolean rated(TestsDemo game) {
        // Reads the flag that a completed rating stores.
        return game.getSharedPreferences("com.melnezo.lumberjacked", Context.MODE_PRIVATE).getBoolean("evpi.lj.ratez", false);
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper so the work posted by the button click runs before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingOpensTheStoreOnceYesIsChosen() {
        TestsDemo game = launch();
        TestsDemo.rateThisApp();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(rated(game));
        TestsDemo.rateThisApp();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market", shadowOf(game).getNextStartedActivity().getData().getScheme());
        assertTrue(rated(game));
        TestsDemo.rateThisApp();
        // After a Yes the prompt is not shown again: two dialogs in all, from the first two calls.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingFallsBackToTheWebPage() {
        TestsDemo game = launch();
        // checkActivities makes starting an unresolved intent fail, so with no handler for the
        // store link the first attempt leaves the app unrated.
        shadowOf(game.getApplication()).checkActivities(true);
        game.btnRateAppOnClick();
        assertFalse(rated(game));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.melnezo.lumberjacked")), browser);
        // Once a browser resolves the https store page, the rating opens it and sets the flag.
        game.btnRateAppOnClick();
        assertEquals("https", shadowOf(game).getNextStartedActivity().getData().getScheme());
        assertTrue(rated(game));
    }

    @Test
    public void backFinishesTheActivity() {
        TestsDemo game = launch();
        // Back is expected to finish the activity.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
