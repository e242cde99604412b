/*
 * Callback for a click on a bar's single button.
 */
package calrotor;

public interface BarraRefListenner {
	void button_click();
}
