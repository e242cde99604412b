package avant9;

import java.util.ResourceBundle;

/**
 * Setting tab of the Avant 9: calrotor's, with no autosearch. The Avant 9 window gives it no
 * device link, so it gets one that never connects and the autosearch control stays hidden.
 */
public class PanelConfig extends calrotor.PanelConfig {
	private static final long serialVersionUID = 1L;

	public PanelConfig(Config config, int variante, ResourceBundle resourceLang) {
		super(config, new Avant(), variante, resourceLang);
	}
}
