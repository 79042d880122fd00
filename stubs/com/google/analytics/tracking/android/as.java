// Stand-in for the Google Analytics v2 SDK (not served by any registry): the callback through
// which the library reports the user's app-level opt-out choice.
package com.google.analytics.tracking.android;

public interface as {
	void a(boolean optedOut);
}
