package calrotor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ChannelsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	public ChannelsTableModel(String[] columnNames, ArrayList<Filter> filters) {
	}

	public int getRowCount() { return 0; }
	public int getColumnCount() { return 5; }
	public Object getValueAt(int row, int column) { return ""; }
}
