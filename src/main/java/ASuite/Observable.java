package ASuite;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subject side of the observer pattern used by the device classes. Observers are registered from
 * the event thread and notified from the polling thread, so the list is safe for both; each
 * observer gets actualizar on the notifying thread, in the order it was registered.
 */
public class Observable {

	private final List<Observador> observadores = new CopyOnWriteArrayList<Observador>();

	public void agregarObservador(Observador observador) {
		observadores.add(observador);
	}

	protected void notificarObservadores(int estado) {
		for (Observador observador : observadores) {
			observador.actualizar(estado);
		}
	}
}
