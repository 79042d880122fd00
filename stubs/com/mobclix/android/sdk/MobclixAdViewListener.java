// Stand-in for the Mobclix ad SDK (an ad service, not rebuilt): the listener an ad view reports
// to; onFailedLoad() means that no ad could be shown.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad();

	void onFailedLoad();

	boolean onOpenAllocationLoad();

	void onAdClick();

	void onCustomAdTouchThrough();

	String keywords();

	String query();
}
