/*
 * Tests Avant against the device whose line StandIn.plug writes to the device list file; each test
 * plugs a product id and reference, then loads the library and opens the device before using it.
 * The device keeps its state per product and reference for the whole run, so a reference reused by
 * another test sees what earlier tests wrote to it. The @AfterEach method closes whatever instance
 * a test left in avant.
 */
package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The device jobs of the CalroTor window, through Avant, Protocolo and the stand-in device.
 */
class AvantTest {

	private Avant avant;

	/**
	 * HIDManager reads the plugged devices from StandIn's file on every call, so the line must be
	 * written before openUSBDevice looks for it.
	 */
	private Avant connect(String device) throws Exception {
		StandIn.plug(device);
		avant = new Avant();
		avant.loadUSBLibrary();
		avant.openUSBDevice();
		return avant;
	}

	@AfterEach
	void close() {
		// avant is null when a test fails before constructing it, and JUnit creates a new test
		// object for each test.
		if (avant != null) avant.close();
	}

	@Test
	void connectsAndReportsReferenceAndFirmware() throws Exception {
		connect("3 532132");
		assertTrue(avant.isConnected());
		assertEquals(532132, avant.variante);
		assertTrue(avant.fw_version > 0 && avant.fw2_vers > 0);
	}

	@Test
	void writtenConfigurationIsReadBack() throws Exception {
		connect("3 532101");
		avant.readConfig();
		Config config = new Config();
		config.copyUserData(avant.config);
		config.list_filters_input[1].add(new Filter((byte) 30, (byte) 41, (byte) 2));
		config.setUHFDC(1, Config.DC_ON);
		config.fm_on = 1;
		config.out_level = 110;
		// The device takes the 71 user bytes in pieces and applies them with the last piece; an
		// image that differs from the stored one also clears its adjustment.
		avant.writeConfig(config);
		avant.readConfig();
		assertEquals(config, avant.config);
		assertEquals(Config.DC_ON, avant.config.getUHFDC(1));
		assertEquals(41, avant.config.list_filters_input[1].get(0).ch_out);
	}

	@Test
	void lockRefusesWritesAndWrongPasswords() throws Exception {
		connect("3 532121");
		// With no lock set, a non-empty password locks the device and answers 1.
		assertEquals(1, avant.lock("1234"));
		assertTrue(avant.isLocked());
		// While locked, the device refuses writes with NAK code 3 (ERR_LOCKED), and the message
		// must end in that code offset by Protocolo.ERROR_DISPOSITIVO.
		AvantException refused = assertThrows(AvantException.class, () -> avant.writeConfig(new Config()));
		assertTrue(refused.getMessage().endsWith(String.valueOf(Protocolo.ERROR_DISPOSITIVO + 3)));
		// While locked, any password other than the stored one answers 0 and leaves the lock on,
		// and the stored one unlocks.
		assertEquals(0, avant.lock("4321"));
		assertTrue(avant.isLocked());
		assertEquals(1, avant.lock("1234"));
		assertFalse(avant.isLocked());
		avant.writeConfig(new Config());
	}

	@Test
	void maximumTemperatureFollowsAndResets() throws Exception {
		connect("3 532111");
		// The device's temperature climbs a degree every 4 polls from 35 up to 45 and back, so
		// after 60 calls the reading is past its peak and below the recorded maximum.
		for (int i = 0; i < 60; i++) avant.sondeo();
		assertTrue(avant.temp_max > avant.temp);
		// The device accepts only reset 0, which sets the maximum to the current temperature.
		avant.reset((byte) 0);
		avant.sondeo();
		assertEquals(avant.temp, avant.temp_max);
	}

	@Test
	void autosearchIsWrittenAndReadBack() throws Exception {
		connect("3 532132");
		avant.readAutosearch();
		// Only the on flag changes; the time and the inputs go back as they were read.
		avant.writeAutosearch((byte) 1, avant.autosearch_time, avant.autosearch_inputs);
		// Clearing the field locally proves that the 1 seen after the read came from the device.
		avant.autosearch_on = 0;
		avant.readAutosearch();
		assertEquals(1, avant.autosearch_on);
	}

	@Test
	void unsupportedReferenceIsRefused() throws Exception {
		StandIn.plug("3 532199");
		avant = new Avant();
		avant.loadUSBLibrary();
		// 532199 is refused even though it was read into variante first, and the device is left
		// unconnected.
		assertThrows(AvantInvalidReference.class, () -> avant.openUSBDevice());
		assertEquals(532199, avant.variante);
		assertFalse(avant.isConnected());
	}

	@Test
	void missingDeviceIsNotFound() throws Exception {
		// Only product id 2 is listed, so opening finds no device of the product the other tests
		// plug.
		StandIn.plug("2 532031");
		avant = new Avant();
		avant.loadUSBLibrary();
		assertThrows(AvantDeviceNotFound.class, () -> avant.openUSBDevice());
	}

	@Test
	void unplugTellsTheObserversAndReplugReconnects() throws Exception {
		connect("3 532131");
		// Observers may be called from another thread, hence a thread-safe list and the bounded
		// wait below.
		List<Integer> estados = new CopyOnWriteArrayList<>();
		avant.agregarObservador(estados::add);
		// With no arguments, the file is emptied and everything is unplugged, so the next write on
		// the open handle throws IOException.
		StandIn.plug();
		assertThrows(IOException.class, () -> avant.sondeo());
		long limite = System.currentTimeMillis() + 5000;
		while (!estados.contains(Avant.ESTADO_NOT_CONNECTED) && System.currentTimeMillis() < limite) Thread.sleep(100);
		assertTrue(estados.contains(Avant.ESTADO_NOT_CONNECTED));
		avant.close();
		// Plugging the same reference again reaches the same device, with the state it kept while
		// it was unplugged.
		StandIn.plug("3 532131");
		avant.openUSBDevice();
		avant.readConfig();
		assertTrue(avant.isConnected());
	}
}
