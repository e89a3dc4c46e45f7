// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): the placement an ad was
// shown for. The plugin reads nothing of it.
package com.ironsource.mediationsdk.model;

/**
 * Has no placement name or reward name and amount, unlike the SDK's Placement.
 */
public class Placement {
}
