/*
 * Builds a two-column grid of label and value rows and shows it in a modal plain message box with
 * the launcher icon. The public constructors wrap one or two firmware strings into an array for
 * the private one, which does all the work.
 */
package ASuite;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * About box of a device window: application version, the device's firmware versions and its
 * reference. The constructor shows it and returns when the user closes it.
 */
public class DialogAbout {

	/**
	 * For devices with two firmwares.
	 */
	public DialogAbout(JFrame parent, String appVersion, String fw1, String fw2, String reference, ResourceBundle resourceLang) {
		this(parent, appVersion, new String[] {fw1, fw2}, reference, resourceLang);
	}

	public DialogAbout(JFrame parent, String appVersion, String fw, String reference, ResourceBundle resourceLang) {
		this(parent, appVersion, new String[] {fw}, reference, resourceLang);
	}

	private DialogAbout(JFrame parent, String appVersion, String[] firmwares, String reference, ResourceBundle resourceLang) {
		JPanel panel = new JPanel(new GridLayout(0, 2, 15, 5));
		panel.add(new JLabel("ASuite"));
		// The empty label fills the second column, so every following label stays paired with its
		// value.
		panel.add(new JLabel(""));
		panel.add(new JLabel(resourceLang.getString("txt_about_version")));
		panel.add(new JLabel(appVersion));
		for (int i = 0; i < firmwares.length; i++) {
			// Firmware rows are numbered only when there are several: with two firmwares the
			// labels end in " 1" and " 2", with one the label has no number.
			String numero = (firmwares.length > 1) ? " " + (i + 1) : "";
			panel.add(new JLabel(resourceLang.getString("txt_about_firmware") + numero));
			panel.add(new JLabel(firmwares[i]));
		}
		panel.add(new JLabel(resourceLang.getString("txt_about_reference")));
		panel.add(new JLabel(reference));

		ImageIcon icon = new ImageIcon(DialogAbout.class.getResource("/resources/images/ic_launcher.png"));
		JOptionPane.showMessageDialog(parent, panel, resourceLang.getString("txt_menu_about"), JOptionPane.PLAIN_MESSAGE, icon);
	}
}
