package avant9;

/**
 * calrotor's configuration, with the copy and reset in the form Avant9 calls them.
 */
public class Config extends calrotor.Config {

	public Config(int variante) {
		super(variante);
	}

	/**
	 * Copies the user data of src into dst, in place.
	 */
	public static void copyUserData(Config src, Config dst) {
		dst.copyUserData(src);
	}

	/**
	 * Back to the defaults, which are the same for every reference.
	 */
	public void reset(int variante) {
		reset();
	}
}
