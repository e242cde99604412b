/*
 * Collects a name and a description, then appends the current config to the reference's stored
 * configurations file. On save, the handler reads that file again, adds an entry dated today and
 * writes the file back. It records success before closing. The constructor only builds the window:
 * the caller must call showDialog, which blocks because the dialog is modal, and then use its
 * return value.
 */
package calrotor;

import ASuite.Colors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Diálogo modal que guarda config con un nombre y una descripción entre las configuraciones de
 * la referencia (Variantes.getConfigFile). Un nombre vacío se rechaza con un aviso. showDialog
 * devuelve 1 si se guardó y 0 si no.
 */
public class DialogSave extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless the save handler runs to its end, so Cancel, the close box or an empty name
	 * all give 0.
	 */
	private int result = 0;

	public DialogSave(JFrame parent, Config config, int variante, ResourceBundle resourceLang) {
		super(parent);
		setTitle(resourceLang.getString("txt_save_config"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogSave.class.getResource("/resources/images/ic_save_black_24.png")));
		getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);

		JTextField txt_name = new JTextField(30);
		JTextField txt_desc = new JTextField(50);
		JPanel panel_campos = new JPanel(new GridLayout(0, 1, 0, 4));
		panel_campos.setOpaque(false);
		panel_campos.setBorder(new EmptyBorder(15, 15, 5, 15));
		panel_campos.add(new JLabel(resourceLang.getString("txt_header_name")));
		panel_campos.add(txt_name);
		panel_campos.add(new JLabel(resourceLang.getString("txt_header_desc")));
		panel_campos.add(txt_desc);
		getContentPane().add(panel_campos, BorderLayout.CENTER);

		JPanel panel_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 7, 7));
		panel_buttons.setOpaque(false);
		JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
		button_cancel.addActionListener(e -> dispose());
		JButton button_save = new JButton(resourceLang.getString("btn_save"));
		button_save.addActionListener(e -> {
			// Because of the trim, a name made only of spaces counts as empty. The description is
			// trimmed too, but it may be empty.
			String name = txt_name.getText().trim();
			if (name.isEmpty()) {
				JOptionPane.showMessageDialog(this, resourceLang.getString("msg_save_empty_name"),
						resourceLang.getString("txt_save_config"), JOptionPane.INFORMATION_MESSAGE);
				// Returning here keeps the dialog open so the user can type a name.
				return;
			}
			String file = Variantes.getConfigFile(variante);
			ConfigurationsXML config_xml = new ConfigurationsXML(variante);
			// The file is parsed right before adding, so the new entry joins the file's contents
			// as they are at save time.
			config_xml.parse(file);
			String date = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
			// The reference goes in as text and the third field is left empty, while DialogOpen's
			// default entry passes _default_zone there.
			config_xml.add(name, String.valueOf(variante), "", date, txt_desc.getText().trim(), config);
			config_xml.save(file);
			// Set only after save returns, so a save that throws leaves 0.
			result = 1;
			dispose();
		});
		panel_buttons.add(button_cancel);
		panel_buttons.add(button_save);
		getContentPane().add(panel_buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(button_save);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Muestra el diálogo y espera a que se cierre.
	 */
	public int showDialog() {
		// Blocks until dispose because the dialog is modal, then returns what the handlers set.
		setVisible(true);
		return result;
	}
}
