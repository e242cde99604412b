/*
 * Callbacks for a bar's increment and decrement clicks.
 */
package calrotor;

public interface BarraListenner {
	void inc_click();
	void dec_click();
}
