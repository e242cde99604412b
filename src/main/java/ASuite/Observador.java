package ASuite;

/**
 * Observer side of Observable: the device windows receive every state their device reports.
 */
public interface Observador {

	/**
	 * @param estado state code of the device, for example 0 idle or 4 not connected.
	 */
	void actualizar(int estado);
}
