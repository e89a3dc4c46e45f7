// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served).
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
		// Prints one line only, where the SDK checks the integration.
		System.out.println("IronSource stand-in: validateIntegration for " + activity.getPackageName());
	}
}
