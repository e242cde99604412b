package calrotor;

import java.util.ResourceBundle;

import javax.swing.JPanel;

public class PanelDC extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanelDC(int input, int ref, Config config, ResourceBundle resourceLang) {
	}

	public void refresh_ui() {
	}

	public void update_config_dc() {
	}

	public void setLanguage(ResourceBundle resourceLang) {
	}
}
