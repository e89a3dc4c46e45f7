// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served).
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyRewardedVideoListener {
	void onRewardedVideoAdLoadSuccess(String instanceId);

	void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);

	void onRewardedVideoAdOpened(String instanceId);

	void onRewardedVideoAdClosed(String instanceId);

	void onRewardedVideoAdRewarded(String instanceId);

	void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

	void onRewardedVideoAdClicked(String instanceId);
}
