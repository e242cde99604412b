package calrotor;

import ASuite.Colors;
import ASuite.ConfigXML;
import ASuite.ConfigXMLTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Diálogo modal con las configuraciones guardadas de la referencia más la configuración por
 * defecto. OK copia la elegida en config (copyUserData, sin cambiar el objeto); Borrar quita una
 * guardada, y las bajas se escriben al cerrar con OK o Cancelar. showDialog devuelve OK o CANCEL.
 */
public class DialogOpen extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger("ASuite");

	public static final int OK = 1;
	public static final int CANCEL = 0;

	private Config config;
	private int variante;
	private JFrame parent;
	private ResourceBundle resourceLang;

	private JTable table;
	private JButton button_ok;
	private JButton button_delete;

	/**
	 * seleccion es la fila elegida (-1 ninguna); updated indica bajas pendientes de guardar.
	 */
	private int result = CANCEL;
	private boolean updated = false;
	private int seleccion = -1;

	private ConfigurationsXML config_xml;
	private ArrayList<ConfigXML> lista;
	/**
	 * Entrada de la configuración por defecto: solo vive mientras el diálogo está abierto.
	 */
	private ConfigXML config_default;

	public DialogOpen(JFrame parent, Config config, int variante, ResourceBundle resourceLang) {
		super(parent);
		this.parent = parent;
		this.config = config;
		this.variante = variante;
		this.resourceLang = resourceLang;
		getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogOpen.class.getResource("/resources/images/ic_folder_open_black_20.png")));
		setTitle(resourceLang.getString("txt_load_config"));

		config_xml = new ConfigurationsXML(variante);
		lista = config_xml.parse(Variantes.getConfigFile(variante));
		String date = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
		config_xml.add(resourceLang.getString("config_default_name"), String.valueOf(variante), "_default_zone",
				date, resourceLang.getString("config_default_desc"), new Config(variante));
		config_default = lista.get(lista.size() - 1);
		config_xml.sort();

		String[] columnNames = {resourceLang.getString("txt_header_name"), resourceLang.getString("txt_header_date"),
				resourceLang.getString("txt_header_desc")};
		table = new JTable(new ConfigXMLTableModel(columnNames, lista));
		table.setFocusable(false);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setRowHeight(22);
		table.setSelectionForeground(Color.BLACK);
		table.setSelectionBackground(Colors.LIST_SELECTED);
		table.setFont(new Font("Tahoma", Font.PLAIN, 11));
		table.setBackground(Color.WHITE);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(850, 400));
		table.setFillsViewportHeight(true);
		int[] widths = {240, 100, 650};
		for (int i = 0; i < widths.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				int row = table.rowAtPoint(evt.getPoint());
				if (row >= 0) {
					seleccion = row;
					button_ok.setEnabled(true);
					button_delete.setEnabled(lista.get(row) != config_default);
				}
			}
		});
		JPanel panel_table = new JPanel(new BorderLayout());
		panel_table.setOpaque(false);
		panel_table.setBorder(new EmptyBorder(5, 10, 5, 10));
		panel_table.add(new JScrollPane(table));
		getContentPane().add(panel_table, BorderLayout.CENTER);

		button_delete = new JButton(resourceLang.getString("btn_delete"));
		button_delete.setEnabled(false);
		button_delete.addActionListener(e -> delete_click());
		JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
		button_cancel.addActionListener(e -> cerrar(CANCEL));
		button_ok = new JButton(resourceLang.getString("btn_ok"));
		button_ok.setEnabled(false);
		button_ok.addActionListener(e -> {
			if (seleccion < 0) {
				JOptionPane.showMessageDialog(this, resourceLang.getString("msg_empty_name"),
						resourceLang.getString("txt_load_config"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				// OK only when the selected configuration was loaded.
				cerrar(load_config(seleccion) ? OK : CANCEL);
			}
		});
		JPanel panel_buttons = new JPanel();
		panel_buttons.setOpaque(false);
		panel_buttons.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel_buttons.setLayout(new BoxLayout(panel_buttons, BoxLayout.X_AXIS));
		panel_buttons.add(button_delete);
		panel_buttons.add(Box.createHorizontalGlue());
		panel_buttons.add(button_cancel);
		panel_buttons.add(Box.createRigidArea(new Dimension(7, 7)));
		panel_buttons.add(button_ok);
		getContentPane().add(panel_buttons, BorderLayout.SOUTH);

		// Cerrar con la X no guarda las bajas y devuelve CANCEL.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Muestra el diálogo y espera a que se cierre.
	 */
	public int showDialog() {
		setVisible(true);
		return result;
	}

	/**
	 * Guarda las bajas pendientes (sin la entrada por defecto) y cierra con ese resultado.
	 */
	private void cerrar(int result) {
		if (updated) {
			lista.remove(config_default);
			config_xml.save(Variantes.getConfigFile(variante));
		}
		this.result = result;
		dispose();
	}

	private void delete_click() {
		if (seleccion < 0 || lista.get(seleccion) == config_default) return;
		int resp = JOptionPane.showConfirmDialog(this, resourceLang.getString("question_delete"),
				resourceLang.getString("btn_delete"), JOptionPane.YES_NO_OPTION);
		if (resp == JOptionPane.YES_OPTION) {
			lista.remove(seleccion);
			table.clearSelection();
			((ConfigXMLTableModel) table.getModel()).fireTableDataChanged();
			updated = true;
			seleccion = -1;
			button_delete.setEnabled(false);
			button_ok.setEnabled(false);
		}
	}

	/**
	 * Copia en config la configuración guardada en esa posición. Una guardada que no pasa
	 * is_config_ok se quita de la lista y config vuelve a los valores por defecto; una con más
	 * filtros de los que admite la referencia se copia igualmente, con un aviso. Devuelve si se
	 * copió.
	 */
	private boolean load_config(int position) {
		Config config_stored = config_xml.load_config(position);
		if (config_stored == null) return false;
		if (!config_stored.is_config_ok(variante)) {
			config.reset();
			lista.remove(position);
			updated = true;
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.warning("La configuración guardada en posición " + position + " no es correcta y ha sido eliminada");
			return false;
		}
		config.copyUserData(config_stored);
		if (config_xml.get_num_filters(position) > Variantes.getNumFilters(variante)) {
			JOptionPane.showMessageDialog(parent, resourceLang.getString("dlg_channels_max_channels_message"),
					resourceLang.getString("dlg_channels_max_channels_title"), JOptionPane.INFORMATION_MESSAGE);
		}
		return true;
	}
}
