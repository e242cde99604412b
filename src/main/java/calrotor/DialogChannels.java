/*
 * Modal Swing dialog that edits the channel filters of one of four inputs. Each filter pairs an
 * input range ch_in..ch_in+bw with an output range ch_out..ch_out+bw. The constructor copies this
 * input's filters into lista_filters and gathers the other inputs' filters into
 * lista_filters_used, while four combo boxes choose the range and a table lists the filters being
 * edited. After each add, update or delete, cb_channels_default rebuilds every combo so it offers
 * only outputs no filter covers, and isError_solape plus band clamping disable adding when a
 * candidate collides or leaves a band. Programmatic combo updates must be wrapped in the
 * change_*_prog flags so the action listeners return early, and only the OK button writes
 * lista_filters back into config.
 */
package calrotor;

import ASuite.Colors;
import ASuite.Fonts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * All editing state lives in the fields below, shared by the constructor and the event handlers,
 * which call one another in fixed pairs such as cb_ch_in_change calling cb_ch_out_change.
 */
public class DialogChannels extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Blank combo entry meaning no end channel, that is a width of 0; entries are compared with
	 * this constant by identity, which works because this very object is what gets put into the
	 * lists, while numeric entries come from String.valueOf and are never empty.
	 */
	private static final String EMPTY_STRING = "";
	/**
	 * Fixed size in pixels for all four channel combos, set as minimum, preferred and maximum so
	 * the GridBagLayout cannot stretch or shrink them.
	 */
	private static final int cbWidth = 70;
	private static final int cbHeight = 25;

	/**
	 * Shared configuration: the constructor reads every input's filter list from it, and only
	 * update_config_filters writes to it.
	 */
	private Config config;
	/**
	 * Passed to Variantes.getNumFilters to get the maximum number of filters allowed across all
	 * four inputs together.
	 */
	private int variante;
	
	private JFrame frame; // lo necesito para centrar el JOptionPane
	
	/**
	 * Index of the input being edited, expected 0 to 3; the title shows it plus one, and
	 * update_config_filters ignores values outside that range.
	 */
	private int input;
	private ResourceBundle resourceLang;
	private JTable table;
	private JScrollPane scroll;
	/**
	 * Built over lista_filters; after every change to that list the code calls
	 * fireTableDataChanged so the table redraws from it.
	 */
	private ChannelsTableModel channels_table_model;
	
	/**
	 * cb_ch_in lists every VHF and UHF channel, cb_ch_in_end a blank entry plus up to three
	 * following channels, cb_ch_out only the outputs no filter covers, and cb_ch_out_end a single
	 * derived entry with no listener.
	 */
	private JComboBox<Byte> cb_ch_in;
	private JComboBox<String> cb_ch_in_end;
	private JComboBox<Byte> cb_ch_out;
	private JComboBox<String> cb_ch_out_end;
	/**
	 * Shown in red and paired with a disabled add button whenever the candidate output range
	 * overlaps a filter or had to be clamped at a band limit.
	 */
	private JLabel lbl_error_solape;
	private JButton btn_delete, btn_add;
	
	/**
	 * Models installed in the combos; update_cb_items_string and update_cb_items_byte cast each
	 * combo's model back to DefaultComboBoxModel, so these must remain the installed models.
	 */
	DefaultComboBoxModel <Byte> model_ch_in;
	DefaultComboBoxModel <String> model_ch_in_end;
	DefaultComboBoxModel <Byte> model_ch_out;
	DefaultComboBoxModel <String> model_ch_out_end;
	
	/**
	 * Working copies for this input; all edits happen here and reach config only when OK is
	 * pressed.
	 */
	private ArrayList<Filter> lista_filters;
	/**
	 * Filters of the other three inputs, only read here: their output ranges are removed from
	 * cb_ch_out and checked by isError_solape.
	 */
	private ArrayList<Filter> lista_filters_used;
	/**
	 * Backing lists for the four combos; each rebuild fills the list first and then copies it into
	 * the combo model.
	 */
	private ArrayList<Byte> lista_ch_in;
	private ArrayList<String> lista_ch_in_end;
	private ArrayList<Byte> lista_ch_out;
	private ArrayList<String> lista_ch_out_end;

	/**
	 * Five table columns; the table's header is removed in the constructor, so these names are not
	 * displayed there.
	 */
	private String[] columnNames = {"IN", "", "", "OUT", ""};
	/**
	 * Start channels of the filter last added, updated or loaded; cb_channels_default chooses the
	 * first free output above last_ch_out as the next default.
	 */
	private byte last_ch_in, last_ch_out;
	
	/**
	 * error_rango is set when the output end had to be clamped at a band limit; error_solape is
	 * set when the output range overlaps a filter.
	 */
	private boolean error_rango;
	private boolean error_solape;

	/**
	 * Guard flags, one per combo handler: while a flag is true the matching handler returns at
	 * once, because replacing a combo's items or selection fires its action listener.
	 */
	private boolean change_ch_in_prog;
	private boolean change_ch_in_en_prog;
	private boolean change_ch_out_prog;
	private boolean change_ch_out_en_prog;

	/**
	 * Table row being edited, or -1 for none; while it is set, add_filter updates that filter
	 * instead of adding one, and isError_solape skips it.
	 */
	private int last_filter_selected;
	
	/**
	 * Index of the last filter in sorted order; it is set only in the constructor, and only when
	 * filters exist.
	 */
	private int index;

	/**
	 * The add button shows icon_add in add mode and icon_update while a row is selected, so the
	 * same button either adds or updates.
	 */
	private ImageIcon icon_add = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_add.png"));
	private ImageIcon icon_delete = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_action_cancel.png"));
	private ImageIcon icon_update = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_action_arrow_right.png"));

	/**
	 * Create the dialog.
	 */
	public DialogChannels(JFrame parent, int input, Config config, int variante, ResourceBundle resourceLang) {
		super(parent);
		getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);
		
		// Title joins two localized strings with the input number counted from 1, so input 0 is
		// shown as 1.
		setTitle(resourceLang.getString("txt_channels") + "  " + resourceLang.getString("title_vhf_uhf") + " " + (input+1));
		this.config = config;
		this.variante = variante;
		this.input = input;
		this.resourceLang = resourceLang;
		
		frame = parent;
		
        lista_filters = new ArrayList<Filter> ();
        lista_filters_used = new ArrayList<Filter> ();
        // Only this input's list is null-checked; the other three lists are read unconditionally
        // below. This input's filters are copied, so edits stay here until OK.
        if (config.list_filters_input[input] != null) {
        	for (Filter f : config.list_filters_input[input]) lista_filters.add(new Filter(f.ch_in, f.ch_out, f.bw));
        }
        for (int i=0; i<4; i++) {
        	// The other inputs' filters are added by reference, which is fine because this dialog
        	// only reads them.
        	if (i!=input) lista_filters_used.addAll(config.list_filters_input[i]);
        }
        
        // Sorting uses Filter's own ordering, so table rows follow list order from the start.
        Collections.sort(lista_filters); // Sort the filter list
        Collections.sort(lista_filters_used); // Sort the filter used list
        
        lista_ch_in = new ArrayList<Byte> ();
        lista_ch_in_end = new ArrayList<String> ();
        lista_ch_out = new ArrayList<Byte> ();
        lista_ch_out_end = new ArrayList<String> ();
        
        lista_ch_in.clear();
        lista_ch_in_end.clear();
        lista_ch_out.clear();
        lista_ch_out_end.clear();

        // Seeds last_ch_in and last_ch_out from the last sorted filter, so the first default
        // output is the first free channel above it; with no filters both start at 0.
        if (lista_filters.size()>0) {
        	index = lista_filters.size() - 1;
        	last_ch_in = lista_filters.get(index).ch_in;
        	last_ch_out = lista_filters.get(index).ch_out;
        } else {
        	last_ch_in = 0;
        	last_ch_out = 0;
        }
        
	    // All four models start empty; cb_channels_default fills them at the end of the
	    // constructor.
	    model_ch_in = new DefaultComboBoxModel <Byte> (lista_ch_in.toArray(new Byte[0]));
	    model_ch_in_end = new DefaultComboBoxModel <String> (lista_ch_in_end.toArray(new String[0]));
	    model_ch_out = new DefaultComboBoxModel <Byte> (lista_ch_out.toArray(new Byte[0]));
	    model_ch_out_end = new DefaultComboBoxModel <String> (lista_ch_out_end.toArray(new String[0]));

	    JPanel panel_buttons = new JPanel();
		panel_buttons.setOpaque(false);
		panel_buttons.setBorder(new EmptyBorder(10, 7, 7, 7));
		getContentPane().add(panel_buttons, BorderLayout.SOUTH);
	    
		JPanel panel_local = new JPanel();
		panel_local.setBorder(null);
		panel_local.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel_local.setOpaque(false);
	
		getContentPane().add(panel_local, BorderLayout.CENTER);
		panel_local.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		JPanel panel_select = new JPanel();
		panel_select.setBorder(new EmptyBorder(16, 16, 16, 16));
		panel_select.setAlignmentY(Component.TOP_ALIGNMENT);
		panel_select.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		panel_select.setOpaque(false);
		panel_local.add(panel_select);
		GridBagLayout gbl_panel_select = new GridBagLayout();
		gbl_panel_select.columnWidths = new int[]{50, 30, 50, 50, 50, 50, 50, 50, 10, 50, 50};
		gbl_panel_select.rowHeights = new int[]{20, 20, 40, 20, 40};
		gbl_panel_select.columnWeights = new double[]{1.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		gbl_panel_select.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
		panel_select.setLayout(gbl_panel_select);
		
		JLabel lbl_ch_in = new JLabel("CH  IN"); //$NON-NLS-1$
		lbl_ch_in.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl_ch_in = new GridBagConstraints();
		gbc_lbl_ch_in.anchor = GridBagConstraints.SOUTH;
		gbc_lbl_ch_in.insets = new Insets(0, 0, 5, 5);
		gbc_lbl_ch_in.gridwidth = 3;
		gbc_lbl_ch_in.fill = GridBagConstraints.BOTH;
		gbc_lbl_ch_in.gridx = 0;
		gbc_lbl_ch_in.gridy = 0;
		panel_select.add(lbl_ch_in, gbc_lbl_ch_in);

		cb_ch_in = new JComboBox<Byte>();
		cb_ch_in.setBorder(new EmptyBorder(0, 0, 0, 0));
		cb_ch_in.setMaximumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_in.setMinimumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_in.setPreferredSize(new Dimension(cbWidth, cbHeight));
		cb_ch_in.setModel(model_ch_in);
		GridBagConstraints gbc_cb_ch_in = new GridBagConstraints();
		gbc_cb_ch_in.insets = new Insets(0, 0, 5, 5);
		gbc_cb_ch_in.fill = GridBagConstraints.HORIZONTAL;
		gbc_cb_ch_in.gridx = 0;
		gbc_cb_ch_in.gridy = 1;
		// Each combo listener calls a *_change handler that first checks its own guard flag.
		cb_ch_in.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	cb_ch_in_change();
		    }
		});

		cb_ch_in_end = new JComboBox<String>();
		cb_ch_in_end.setBorder(new EmptyBorder(0, 0, 0, 0));
		cb_ch_in_end.setMaximumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_in_end.setMinimumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_in_end.setPreferredSize(new Dimension(cbWidth, cbHeight));
		cb_ch_in_end.setModel(model_ch_in_end);
		GridBagConstraints gbc_cb_ch_in_end = new GridBagConstraints();
		gbc_cb_ch_in_end.insets = new Insets(0, 0, 5, 5);
		gbc_cb_ch_in_end.fill = GridBagConstraints.HORIZONTAL;
		gbc_cb_ch_in_end.gridx = 2;
		gbc_cb_ch_in_end.gridy = 1;
		cb_ch_in_end.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	cb_ch_in_end_change();
		    }
		});
		panel_select.add(cb_ch_in_end, gbc_cb_ch_in_end);

		JLabel lbl_ch_out = new JLabel("CH  OUT"); //$NON-NLS-1$
		lbl_ch_out.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_ch_out.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl_ch_out = new GridBagConstraints();
		gbc_lbl_ch_out.anchor = GridBagConstraints.SOUTH;
		gbc_lbl_ch_out.insets = new Insets(0, 0, 5, 5);
		gbc_lbl_ch_out.gridwidth = 3;
		gbc_lbl_ch_out.gridx = 0;
		gbc_lbl_ch_out.gridy = 2;
		panel_select.add(lbl_ch_out, gbc_lbl_ch_out);

		cb_ch_out = new JComboBox<Byte>();
		cb_ch_out.setBorder(new EmptyBorder(0, 0, 0, 0));
		cb_ch_out.setMaximumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_out.setMinimumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_out.setPreferredSize(new Dimension(cbWidth, cbHeight));
		cb_ch_out.setModel(model_ch_out);
		GridBagConstraints gbc_cb_ch_out = new GridBagConstraints();
		gbc_cb_ch_out.insets = new Insets(0, 0, 5, 5);
		gbc_cb_ch_out.fill = GridBagConstraints.HORIZONTAL;
		gbc_cb_ch_out.gridx = 0;
		gbc_cb_ch_out.gridy = 3;
		cb_ch_out.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	cb_ch_out_change();
		    }
		});
		panel_select.add(cb_ch_out, gbc_cb_ch_out);

		// No action listener is attached: this combo only displays the output end computed from
		// the other three.
		cb_ch_out_end = new JComboBox<String>();
		cb_ch_out_end.setBorder(new EmptyBorder(0, 0, 0, 0));
		cb_ch_out_end.setMaximumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_out_end.setMinimumSize(new Dimension(cbWidth, cbHeight));
		cb_ch_out_end.setPreferredSize(new Dimension(cbWidth, cbHeight));
		cb_ch_out_end.setModel(model_ch_out_end);
		GridBagConstraints gbc_cb_ch_out_end = new GridBagConstraints();
		gbc_cb_ch_out_end.insets = new Insets(0, 0, 5, 5);
		gbc_cb_ch_out_end.fill = GridBagConstraints.HORIZONTAL;
		gbc_cb_ch_out_end.gridx = 2;
		gbc_cb_ch_out_end.gridy = 3;
		panel_select.add(cb_ch_out_end, gbc_cb_ch_out_end);
		
		Component rigidArea_2 = Box.createRigidArea(new Dimension(20, 30));
		rigidArea_2.setPreferredSize(new Dimension(20, 30));
		GridBagConstraints gbc_rigidArea_2 = new GridBagConstraints();
		gbc_rigidArea_2.insets = new Insets(0, 0, 5, 5);
		gbc_rigidArea_2.gridx = 3;
		gbc_rigidArea_2.gridy = 3;
		panel_select.add(rigidArea_2, gbc_rigidArea_2);
		
		// One button serves both modes; add_filter chooses between adding and updating by checking
		// last_filter_selected.
		btn_add = new JButton("");
		btn_add.setMaximumSize(new Dimension(50, 30));
		btn_add.setMinimumSize(new Dimension(50, 30));
		btn_add.setPreferredSize(new Dimension(50, 30));
		btn_add.setIcon(icon_add);
		
		btn_add.addActionListener(new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	add_filter();
		    }
		});
		
		GridBagConstraints gbc_btn_add = new GridBagConstraints();
		gbc_btn_add.insets = new Insets(0, 0, 5, 5);
		gbc_btn_add.gridx = 4;
		gbc_btn_add.gridy = 1;
		panel_select.add(btn_add, gbc_btn_add);
		
		btn_delete = new JButton("");
		btn_delete.setPreferredSize(new Dimension(50, 30));
		btn_delete.setMaximumSize(new Dimension(50, 30));
		btn_delete.setMinimumSize(new Dimension(50, 30));
		btn_delete.setIcon(icon_delete);
		btn_delete.setEnabled(false);
		
		btn_delete.setVisible(false); // marcar, desmarcar para quitar o mostrar
		
		btn_delete.addActionListener(new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	delete_btn_click();
		    }
		});
		GridBagConstraints gbc_btn_delete = new GridBagConstraints();
		gbc_btn_delete.insets = new Insets(0, 0, 5, 5);
		gbc_btn_delete.gridx = 4;
		gbc_btn_delete.gridy = 3;
		
		panel_select.add(btn_delete, gbc_btn_delete);
		
		// One message serves both the overlap error and the range error.
		lbl_error_solape = new JLabel(resourceLang.getString("dlg_channels_error")); //$NON-NLS-1$
		lbl_error_solape.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_error_solape.setHorizontalAlignment(SwingConstants.CENTER);
		lbl_error_solape.setForeground(Color.RED);
		lbl_error_solape.setVisible(false);
		GridBagConstraints gbc_lbl_error_solape = new GridBagConstraints();
		gbc_lbl_error_solape.anchor = GridBagConstraints.NORTH;
		gbc_lbl_error_solape.insets = new Insets(40, 0, 0, 5);
		gbc_lbl_error_solape.gridx = 3;
		gbc_lbl_error_solape.gridy = 4;
		gbc_lbl_error_solape.gridwidth = 3;
		
		panel_select.add(lbl_error_solape, gbc_lbl_error_solape);
		
		JLabel lbl_list_in = new JLabel("IN "); //$NON-NLS-1$
		lbl_list_in.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_list_in.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl_list_in = new GridBagConstraints();
		gbc_lbl_list_in.fill = GridBagConstraints.HORIZONTAL;
		gbc_lbl_list_in.gridwidth = 2;
		gbc_lbl_list_in.insets = new Insets(0, 0, 5, 0);
		gbc_lbl_list_in.gridx = 6;
		gbc_lbl_list_in.gridy = 0;
		panel_select.add(lbl_list_in, gbc_lbl_list_in);

		Component rigidArea = Box.createRigidArea(new Dimension(20, 20));
		rigidArea.setPreferredSize(new Dimension(10, 10));
		GridBagConstraints gbc_rigidArea = new GridBagConstraints();
		gbc_rigidArea.insets = new Insets(0, 0, 5, 5);
		gbc_rigidArea.gridx = 8;
		gbc_rigidArea.gridy = 0;
		panel_select.add(rigidArea, gbc_rigidArea);

		JLabel lbl_list_out = new JLabel("OUT"); //$NON-NLS-1$
		lbl_list_out.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_list_out.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl_list_out = new GridBagConstraints();
		gbc_lbl_list_out.fill = GridBagConstraints.HORIZONTAL;
		gbc_lbl_list_out.gridwidth = 2;
		gbc_lbl_list_out.insets = new Insets(0, 0, 5, 0);
		gbc_lbl_list_out.gridx = 9;
		gbc_lbl_list_out.gridy = 0;
		panel_select.add(lbl_list_out, gbc_lbl_list_out);
		
		panel_select.add(cb_ch_in, gbc_cb_ch_in);
		
		channels_table_model = new ChannelsTableModel(columnNames, lista_filters);
		
		table = new JTable(channels_table_model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setFocusable(false);
		table.setIntercellSpacing(new Dimension(0, 0));
		// Without a header, columnNames are not shown in this table.
		table.setTableHeader(null);
		table.setRowHeight(25);
		table.setGridColor(Colors.LIST_CHANNELS_GRID);
		table.setShowGrid(false);
		table.setShowHorizontalLines(true);
		table.setBorder(new LineBorder(Colors.INPUT_TITLE1));
		table.setSelectionForeground(Color.BLACK);
		table.setFont(Fonts.CalroTor_config_table); // Fuente normal para la tabla
		table.setOpaque(true);
		table.setColumnSelectionAllowed(false);
		// Single selection and no row sorter, so a selected row index can be used directly as an
		// index into lista_filters, as filter_clicked and delete_btn_click do.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(Colors.LIST_SELECTED);
		table.setBackground(Color.WHITE);
		table.setRowSelectionAllowed(true);
		
		table.addMouseListener(new MouseAdapter() {
			@Override
	        public void mouseReleased(MouseEvent evt) {
				// rowAtPoint returns -1 for a click below the last row, which filter_clicked
				// treats as a deselect.
				int row = table.rowAtPoint(evt.getPoint());
				filter_clicked(row);
			}
		});
		
		TableColumn column = null;
		// Column 2 gets a preferred width of 10 and the other four get 30; AUTO_RESIZE_ALL_COLUMNS
		// then scales them to fit the 210-pixel scroll pane.
		for (int i = 0; i < 5; i++) {
			column = table.getColumnModel().getColumn(i);
		    switch (i) {
		    case 2:
		    	column.setPreferredWidth(10);
		    	break;
		    default:
		    	column.setPreferredWidth(30);
		    	break;
		    }
		}
	
		
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		// Centering applies only to columns whose model reports String as their class.
		table.setDefaultRenderer(String.class, centerRenderer);
		
		scroll = new JScrollPane(table);
		scroll.setBorder(new MatteBorder(1, 1, 1, 1, Colors.LIST_CHANNELS_GRID));
		scroll.setPreferredSize(new Dimension(210,260));
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setVisible(true);
		
		GridBagConstraints gbc_scrollBar = new GridBagConstraints();
		gbc_scrollBar.gridheight = 4;
		gbc_scrollBar.gridwidth = 5;
		gbc_scrollBar.gridx = 6;
		gbc_scrollBar.gridy = 1;
		panel_select.add(scroll, gbc_scrollBar);
		
		JButton button_cancel = new JButton(resourceLang.getString("btn_cancel")); //$NON-NLS-1$
		button_cancel.setBorder(UIManager.getBorder("Button.border"));
		// Closing without OK skips update_config_filters, so filters added, changed or removed here
		// never reach config.
		button_cancel.addActionListener(new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	setVisible(false);
		    	dispose();
		    }
		});
		JButton button_ok = new JButton(resourceLang.getString("btn_ok")); //$NON-NLS-1$
		button_ok.addActionListener(new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	// update_config_filters runs before dispose, so config already holds the new
		    	// filters when the blocking constructor returns to its caller.
		    	update_config_filters();
		    	setVisible(false);
		    	dispose();
		    }
		});
		
		panel_buttons.setLayout(new BoxLayout(panel_buttons, BoxLayout.X_AXIS));
		
		JButton btnDeleteAll = new JButton(resourceLang.getString("button_eliminar_todo")); //$NON-NLS-1$
		btnDeleteAll.addActionListener(new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
		    	delete_all_click();
		    }
		});
		panel_buttons.add(btnDeleteAll);
		
		Component glue = Box.createGlue();
		panel_buttons.add(glue);
		panel_buttons.add(button_cancel);
		Component rigidArea_1 = Box.createRigidArea(new Dimension (7,7));
		panel_buttons.add(rigidArea_1);
		panel_buttons.add(button_ok);
		
		last_filter_selected = -1; // No hay filtro seleccionado (-1=ninguno)
		// Must run after every combo, both buttons and the error label exist, since it touches
		// each of them.
		cb_channels_default ();
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
		
		// Because the dialog is modal, this call blocks until the dialog is closed, so the
		// constructor returns only after OK, Cancel or the window's close button.
		setVisible(true);
	}

	/**
	 * Handles the add/update button: with a row selected it rewrites that filter from the combos,
	 * otherwise it appends a new filter while the total across all inputs stays under the
	 * variant's limit; in every case it then rebuilds the combos and returns to add mode.
	 */
	private void add_filter(){
		if (lista_ch_out.size()==0) return; //No puedo añadir si no hay opciones disponibles en cb_ch_out
		
		if (last_filter_selected!=-1) {
			// Hay algún filtro selecionado
			// Solo actualizar los datos, y no añadir un nuevo filtro
			Filter filter = lista_filters.get(last_filter_selected);
			// The casts unbox the selected Byte values; both combos hold items here, since
			// lista_ch_out was checked above and lista_ch_in always holds every channel.
			filter.ch_in = (byte)cb_ch_in.getSelectedItem();
			filter.ch_out = (byte)cb_ch_out.getSelectedItem();
			
	    	String value_string = (String)cb_ch_in_end.getSelectedItem();
	    	// Width is end minus start: start 20 with end "22" gives bw 2, and the blank entry
	    	// gives bw 0, a single channel.
	    	if (value_string == EMPTY_STRING) {
	    		filter.bw = 0;
	    	} else {
	    		filter.bw = (byte)(Byte.valueOf(value_string) - filter.ch_in);
	    	}
			
			// New channels can move the filter to another place in sort order, so the list is
			// sorted again and the table redrawn.
			Collections.sort(lista_filters); // ordena los filtros
			channels_table_model.fireTableDataChanged();
			last_ch_in = filter.ch_in;
			last_ch_out = filter.ch_out;
			last_filter_selected = -1; // filtro actualizado
			
		} else {
			// This input's filters and the other inputs' filters count against one shared limit;
			// for example, with a limit of 8, 3 here and 4 elsewhere still leave room for one
			// more.
			if (lista_filters.size() + lista_filters_used.size() <  Variantes.getNumFilters(variante)) { // VHF/UHF. Numero maximo de filtros accesibles
		    	Filter filter = new Filter();
		    	filter.ch_in = (byte)cb_ch_in.getSelectedItem();
		    	filter.ch_out = (byte)cb_ch_out.getSelectedItem();
		    	
		    	String value_string = (String)cb_ch_in_end.getSelectedItem();
		    	if (value_string == EMPTY_STRING) {
		    		filter.bw = 0;
		    	} else {
		    		filter.bw = (byte)(Byte.valueOf(value_string) - filter.ch_in);
		    	}
		    	lista_filters.add(filter); // Agrega un nuevo filtro en la lista
		    	
		    	Collections.sort(lista_filters); // ordena los filtros
		    	
				channels_table_model.fireTableDataChanged();
		    	
				// Sorting may have moved the new filter, so its row is looked up again before the
				// table scrolls to it.
				int row = lista_filters.indexOf(filter);
			    // Desplaza la tabla hasta el filtro nuevo
			    if (row >= 0 && row < table.getRowCount()) {
			        Rectangle r = table.getCellRect(row, 0, true);
			        if (r != null) table.scrollRectToVisible(r);
			    } 

		    	// Remembered so the next default output begins after this filter's output.
		    	last_ch_in = filter.ch_in;
		    	last_ch_out = filter.ch_out;
			} else {
				// The message appears only when the total equals the limit; a total above it adds
				// nothing and shows nothing.
				if (lista_filters.size() + lista_filters_used.size() ==  Variantes.getNumFilters(variante)) { // VHF/UHF. Numero maximo de filtros accesibles
					JOptionPane.showMessageDialog (frame, resourceLang.getString("dlg_channels_max_channels_message"),
							resourceLang.getString("dlg_channels_max_channels_title"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		// Rebuilding removes the new or changed filter's outputs from cb_ch_out and puts the
		// editor back into add mode.
		cb_channels_default ();
		btn_add.setIcon(icon_add);
		btn_delete.setEnabled(false);
		btn_delete.setVisible(false); // marcar, desmarcar para quitar o mostrar
	}
	
	/**
	 * Puts the editor into add mode: it refills the channel lists, removes every output channel
	 * any filter covers, selects a default output with the same channel as input, and sets both
	 * end combos to blank.
	 */
	private void cb_channels_default (){
		cb_ch_in.setEnabled(false);
		cb_ch_in_end.setEnabled(false);
		cb_ch_out.setEnabled(false);
		cb_ch_out_end.setEnabled(false);
		
        // All four guards stay set while the models are replaced and their selections set below.
        change_ch_in_prog = true;
        change_ch_in_en_prog = true;
        change_ch_out_prog = true;
        change_ch_out_en_prog = true;
        
        lista_ch_in.clear();
        lista_ch_in_end.clear();
        lista_ch_out.clear();
        lista_ch_out_end.clear();
		
		// Input and output candidates start as every VHF channel followed by every UHF channel, in
		// ascending order within each band.
		for (byte i=Config.CANAL_VHF_MIN; i<=Config.CANAL_VHF_MAX; i++) { 
			lista_ch_out.add(Byte.valueOf(i));
			lista_ch_in.add(Byte.valueOf(i));
		}
		for (byte i=Config.CANAL_UHF_MIN; i<=Config.CANAL_UHF_MAX; i++) {
			lista_ch_out.add(Byte.valueOf(i));
			lista_ch_in.add(Byte.valueOf(i));
		}
		// Filtros usados por otros canales de entrada
		for (Filter filter : lista_filters_used){
			// Removes each channel from ch_out to ch_out+bw: a filter at ch_out 30 with bw 2
			// removes 30, 31 and 32, and a channel that is already gone is skipped.
			for (byte i=0; i<=filter.bw; i++) {
				byte ch_value = (byte)(filter.ch_out + i);
				int ch_out_position = lista_ch_out.indexOf(ch_value);
				if (ch_out_position >= 0) lista_ch_out.remove(ch_out_position);
			}
		}
		
		// Filtros existentes en este canal de entrada
		for (Filter filter :lista_filters){
			// The same removal for this input's own filters, so two filters of one input cannot
			// share an output either.
			for (byte i=0; i<=filter.bw; i++) {
				byte ch_value = (byte)(filter.ch_out + i);
				int ch_out_position = lista_ch_out.indexOf(ch_value);
				if (ch_out_position >= 0) lista_ch_out.remove(ch_out_position);
			}
		}
		
		// Keeps the output list ascending, both for display and for the default search below.
		Collections.sort(lista_ch_out); // Sort the filter list		
		update_cb_items_byte(cb_ch_in, lista_ch_in);
		update_cb_items_byte(cb_ch_out, lista_ch_out);
	
		int pos_ch_default = -1;
		if (lista_ch_out.size()>0){
			for (int i=0; i<lista_ch_out.size(); i++) {
			    // Picks the first free output above last_ch_out: with free outputs 25, 27 and 33
			    // and last_ch_out 27 it picks 33, and if nothing lies above, index 0 is used.
			    if (lista_ch_out.get(i)>=Config.CANAL_VHF_MIN && lista_ch_out.get(i) > last_ch_out) {
			    	pos_ch_default = i;
			    	break;
			    }
			}
			if (pos_ch_default<0) pos_ch_default = 0;
			
			update_cb_items_byte(cb_ch_out, lista_ch_out);
			cb_ch_out.setSelectedIndex(pos_ch_default);
	
			byte ch_value = lista_ch_out.get(pos_ch_default);
			// Width starts at 0, so the output end is blank.
			lista_ch_out_end.add(EMPTY_STRING);
			update_cb_items_string(cb_ch_out_end, lista_ch_out_end);
			cb_ch_out_end.setSelectedIndex(0);

			// Input defaults to the same channel number as the output; the index always exists
			// because lista_ch_in holds every channel and lista_ch_out holds only a subset of
			// them.
			int ch_in_position = model_ch_in.getIndexOf(lista_ch_out.get(pos_ch_default));
			cb_ch_in.setSelectedIndex(ch_in_position);
			ch_value = lista_ch_in.get(ch_in_position);

			lista_ch_in_end.add(EMPTY_STRING);
	    
			// After the blank entry come the next three channels after the start, but only those
			// inside a band, so fewer are offered near a band edge.
			for (byte i=1; i<4; i++) {
				ch_value++; 
				if (ch_value >= Config.CANAL_VHF_MIN && ch_value <= Config.CANAL_VHF_MAX || ch_value>=Config.CANAL_UHF_MIN && ch_value <=Config.CANAL_UHF_MAX) {
						lista_ch_in_end.add(String.valueOf(ch_value));
				}
			}
			update_cb_items_string(cb_ch_in_end, lista_ch_in_end);
				
			cb_ch_in_end.setSelectedIndex(0);
		} else {
	        // no hay canales de salida disponibles
			lista_ch_out_end.add(EMPTY_STRING);
			update_cb_items_string(cb_ch_out_end, lista_ch_out_end);
			cb_ch_out_end.setSelectedIndex(0);
	    	
			lista_ch_in_end.add(EMPTY_STRING);
			update_cb_items_string(cb_ch_in_end, lista_ch_in_end);
			cb_ch_in_end.setSelectedIndex(0);
		}
		// Combos are re-enabled and the guards released only after every selection has been set.
		cb_ch_in.setEnabled(true);
		cb_ch_in_end.setEnabled(true);
		cb_ch_out.setEnabled(true);
		cb_ch_out_end.setEnabled(true);
        change_ch_in_prog = false;
        change_ch_in_en_prog = false;
        change_ch_out_prog = false;
        change_ch_out_en_prog = false;
        
        // The new default is a free single channel, so adding is allowed and no error is shown.
        btn_add.setEnabled(true);
        lbl_error_solape.setVisible(false);

	}
	
	/**
	 * Replaces a combo's items with the list contents; the combo's model must be a
	 * DefaultComboBoxModel, and these changes can fire the combo's action listener, which is why
	 * callers set the guard flags first.
	 */
	private void update_cb_items_string(final JComboBox<String> cb, ArrayList<String> list) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) cb.getModel();
		model.removeAllElements();
		for (String object : list) {
			model.addElement(object);
		}
	}
		
	/**
	 * Byte version of update_cb_items_string, with the same model requirement and the same
	 * listener side effect.
	 */
	private void update_cb_items_byte(final JComboBox<Byte> cb, ArrayList<Byte> list) {
		DefaultComboBoxModel<Byte> model = (DefaultComboBoxModel<Byte>) cb.getModel();
		model.removeAllElements();
		for (Byte object : list) {
			model.addElement(object);
		}
	}
	
	/**
	 * Turns a table click into a mode change: a first row enters update mode, clicking the
	 * selected row again returns to add mode, another row switches the edit to it, and a click off
	 * the rows deselects.
	 */
	private void filter_clicked(int position){
		if (position>=0 && position<table.getRowCount()) { // hay filtro seleccionado
			if (last_filter_selected==-1) { //No hay filtro previamente seleccionado
				btn_delete.setEnabled(true);
				btn_delete.setVisible(true); // El boton eliminar ya es visible
				btn_add.setEnabled(true);
				btn_add.setIcon(icon_update);
				last_filter_selected = position;
				filter_selected(last_filter_selected);
			} else if (last_filter_selected==position) { // El filtro seleccionado es el mismo. Se le acaba de hacer click
				filter_unselected(last_filter_selected);
				btn_delete.setEnabled(false);
				btn_delete.setVisible(false); // El boton eliminar ya no es visible
				btn_add.setEnabled(true);
				btn_add.setIcon(icon_add);
				table.getSelectionModel().clearSelection();
				last_filter_selected = -1;
			} else { // Hay un filtro seleccionado previamente. Se ha seleccionado otro
				// Unselecting first rebuilds the defaults, which drops the previous filter's
				// outputs again before filter_selected adds back the new filter's own.
				filter_unselected(last_filter_selected);
				btn_delete.setEnabled(true);
				btn_delete.setVisible(true); // El boton eliminar ya es visible
				btn_add.setEnabled(true);
				btn_add.setIcon(icon_update);
				last_filter_selected = position;
				filter_selected(last_filter_selected);
			}
		} else { // No hay filtro seleccionado
			// filter_unselected ignores its argument, so passing -1 here simply rebuilds the
			// defaults.
			filter_unselected(last_filter_selected);
			btn_delete.setEnabled(false);
			btn_delete.setVisible(false); // El boton eliminar ya no es visible
			btn_add.setEnabled(true);
			btn_add.setIcon(icon_add);
			last_filter_selected = -1;
		}
		lbl_error_solape.setVisible(false);

	}
	/**
	 * Loads a filter into the combos for editing. It expects cb_channels_default to have just run,
	 * because it adds the filter's own outputs back into lista_ch_out, and a second call without a
	 * rebuild would add them twice.
	 */
	private void filter_selected(int position){
		cb_ch_in.setEnabled(false);
		cb_ch_in_end.setEnabled(false);
		cb_ch_out.setEnabled(false);
		cb_ch_out_end.setEnabled(false);
		
        change_ch_in_prog = true;
        change_ch_in_en_prog = true;
        change_ch_out_prog = true;
        change_ch_out_en_prog = true;
		
		// For example, ch_out 30 with bw 2 adds 30, 31 and 32 back, so the filter can keep its own
		// outputs while being edited.
		byte bw = lista_filters.get(position).bw;
		for (int i=0; i<=bw; i++) { 
    		byte ch_value = (byte)(lista_filters.get(position).ch_out + i);
    		lista_ch_out.add(Byte.valueOf(ch_value));
		}
		Collections.sort(lista_ch_out); // Sort the filter list
		update_cb_items_byte(cb_ch_out, lista_ch_out);

		byte ch_value = lista_filters.get(position).ch_in;
		// getIndexOf is given a Byte equal to ch_in, which is always found because lista_ch_in
		// holds every channel.
		int ch_in_position = model_ch_in.getIndexOf(ch_value);
		cb_ch_in.setSelectedIndex(ch_in_position);
		last_ch_in = ch_value;
		ch_value = lista_ch_in.get(ch_in_position);
		lista_ch_in_end.clear();
		lista_ch_in_end.add(EMPTY_STRING);
    
		for (byte i=1; i<4; i++) {
			ch_value++; 
			if (ch_value >= Config.CANAL_VHF_MIN && ch_value <= Config.CANAL_VHF_MAX || ch_value>=Config.CANAL_UHF_MIN && ch_value <=Config.CANAL_UHF_MAX) {
					lista_ch_in_end.add(String.valueOf(ch_value));
			}
		}
		update_cb_items_string(cb_ch_in_end, lista_ch_in_end);

		// Selects the entry for ch_in+bw: ch_in 10 with bw 2 selects "12", while for bw 0 the
		// start channel is not in the list, so index 0, the blank entry, is chosen.
		ch_value = (byte)(lista_filters.get(position).ch_in + lista_filters.get(position).bw);
		int ch_in_end_position = model_ch_in_end.getIndexOf(String.valueOf(ch_value));
		if (ch_in_end_position >= 0) {
			cb_ch_in_end.setSelectedIndex(ch_in_end_position);
		} else {
			cb_ch_in_end.setSelectedIndex(0);
		}
		
		ch_value = lista_filters.get(position).ch_out;
		int ch_out_position = model_ch_out.getIndexOf(ch_value);
		cb_ch_out.setSelectedIndex(ch_out_position);
		last_ch_out = ch_value;
		
		// The output end is only displayed: it holds the single entry ch_out+bw, or the blank
		// entry when the width is 0.
		lista_ch_out_end.clear();
		bw = lista_filters.get(position).bw;
		if (bw == 0) {
			lista_ch_out_end.add(EMPTY_STRING);
		} else {
			ch_value = (byte)(lista_filters.get(position).ch_out + bw);
    		lista_ch_out_end.add(String.valueOf(ch_value));
		}
		update_cb_items_string(cb_ch_out_end, lista_ch_out_end);
		cb_ch_out_end.setSelectedIndex(0);
		
		cb_ch_in.setEnabled(true);
		cb_ch_in_end.setEnabled(true);
		cb_ch_out.setEnabled(true);
		cb_ch_out_end.setEnabled(true);
        change_ch_in_prog = false;
        change_ch_in_en_prog = false;
        change_ch_out_prog = false;
        change_ch_out_en_prog = false;
	}
	
	private void filter_unselected(int position){
		cb_channels_default(); // Load Default element en cb
	}
	
	/**
	 * Reacts to the user choosing a new input start: it rebuilds the end choices with blank
	 * selected, so the width returns to 0, and in add mode it moves the output to the same channel
	 * if that channel is free.
	 */
	private void cb_ch_in_change(){
		if (change_ch_in_prog) return; //  Me indica si una función esta en proceso.
        // cb_ch_in itself is not changed here, so its own guard stays clear; the other three
        // guards are set because those combos are rebuilt.
        change_ch_in_en_prog = true;
        change_ch_out_prog = true;
        change_ch_out_en_prog = true;
        byte ch_in = (byte)cb_ch_in.getSelectedItem();
        
    	byte ch_value = ch_in;
    	lista_ch_in_end.clear();
    	lista_ch_in_end.add(EMPTY_STRING);
    	for (byte i=1; i<4; i++) {
    		ch_value++; 
    		if (ch_value >= Config.CANAL_VHF_MIN && ch_value <= Config.CANAL_VHF_MAX || ch_value>=Config.CANAL_UHF_MIN && ch_value <=Config.CANAL_UHF_MAX) {
    				lista_ch_in_end.add(String.valueOf(ch_value));
    		}
    	}

    	update_cb_items_string(cb_ch_in_end, lista_ch_in_end);
    	cb_ch_in_end.setSelectedIndex(0);

    	// While a filter is being edited the output stays where it is; in add mode getIndexOf
    	// returns -1 for a taken channel, and the output is then left unchanged.
    	if (last_filter_selected == -1) { // No hay filtro seleccionado
	    	int position = model_ch_out.getIndexOf(ch_in);
	    	if (position >= 0) cb_ch_out.setSelectedIndex(position);
    	}

    	lista_ch_out_end.clear();
    	lista_ch_out_end.add(EMPTY_STRING);
    	update_cb_items_string(cb_ch_out_end, lista_ch_out_end);
    	cb_ch_out_end.setSelectedIndex(0);
    	
        change_ch_in_en_prog = false;
        change_ch_out_prog = false;
        change_ch_out_en_prog = false;
    	// The width is back to 0, so an error shown for the old end channel is checked again.
    	if (lista_ch_out.size()>0) cb_ch_out_change();
	}

	/**
	 * Applies a new input end: bw is end minus start, the output end becomes ch_out+bw clamped to
	 * a band, and the add button is disabled when the range was clamped or overlaps a filter.
	 */
	private void cb_ch_in_end_change(){
		if (change_ch_in_en_prog)  return; //  Me indica si una función esta en proceso.
        change_ch_in_prog = true;
        change_ch_out_prog = true;
        change_ch_out_en_prog = true;
        byte bw, ch_out_end;
        byte ch_in = (byte)cb_ch_in.getSelectedItem();
    	
    	String value_string = (String)cb_ch_in_end.getSelectedItem();
    	if (value_string == EMPTY_STRING) {
    		bw = 0;
    	} else {
    		bw = (byte)(Byte.valueOf(value_string) - ch_in);
    	}
    	
    	// With no free outputs there is no ch_out to extend from, so nothing is computed or
    	// checked.
    	if (lista_ch_out.size()>0) {
	    	lista_ch_out_end.clear();
	    	if (bw == 0) {
	    		lista_ch_out_end.add(EMPTY_STRING);
	    		error_rango = false;
	    	} else {
	    		ch_out_end = (byte)((byte)cb_ch_out.getSelectedItem()+bw);
	    		error_rango = false;
	    		// Clamping: an end past CANAL_UHF_MAX becomes CANAL_UHF_MAX, and an end between
	    		// the bands becomes CANAL_VHF_MAX; both cases count as range errors.
	    		if (ch_out_end > Config.CANAL_UHF_MAX) {
	    			ch_out_end = Config.CANAL_UHF_MAX;
	    			error_rango = true;
	  			}
	    		if (ch_out_end >Config.CANAL_VHF_MAX && ch_out_end <Config.CANAL_UHF_MIN) {
	    			ch_out_end = Config.CANAL_VHF_MAX;
	    			error_rango = true;
	    		}
	    		lista_ch_out_end.add(String.valueOf(ch_out_end));
	    	}
	    	update_cb_items_string(cb_ch_out_end, lista_ch_out_end);
	    	cb_ch_out_end.setSelectedIndex(0);
    	
	    	byte ch_out = (byte)cb_ch_out.getSelectedItem();
	    	// The overlap check uses the full width counted from ch_out, not the clamped end that
	    	// is displayed.
	    	error_solape = isError_solape(ch_out, bw);

	    	if (error_rango || error_solape) {
	            lbl_error_solape.setVisible(true);
	            btn_add.setEnabled(false);
	    	} else {
	    		lbl_error_solape.setVisible(false);
	    		btn_add.setEnabled(true);
	    	}
    	}
    	
        change_ch_in_prog = false;
        change_ch_out_prog = false;
        change_ch_out_en_prog = false;
	}

	/**
	 * Same end computation and checks as cb_ch_in_end_change, run when the output start changes or
	 * when cb_ch_in_change calls it; it sets no guards because it only rewrites cb_ch_out_end,
	 * which has no listener.
	 */
	private void cb_ch_out_change(){
		if (change_ch_out_prog) return; //  Me indica si una función esta en proceso.
        byte ch_in = (byte)cb_ch_in.getSelectedItem();
    	
    	byte bw, ch_out_end;
    	
    	String value_string = (String)cb_ch_in_end.getSelectedItem();
    	if (value_string == EMPTY_STRING) {
    		bw = 0;
    	} else {
    		bw = (byte)(Byte.valueOf(value_string) - ch_in);
    	}
    	
    	lista_ch_out_end.clear();
    	if (bw == 0) {
    		lista_ch_out_end.add(EMPTY_STRING);
    		error_rango = false;
    	} else {
    		ch_out_end = (byte)((byte)cb_ch_out.getSelectedItem()+bw);
    		error_rango = false;
    		if (ch_out_end > Config.CANAL_UHF_MAX) {
    			ch_out_end = Config.CANAL_UHF_MAX;
    			error_rango = true;
    		}
    		if (ch_out_end >Config.CANAL_VHF_MAX && ch_out_end <Config.CANAL_UHF_MIN) {
    			ch_out_end = Config.CANAL_VHF_MAX;
    			error_rango = true;
    		}
    		lista_ch_out_end.add(String.valueOf(ch_out_end));
    	}
    	update_cb_items_string(cb_ch_out_end, lista_ch_out_end);
    	cb_ch_out_end.setSelectedIndex(0);
    	
    	byte ch_out = (byte)cb_ch_out.getSelectedItem();
    	error_solape = isError_solape(ch_out, bw);

    	if (error_rango || error_solape) {
            lbl_error_solape.setVisible(true);
            btn_add.setEnabled(false);
    	} else {
    		lbl_error_solape.setVisible(false);
    		btn_add.setEnabled(true);
    	}
	}
	
	/**
	 * After a Yes, clears only this input's working list; the other inputs and config stay
	 * unchanged until OK is pressed.
	 */
	private void delete_all_click(){
		int resp = JOptionPane.showConfirmDialog (frame, resourceLang.getString("question_delete"),
				resourceLang.getString("btn_delete"),
                JOptionPane.YES_NO_OPTION);

        if (resp == JOptionPane.YES_OPTION) {
        	lista_filters.clear();
        	table.clearSelection();
        	((AbstractTableModel) table.getModel()).fireTableDataChanged();
        	// The rebuild makes every output of the removed filters free again.
        	cb_channels_default ();
        	
    		btn_add.setIcon(icon_add);
    		btn_add.setEnabled(true);
    		btn_add.setVisible(true); // El boton add es visible

    		btn_delete.setVisible(false); // El boton eliminar ya no es visible
    		last_filter_selected = -1;
        }		
	}
	
	/**
	 * Removes the filter of the selected row, using the row index directly as the index into
	 * lista_filters, then rebuilds the combos so that filter's outputs are free again.
	 */
	private void delete_btn_click(){
		// Update mode ends whether or not a row is still selected.
		if (last_filter_selected!=-1) {
			last_filter_selected = -1;
		}
		
		if (table.getSelectedRow() != -1) {
			int position = table.getSelectedRow();
        	lista_filters.remove(position);
        	table.clearSelection();
        	((AbstractTableModel) table.getModel()).fireTableDataChanged();
		}
    	cb_channels_default (); // dejar vacia aún sabiendo que se encontro un filtro
 
		btn_add.setIcon(icon_add);
		btn_add.setEnabled(true);

		btn_delete.setEnabled(false);
		btn_delete.setVisible(false); // El boton eliminar ya no es visible		
	}
	
	/**
	 * Replaces this input's list in config with the working filters, which are the dialog's own
	 * Filter instances, sorts it, then calls fill_array_filters; config.list_filters_input[input]
	 * must be non-null here.
	 */
	private void update_config_filters(){
		if (input >= 0 && input <= 3) {

	        // Clearing and refilling keeps the same list object in config instead of swapping in a
	        // new one.
	        config.list_filters_input[input].clear();
			config.list_filters_input[input].addAll(lista_filters); // Me copia todos los valores de lista_filters a list_filters_input
			Collections.sort(config.list_filters_input[input]); // ordena los filtros de la lista list_filters_input
			config.fill_array_filters();
		}
	}
	
	/**
	 * Returns true when any channel from ch_out to ch_out+bw falls inside any filter's output
	 * range, checking the other inputs' filters and this input's filters except the one being
	 * edited; for example, a filter at 30 with bw 2 covers 30 to 32, so a candidate at 28 with bw
	 * 2 hits at 30.
	 */
	private boolean isError_solape(int ch_out, int bw){
		// Filtros usados por otros canales de entrada
		for (Filter filter : lista_filters_used){
			for (int i=0; i<=bw; i++) {
				int ch = ch_out + i;
				if (filter.ch_out <= ch && ch <= filter.ch_out + filter.bw){
					return true;
				}
			}
		}
		// Filtros existentes en este canal de entrada
		for (int i=0; i<lista_filters.size(); i++){
			// Skipping the edited filter lets an update keep its own outputs or shift within them.
			if (last_filter_selected!=-1 && i == last_filter_selected) continue; // Ignorar filtro que actualizo
			for (int j=0; j<=bw; j++) {
				int ch = ch_out + j;
				if (lista_filters.get(i).ch_out <= ch && ch <= lista_filters.get(i).ch_out + lista_filters.get(i).bw){
					return true;
				}
			}
		}
		return false;
	}
	
    /**
     * JTable subclass over a ChannelsTableModel whose paintComponent simply calls JTable's own
     * painting.
     */
    private class TableGradient extends JTable {
        public TableGradient(ChannelsTableModel channelsTableModel) {
            super(channelsTableModel);
        }

        @Override
        protected void paintComponent(Graphics g) {
    		super.paintComponent(g);
        }
    }
}
