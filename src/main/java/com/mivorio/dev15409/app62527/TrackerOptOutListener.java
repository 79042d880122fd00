/*
 * Turns the shared Tracker instance off on opt-out and back on otherwise.
 */
package com.mivorio.dev15409.app62527;

final class TrackerOptOutListener implements OptOutCallback {
	final Tracker tracker;
	
	TrackerOptOutListener(Tracker tracker) {
		super();
		this.tracker = tracker;
	}
	
	@Override
	public final void onOptOut(boolean optedOut) {
		Tracker tracker = Tracker.getInstance();
		tracker.setEnabled(!optedOut);
	}
}
