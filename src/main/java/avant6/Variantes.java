package avant6;

/**
 * References of the Avant 6 (reference 5326, variant 01) and what each of them offers.
 */
public class Variantes {

	public static final int REF_532601 = 532601;

	/**
	 * An unknown reference returns "INVALID REFERENCE" rather than failing.
	 */
	public static String getDeviceName(int ref_var) {
		return isSupported(ref_var) ? "AVANT 6" : "INVALID REFERENCE";
	}

	public static String getVarName(int ref_var) {
		return isSupported(ref_var) ? "" : "INVALID REFERENCE";
	}

	public static boolean isSupported(int ref_var) {
		return ref_var == REF_532601;
	}

	/**
	 * Channels both inputs may take together: one filter slot each.
	 */
	public static int getNumFilters(int ref_var) {
		return 32;
	}

	/**
	 * The same file the save dialog writes (calrotor's DialogSave names it the same way).
	 */
	public static String getConfigFile(int ref_var) {
		return calrotor.Variantes.getConfigFile(ref_var);
	}
}
