package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/**
 * The setting tab's edits, made in its widgets, reach the configuration image that Write sends.
 */
class ConfigTabTest {

	private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) find((Container) c, type, found);
		}
		return found;
	}

	@Test
	void editsInTheTabReachTheConfigImage() {
		Config config = new Config(532132);
		ResourceBundle lang = ResourceBundle.getBundle("language.MessagesBundle", new Locale("en", "US"));
		PanelConfig panel = new PanelConfig(config, new Avant(), 532132, lang);
		List<JComboBox<?>> combos = new ArrayList<>();
		find(panel, JComboBox.class, new ArrayList<>()).forEach(c -> combos.add((JComboBox<?>) c));
		List<JToggleButton> toggles = find(panel, JToggleButton.class, new ArrayList<>());

		// Combos: DC of the four inputs, level, equalizer, attenuator, SAT equalizer.
		combos.get(0).setSelectedIndex(Config.DC_AUTO);
		combos.get(3).setSelectedIndex(Config.DC_ON);
		combos.get(4).setSelectedItem((byte) 100);
		combos.get(5).setSelectedItem((byte) 2);
		// Toggles: autosearch, FM, SAT.
		toggles.get(1).doClick();
		toggles.get(2).doClick();
		combos.get(6).setSelectedIndex(12);
		combos.get(7).setSelectedIndex(7);

		byte[] image = config.getBytes();
		assertEquals((byte) 0x68, image[0]); // inputs 4..1: ON, OFF, OFF, AUTO
		assertEquals(1, image[65]);
		assertEquals(104, image[66]); // 100 shown on a SAT reference is 104 stored
		assertEquals(2, image[67]);
		assertEquals(12, image[68]);
		assertEquals(7, image[69]);
	}
}
