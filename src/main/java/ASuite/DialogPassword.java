package ASuite;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Asks for the device password, to lock the device or, when it is locked, to unlock it. The
 * constructor blocks until the user answers; getOption then gives JOptionPane.OK_OPTION when the
 * user confirmed.
 */
public class DialogPassword {

	private final int option;
	private final String password;

	public DialogPassword(JFrame parent, ResourceBundle resourceLang, boolean locked) {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(new JLabel(resourceLang.getString(locked ? "txt_password_unlock" : "txt_password_lock")), BorderLayout.NORTH);
		final JPasswordField field_password = new JPasswordField(16);
		// The option pane focuses its first button; the field takes the focus once shown.
		field_password.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				field_password.requestFocusInWindow();
			}
			public void ancestorRemoved(AncestorEvent event) {}
			public void ancestorMoved(AncestorEvent event) {}
		});
		panel.add(field_password, BorderLayout.CENTER);

		option = JOptionPane.showConfirmDialog(parent, panel, resourceLang.getString("txt_password"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		password = new String(field_password.getPassword());
	}

	public int getOption() {
		return option;
	}

	public String getPassword() {
		return password;
	}
}
