package calrotor;

import ASuite.Observador;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class PanelMonitor extends JPanel {
	private static final long serialVersionUID = 1L;

	public JDialog dialogProgressPDF;

	public PanelMonitor(Observador owner, Avant avant, int variante, ResourceBundle resourceLang) {
	}

	public void finish() {
	}

	public void adapta_variante(int variante) {
	}

	public void update(int variante) {
	}

	public void update_canales() {
	}

	public void setLanguage(ResourceBundle resourceLang) {
	}
}
