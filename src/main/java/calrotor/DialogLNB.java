package calrotor;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogLNB extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogLNB(JFrame parent, Config config, ResourceBundle resourceLang) {
		super(parent);
	}
}
