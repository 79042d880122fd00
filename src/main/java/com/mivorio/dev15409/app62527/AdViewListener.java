/*
 * Swaps a failed banner for a fallback ad and makes the fallback open a fixed web address when
 * tapped. The SDK calls onFailedLoad, which looks up the views with ids adView and mivorio_ad in
 * the parent and registers this object as the fallback's click listener, so onClick is wired up by
 * that step. The other ad callbacks do nothing or return no keywords or query.
 */
package com.mivorio.dev15409.app62527;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdViewListener;

import java.lang.ref.WeakReference;

public final class AdViewListener implements View.OnClickListener, MobclixAdViewListener {
	/**
	 * The parent is held weakly so that a pending ad callback does not keep the view or its
	 * activity alive. A cleared reference makes onFailedLoad do nothing.
	 */
	final WeakReference viewRef;
	final int mivorioAdId;
	final int mobclixViewId;
	
	public AdViewListener(View parent) {
		super();
		viewRef = new WeakReference(parent);
		mivorioAdId = R.id.mivorio_ad;
		mobclixViewId = R.id.adView;
	}
	
	@Override
	public final void onSuccessfulLoad() {
	}
	
	@Override
	public final boolean onOpenAllocationLoad() {
		return false;
	}
	
	/**
	 * Hides the Mobclix view and shows the fallback ad in its place.
	 */
	@Override
	public final void onFailedLoad() {
		if (viewRef != null) {
			View parent = (View)viewRef.get();
			if (parent != null) {
				View v = parent.findViewById(mobclixViewId);
				if (v != null)
					v.setVisibility(View.GONE);
				
				v = parent.findViewById(mivorioAdId);
				if (v != null) {
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(this);
				}
			}
		}
	}
	
	@Override
	public final void onAdClick() {
	}
	
	@Override
	public final void onCustomAdTouchThrough() {
	}
	
	@Override
	public final String keywords() {
		return null;
	}
	
	@Override
	public final String query() {
		return null;
	}
	
	@Override
	public final void onClick(View v) {
		Context context = v.getContext();
		if (context != null) {
			try {
				UrlLauncher.openUrl(context, "http://www.appmaker.example");
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Error loading URL", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
