/*
 * Lists every supported reference as one row and keeps OK disabled until a row is selected. OK
 * stores the chosen reference in nuevaReferencia and disposes; Cancel and the close box dispose
 * without touching it, so it keeps the variant passed in.
 */
package avant9;

import ASuite.Colors;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Modal choice of the Avant 9 reference the window works with while no device is connected.
 * showDialog returns the chosen reference, or the one passed in on Cancel or close.
 */
public class DialogReferences extends JDialog {
	private static final long serialVersionUID = 1L;

	private int nuevaReferencia;

	public DialogReferences(JFrame parent, final int variante, ResourceBundle resourceLang) {
		// Modal, so setVisible in showDialog blocks until a button or the close box disposes the
		// dialog.
		super(parent, true);
		nuevaReferencia = variante;
		getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);
		setIconImage(Toolkit.getDefaultToolkit().getImage(Avant9.class.getResource("/resources/images/avant9.png")));
		setTitle(resourceLang.getString("txt_select_ref"));
		getContentPane().setLayout(new BorderLayout(0, 10));

		// Rows are added in the order of this array, so a list index maps straight back to its
		// reference.
		final int[] referencias = Variantes.getReferencias();
		DefaultListModel<String> model = new DefaultListModel<String>();
		for (int referencia : referencias) {
			model.addElement("AVANT 9  " + Variantes.getName(referencia) + " - REF. " + referencia);
		}
		final JList<String> list = new JList<String>(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFont(new Font("Tahoma", Font.PLAIN, 14));
		list.setFixedCellHeight(30);
		list.setBorder(new EmptyBorder(10, 20, 10, 20));
		getContentPane().add(list, BorderLayout.CENTER);

		JPanel panel_buttons = new JPanel();
		panel_buttons.setOpaque(false);
		panel_buttons.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel_buttons.setLayout(new BoxLayout(panel_buttons, BoxLayout.X_AXIS));
		panel_buttons.add(Box.createGlue());
		JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
		panel_buttons.add(button_cancel);
		panel_buttons.add(Box.createHorizontalStrut(7));
		final JButton button_ok = new JButton(resourceLang.getString("btn_ok"));
		button_ok.setEnabled(false);
		panel_buttons.add(button_ok);
		getContentPane().add(panel_buttons, BorderLayout.SOUTH);

		// OK is enabled only while a row is selected, so its listener never reads a selected index
		// of -1.
		list.addListSelectionListener(event -> button_ok.setEnabled(!list.isSelectionEmpty()));
		button_ok.addActionListener(event -> {
			nuevaReferencia = referencias[list.getSelectedIndex()];
			dispose();
		});
		button_cancel.addActionListener(event -> dispose());

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(420, 250);
		setLocationRelativeTo(parent);
	}

	/**
	 * Blocks until the dialog closes.
	 */
	public int showDialog() {
		setVisible(true);
		return nuevaReferencia;
	}
}
