// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served, and it needs its ad servers).
// It keeps what it is told and answers from that: after an init with a non-empty app key a load makes that ad ready,
// a show of a ready ad opens and closes it, and each show gives the impression listeners its data.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoBaseListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IronSource {
	public static final String NETWORK = "ironSource";

	// What the app told the SDK.
	public static String appKey;
	public static final Map<String, String> metaData = new HashMap<String, String>();
	public static Boolean consent;
	public static boolean adaptersDebug;
	public static String mediationType;
	public static boolean paused;

	private static LevelPlayInterstitialListener interstitialListener;
	private static LevelPlayRewardedVideoBaseListener rewardedVideoListener;
	private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
	private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
	private static final List<ImpressionDataListener> impressionListeners = new ArrayList<ImpressionDataListener>();

	// The ads that are ready to show.
	private static AdInfo interstitial;
	private static AdInfo rewardedVideo;
	private static final Set<String> demandOnlyInterstitials = new HashSet<String>();
	private static final Set<String> demandOnlyRewardedVideos = new HashSet<String>();
	private static int loads = 0;

	/**
	 * Forgets all the SDK was told, as a new process would; tests start with it.
	 */
	public static void reset() {
		appKey = null;
		metaData.clear();
		consent = null;
		adaptersDebug = false;
		mediationType = null;
		paused = false;
		interstitialListener = null;
		rewardedVideoListener = null;
		demandOnlyInterstitialListener = null;
		demandOnlyRewardedVideoListener = null;
		impressionListeners.clear();
		interstitial = null;
		rewardedVideo = null;
		demandOnlyInterstitials.clear();
		demandOnlyRewardedVideos.clear();
		loads = 0;
	}

	private static boolean started() {
		return appKey != null && !appKey.isEmpty();
	}

	private static IronSourceError loadError() {
		return new IronSourceError(508, appKey == null ? "init was not called" : "init with an empty app key");
	}

	private static IronSourceError showError() {
		return new IronSourceError(509, "no ad is ready to show");
	}

	private static AdInfo newAd(String adUnit) {
		loads++;
		return new AdInfo(adUnit, NETWORK, adUnit + " " + loads, String.valueOf(loads));
	}

	private static void impression(AdInfo adInfo) {
		for (ImpressionDataListener listener : impressionListeners) {
			listener.onImpressionSuccess(new ImpressionData(adInfo, 0.0));
		}
	}

	public static void init(Context context, String key) {
		appKey = key;
		// The announcement happens synchronously inside init and only for an automatic listener
		// set beforehand, while the SDK loads rewarded video in the background after init and
		// reports availability later.
		if (started() && rewardedVideoListener instanceof LevelPlayRewardedVideoListener) {
			rewardedVideo = newAd("rewarded_video");
			((LevelPlayRewardedVideoListener) rewardedVideoListener).onAdAvailable(rewardedVideo);
		}
	}

	public static void initISDemandOnly(Context context, String key) {
		appKey = key;
	}

	public static void setMetaData(String key, String value) {
		metaData.put(key, value);
	}

	public static void setConsent(boolean given) {
		consent = given;
	}

	public static void setAdaptersDebug(boolean enabled) {
		adaptersDebug = enabled;
	}

	public static void setMediationType(String type) {
		mediationType = type;
	}

	public static void onPause(Activity activity) {
		paused = true;
	}

	public static void onResume(Activity activity) {
		paused = false;
	}

	public static void launchTestSuite(Context context) {
		// Prints a line instead of opening the SDK's integration test suite screen.
		System.out.println("IronSource stand-in: launchTestSuite for " + context.getPackageName());
	}

	public static void addImpressionDataListener(ImpressionDataListener listener) {
		impressionListeners.add(listener);
	}

	// Interstitial, LevelPlay

	public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
		interstitialListener = listener;
	}

	public static boolean isInterstitialReady() {
		return interstitial != null;
	}

	public static void loadInterstitial() {
		if (interstitialListener == null) {
			return;
		}
		// The answer comes at once, inside the load call, whereas the SDK calls back only after
		// its ad servers reply.
		if (started()) {
			interstitial = newAd("interstitial");
			interstitialListener.onAdReady(interstitial);
		} else {
			interstitialListener.onAdLoadFailed(loadError());
		}
	}

	public static void showInterstitial() {
		showInterstitial(null);
	}

	public static void showInterstitial(String placement) {
		AdInfo ad = interstitial;
		interstitial = null;
		if (interstitialListener == null) {
			return;
		}
		if (ad == null) {
			interstitialListener.onAdShowFailed(showError(), newAd("interstitial"));
			return;
		}
		interstitialListener.onAdOpened(ad);
		interstitialListener.onAdShowSucceeded(ad);
		impression(ad);
		interstitialListener.onAdClosed(ad);
	}

	// Rewarded video, LevelPlay

	public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
		rewardedVideoListener = listener;
	}

	public static boolean isRewardedVideoAvailable() {
		return rewardedVideo != null;
	}

	public static void loadRewardedVideo() {
		if (!(rewardedVideoListener instanceof LevelPlayRewardedVideoManualListener)) {
			return;
		}
		LevelPlayRewardedVideoManualListener listener = (LevelPlayRewardedVideoManualListener) rewardedVideoListener;
		if (started()) {
			rewardedVideo = newAd("rewarded_video");
			listener.onAdReady(rewardedVideo);
		} else {
			listener.onAdLoadFailed(loadError());
		}
	}

	public static void showRewardedVideo() {
		showRewardedVideo(null);
	}

	public static void showRewardedVideo(String placement) {
		AdInfo ad = rewardedVideo;
		rewardedVideo = null;
		if (rewardedVideoListener == null) {
			return;
		}
		if (ad == null) {
			rewardedVideoListener.onAdShowFailed(showError(), newAd("rewarded_video"));
			return;
		}
		rewardedVideoListener.onAdOpened(ad);
		impression(ad);
		rewardedVideoListener.onAdRewarded(new Placement(), ad);
		rewardedVideoListener.onAdClosed(ad);
		// No new video ever follows here, unlike the SDK in automatic mode, which loads the next
		// one by itself after a show.
		if (rewardedVideoListener instanceof LevelPlayRewardedVideoListener) {
			((LevelPlayRewardedVideoListener) rewardedVideoListener).onAdUnavailable();
		}
	}

	// demandOnly, by instance id

	public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
		demandOnlyInterstitialListener = listener;
	}

	public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
		demandOnlyRewardedVideoListener = listener;
	}

	public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
		return demandOnlyInterstitials.contains(instanceId);
	}

	public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
		return demandOnlyRewardedVideos.contains(instanceId);
	}

	public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
		if (demandOnlyInterstitialListener == null) {
			return;
		}
		if (started()) {
			demandOnlyInterstitials.add(instanceId);
			demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
		} else {
			demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, loadError());
		}
	}

	public static void showISDemandOnlyInterstitial(String instanceId) {
		if (demandOnlyInterstitialListener == null) {
			return;
		}
		if (!demandOnlyInterstitials.remove(instanceId)) {
			demandOnlyInterstitialListener.onInterstitialAdShowFailed(instanceId, showError());
			return;
		}
		demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
		impression(new AdInfo("interstitial", NETWORK, instanceId, instanceId));
		demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId);
	}

	public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
		if (demandOnlyRewardedVideoListener == null) {
			return;
		}
		if (started()) {
			demandOnlyRewardedVideos.add(instanceId);
			demandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
		} else {
			demandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, loadError());
		}
	}

	public static void showISDemandOnlyRewardedVideo(String instanceId) {
		if (demandOnlyRewardedVideoListener == null) {
			return;
		}
		if (!demandOnlyRewardedVideos.remove(instanceId)) {
			demandOnlyRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, showError());
			return;
		}
		demandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
		impression(new AdInfo("rewarded_video", NETWORK, instanceId, instanceId));
		demandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
		demandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
	}

	// Banner

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
		return new IronSourceBannerLayout(activity, size);
	}

	public static void loadBanner(IronSourceBannerLayout banner) {
		loadBanner(banner, null);
	}

	public static void loadBanner(IronSourceBannerLayout banner, String placement) {
		if (banner.listener == null) {
			return;
		}
		if (started() && !banner.destroyed) {
			banner.listener.onAdLoaded(newAd("banner"));
		} else {
			banner.listener.onAdLoadFailed(banner.destroyed ? new IronSourceError(510, "banner destroyed") : loadError());
		}
	}

	public static void destroyBanner(IronSourceBannerLayout banner) {
		banner.destroyed = true;
	}
}
