package avant9;

/**
 * References of the Avant 9 (reference 5320, variant 31) and what each of them offers.
 */
public class Variantes {

	public static final int REF_532031 = 532031;

	public static final int DEFAULT_REF_VAR = REF_532031;

	/**
	 * Variant name shown after the device name; an unknown reference returns "INVALID REFERENCE".
	 */
	public static String getName(int ref_var) {
		return isSupported(ref_var) ? "" : "INVALID REFERENCE";
	}

	public static boolean isSupported(int ref_var) {
		return ref_var == REF_532031;
	}

	/**
	 * Every Avant 9 monitors channels with its tuner.
	 */
	public static boolean hasTuner(int ref_var) {
		return isSupported(ref_var);
	}

	public static int[] getReferencias() {
		return new int[] {REF_532031};
	}
}
