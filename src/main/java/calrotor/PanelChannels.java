/*
 * Shows an input's filters in a table with no header. A mouse release anywhere on the table and a
 * press of the channels button both become the same ACTION_PERFORMED event with the command
 * "channels". That event goes to every registered listener in the order they were added. The panel
 * never edits the list itself: after the filters change, the owner must call refresh_ui, which
 * puts a new model over the given list.
 */
package calrotor;

import ASuite.Colors;
import ASuite.DefaultButton;
import ASuite.Fonts;
import ASuite.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Filtros de una entrada (la lista viva de config) y el botón que pide editarlos: el botón, o un
 * clic en la lista, avisa a los ActionListener (PanelConfig abre entonces DialogChannels).
 */
public class PanelChannels extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_NAMES = {"IN", "", "", "OUT", ""};

	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	private JTable table;
	private JButton btn_channels;

	public PanelChannels(ResourceBundle resourceLang, ArrayList<Filter> filters) {
		setLayout(new BorderLayout(0, 10));

		table = new JTable();
		table.setTableHeader(null);
		table.setFocusable(false);
		// Rows cannot be selected, so a click only works as a request to edit.
		table.setRowSelectionAllowed(false);
		table.setRowHeight(22);
		table.setShowVerticalLines(false);
		table.setGridColor(Colors.LIST_CHANNELS_GRID);
		table.setFont(Fonts.CalroTor_config_channels);
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		table.setDefaultRenderer(String.class, centerRenderer);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				// Table clicks fire only while this panel is enabled.
				if (isEnabled()) fireAction();
			}
		});
		refresh_ui(filters);

		JScrollPane scroll = new JScrollPane(table);
		scroll.setBorder(new MatteBorder(1, 1, 1, 1, Colors.LIST_CHANNELS_GRID));
		scroll.setPreferredSize(new Dimension(120, 240));
		scroll.getViewport().setBackground(Colors.BACKGROUND_DEFAULT);
		add(scroll, BorderLayout.CENTER);

		btn_channels = new DefaultButton(resourceLang.getString("txt_channels"));
		btn_channels.setFont(Fonts.CalroTor_config_inout);
		btn_channels.setBorder(new EmptyBorder(6, 10, 6, 10));
		// The button and the table both call fireAction, so listeners cannot tell which one was
		// used.
		btn_channels.addActionListener(e -> fireAction());
		JPanel panel_btn = new JPanel();
		panel_btn.setOpaque(false);
		panel_btn.add(btn_channels);
		add(panel_btn, BorderLayout.SOUTH);
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	private void fireAction() {
		// A new event is built for each call, with this panel as its source.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "channels");
		for (ActionListener listener : listeners) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * Vuelve a mostrar la lista dada (la columna de la flecha es la estrecha, como en
	 * DialogChannels).
	 */
	public void refresh_ui(ArrayList<Filter> filters) {
		// Setting a new model rebuilds the table's columns, so the arrow column's width has to be
		// set again after every call.
		table.setModel(new ChannelsTableModel(COLUMN_NAMES, filters));
		table.getColumnModel().getColumn(2).setPreferredWidth(10);
	}

	public void setLanguage(ResourceBundle resourceLang) {
		// Only the button text depends on the language; the column names stay fixed.
		btn_channels.setText(resourceLang.getString("txt_channels"));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Utils.enableComponents(this, enabled);
	}
}
