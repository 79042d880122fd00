/*
 * Receives the app-level opt-out flag reported by analytics.
 */
package com.mivorio.dev15409.app62527;

public interface OptOutCallback {
	public void onOptOut(boolean optedOut);
}
