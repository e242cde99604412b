package avant9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calrotor.StandIn;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Avant 9 device link and the configuration calls in the form its window makes them, and the
 * window refusing an unsupported device (needs a display, xvfb-run).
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

	@Test
	void anUnsupportedDeviceIsToldOnceWhileItStaysPlugged() throws Exception {
		StandIn.plug("2 532099");
		Avant9.main(new String[0]);
		for (int i = 0; i < 100 && dialogs().isEmpty(); i++) Thread.sleep(100);
		assertEquals(1, dialogs().size());
		SwingUtilities.invokeAndWait(() -> dialogs().get(0).dispose());
		// The window keeps trying every 2 s; the same device is not reported again.
		Thread.sleep(5000);
		assertTrue(dialogs().isEmpty());
	}

	private static List<JDialog> dialogs() {
		List<JDialog> dialogs = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) dialogs.add((JDialog) w);
		}
		return dialogs;
	}
}
