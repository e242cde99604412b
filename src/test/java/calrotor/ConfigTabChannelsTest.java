/*
 * Opens DialogChannels on a Config for reference 532132 and drives its widgets the way a user
 * would, reading its private fields by reflection. Dialogs are built with invokeLater and then
 * found by polling Window.getWindows, so the test thread never waits on a dialog, while each
 * widget step runs on the event thread through edt, which waits for it. One test checks that
 * Cancel leaves the Config untouched and that OK writes the edit into it and its byte image. The
 * other checks that an overlapping range disables Add and that the filter limit brings up a
 * message instead of adding.
 */
package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * DialogChannels as the user drives it: edits stay in the dialog until OK, and the overlap and
 * filter-limit rules refuse a filter. Needs a display (xvfb-run).
 */
class ConfigTabChannelsTest {

	/**
	 * English messages: button texts and the message title are matched against these strings, so
	 * the dialog is built with the same bundle.
	 */
	private static final ResourceBundle LANG = ResourceBundle.getBundle("language.MessagesBundle", new Locale("en", "US"));

	private interface Paso {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event dispatch thread and waits for it; a checked exception is wrapped
	 * in RuntimeException, which invokeAndWait rethrows inside InvocationTargetException, so the
	 * test fails.
	 */
	private static void edt(Paso paso) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				paso.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not at its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, for a showing window of the given type that is
	 * not of the excluded type; Void.class excludes nothing, since no window is a Void.
	 */
	private static <T extends Window> T showing(Class<T> type, Class<?> not) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && !not.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/**
	 * Depth-first search for a button with exactly this text; returns null when there is none.
	 */
	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
			if (child instanceof Container) {
				JButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static DialogChannels open(Config config, int input) throws Exception {
		// The dialog edits the Config passed in, so each test checks that same object after OK or
		// Cancel.
		SwingUtilities.invokeLater(() -> new DialogChannels(null, input, config, 532132, LANG));
		return showing(DialogChannels.class, Void.class);
	}

	private static void editFirstRowOutTo(DialogChannels dialog, byte ch_out) throws Exception {
		edt(() -> {
			JTable table = field(dialog, "table");
			Rectangle r = table.getCellRect(0, 0, true);
			// A mouse release 2 px inside cell (0, 0) selects the first row as a click would,
			// before the output channel is changed and Add takes the edit.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false));
			((JComboBox<?>) field(dialog, "cb_ch_out")).setSelectedItem(ch_out);
			((JButton) field(dialog, "btn_add")).doClick();
		});
	}

	@Test
	void cancelKeepsTheFiltersAndOkWritesTheEdit() throws Exception {
		Config config = new Config(532132);
		config.list_filters_input[0].add(new Filter((byte) 21, (byte) 21, (byte) 0));

		DialogChannels dialog = open(config, 0);
		editFirstRowOutTo(dialog, (byte) 25);
		// Cancel must leave the filter at 21 even though the dialog showed 25.
		edt(() -> button(dialog, LANG.getString("btn_cancel")).doClick());
		assertEquals(21, config.list_filters_input[0].get(0).ch_out);

		// A fresh dialog on the same Config repeats the edit and closes with OK this time.
		DialogChannels again = open(config, 0);
		editFirstRowOutTo(again, (byte) 25);
		edt(() -> button(again, LANG.getString("btn_ok")).doClick());
		assertEquals(25, config.list_filters_input[0].get(0).ch_out);
		// Byte 0 of the image holds the DC settings, followed by ch_in, ch_out pairs, so byte 2 is
		// the first filter's output channel.
		assertEquals(25, config.getBytes()[2]);
	}

	@Test
	void overlapAndFilterLimitRefuseAFilter() throws Exception {
		Config config = new Config(532132);
		config.list_filters_input[1].add(new Filter((byte) 30, (byte) 30, (byte) 2));
		// Channels 5..12 give 8 filters and 33..53 give 21 more, all on input index 2; together
		// with the one on index 1 that makes 30.
		for (byte ch = 5; ch <= 53; ch++) {
			if (ch <= 12 || ch >= 33) config.list_filters_input[2].add(new Filter(ch, ch, (byte) 0));
		}
		// The dialog edits input 0, so every existing filter belongs to another input.
		DialogChannels dialog = open(config, 0);
		JLabel error = field(dialog, "lbl_error_solape");
		JButton add = field(dialog, "btn_add");
		JTable table = field(dialog, "table");

		// 28..30 takes channel 30 of input 2's filter 30..32.
		edt(() -> {
			((JComboBox<?>) field(dialog, "cb_ch_in")).setSelectedItem((byte) 28);
			((JComboBox<?>) field(dialog, "cb_ch_in_end")).setSelectedItem("30");
		});
		// While the range collides, the overlap label shows and Add is disabled.
		assertTrue(error.isVisible());
		assertFalse(add.isEnabled());

		// 30 filters elsewhere: 532132 takes one more (31) and refuses the next.
		edt(() -> {
			((JComboBox<?>) field(dialog, "cb_ch_in_end")).setSelectedIndex(0);
			// Returning the end combo to its first entry clears the overlap, so Add takes the
			// filter.
			add.doClick();
		});
		assertEquals(1, table.getRowCount());
		// The click is queued instead of run through edt, leaving the test thread free to find the
		// refusal message while it shows.
		SwingUtilities.invokeLater(add::doClick);
		// DialogChannels is excluded so that only the message is found, not the channels dialog
		// itself.
		JDialog message = showing(JDialog.class, DialogChannels.class);
		assertEquals(LANG.getString("dlg_channels_max_channels_title"), message.getTitle());
		edt(message::dispose);
		// The refused filter left the table at one row.
		edt(() -> assertEquals(1, table.getRowCount()));
		edt(dialog::dispose);
	}
}
