package ASuite;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table over a live list of stored configurations: one row per list entry, in list
 * order, with the columns name, date and description. Callers that change the list fire
 * fireTableDataChanged.
 */
public class ConfigXMLTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnNames;
	private final ArrayList<ConfigXML> lista;

	public ConfigXMLTableModel(String[] columnNames, ArrayList<ConfigXML> lista) {
		this.columnNames = columnNames;
		this.lista = lista;
	}

	@Override
	public int getRowCount() {
		return lista.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		ConfigXML config = lista.get(row);
		switch (column) {
		case 0:
			return config.name;
		case 1:
			return config.date;
		default:
			return config.description;
		}
	}
}
