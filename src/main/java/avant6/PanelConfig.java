package avant6;

import calrotor.Config;

import java.util.ResourceBundle;

import javax.swing.JPanel;

public class PanelConfig extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanelConfig(Config config, Avant avant, int variante, ResourceBundle resourceLang) {
	}

	public void update(int variante) {
	}

	public void adapta_variante(int variante) {
	}

	public void setLanguage(ResourceBundle resourceLang) {
	}
}
