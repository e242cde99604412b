package calrotor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Vista en vivo de una lista de filtros: una fila por filtro, en el orden de la lista, con las
 * columnas canal de entrada, fin de entrada, flecha, canal de salida y fin de salida (el fin solo
 * cuando el filtro ocupa más de un canal). Quien cambia la lista llama a fireTableDataChanged.
 */
public class ChannelsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private String[] columnNames;
	private ArrayList<Filter> filters;

	public ChannelsTableModel(String[] columnNames, ArrayList<Filter> filters) {
		this.columnNames = columnNames;
		this.filters = filters;
	}

	public int getRowCount() {
		return filters.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	public Object getValueAt(int row, int column) {
		Filter filter = filters.get(row);
		switch (column) {
		case 0:
			return String.valueOf(filter.ch_in);
		case 1:
			return filter.bw > 0 ? "- " + (filter.ch_in + filter.bw) : "";
		case 2:
			return "\u2192";
		case 3:
			return String.valueOf(filter.ch_out);
		default:
			return filter.bw > 0 ? "- " + (filter.ch_out + filter.bw) : "";
		}
	}
}
