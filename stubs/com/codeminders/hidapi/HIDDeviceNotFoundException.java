package com.codeminders.hidapi;

import java.io.IOException;

/**
 * Stand-in (stubs/): thrown by HIDManager.openById when no plugged stand-in device matches.
 */
public class HIDDeviceNotFoundException extends IOException {

	private static final long serialVersionUID = 1L;

	public HIDDeviceNotFoundException(String message) {
		super(message);
	}
}
