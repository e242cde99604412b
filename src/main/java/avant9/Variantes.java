package avant9;

public class Variantes {

	public static final int REF_532031 = 532031;

	public static final int DEFAULT_REF_VAR = 532031;

	public static String getName(int ref_var) {
		return "";
	}

	public static boolean isSupported(int ref_var) {
		return ref_var == REF_532031;
	}
}
