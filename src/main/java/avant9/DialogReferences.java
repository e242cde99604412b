package avant9;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogReferences extends JDialog {
	private static final long serialVersionUID = 1L;

	private int variante;

	public DialogReferences(JFrame parent, int variante, ResourceBundle resourceLang) {
		super(parent);
		this.variante = variante;
	}

	public int showDialog() {
		return variante;
	}
}
