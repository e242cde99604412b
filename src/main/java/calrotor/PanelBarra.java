package calrotor;

import javax.swing.JPanel;

public class PanelBarra extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanelBarra(int nivel, String texto, String canales, int entrada, int nivel_ref) {
	}

	public void addBarraListener(BarraListenner listener) {
	}

	public void setParams(int nivel, String texto, String canales, int entrada, int nivel_ref) {
	}

	public void refresh() {
	}

	public void setEntrada(int entrada) {
	}
}
