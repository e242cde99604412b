/*
 * Stores configurations the way the save and open dialogs do, through ConfigurationsXML on files
 * named per reference. The list that parse returns is the one the object keeps: add appends to it,
 * and removing from it changes what save writes. load_config and get_num_filters take indexes into
 * that list, in sorted order once sort has run. The dialog test shows each open dialog on the
 * event thread, drives it from the test thread and reads the answer it returns.
 */
package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ASuite.ConfigXML;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stored configurations: written, listed, loaded and deleted as the save and open dialogs do it,
 * and opened through the open dialogs (those need a display, xvfb-run).
 */
class SavedConfigTest {

	/**
	 * JUnit creates this directory before each test and deletes it afterwards, so no file carries
	 * over from one test to the next.
	 */
	@TempDir
	Path dir;

	@Test
	void savedConfigurationsAreListedLoadedAndDeleted() {
		// Named the way Variantes names a reference's file, but placed in the temporary directory.
		String file = dir.resolve(Variantes.getConfigFile(532132)).toString();
		Config tejado = new Config(532132);
		tejado.setUHFDC(0, Config.DC_AUTO);
		tejado.list_filters_input[1].add(new Filter((byte) 30, (byte) 41, (byte) 2));
		tejado.sat_lnb = 2;
		ConfigurationsXML saved = new ConfigurationsXML(532132);
		// The file does not exist yet, so parsing gives an empty list that add then fills.
		saved.parse(file);
		saved.add("tejado", "532132", "", "17/12/2026", "norte", tejado);
		saved.add("Bodega", "532132", "", "17/12/2026", "", new Config(532132));
		saved.save(file);

		ConfigurationsXML open = new ConfigurationsXML(532132);
		ArrayList<ConfigXML> lista = open.parse(file);
		// After sort, Bodega comes before tejado, so index 1 is tejado.
		open.sort();
		assertEquals("Bodega", lista.get(0).name);
		assertEquals("norte", lista.get(1).description);
		Config loaded = open.load_config(1);
		// The loaded configuration equals the one stored, including its DC, filter and LNB
		// settings.
		assertEquals(tejado, loaded);
		assertEquals(2, loaded.sat_lnb);
		assertEquals(1, open.get_num_filters(1));

		// Removing an entry from the parsed list drops it from what save writes, which leaves one
		// entry.
		lista.remove(0);
		open.save(file);
		assertEquals(1, new ConfigurationsXML(532132).parse(file).size());
	}

	/**
	 * Both open dialogs (Avant 6's and the one of Avant X and Avant 9) answer OK only when the
	 * chosen entry was loaded; an entry whose image is cut short leaves the configuration as it
	 * was, so the window must not take it as opened.
	 */
	@Test
	void openAnswersOkOnlyForALoadedEntry() throws Exception {
		// bueno holds a full image for 532601, while corto's data is only two bytes.
		Config bueno = new Config(532601);
		bueno.setUHFDC(1, Config.DC_ON);
		// The path from getConfigFile is used as it is, not under dir, since the dialogs are given
		// only the reference.
		Files.writeString(Path.of(Variantes.getConfigFile(532601)), "<configurations>"
				+ "<config><name>bueno</name><data>" + HexFormat.of().formatHex(bueno.getBytes()) + "</data></config>"
				+ "<config><name>corto</name><data>aa00</data></config></configurations>");
		ResourceBundle lang = ResourceBundle.getBundle("language.MessagesBundle", new Locale("en", "US"));
		Config config = new Config(532601);
		config.setUHFDC(3, Config.DC_ON);
		// editada is a copy of config taken before any dialog runs, so the test can show that a
		// refused load changed nothing.
		Config editada = new Config(532601);
		editada.copyUserData(config);

		IntSupplier avant6 = () -> new avant6.DialogOpen(null, config, 532601, lang).showDialog();
		IntSupplier avantX = () -> new DialogOpen(null, config, 532601, lang).showDialog();
		// Row 1 is corto in both dialogs, so each must answer CANCEL and leave config as it was.
		for (IntSupplier dialogo : new IntSupplier[] {avant6, avantX}) {
			assertEquals(DialogOpen.CANCEL, elegir(dialogo, 1, lang));
			assertEquals(editada, config);
		}
		// Row 0 is bueno: it loads, the dialog answers OK, and bueno replaces all of config,
		// including the DC set on input 3.
		assertEquals(DialogOpen.OK, elegir(avantX, 0, lang));
		assertEquals(bueno, config);
	}

	/**
	 * Shows the dialog, clicks the row and presses OK; returns what the dialog answered.
	 */
	private static int elegir(IntSupplier dialogo, int fila, ResourceBundle lang) throws Exception {
		// -1 means no answer yet; showDialog runs on the event thread, so its result arrives
		// through this holder.
		AtomicInteger result = new AtomicInteger(-1);
		SwingUtilities.invokeLater(() -> result.set(dialogo.getAsInt()));
		JDialog dialog = null;
		// Waits about 5 s at most for a showing JDialog; if several show, the last one in the
		// window list is taken.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
			}
		}
		List<Component> componentes = componentes(dialog);
		// The row is selected with a mouse release 2 px inside its first cell, as a click would,
		// and OK is pressed in the same event-thread step.
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : componentes) {
				if (c instanceof JTable) {
					Rectangle r = ((JTable) c).getCellRect(fila, 0, true);
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false));
				}
			}
			for (Component c : componentes) {
				if (c instanceof JButton && lang.getString("btn_ok").equals(((JButton) c).getText())) ((JButton) c).doClick();
			}
		});
		// Waits about 5 s at most for the answer; -1 comes back if the dialog never returned.
		for (int i = 0; i < 100 && result.get() < 0; i++) Thread.sleep(50);
		return result.get();
	}

	private static List<Component> componentes(Container container) {
		// Flattens the component tree depth-first, putting each container before its children.
		List<Component> todos = new ArrayList<>();
		for (Component c : container.getComponents()) {
			todos.add(c);
			if (c instanceof Container) todos.addAll(componentes((Container) c));
		}
		return todos;
	}

	@Test
	void missingOrUnreadableFileListsNothing() throws Exception {
		ConfigurationsXML configs = new ConfigurationsXML(532601);
		// There is no file at this path, so parse gives an empty list instead of failing.
		ArrayList<ConfigXML> lista = configs.parse(dir.resolve("config_532601.xml").toString());
		assertTrue(lista.isEmpty());
		// add grows the very list that parse returned.
		configs.add("Default", "532601", "_default_zone", "17/12/2026", "", new Config(532601));
		assertEquals(1, lista.size());
		// Only index 0 exists, so loading index 1 gives null.
		assertNull(configs.load_config(1));

		// A file cut off in the middle of an element also parses to an empty list.
		Path broken = Files.writeString(dir.resolve("broken.xml"), "<configurations><config>");
		assertTrue(new ConfigurationsXML(532131).parse(broken.toString()).isEmpty());
	}
}
