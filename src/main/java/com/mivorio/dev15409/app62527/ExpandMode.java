package com.mivorio.dev15409.app62527;

/**
 * AUTOMATIC expands a playlist's feed entries when it is built; MANUAL leaves them as they are.
 */
enum ExpandMode
{
	AUTOMATIC, MANUAL
}
