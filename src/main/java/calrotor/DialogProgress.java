package calrotor;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogProgress extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogProgress(JFrame parent, Avant avant, ResourceBundle resourceLang) {
		super(parent);
		setUndecorated(true);
	}

	public void actualizar(int estado) {
	}

	public void close() {
		dispose();
	}
}
