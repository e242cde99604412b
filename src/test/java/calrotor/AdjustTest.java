/*
 * Drives adjustment end to end through Avant and the StandIn device. connect plugs a device, opens
 * it and writes a config of consecutive filters. The first test records every observer
 * notification during ajusta and checks the phase order with terminado. It also checks the filters
 * adjusted, the lock reported while searching, and the levels left afterwards. The second test
 * adjusts ten filters plus FM, then presses plus on one bar of PanelAjuste. It checks that only
 * that filter's manual step changed.
 */
package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Adjustment from the toolbar and re-adjustment from the adjust tab, through Avant, Protocolo and
 * the stand-in device.
 */
class AdjustTest {

	private Avant avant;

	/**
	 * Connects the device and writes count filters on input 0 (ch_in 21.., ch_out 30..), FM as asked.
	 */
	private void connect(String device, int count, boolean fm) throws Exception {
		StandIn.plug(device);
		avant = new Avant();
		avant.loadUSBLibrary();
		avant.openUSBDevice();
		// Built without a reference; only the filters and fm_on are set before writing.
		Config config = new Config();
		for (int i = 0; i < count; i++) {
			config.list_filters_input[0].add(new Filter((byte) (21 + i), (byte) (30 + i), (byte) 0));
		}
		config.fm_on = (byte) (fm ? 1 : 0);
		avant.writeConfig(config);
	}

	@AfterEach
	void close() {
		if (avant != null) avant.close();
	}

	@Test
	void adjustmentTellsItsProgressThenIdleWithLevels() throws Exception {
		connect("3 532121", 2, false);
		List<int[]> vistos = new CopyOnWriteArrayList<>();
		avant.ajusta();
		// Each notification is copied into an int[] at that moment, because Avant's fields change
		// later. The list is copy-on-write because notifications arrive on another thread while
		// the test iterates over it.
		avant.agregarObservador(estado -> vistos.add(new int[] {estado, avant.num_filtro, avant.busq_canal, avant.busq_locked}));
		long limite = System.currentTimeMillis() + 10000;
		while (!terminado(vistos) && System.currentTimeMillis() < limite) Thread.sleep(100);
		assertTrue(terminado(vistos));
		List<Integer> filtros = new ArrayList<>();
		for (int[] visto : vistos) {
			// Collects each adjusted filter slot once, in the order first seen.
			if (visto[0] == Avant.ESTADO_AJUSTANDO && !filtros.contains(visto[1])) filtros.add(visto[1]);
			if (visto[0] == Avant.ESTADO_BUSCANDO && visto[2] != 0) assertEquals(1, visto[3]);
		}
		assertEquals(List.of(0, 1), filtros);
		// 22 is the ch_in of the second filter (21 + 1).
		assertTrue(vistos.stream().anyMatch(visto -> visto[0] == Avant.ESTADO_BUSCANDO && visto[2] == 22));
		avant.readConfig();
		assertTrue(avant.isAjustada());
		assertTrue(avant.config.level_filter[0] > 0 && avant.config.level_filter[1] > 0);
	}

	/**
	 * Adjusting, then searching, then idle, in this order.
	 */
	private static boolean terminado(List<int[]> vistos) {
		int fase = 0;
		for (int[] visto : vistos) {
			if (fase == 0 && visto[0] == Avant.ESTADO_AJUSTANDO) fase = 1;
			else if (fase == 1 && visto[0] == Avant.ESTADO_BUSCANDO) fase = 2;
			else if (fase == 2 && visto[0] == Avant.ESTADO_IDLE) return true;
		}
		return false;
	}

	@Test
	void plusOnTheEleventhBarReadjustsItsFilter() throws Exception {
		connect("3 532101", 10, true);
		avant.ajusta();
		esperaReposo();
		avant.readConfig();
		PanelAjuste panel = new PanelAjuste(avant, 532101, ResourceBundle.getBundle("language.MessagesBundle", new Locale("en", "US")));
		List<PanelBarra> barras = new ArrayList<>();
		busca(panel, barras);
		// FM comes first, so the 11th bar is the 10th filter, slot 9.
		((JButton) barras.get(10).getComponent(0)).doClick();
		esperaReposo();
		avant.readConfig();
		// The low four bits hold the manual step, so the click raises only slot 9 by one, and slot
		// 8 keeps the default.
		assertEquals(Config.FILTER_AJ_MANUAL_DEFAULT + 1, avant.config.aj_filter[9] & 0x0F);
		assertEquals(Config.FILTER_AJ_MANUAL_DEFAULT, avant.config.aj_filter[8] & 0x0F);
	}

	/**
	 * Each status poll moves the stand-in one step on, so polling here runs it to the end fast.
	 */
	private void esperaReposo() throws Exception {
		// do-while, so the device is polled at least once even if it is already idle.
		do {
			avant.sondeo();
		} while (avant.isAjustando() || avant.isBuscando());
	}

	/**
	 * Depth-first, so bars are collected in component order, which sets the indexes the test
	 * relies on.
	 */
	private static void busca(Container container, List<PanelBarra> barras) {
		for (Component component : container.getComponents()) {
			if (component instanceof PanelBarra) barras.add((PanelBarra) component);
			else if (component instanceof Container) busca((Container) component, barras);
		}
	}
}
