// Stand-in for the Mobclix ad SDK (an ad service, not rebuilt): a banner view that never fills.
// There is no ad server here, so every request reports a failure to the listeners.
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixMMABannerXLAdView extends View {
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void getAd() {
		for (MobclixAdViewListener listener : listeners)
			listener.onFailedLoad();
	}
}
