// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): what is known of an ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
	private final String adUnit;
	private final String adNetwork;
	private final String instanceName;
	private final String instanceId;

	public AdInfo(String adUnit, String adNetwork, String instanceName, String instanceId) {
		this.adUnit = adUnit;
		this.adNetwork = adNetwork;
		this.instanceName = instanceName;
		this.instanceId = instanceId;
	}

	public String getAdUnit() {
		return adUnit;
	}

	public String getAdNetwork() {
		return adNetwork;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	@Override
	public String toString() {
		return adUnit + " from " + adNetwork + ", instance " + instanceName + " (" + instanceId + ")";
	}
}
