/*
 * Two values for whether focus is held: NoFocus or Focused.
 */
package com.mivorio.dev15409.app62527;

enum FocusState
{
	NoFocus, Focused
}
