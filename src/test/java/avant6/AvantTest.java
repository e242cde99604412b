/*
 * Tests the avant6 Avant against the StandIn device. The first test checks that openUSBDevice
 * rejects an unknown reference yet records it, then accepts a known one. The second test writes
 * filters on inputs 0 and 1 and reads them back unchanged.
 */
package avant6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import calrotor.AvantInvalidReference;
import calrotor.Config;
import calrotor.Filter;
import calrotor.StandIn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Avant 6 device link: its own product and references, and its channels kept by the device.
 */
class AvantTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh Avant, closed after
	 * it.
	 */
	private final Avant avant = new Avant();

	@AfterEach
	void close() {
		avant.close();
	}

	@Test
	void opensItsOwnProductAndRefusesUnknownReferences() throws Exception {
		StandIn.plug("3 532132", "4 532699");
		avant.loadUSBLibrary();
		assertThrows(AvantInvalidReference.class, () -> avant.openUSBDevice());
		// variante is set even though the open threw.
		assertEquals(532699, avant.variante);
		StandIn.plug("3 532132", "4 532601");
		avant.openUSBDevice();
		assertEquals(532601, avant.variante);
	}

	@Test
	void channelsOfBothInputsAreWrittenAndReadBack() throws Exception {
		StandIn.plug("4 532601");
		avant.loadUSBLibrary();
		avant.openUSBDevice();
		Config config = new Config(avant.variante);
		config.list_filters_input[0].add(new Filter((byte) 21, (byte) 21, (byte) 0));
		config.list_filters_input[1].add(new Filter((byte) 7, (byte) 7, (byte) 0));
		config.fill_array_filters();
		avant.writeConfig(config);
		avant.readConfig();
		assertEquals(config, avant.config);
		// Checks input 1 on its own, not only input 0.
		assertEquals(7, avant.config.list_filters_input[1].get(0).ch_out);
	}
}
