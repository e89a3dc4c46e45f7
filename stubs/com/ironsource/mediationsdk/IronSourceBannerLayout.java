// Stand-in for the IronSource ad SDK (an ad service; no release with this API is served): the banner's view, sized in dp.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
	LevelPlayBannerListener listener;
	boolean destroyed = false;

	IronSourceBannerLayout(Activity activity, ISBannerSize size) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.width * density));
		setMinimumHeight(Math.round(size.height * density));
	}

	public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
		this.listener = listener;
	}
}
