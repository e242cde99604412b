package calrotor;

import ASuite.ConfigXML;

import java.io.File;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configuraciones guardadas de una referencia, en un fichero XML de la carpeta de trabajo: un
 * elemento "config" por configuración, con su nombre, referencia, zona, fecha, descripción y la
 * imagen de la configuración (Config.getBytes en hexadecimal). parse llena la lista de trabajo
 * de este objeto y la devuelve; add, sort y las bajas que haga quien la recibe trabajan sobre
 * ella, y save la escribe entera.
 */
public class ConfigurationsXML {

	private static final Logger LOGGER = Logger.getLogger("ASuite");

	private static final String[] CAMPOS = {"name", "ref", "zone", "date", "description", "data"};

	private int variante;
	private ArrayList<ConfigXML> lista = new ArrayList<ConfigXML>();

	/**
	 * Una configuración guardada: los datos de la lista y la imagen de la configuración.
	 */
	static class ConfigData extends ConfigXML {
		byte[] data;

		ConfigData(String name, String ref, String zone, String date, String description, byte[] data) {
			super(name, ref, zone, date, description);
			this.data = data;
		}
	}

	public ConfigurationsXML(int variante) {
		this.variante = variante;
	}

	/**
	 * Lee el fichero en la lista de trabajo. Sin fichero, o si no se puede leer, la lista queda
	 * vacía (o con lo leído hasta el error).
	 */
	public ArrayList<ConfigXML> parse(String file) {
		lista.clear();
		File fichero = new File(file);
		if (!fichero.exists()) return lista;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichero);
			NodeList nodos = doc.getElementsByTagName("config");
			for (int i = 0; i < nodos.getLength(); i++) {
				Element e = (Element) nodos.item(i);
				String[] v = new String[CAMPOS.length];
				for (int c = 0; c < CAMPOS.length; c++) {
					NodeList campo = e.getElementsByTagName(CAMPOS[c]);
					v[c] = campo.getLength() > 0 ? campo.item(0).getTextContent() : "";
				}
				lista.add(new ConfigData(v[0], v[1], v[2], v[3], v[4], HexFormat.of().parseHex(v[5])));
			}
		} catch (Exception ex) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("ConfigurationsXML.parse " + file + ": " + ex.getMessage());
		}
		return lista;
	}

	public void add(String name, String ref, String zone, String date, String description, Config config) {
		lista.add(new ConfigData(name, ref, zone, date, description, config.getBytes()));
	}

	/**
	 * Ordena la lista por nombre, sin distinguir mayúsculas.
	 */
	public void sort() {
		lista.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
	}

	/**
	 * Escribe la lista de trabajo entera en el fichero; un fallo solo se registra.
	 */
	public void save(String file) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = doc.createElement("configurations");
			doc.appendChild(raiz);
			for (ConfigXML config : lista) {
				String[] v = {config.name, config.ref, config.zone, config.date, config.description,
						HexFormat.of().formatHex(((ConfigData) config).data)};
				Element e = doc.createElement("config");
				for (int c = 0; c < CAMPOS.length; c++) {
					Element campo = doc.createElement(CAMPOS[c]);
					campo.setTextContent(v[c]);
					e.appendChild(campo);
				}
				raiz.appendChild(e);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(file)));
		} catch (Exception ex) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("ConfigurationsXML.save " + file + ": " + ex.getMessage());
		}
	}

	/**
	 * Una configuración nueva con la imagen guardada en esa posición, o null si la posición no
	 * existe o su imagen no tiene el tamaño de una configuración.
	 */
	public Config load_config(int index) {
		if (index < 0 || index >= lista.size()) return null;
		byte[] data = ((ConfigData) lista.get(index)).data;
		Config config = new Config(variante);
		if (data.length != config.getDataSize()) return null;
		config.setBytes(data);
		return config;
	}

	/**
	 * Número de filtros, de las cuatro entradas, que tiene la configuración guardada en esa
	 * posición (0 si no se puede cargar).
	 */
	public int get_num_filters(int index) {
		Config config = load_config(index);
		if (config == null) return 0;
		int num = 0;
		for (ArrayList<Filter> filters : config.list_filters_input) {
			num += filters.size();
		}
		return num;
	}
}
