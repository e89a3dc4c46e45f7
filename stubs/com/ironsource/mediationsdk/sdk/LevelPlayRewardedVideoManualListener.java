// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): manual mode.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayRewardedVideoManualListener extends LevelPlayRewardedVideoBaseListener {
	void onAdReady(AdInfo adInfo);

	void onAdLoadFailed(IronSourceError error);
}
