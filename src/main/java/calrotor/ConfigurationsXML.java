package calrotor;

import ASuite.ConfigXML;

import java.util.ArrayList;

public class ConfigurationsXML {

	public ConfigurationsXML(int variante) {
	}

	public ArrayList<ConfigXML> parse(String file) {
		return new ArrayList<ConfigXML>();
	}

	public void add(String name, String ref, String zone, String date, String description, Config config) {
	}

	public void sort() {
	}

	public void save(String file) {
	}

	public Config load_config(int index) {
		return null;
	}

	public int get_num_filters(int index) {
		return 0;
	}
}
