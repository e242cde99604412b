package com.codeminders.hidapi;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the hidapi device manager (stubs/): the plugged devices are the lines of the file
 * named by the system property StandInDevice.PROPERTY, read again on every call.
 */
public class HIDManager {

	private static final HIDManager INSTANCE = new HIDManager();

	public static HIDManager getInstance() throws IOException {
		return INSTANCE;
	}

	public HIDDeviceInfo[] listDevices() throws IOException {
		List<int[]> plugged = StandInDevice.plugged();
		HIDDeviceInfo[] devices = new HIDDeviceInfo[plugged.size()];
		for (int i = 0; i < devices.length; i++) {
			devices[i] = new HIDDeviceInfo(StandInDevice.VENDOR_ID, plugged.get(i)[0]);
		}
		return devices;
	}

	/**
	 * Opens the first plugged device of this vendor and product; the serial number is not used.
	 */
	public HIDDevice openById(int vendor, int product, String serial) throws IOException, HIDDeviceNotFoundException {
		if (vendor == StandInDevice.VENDOR_ID) {
			for (int[] device : StandInDevice.plugged()) {
				if (device[0] == product) {
					return new HIDDevice(StandInDevice.get(product, device[1]));
				}
			}
		}
		throw new HIDDeviceNotFoundException("No device " + Integer.toHexString(vendor) + ":" + Integer.toHexString(product));
	}
}
