package avant9;

import java.util.ResourceBundle;

/**
 * Monitor tab of the Avant 9: calrotor's, with this device's references and the refresh of the
 * channel list under the name Avant9 calls.
 */
public class PanelMonitor extends calrotor.PanelMonitor {
	private static final long serialVersionUID = 1L;

	public PanelMonitor(Avant9 owner, Avant avant, int variante, ResourceBundle resourceLang) {
		super(owner, avant, variante, resourceLang);
	}

	@Override
	protected boolean hasTuner(int variante) {
		return Variantes.hasTuner(variante);
	}

	public void updateCanales() {
		update_canales();
	}
}
