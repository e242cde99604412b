package avant9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calrotor.StandIn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Avant 9 device link and the configuration calls in the form its window makes them.
 */
class AvantTest {

	private final Avant avant = new Avant();

	@AfterEach
	void close() {
		avant.close();
	}

	@Test
	void readsTheDeviceIntoTheWindowsConfigAndResets() throws Exception {
		StandIn.plug("3 532131", "2 532031");
		avant.loadUSBLibrary();
		avant.openUSBDevice();
		assertEquals(532031, avant.variante);

		Config escrita = new Config(avant.variante);
		escrita.setUHFDC(2, 1);
		avant.writeConfig(escrita);
		avant.readConfig();
		Config config = new Config(avant.variante);
		Config.copyUserData(avant.config, config);
		assertEquals(escrita, config);

		avant.config.reset(avant.variante);
		assertTrue(avant.config.equals(new Config(avant.variante)));
	}
}
