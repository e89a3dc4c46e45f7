// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
	void onImpressionSuccess(ImpressionData impressionData);
}
