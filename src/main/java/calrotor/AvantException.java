package calrotor;

/**
 * A device request failed: no device connected, the library did not load, or the device refused
 * or did not answer.
 */
public class AvantException extends Exception {

	private static final long serialVersionUID = 1L;

	public AvantException(String message) {
		super(message);
	}
}
