package com.mivorio.dev15409.app62527;

enum PlayerCapability
{
	SEEK_TO
}
