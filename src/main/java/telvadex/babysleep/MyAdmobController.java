/*
 * Shows interstitial and banner ads through static state that every caller shares: one
 * PublisherInterstitialAd, the Handler h, and flagQC, which limits how often an interstitial
 * appears. Setup picks a tablet or mobile ad unit from the screen width and hooks onAdClosed so
 * that closing an ad starts the next load through getAdRequest. Each show drops flagQC to 0, and
 * rQuangcao raises it back to 1 five minutes later. A four-second poll on h requests an ad when
 * the network returns, and releaseQc_Callbacks clears everything pending on h.
 */
package telvadex.babysleep;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.utils.CheckInternet;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.telpoo.frame.delegate.Idelegate;
import com.telpoo.frame.utils.RootSupport;
import com.telpoo.frame.utils.ScreenUtils;

public class MyAdmobController {
	public static Handler h = new Handler();

	public static PublisherInterstitialAd mInterstitialAd;
	public static String keyAdmobManhinhMobile = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String keyAdmobBannerMobile = "YOUR_BANNER_AD_UNIT_ID";
	public static String keyAdmobManhinhTablet = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String keyAdmobBannerTablet = "YOUR_BANNER_AD_UNIT_ID";
	public static final String appname = "baby_sleep_sounds";
	public static final String appcat = "productivity";
	public static final String adposition = "bottom";

	// su dung cho quang cao
	public static int flagQC = 1;

	/**
	 * Starts the network poll on h. The runnable is built once and keeps the application context,
	 * not the Activity. Each call posts it again, adding another 4-second cycle.
	 */
	public static void listenNetworkChangeToRequestAdsFull(Activity ac) {
		if (h == null) {
			h = new Handler();
		}
		if (rCheckNetworkLoadQcFull == null) {
			rCheckNetworkLoadQcFull = new RCheckNetworkLoadQcFull(ac);
		}

		h.post(rCheckNetworkLoadQcFull);
	}

	static RCheckNetworkLoadQcFull rCheckNetworkLoadQcFull;
	static boolean lastNetworkAvailble;

	static class RCheckNetworkLoadQcFull implements Runnable {
		Context ac;

		public RCheckNetworkLoadQcFull(Activity ac) {
			this.ac = ac.getApplicationContext();
		}

		@Override
		public void run() {

			// Requests only on the offline-to-online edge. Because lastNetworkAvailble starts
			// false, the first poll that finds a network counts as such an edge, and consecutive
			// online polls do not reload.
			if (!lastNetworkAvailble) {
				if (CheckInternet.isNetworkAvailable(ac)) {
					requestNewInterstitial();
				}
			}

			if (CheckInternet.isNetworkAvailable(ac)) {
				// if has network, raise flag to true
				lastNetworkAvailble = true;
			} else {
				lastNetworkAvailble = false; // network disconnect
			}

			h.postDelayed(this, 4000);

		};
	};

	public static void KhoitaoQuangCaoFull(Activity ac) {
		// ads stay off until this Unix time (seconds)
		Long curQcFullMusic = System.currentTimeMillis() / 1000;
		if (curQcFullMusic < 1539794413L)
			return;
		// Create an interstitial ad object
		if (mInterstitialAd == null)
			mInterstitialAd = new PublisherInterstitialAd(ac);

		// check if quang can already loaded or not, if loaded --> return
		if (mInterstitialAd.isLoaded()) {
			return;

		}

		// The unit id is set only while it is empty, so the screen size at the first call decides
		// the id for the life of this object.
		if (mInterstitialAd.getAdUnitId() == null || mInterstitialAd.getAdUnitId().equals("")) {

			// 728 is the width of AdSize.LEADERBOARD, scaled by density. With density 2.0 the
			// threshold is 1456, so a width of 1440 gets the mobile unit and 1536 gets the tablet
			// unit.
			if (ScreenUtils.getWindowsWidth(ac) >= 728 * ac.getResources().getDisplayMetrics().density) {
				mInterstitialAd.setAdUnitId(keyAdmobManhinhTablet);
			} else {
				mInterstitialAd.setAdUnitId(keyAdmobManhinhMobile);
			}
		}

		// Closing the ad immediately asks for the next one, so an ad can be ready for the next
		// show.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
	}

	/**
	 * Reposts itself every 300000 ms, so once started it reopens the show gate every five minutes.
	 */
	public static Runnable rQuangcao = new Runnable() {

		@Override
		public void run() {
			flagQC = 1;
			h.postDelayed(rQuangcao, 1000 * 5 * 60);
		}
	};

	/**
	 * Does the same setup as KhoitaoQuangCaoFull but always requests a load, even when an ad is
	 * loaded, and posts rQuangcao at once so flagQC becomes 1 right away.
	 */
	public static void XulyQCFull(Activity ac) {
		Long curQcFullMusic = System.currentTimeMillis() / 1000;
		if (curQcFullMusic < 1539794413L)
			return;
		if (mInterstitialAd == null)
			mInterstitialAd = new PublisherInterstitialAd(ac);

		if (mInterstitialAd.getAdUnitId() == null || mInterstitialAd.getAdUnitId().equals("")) {

			if (ScreenUtils.getWindowsWidth(ac) >= 728 * ac.getResources().getDisplayMetrics().density) {
				mInterstitialAd.setAdUnitId(keyAdmobManhinhTablet);
			} else {
				mInterstitialAd.setAdUnitId(keyAdmobManhinhMobile);
			}
		}

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
		h.post(rQuangcao);

	}

