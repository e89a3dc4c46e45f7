// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): what the automatic and the manual
// rewarded video listeners share.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoBaseListener {
	void onAdOpened(AdInfo adInfo);

	void onAdShowFailed(IronSourceError error, AdInfo adInfo);

	void onAdClicked(Placement placement, AdInfo adInfo);

	void onAdRewarded(Placement placement, AdInfo adInfo);

	void onAdClosed(AdInfo adInfo);
}
