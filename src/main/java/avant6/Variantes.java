package avant6;

public class Variantes {

	public static final int REF_532601 = 532601;

	public static String getDeviceName(int ref_var) {
		return "AVANT 6";
	}

	public static String getVarName(int ref_var) {
		return "";
	}

	public static boolean isSupported(int ref_var) {
		return ref_var == REF_532601;
	}

	public static int getNumFilters(int ref_var) {
		return 32;
	}

	public static String getConfigFile(int ref_var) {
		return "config_" + ref_var + ".xml";
	}
}
