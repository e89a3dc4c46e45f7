// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): one shown ad's impression.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an AdInfo and a revenue; getAllData builds a new JSON object from them on every call, and
 * toString prints that object.
 */
public class ImpressionData {
	private final AdInfo adInfo;
	private final Double revenue;

	public ImpressionData(AdInfo adInfo, double revenue) {
		this.adInfo = adInfo;
		this.revenue = revenue;
	}

	public String getAdUnit() {
		return adInfo.getAdUnit();
	}

	public String getAdNetwork() {
		return adInfo.getAdNetwork();
	}

	public String getInstanceName() {
		return adInfo.getInstanceName();
	}

	public Double getRevenue() {
		return revenue;
	}

	public JSONObject getAllData() {
		try {
			return new JSONObject().put("adUnit", getAdUnit()).put("adNetwork", getAdNetwork())
				.put("instanceName", getInstanceName()).put("instanceId", adInfo.getInstanceId()).put("revenue", revenue);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getAllData().toString();
	}
}
