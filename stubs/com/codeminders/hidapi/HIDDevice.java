package com.codeminders.hidapi;

import java.io.IOException;

/**
 * Stand-in for an open hidapi device (stubs/): each report written is answered by the stand-in
 * device it was opened on, and the answer is what the next read returns. Once that device is
 * unplugged (or closed), writes throw IOException and reads return -1, as with a real device.
 */
public class HIDDevice {

	private final StandInDevice device;
	private byte[] respuesta;
	private boolean open = true;

	HIDDevice(StandInDevice device) {
		this.device = device;
	}

	public void close() throws IOException {
		open = false;
	}

	/**
	 * report[0] is the report id, the frame follows.
	 */
	public int write(byte[] report) throws IOException {
		if (!open || !device.isPlugged()) {
			respuesta = null;
			throw new IOException("Device not connected");
		}
		byte[] frame = new byte[report.length - 1];
		System.arraycopy(report, 1, frame, 0, frame.length);
		respuesta = device.procesar(frame);
		return report.length;
	}

	public int readTimeout(byte[] buffer, int timeout) {
		if (respuesta == null || !open || !device.isPlugged()) {
			return -1;
		}
		int length = Math.min(buffer.length, respuesta.length);
		System.arraycopy(respuesta, 0, buffer, 0, length);
		respuesta = null;
		return length;
	}
}
