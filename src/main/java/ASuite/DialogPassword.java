package ASuite;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the device password, to lock the device or, when it is locked, to unlock it. The
 * constructor blocks until the user answers; getOption then gives JOptionPane.OK_OPTION when the
 * user confirmed.
 */
public class DialogPassword {

	private int option = JOptionPane.CLOSED_OPTION;
	private final String password;

	public DialogPassword(JFrame parent, ResourceBundle resourceLang, boolean locked) {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(new JLabel(resourceLang.getString(locked ? "txt_password_unlock" : "txt_password_lock")), BorderLayout.NORTH);
		final JPasswordField field_password = new JPasswordField(16);
		panel.add(field_password, BorderLayout.CENTER);

		JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(parent, resourceLang.getString("txt_password"));
		// The option pane gives the focus to its first button; the field takes it back, so the
		// password can be typed at once and Enter confirms.
		dialog.addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent event) {
				field_password.requestFocusInWindow();
			}
		});
		field_password.addActionListener(event -> pane.setValue(JOptionPane.OK_OPTION));
		dialog.setVisible(true);
		dialog.dispose();

		if (pane.getValue() instanceof Integer) {
			option = (Integer) pane.getValue();
		}
		password = new String(field_password.getPassword());
	}

	public int getOption() {
		return option;
	}

	public String getPassword() {
		return password;
	}
}
