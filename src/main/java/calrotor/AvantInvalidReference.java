package calrotor;

/**
 * The plugged device reports a reference this application does not support.
 */
public class AvantInvalidReference extends Exception {

	private static final long serialVersionUID = 1L;

	public AvantInvalidReference(String message) {
		super(message);
	}
}
