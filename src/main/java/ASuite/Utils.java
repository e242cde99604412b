package ASuite;

import java.awt.Component;
import java.awt.Container;

/**
 * Helpers shared by the device windows.
 */
public class Utils {

	/**
	 * Enables or disables every component inside the container, at any depth, but not the
	 * container itself, so a panel may call it from its own setEnabled.
	 */
	public static void enableComponents(Container container, boolean enable) {
		for (Component component : container.getComponents()) {
			component.setEnabled(enable);
			if (component instanceof Container) {
				enableComponents((Container) component, enable);
			}
		}
	}
}
