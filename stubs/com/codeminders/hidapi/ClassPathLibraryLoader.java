package com.codeminders.hidapi;

/**
 * Stand-in for the hidapi native library loader (stubs/, no USB here): there is no native part to
 * load, so loading always succeeds.
 */
public class ClassPathLibraryLoader {

	public static boolean loadNativeHIDLibrary() {
		return true;
	}
}
