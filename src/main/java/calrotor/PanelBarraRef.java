package calrotor;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PanelBarraRef extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanelBarraRef(int value, String valueText, String units, String title, ImageIcon icon) {
	}

	public void addBarraListener(BarraRefListenner listener) {
	}

	public void setValue(int value) {
	}

	public void setValueText(String valueText) {
	}

	public void setUnits(String units) {
	}

	public void refresh() {
	}
}
