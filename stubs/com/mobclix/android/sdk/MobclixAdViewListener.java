// Stand-in for the Mobclix ad SDK (an ad service, not rebuilt): the listener an ad view reports
// to; b() means that no ad could be shown.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void a();

	void b();

	boolean c();

	void d();

	void e();

	String f();

	String g();
}
