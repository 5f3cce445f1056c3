/*
 * Hosts the Cocos2d-x game view and exposes mostly static entry points for billing, ads, Google
 * Play Games and a rating prompt. Those static methods reach the running activity through
 * mContext, which onCreate sets, so none of them may run before onCreate. setupIAP starts the
 * billing helper, whose inventory and purchase listeners set mIsPremium and clear the wait screen.
 * Premium status then gates the ad methods: showAdBanner paces interstitials and re-arms
 * showAdBannerFS, which picks between Heyzap video and Applifier. Rewarded videos set _mskip,
 * which allowMapSkip consumes once.
 */
package com.melnezo.lumberjacked;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.applifier.impact.android.ApplifierImpact;
import com.applifier.impact.android.IApplifierImpactListener;
import com.chartboost.sdk.Chartboost;
import com.melnezo.lumberjacked.util.IabHelper;
import com.melnezo.lumberjacked.util.IabResult;
import com.melnezo.lumberjacked.util.Inventory;
import com.melnezo.lumberjacked.util.Purchase;
import com.google.android.gms.games.Games;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.VideoAd;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TestsDemo extends BaseGameActivity implements IApplifierImpactListener {
	private Cocos2dxGLSurfaceView mGLView;
    final VunglePub vunglePub = VunglePub.getInstance();
    protected ApplifierImpact ai = null;
    /**
     * Holds the current activity and is cast to TestsDemo by every static method, so it must refer
     * to a live TestsDemo.
     */
    static Context mContext;
    static boolean mIsPremium = false;
    static boolean mIsWaitscreen = false;
    static IabHelper miHelper;
    static Chartboost cb;
    /**
     * Counts showAdBanner calls made while not premium. Zero marks the first call, which starts
     * the wait timer.
     */
    public static int _facb = 0;
    private static long _waitStart = 0;
    private static int _fsp = 0;
    private static float _waitFactor = 0.75f;
    /**
     * Lets showAdBannerFS show at most one ad per showAdBanner call. showAdBanner clears it and
     * showAdBannerFS sets it.
     */
    private static boolean _adwasCalled = false;
    /**
     * Counts shown fullscreen ads. Zero gives Heyzap priority on the very first one.
     */
    public static int prioSwapper = 0;
    /**
     * Set by a completed rewarded video and cleared when allowMapSkip reads it, so each reward
     * allows one skip.
     */
    public static boolean _mskip = false; 
    static {
        // Runs once when the class is first loaded, before any activity instance exists, so the
        // native library is present when the GL view starts.
        System.loadLibrary("tests");
    }
    
    //Billing Stuff
	static final String SKU_PREMIUM = "fpremium";
	static final int RC_REQUEST = 10001;

    /**
     * When the query succeeds, mIsPremium is recomputed from the owned premium purchase. On
     * failure, both the flag and the wait screen are left untouched.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            if (!result.isFailure()) {
                // does the user have the premium upgrade?
                Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
                mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
	            // we've got the inventory:
                TestsDemo.this.setWaitScreen(false);
	        }
	    }
	};
	
    /**
     * Every outcome clears the wait screen that onUpgradeAppButtonClicked set. Only a successful
     * purchase of SKU_PREMIUM whose payload passes the check sets mIsPremium.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                TestsDemo.this.setWaitScreen(false);
                return;
            }
            else if (!verifyDeveloperPayload(purchase)) {
                TestsDemo.this.setWaitScreen(false);	            
                return;
            }
	    
            if (purchase.getSku().equals(SKU_PREMIUM)) {
            	// bought the premium upgrade!
		    	mIsPremium = true;
            }
            TestsDemo.this.setWaitScreen(false);	
        }
	};
	
    /** verifies that the developer payload of a purchase is correct */
    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // Must match the payload string passed in onUpgradeAppButtonClicked, or every purchase is
        // rejected and premium is never granted.
        return payload.equals("ffg13f");
    }

    void setWaitScreen(boolean set) {
        mIsWaitscreen = set;
    }

    public static boolean getWaitScreen() {
        return mIsWaitscreen;
    }

    public static boolean getIsPremium() {
        return mIsPremium;
    }
    
    public static void onUpgradeAppButtonClicked() {
        mIsWaitscreen = true;
        String payload = "ffg13f";
        // The purchase result comes back through onActivityResult with RC_REQUEST and is routed by
        // miHelper to mPurchaseFinishedListener.
        miHelper.launchPurchaseFlow((TestsDemo)mContext, SKU_PREMIUM, RC_REQUEST, ((TestsDemo)mContext).mPurchaseFinishedListener, payload);  
    }
    
    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (miHelper != null && !miHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
 
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Set first because HeyzapAds.start below and every static entry point cast mContext.
    	mContext = this;
        super.setPackageName(getApplication().getPackageName());

       // Configure Chartboost     
       cb = Chartboost.sharedChartboost();
       String appId = "YOUR_CHARTBOOST_APP_ID";
       String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
       cb.onCreate(this, appId, appSignature, null);
       cb.startSession();
    
       ApplifierImpact.setDebugMode(false);
       ApplifierImpact.setTestMode(false);
       
       new ApplifierImpact(this, "YOUR_APPLIFIER_GAME_ID", this);
       // Applifier is told the current activity here and again in onResume, so its ads open over
       // the activity in front.
       ApplifierImpact.instance.changeActivity(this);
       
       HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", (Activity)mContext);
        // initialize In-App Billing service
        
       setupIAP();

       // The layout must be inflated before findViewById, or mGLView would be null and onPause or
       // onResume would fail.
       setContentView(R.layout.test_demo);
       mGLView = findViewById(R.id.test_demo_gl_surfaceview);
       mGLView.setTextField(findViewById(R.id.textField));
    }

    //Starts the user initiated sign in on the UI thread
    public static void gameServicesSignIn() {
    	((TestsDemo)mContext).runOnUiThread (new Runnable() {
    	    public void run() {
    	    	((TestsDemo)mContext).beginUserInitiatedSignIn();
    	    }
    	});
    }
    
    public static void updateTopScoreLeaderboard(String leaderboardID, int score) {
    	// When not signed in, the score is dropped without prompting, unlike showLeaderboards.
    	if (((TestsDemo)mContext).isSignedIn() == true) {
            Games.Leaderboards.submitScore(((TestsDemo)mContext).getApiClient(),leaderboardID, score);
    	}
    }
    
    public static void updateAchievement(String achievementId, int per) {
       if (((TestsDemo)mContext).isSignedIn() == true) {
            //the percentage is ignored, the achievement is unlocked in a single call
            Games.Achievements.unlock(((TestsDemo)mContext).getApiClient(),achievementId);
        }
    }
  
    /**
     * Returns true if either Applifier or a Heyzap video can show. When Heyzap has nothing cached,
     * a fetch starts even if Applifier is ready.
     */
    private static boolean hasACachedInter() {
    	boolean _r = false;
    	if (ApplifierImpact.instance.canShowCampaigns() == true) {
    			_r = true;
    	}
    	if (TestsDemo.heyzapAviable() == true) {
    		_r = true;
    	} else {
    		TestsDemo.heyzapFetch();
    	}
    	return _r;
    }
    
    
    //An interstitial may be shown only once the wait time has passed; the wait grows by half a minute after each one, up to three minutes
    public static boolean showAdBanner(boolean _noch) {
    	// Example: the first call sets _waitStart and _facb to 1, then fails the _facb > 1 test
    	// and returns false. A call 45000 ms later with an ad cached returns true, raises the
    	// factor to 1.25 and restarts the timer.
    	boolean _r = true;
    	// Re-arms showAdBannerFS even when this call returns false.
    	_adwasCalled = false;
    	if (mIsPremium == false) {
    		if (_facb == 0) {
    			_waitStart = System.currentTimeMillis();
    		}
    		_facb++;
    		if (TestsDemo.hasACachedInter() == true) {
	    		long _now = System.currentTimeMillis();
	    		// The wait is 60000 ms times _waitFactor, so it starts at 45000 ms. After each pass
	    		// the factor grows by 0.5: 0.75, 1.25, 1.75, 2.25, 2.75, then 3.25, where it
	    		// stops.
	    		if ((_facb > 1) && ((_now - _waitStart) >= (int)(60000 * _waitFactor))) {
	    			if (_waitFactor < 3) {
	    				_waitFactor = _waitFactor + 0.5f;
	    			}
	    			_waitStart = _now;
	    		} else {
	    			_r = false;
	    		}
    		} else {
    			_r = false;
    		}
    	} else {
    		_r = false;
    	}
    	return _r;
    }
    
    public static void cacheAdBanner() {
		// Premium users never trigger a fetch, and an already cached Heyzap video is not fetched
		// again.
		if ((mIsPremium == false) && (TestsDemo.heyzapAviable() == false)) {
			TestsDemo.heyzapFetch();
		}
    }
    
    
    public static boolean heyzapAviable() {
    	return VideoAd.isAvailable();
    }
    
    public static void heyzapFetch() {
    	VideoAd.fetch();
    }
    
    public static void heyzapDisplay() {
    	VideoAd.display((Activity)mContext);
    }
    
    public static void showAdBannerFS() {   
    	if ((_adwasCalled == false) && (mIsPremium == false)) {
    		// The modulo gives 0 to 99. The 74 values from 26 to 99 try Heyzap first, and the 26
    		// values from 0 to 25 try Applifier first.
    		if ((prioSwapper == 0) || (((int)(Math.random() * 10000000) % 100) > 25)) {
    			if (TestsDemo.heyzapAviable() == true) {
    				TestsDemo.heyzapDisplay();
    			} else {
    				if (ApplifierImpact.instance.canShowCampaigns() == true) {
    					HashMap<String, Object> options = new HashMap<String, Object>();
    					options.put("noOfferScreen", true);
    					ApplifierImpact.instance.showImpact(options);
    				} else {
 					 // With neither network ready, Heyzap display is still attempted.
 					 TestsDemo.heyzapDisplay();
    				}
    			}
    		} else {
    			if (ApplifierImpact.instance.canShowCampaigns() == true) {
					HashMap<String, Object> options = new HashMap<String, Object>();
					options.put("noOfferScreen", true);
					ApplifierImpact.instance.showImpact(options);    				
    			} else if (TestsDemo.heyzapAviable() == true) {
    				TestsDemo.heyzapDisplay();
				} else {
					 // Last resort: Applifier is shown with default options, so its offer screen
					 // is not suppressed.
					 ApplifierImpact.instance.showImpact();
				}
    		}
    		prioSwapper++;
    		_adwasCalled = true;
    	}
    }
    
    public static void removeAdBanner() {
    	
    }
    
    public static void removeAdBannerFS() {
    	
    }
    
    public static void closeAppLJ() {
    	// Ends the whole process at once instead of finishing the activity through the normal
    	// lifecycle.
    	System.exit(0);
    }
    
    //Leaderboards
    public static void showLeaderboards() {
    	if (((TestsDemo)mContext).isSignedIn() == true) {
    		((TestsDemo)mContext).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(((TestsDemo)mContext).getApiClient()), 5001);
    	} else {
    		//call the sign in with user intervention
    		((TestsDemo)mContext).beginUserInitiatedSignIn();
    	}
    	
    }
    
    public static void showAchievements() {
    	if (((TestsDemo)mContext).isSignedIn() == true) {
    		((TestsDemo)mContext).startActivityForResult(Games.Achievements.getAchievementsIntent(((TestsDemo)mContext).getApiClient()), 5001);
    	} else {
    		//call the sign in with user intervention
    		((TestsDemo)mContext).beginUserInitiatedSignIn();
    	}        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
        // Pausing the GL view with the activity stops rendering while the game is in the
        // background.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
        mGLView.onResume();
        ApplifierImpact.instance.changeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a Heyzap fetch each time the activity becomes visible, so a video may be cached
        // before the first ad request.
        TestsDemo.heyzapFetch();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cb != null) {
           cb.onDestroy(this);
           cb = null;
        }
        
        // The helper is static, so nulling it after disposal makes onActivityResult skip it.
        if (miHelper != null) {
      	  miHelper.dispose();
        }
        miHelper = null;
    }
    
	/**
	 * Returns false only when no activity can handle the intent. Other exceptions from
	 * startActivity propagate.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		boolean r = false;
	    try {
	      startActivity(aIntent);
	      r = true;
	    }
	    catch (ActivityNotFoundException e) {
	    }
	    return r;
	}
    
    
    public static void requestOfferScreen() {	
    	// Uses canShowImpact instead of canShowCampaigns, and shows with default options, so the
    	// offer screen may appear.
    	if (ApplifierImpact.instance.canShowImpact() == true) {
    		ApplifierImpact.instance.showImpact(); 
    	}
    }
    
    public static boolean allowMapSkip() {
    	boolean _r = false;
    	if (_mskip == true) {
    		_mskip = false;
    		_r = true;
    	}
    	return _r;
    }

    public static void rateThisApp() {
    	
		 SharedPreferences prefs = mContext.getSharedPreferences("com.melnezo.lumberjacked",
				  Context.MODE_PRIVATE); 
		 // The prompt appears only while the stored flag is false. Answering No writes nothing, so
		 // the user is asked again on the next call.
		 if (prefs.getBoolean("evpi.lj.ratez", false) == false) {
			 ((TestsDemo)mContext).runOnUiThread(new Runnable() {
			        public void run() {
			        	 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        	     @Override
			        	     public void onClick(DialogInterface dialog, int which) {
			        	         switch (which){
			        	         case DialogInterface.BUTTON_POSITIVE:
			        	            ((TestsDemo)mContext).btnRateAppOnClick();
			        	             break;
			        	         case DialogInterface.BUTTON_NEGATIVE:
			        	             break;
			        	         }
			        	     }
			        	 };
			
			        	 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			        	 builder.setMessage("Do you want to rate this app?").setPositiveButton("Yes", dialogClickListener)
			        	     .setNegativeButton("No", dialogClickListener).show();
			        }
			 });
		 }

    }
    
    /**
     * Tries the market URI first, then the web store page. Only when one of them opens does it
     * store true and silence rateThisApp.
     */
    public void btnRateAppOnClick() {
    	boolean _opened = true;
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "com.melnezo.lumberjacked"));
        if (MyStartActivity(intent) == false) {
          //if market:// not available, try https://
          intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.melnezo.lumberjacked"));
          if (MyStartActivity(intent) == false) {
        	  //neither could be opened
        	  _opened = false;
          }
        }
    		
		 SharedPreferences prefs = getSharedPreferences("com.melnezo.lumberjacked",
				  Context.MODE_PRIVATE); 
		 // commit writes synchronously, so the flag is saved before this method returns.
		 prefs.edit().putBoolean("evpi.lj.ratez", _opened).commit();
    }
    
    @Override
    public void onBackPressed() { 
    	super.onBackPressed();
    }

    private void setupIAP() {
        String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
        miHelper = new IabHelper(this, base64EncodedPublicKey);
        miHelper.enableDebugLogging(false);

        miHelper.startSetup(new 
            IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) 
                {
                    // Inventory is queried only after setup succeeds. On failure mIsPremium stays
                    // false, so ads keep running.
                    if (result.isSuccess()) {
                        // IAB is set up, get an inventory of stuff we own.
                        miHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
    }

    @Override
    public void onSignInSucceeded() {
     
    }
    
    @Override
    public void onSignInFailed() {
    }
    
    @Override
    public void onCampaignsAvailable() {
    }

    @Override
    public void onCampaignsFetchFailed() {
    	// Falls back to a Heyzap video when Applifier cannot fetch campaigns.
    	TestsDemo.heyzapDisplay();
    }

    @Override
    public void onImpactOpen() {
    }

    @Override
    public void onImpactClose() {
    }

    public void onVideoStarted() {
    }

    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
    	if ((rewardItemKey.equals("default") == true) && (skipped == false)) { 
    		// The reward is granted for the "default" key only when the video was not skipped.
    		_mskip = true;
    	}
    }
    /**
     * This overload has no skipped flag, so any completion with the "default" key allows a map
     * skip.
     */
    public void onVideoCompleted(String rewardItemKey) {
    	if (rewardItemKey.equals("default") == true) { 
    		_mskip = true;
    	}
    }
}
