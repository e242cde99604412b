/*
 * Connects Avant to reference 532121, writes a configuration with one filter on input 0 and reads
 * it back, then checks monitoring from two sides. Through PanelMonitor, choosing an entry in its
 * channel list starts a reading that shows up in a label, and finish stops monitoring and lets the
 * thread named Monitor end. Directly, closing and reopening the device must not leave monitoring
 * on. The waits poll with time limits, because readings and the thread's exit happen off the test
 * thread.
 */
package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The monitor tab monitoring a channel of the device's configuration, through Avant, Protocolo
 * and the stand-in device.
 */
class MonitorTest {

	private Avant avant;

	private void connect() throws Exception {
		// The reference ends in 21, which the device counts as having a tuner; a device without a
		// tuner refuses monitoring.
		StandIn.plug("3 532121");
		avant = new Avant();
		avant.loadUSBLibrary();
		avant.openUSBDevice();
		Config config = new Config();
		config.list_filters_input[0].add(new Filter((byte) 21, (byte) 30, (byte) 1));
		avant.writeConfig(config);
		avant.readConfig();
	}

	@AfterEach
	void close() {
		if (avant != null) avant.close();
	}

	@Test
	void choosingAChannelMonitorsItUntilFinish() throws Exception {
		connect();
		PanelMonitor panel = new PanelMonitor(null, avant, 532121, ResourceBundle.getBundle("language.MessagesBundle", new Locale("en", "US")));
		panel.update_canales();
		JList<?> canales = busca(panel, JList.class);
		assertEquals(2, canales.getModel().getSize());
		// Selecting an entry starts monitoring, and the reading reaches a label later, so the loop
		// polls for up to 5 s for a text ending in dBµV.
		canales.setSelectedIndex(1);
		long limite = System.currentTimeMillis() + 5000;
		while (!lee(panel, "dBµV") && System.currentTimeMillis() < limite) Thread.sleep(100);
		assertTrue(lee(panel, "dBµV"));
		avant.sondeo();
		assertTrue(avant.isMonitorizando());
		// After finish, the next poll must show monitoring off.
		panel.finish();
		avant.sondeo();
		assertFalse(avant.isMonitorizando());
		// The Monitor thread may still be winding down, so the loop waits up to 2 s for it to end.
		limite = System.currentTimeMillis() + 2000;
		while (monitorVivo() && System.currentTimeMillis() < limite) Thread.sleep(100);
		assertFalse(monitorVivo());
	}

	private static boolean monitorVivo() {
		// Looks for the thread by name among all live threads.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("Monitor"));
	}

	@Test
	void closingTheDeviceEndsMonitoring() throws Exception {
		connect();
		// The device keeps its state per product and reference, so reopening reaches the same
		// device, and monitoring must not survive the close.
		avant.monitoriza(30);
		avant.close();
		avant.openUSBDevice();
		assertFalse(avant.isMonitorizando());
	}

	/**
	 * Whether a label shows a text ending so.
	 */
	private static boolean lee(Container container, String texto) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && ((JLabel) component).getText().endsWith(texto)) return true;
			if (component instanceof Container && lee((Container) component, texto)) return true;
		}
		return false;
	}

	/**
	 * Depth-first search that returns the first component of the class, or null.
	 */
	private static <T> T busca(Container container, Class<T> clase) {
		for (Component component : container.getComponents()) {
			if (clase.isInstance(component)) return clase.cast(component);
			if (component instanceof Container) {
				T encontrado = busca((Container) component, clase);
				if (encontrado != null) return encontrado;
			}
		}
		return null;
	}
}
