/*
 * Holds one shared Tracker, created when this class is first loaded.
 */
package com.mivorio.dev15409.app62527;

final class TrackerHolder {
	public final static Tracker tracker = new Tracker((byte) 0);
}
