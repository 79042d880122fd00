package com.mivorio.dev15409.app62527;

/**
 * The state of a playlist store or expander run.
 */
enum TaskState
{
	PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}
