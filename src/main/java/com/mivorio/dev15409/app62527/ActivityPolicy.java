package com.mivorio.dev15409.app62527;

/**
 * Decides a chooser pick itself; true means handled, and no history is recorded.
 */
interface ActivityPolicy
{
	/**
	 * A false result leaves the pick to be handled and recorded as usual.
	 */
	boolean onChoose();
}
