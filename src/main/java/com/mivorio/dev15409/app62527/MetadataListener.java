package com.mivorio.dev15409.app62527;

/**
 * Callback for a track metadata lookup; failures arrive here too.
 */
interface MetadataListener
{
	/**
	 * Gets TrackMetadata.empty() when the lookup failed.
	 */
	void onMetadata(TrackMetadata metadata);
}
