/*
 * Builds a group of radio buttons whose index is the LNB value itself, and preselects the button
 * that matches the current config value. The constructor blocks until the window closes, so a
 * caller can read config.sat_lnb as soon as new returns.
 */
package calrotor;

import ASuite.Colors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Diálogo modal que elige la corriente del LNB (config.sat_lnb: 0 remoto, 1 VL, 2 VH, 3 HL, 4 HH).
 * OK la escribe en config; Cancelar o cerrar la deja como estaba. Se muestra y se cierra
 * (dispose) dentro del constructor.
 */
public class DialogLNB extends JDialog {
	private static final long serialVersionUID = 1L;

	public DialogLNB(JFrame parent, Config config, ResourceBundle resourceLang) {
		super(parent);
		setTitle("LNB");
		getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);

		String[] textos = {resourceLang.getString("txt_lnb_remote"), "VL", "VH", "HL", "HH"};
		JRadioButton[] opciones = new JRadioButton[textos.length];
		ButtonGroup group = new ButtonGroup();
		JPanel panel_lnb = new JPanel();
		panel_lnb.setOpaque(false);
		panel_lnb.setBorder(new EmptyBorder(15, 30, 10, 30));
		panel_lnb.setLayout(new BoxLayout(panel_lnb, BoxLayout.Y_AXIS));
		for (int i = 0; i < textos.length; i++) {
			// Button i starts selected when i equals config.sat_lnb. If the stored value is
			// outside 0..4, no button starts selected.
			opciones[i] = new JRadioButton(textos[i], i == config.sat_lnb);
			opciones[i].setOpaque(false);
			group.add(opciones[i]);
			panel_lnb.add(opciones[i]);
		}
		getContentPane().add(panel_lnb, BorderLayout.CENTER);

		JPanel panel_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 7, 7));
		panel_buttons.setOpaque(false);
		JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
		button_cancel.addActionListener(e -> dispose());
		JButton button_ok = new JButton(resourceLang.getString("btn_ok"));
		button_ok.addActionListener(e -> {
			// Writes the index of the selected button as the byte value. If no button is selected,
			// config keeps its old value.
			for (int i = 0; i < opciones.length; i++) {
				if (opciones[i].isSelected()) config.sat_lnb = (byte) i;
			}
			dispose();
		});
		panel_buttons.add(button_cancel);
		panel_buttons.add(button_ok);
		getContentPane().add(panel_buttons, BorderLayout.SOUTH);
		// Pressing Enter triggers OK, so it stores the current choice.
		getRootPane().setDefaultButton(button_ok);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
		// The dialog is already modal here, so setVisible blocks until dispose.
		setVisible(true);
	}
}
