package com.codeminders.hidapi;

/**
 * Stand-in (stubs/): one plugged stand-in device as listed by HIDManager.listDevices.
 */
public class HIDDeviceInfo {

	private final int vendor_id;
	private final int product_id;

	HIDDeviceInfo(int vendor_id, int product_id) {
		this.vendor_id = vendor_id;
		this.product_id = product_id;
	}

	public int getVendor_id() {
		return vendor_id;
	}

	public int getProduct_id() {
		return product_id;
	}
}
