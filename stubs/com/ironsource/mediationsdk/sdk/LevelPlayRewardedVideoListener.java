// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): automatic mode.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public interface LevelPlayRewardedVideoListener extends LevelPlayRewardedVideoBaseListener {
	void onAdAvailable(AdInfo adInfo);

	void onAdUnavailable();
}
