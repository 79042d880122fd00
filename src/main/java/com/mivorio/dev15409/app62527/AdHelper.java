package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Builds the ad area: a container holding the app's own fallback ad, into which the Mobclix
 * banner is added while ads can be fetched.
 */
final class AdHelper
{
	static View createAdView(LayoutInflater inflater)
	{
		// A null parent inflates the layout without attaching it, so the caller can add it as a
		// list header or footer.
		return inflater.inflate(R.layout.ad_view, null);
	}

	/**
	 * Ads are fetched over the network, so they are enabled only while it is connected.
	 */
	static boolean isAdEnabled(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	static ViewGroup.LayoutParams getAdParams()
	{
		// Full width and natural height, as LinearLayout params for the ad container.
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Adds the Mobclix banner to the ad container and requests an ad; AdViewListener swaps in the
	 * fallback ad when none comes.
	 */
	static void addAdView(View adContainer, ViewGroup.LayoutParams params)
	{
		MobclixMMABannerXLAdView adView = new MobclixMMABannerXLAdView(adContainer.getContext());
		adView.setId(R.id.adView);
		// The listener is attached before the banner is added and the ad is requested. Index 0
		// puts the banner ahead of the fallback ad, and adContainer must be a ViewGroup or the
		// cast throws.
		adView.addMobclixAdViewListener(new AdViewListener(adContainer));
		((ViewGroup)adContainer).addView(adView, 0, params);
		adView.getAd();
	}
}