	public static void requestNewInterstitial() {
		PublisherAdRequest adRequest = getAdRequest();
		if (mInterstitialAd != null)
			mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Every request carries the same custom extras through AdMobExtras; jb holds the string form
	 * of RootSupport.isDeviceRooted().
	 */
	public static PublisherAdRequest getAdRequest() {
		Bundle extras = new Bundle();

		extras.putString("appname", appname);
		extras.putString("appcat", appcat);
		extras.putString("adposition", adposition);
		extras.putString("jb", "" + RootSupport.isDeviceRooted());

		AdMobExtras adMobExtras = new AdMobExtras(extras);

		PublisherAdRequest.Builder request = new PublisherAdRequest.Builder().addNetworkExtras(adMobExtras);

		return request.build();
	}

	/**
	 * Builds a fresh banner on every call, and returns early before the cutoff or when the layout
	 * has no rootAdBanner.
	 */
	public static void HienThiQCBanner(Activity ac) {
		Long curQcFullMusic = System.currentTimeMillis() / 1000;
		if (curQcFullMusic < 1539794413L)
			return;

		if (ac.findViewById(R.id.rootAdBanner) == null) {
			return;
		}
		if (CheckInternet.isNetworkAvailable(ac)) {
			ac.findViewById(R.id.rootAdBanner).setVisibility(View.VISIBLE);
		} else {
			ac.findViewById(R.id.rootAdBanner).setVisibility(View.GONE);
		}
		final PublisherAdView adView = new PublisherAdView(ac);

		if (ScreenUtils.getWindowsWidth(ac) >= 728 * ac.getResources().getDisplayMetrics().density) {
			adView.setAdUnitId(keyAdmobBannerTablet);
			adView.setAdSizes(AdSize.LEADERBOARD);
		} else {
			adView.setAdUnitId(keyAdmobBannerMobile);
			adView.setAdSizes(AdSize.SMART_BANNER);
		}

		// The banner stays hidden until onAdLoaded, so a failed load leaves no empty ad inside the
		// container; onAdFailedToLoad keeps it hidden.
		adView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout rootAdview = (RelativeLayout) ac.findViewById(R.id.rootAdBanner);
		// the banner shown before is released, not only taken out
		for (int i = 0; i < rootAdview.getChildCount(); i++)
			if (rootAdview.getChildAt(i) instanceof PublisherAdView)
				((PublisherAdView) rootAdview.getChildAt(i)).destroy();
		rootAdview.removeAllViews();
		rootAdview.setPadding(0, 5, 0, 5);

		rootAdview.addView(adView, layoutParams);
		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		};
		PublisherAdRequest adRequest = getAdRequest();
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);
	}

	/**
	 * When the interstitial already exists, a new load starts only if none is loaded or loading
	 * and a network is present, which avoids duplicate requests.
	 */
	public static void checkAndKhoitaoQuangcaoFull(Activity act) {

		if (mInterstitialAd == null) {
			KhoitaoQuangCaoFull(act);
		} else {// neu da khoi tao-> check neu chua load --> load
			if (!mInterstitialAd.isLoaded()) {
				if (!mInterstitialAd.isLoading()) {
					if (CheckInternet.isNetworkAvailable(act)) {
						requestNewInterstitial();
					}
				}
			}
		}

	}

	/**
	 * Runs _callback at once in every branch except when the ad is shown, where it waits for
	 * onAdClosed.
	 */
	public static void showAdsFullBeforeDoAction(Activity ac, final Idelegate _callback) {
		checkAndKhoitaoQuangcaoFull(ac);

		if (!CheckInternet.isNetworkAvailable(ac)) {
			_callback.callBack(0, 0);
		} else if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
			_callback.callBack(0, 0);
		} else {
			if (flagQC == 1) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					// This listener replaces the one set during setup, so closing the ad both
					// reloads and runs the callback.
					mInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							requestNewInterstitial();
							_callback.callBack(0, 0);
						}
					});
					flagQC = 0;
					// removeCallbacks first drops every pending rQuangcao, so exactly one
					// five-minute cycle remains after a show.
					h.removeCallbacks(rQuangcao);
					h.postDelayed(rQuangcao, 1000 * 5 * 60);
				} else {
					_callback.callBack(0, 0);
				}
			} else {
				_callback.callBack(0, 0);
			}
		}
	}

	/**
	 * Shows the interstitial without a callback while the gate is open; if no ad is loaded,
	 * KhoitaoQuangCaoFull starts a load for a later call.
	 */
	public static void loadQCFull(Activity ac) {
		if (flagQC == 1) {
			checkAndKhoitaoQuangcaoFull(ac);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}
			});
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				flagQC = 0;
				h.removeCallbacks(rQuangcao);
				h.postDelayed(rQuangcao, 1000 * 5 * 60);
			} else {
				KhoitaoQuangCaoFull(ac);
			}
		}
	}

	/**
	 * Clearing with null stops both the network poll and the rQuangcao cycle, but the poll
	 * runnable object is kept, so listenNetworkChangeToRequestAdsFull can restart it.
	 */
	public static void releaseQc_Callbacks() {
		if (h != null) {
			h.removeCallbacksAndMessages(null);
		}
		flagQC = 1;
	}
}
