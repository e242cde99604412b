package calrotor;

/**
 * No device of the expected product is plugged in.
 */
public class AvantDeviceNotFound extends Exception {

	private static final long serialVersionUID = 1L;

	public AvantDeviceNotFound(String message) {
		super(message);
	}
}
