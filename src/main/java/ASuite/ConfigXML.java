package ASuite;

/**
 * One stored configuration as listed in the open dialogs: its name, device reference, zone, date
 * (dd/MM/yyyy) and description. Each device adds the configuration data itself.
 */
public class ConfigXML {

	public String name;
	public String ref;
	public String zone;
	public String date;
	public String description;

	public ConfigXML(String name, String ref, String zone, String date, String description) {
		this.name = name;
		this.ref = ref;
		this.zone = zone;
		this.date = date;
		this.description = description;
	}
}
