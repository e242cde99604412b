package avant9;

import java.util.ResourceBundle;

public class PanelMonitor extends calrotor.PanelMonitor {
	private static final long serialVersionUID = 1L;

	public PanelMonitor(Avant9 owner, Avant avant, int variante, ResourceBundle resourceLang) {
		super(owner, avant, variante, resourceLang);
	}

	public void updateCanales() {
		update_canales();
	}
}
