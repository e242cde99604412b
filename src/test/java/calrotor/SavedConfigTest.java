package calrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ASuite.ConfigXML;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stored configurations: written, listed, loaded and deleted as the save and open dialogs do it.
 */
class SavedConfigTest {

	@TempDir
	Path dir;

	@Test
	void savedConfigurationsAreListedLoadedAndDeleted() {
		String file = dir.resolve(Variantes.getConfigFile(532132)).toString();
		Config tejado = new Config(532132);
		tejado.setUHFDC(0, Config.DC_AUTO);
		tejado.list_filters_input[1].add(new Filter((byte) 30, (byte) 41, (byte) 2));
		tejado.sat_lnb = 2;
		ConfigurationsXML saved = new ConfigurationsXML(532132);
		saved.parse(file);
		saved.add("tejado", "532132", "", "17/12/2026", "norte", tejado);
		saved.add("Bodega", "532132", "", "17/12/2026", "", new Config(532132));
		saved.save(file);

		ConfigurationsXML open = new ConfigurationsXML(532132);
		ArrayList<ConfigXML> lista = open.parse(file);
		open.sort();
		assertEquals("Bodega", lista.get(0).name);
		assertEquals("norte", lista.get(1).description);
		Config loaded = open.load_config(1);
		assertEquals(tejado, loaded);
		assertEquals(2, loaded.sat_lnb);
		assertEquals(1, open.get_num_filters(1));

		lista.remove(0);
		open.save(file);
		assertEquals(1, new ConfigurationsXML(532132).parse(file).size());
	}

	@Test
	void missingOrUnreadableFileListsNothing() throws Exception {
		ConfigurationsXML configs = new ConfigurationsXML(532601);
		ArrayList<ConfigXML> lista = configs.parse(dir.resolve("config_532601.xml").toString());
		assertTrue(lista.isEmpty());
		configs.add("Default", "532601", "_default_zone", "17/12/2026", "", new Config(532601));
		assertEquals(1, lista.size());
		assertNull(configs.load_config(1));

		Path broken = Files.writeString(dir.resolve("broken.xml"), "<configurations><config>");
		assertTrue(new ConfigurationsXML(532131).parse(broken.toString()).isEmpty());
	}
}
