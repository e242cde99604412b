package calrotor;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogOpen extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogOpen(JFrame parent, Config config, int variante, ResourceBundle resourceLang) {
		super(parent);
	}

	public int showDialog() {
		return 0;
	}
}
