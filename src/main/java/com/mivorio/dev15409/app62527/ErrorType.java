package com.mivorio.dev15409.app62527;

/**
 * A playlist manager's status; it travels by name in broadcasts and shared preferences.
 */
enum ErrorType
{
	/**
	 * Statuses are stored by name, so renaming a constant leaves the saved values unreadable as
	 * that constant.
	 */
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
