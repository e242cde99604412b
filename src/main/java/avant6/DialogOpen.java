/*
 * Modal dialog that lists the stored configurations of one variant in a table, lets the user
 * delete entries and copies the chosen one into the caller's Config. The constructor parses the
 * variant's config file, adds a generated default entry, sorts, and builds the table over lista.
 * showDialog then blocks on the modal setVisible and returns result. Row clicks set seleccion and
 * enable the buttons, delete removes rows and sets updated, and OK runs load_config. On OK or
 * Cancel, if updated is set, the default entry is taken out of lista by name before config_xml
 * saves to the same file it was parsed from.
 */
package avant6;

import ASuite.Colors;
import ASuite.ConfigXML;
import ASuite.ConfigXMLTableModel;

import calrotor.Config;
import calrotor.ConfigurationsXML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class DialogOpen extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Return codes of showDialog.
     */
    public static final int OK = 1;

    public static final int CANCEL = 0;

    /**
     * Caller's configuration. load_config either resets it or copies the stored user data into it,
     * so the caller sees the result through its own reference.
     */
    private Config config;

    /**
     * Variant number. It selects the config file, builds the ConfigurationsXML instance and the
     * default Config, and sets the filter limit checked in load_config.
     */
    private int variante;
    private JFrame parent;

    private ResourceBundle resourceLang;

    private JTable table;
    private JButton button_ok;
    private JButton button_delete;

    /**
     * result stays CANCEL until OK succeeds. seleccion is the clicked row, or -1 when none is
     * selected. updated marks that lista changed and must be saved. loaded tells whether OK
     * loaded the selected configuration.
     */
    private int result;
    private Boolean updated;
    private boolean loaded;
    private int seleccion;

    /**
     * Table rows are used directly as indexes into lista and into config_xml.load_config, so both
     * must keep the same order; no row sorter is installed on the table.
     */
    private ArrayList<? extends ConfigXML> lista;
    private ConfigurationsXML config_xml;

    private static final Logger logger = Logger.getLogger("ASuite");

    /**
     * Builds the whole dialog but leaves it hidden until showDialog. The file is read and the
     * default entry added before the table model is created, so the first paint already lists
     * them.
     */
    public DialogOpen(JFrame parent, Config config, int variante, ResourceBundle resourceLang) {
        super(parent);

        result = CANCEL;
        updated = false;
        seleccion = -1;

        // paleta de colores
        getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);

        // icono de la ventana
        setIconImage(Toolkit.getDefaultToolkit().getImage(DialogOpen.class.getResource("/resources/images/ic_folder_open_black_20.png")));

        setTitle(resourceLang.getString("txt_load_config"));
        BorderLayout borderLayout = (BorderLayout) getContentPane().getLayout();
        borderLayout.setVgap(10);

        this.parent = parent;
        this.config = config;
        this.variante = variante;
        this.resourceLang = resourceLang;

        this.config_xml = new ConfigurationsXML(variante);

        // leer configuraciones
        lista = config_xml.parse(Variantes.getConfigFile(variante));
        // A null parse result becomes an empty list, so the table model and the row lookups work
        // on an empty list rather than on null.
        if (lista == null) {
            lista = new ArrayList<>();
        }

        // añadir la configuración por defecto
        add_default_config();

        // ordenar la lista de configuraciones
        config_xml.sort();

        JPanel panel_buttons = new JPanel();
        panel_buttons.setOpaque(false);
        panel_buttons.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel_buttons.setAlignmentY(1.0f);
        getContentPane().add(panel_buttons, BorderLayout.SOUTH);
        panel_buttons.setLayout(new BoxLayout(panel_buttons, BoxLayout.X_AXIS));

        // botón borrar
        button_delete = new JButton(resourceLang.getString("btn_delete"));
        panel_buttons.add(button_delete);
        button_delete.setHorizontalAlignment(SwingConstants.LEFT);
        button_delete.setEnabled(false);

        // The glue keeps delete at the left edge and pushes cancel and OK to the right, with a
        // 7-pixel gap between those two.
        Component horizontalGlue = Box.createHorizontalGlue();
        panel_buttons.add(horizontalGlue);

        // botón cancelar
        JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
        panel_buttons.add(button_cancel);

        Component rigidArea = Box.createRigidArea(new Dimension(7, 7));
        panel_buttons.add(rigidArea);

        // botón aceptar
        button_ok = new JButton(resourceLang.getString("btn_ok"));
        panel_buttons.add(button_ok);
        button_ok.setEnabled(false);

        // action listeners
        button_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean ret = aceptar_click();
                if (ret) {
                    // The generated default entry is taken out of lista before saving;
                    // add_default_config recreates it each time the dialog is constructed.
                    if (updated) {
                        // quitar la configuración por defecto
                        remove_default_config();

                        // guardar la información de la tabla
                        save();
                    }
                    // result becomes OK only when the selected configuration was loaded.
                    result = loaded ? OK : CANCEL;
                    setVisible(false);
                    dispose();
                }
            }
        });
        // Cancel still saves pending deletions when updated is set, so deleted entries stay
        // deleted; only result differs from OK.
        button_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (updated) {
                    // quitar la configuración por defecto
                    remove_default_config();

                    // guardar la información de la tabla
                    save();
                }
                result = CANCEL;
                setVisible(false);
                dispose();
            }
        });
        // seleccion is -1 until a row is clicked, so the button does nothing before a selection
        // exists.
        button_delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (seleccion >= 0) {
                    delete_click();
                }
            }
        });

        JPanel panel_table = new JPanel();
        panel_table.setOpaque(false);
        panel_table.setBorder(new EmptyBorder(5, 10, 5, 10));
        getContentPane().add(panel_table, BorderLayout.CENTER);

        // crear la lista de configuraciones
        String[] columnNames = {resourceLang.getString("txt_header_name"), resourceLang.getString("txt_header_date"), resourceLang.getString("txt_header_desc")};
        table = new JTable(new ConfigXMLTableModel(columnNames, (ArrayList<ConfigXML>) lista));
        table.setFocusable(false);
        table.setGridColor(Color.LIGHT_GRAY);
        table.setRowHeight(22);
        table.setSelectionForeground(Color.BLACK);
        table.setSelectionBackground(Colors.LIST_SELECTED);
        table.setFont(new Font("Tahoma", Font.PLAIN, 11));
        table.setBackground(Color.WHITE);
        table.setColumnSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(850, 400));
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Preferred widths for name, date and description. With AUTO_RESIZE_ALL_COLUMNS they act
        // as proportions when the viewport is wider or narrower than their sum.
        TableColumn column = null;
        for (int i = 0; i < 3; i++) {
            column = table.getColumnModel().getColumn(i);
            switch (i) {
                case 0:
                    column.setPreferredWidth(240);
                    break;
                case 1:
                    column.setPreferredWidth(100);
                    break;
                case 2:
                    column.setPreferredWidth(650);
                    break;
                default:
                    column.setPreferredWidth(100);
                    break;
            }
        }

        JScrollPane scroll = new JScrollPane(table);
        scroll.setOpaque(false);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setVisible(true);

        panel_table.setLayout(new BorderLayout(0, 0));
        panel_table.add(scroll);

        // mouse listeners
        table.addMouseListener(new MouseAdapter() {
            // Selection comes from mouseReleased on a valid cell, not from the selection model. A
            // click outside any row leaves seleccion as it was. The default entry, recognised by
            // its localized name, can be loaded but not deleted.
            public void mouseReleased(MouseEvent evt) {
                int row = table.rowAtPoint(evt.getPoint());
                int col = table.columnAtPoint(evt.getPoint());
                if (row >= 0 && col >= 0) {
                    seleccion = row;
                    button_ok.setEnabled(true);
                    if (lista.get(row).name.equals(resourceLang.getString("config_default_name"))) {
                        button_delete.setEnabled(false);
                    } else {
                        button_delete.setEnabled(true);
                    }

                }

            }
        });

        // Because the dialog is modal, showDialog blocks. Closing the window directly bypasses
        // both button handlers, so result stays CANCEL and pending deletions are not saved.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE); // ventana
        setModal(true); // ventana
        pack();
        setLocationRelativeTo(parent);
        setVisible(false);
    }

    /**
     * setVisible blocks until a button handler or the window close hides the dialog, so the result
     * read afterwards is final.
     */
    public int showDialog() {
        setVisible(true);
        return result;
    }

    /**
     * Stores the outcome of load_config in the loaded field for the OK handler. It returns true
     * whenever a row was selected, whether or not the load succeeded.
     */
    private boolean aceptar_click() {

        if (seleccion >= 0) {
            loaded = load_config(seleccion);
            return true;
        } else {
            JOptionPane.showMessageDialog(this, resourceLang.getString("msg_empty_name"), resourceLang.getString("txt_load_config"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
    }

    /**
     * The name check repeats the delete button's enabling rule, so the default entry cannot be
     * removed. After a removal, row 0 is selected and seleccion follows it. For example, with
     * three rows, deleting row 2 leaves two rows with row 0 selected. When no rows remain, both
     * buttons are disabled.
     */
    private void delete_click() {

        // no se puede borrar la configuración por defecto
        if (lista.get(seleccion).name.equals(resourceLang.getString("config_default_name"))) {
            return;
        }

        // preguntar si se quiere borrar la configuración seleccionada
        int resp = JOptionPane.showConfirmDialog(this, resourceLang.getString("question_delete"), resourceLang.getString("btn_delete"), JOptionPane.YES_NO_OPTION);
        // The confirm dialog returns YES_OPTION only when the user accepts; any other answer,
        // including closing it, leaves the list unchanged.
        if (resp == JOptionPane.YES_OPTION && seleccion >= 0) {
            lista.remove(seleccion);
            table.clearSelection();
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();

            updated = true;
            if (lista.size() > 0) {
                table.setRowSelectionInterval(0, 0);
                seleccion = 0;
            } else {
                button_delete.setEnabled(false);
                button_ok.setEnabled(false);
                seleccion = -1;
            }
        }
    }

    private void save() {
        config_xml.save(Variantes.getConfigFile(variante));
    }

    /**
     * The default entry carries the localized default name and description, today's date as
     * two-digit day, two-digit month and four-digit year, a fixed zone text, and a fresh Config
     * for the variant.
     */
    private void add_default_config() {

        // rellenar la configuración por defecto
        String name = resourceLang.getString("config_default_name");
        String description = resourceLang.getString("config_default_desc");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String date = df.format(c.getTime());
        String zone = "_default_zone";
        // ref holds the variant number as decimal text, e.g. 532601 gives "532601".
        String ref = String.valueOf(variante);
        config_xml.add(name, ref, zone, date, description, new Config(variante));
    }

    /**
     * Removes only the first entry whose name matches the localized default name. Breaking right
     * after remove stops the for-each loop from advancing over the modified list, which would
     * throw ConcurrentModificationException.
     */
    private void remove_default_config() {

        for (ConfigXML config : lista) {
            if (config.name.equals(resourceLang.getString("config_default_name"))) {
                lista.remove(config);
                break;
            }
        }
    }

    /**
     * Has three outcomes. If no stored config exists at position, it returns false. If the stored
     * config fails is_config_ok for this variant, it resets the caller's config, drops the entry
     * from lista, sets updated so the handler saves the removal, and returns false. Otherwise it
     * copies the user data and returns true. A filter count above the variant's maximum only
     * raises a notice and does not stop the load.
     */
    private boolean load_config(int position) {

        // This local shadows the field of the same name; the field is set by aceptar_click from
        // the return value.
        boolean loaded = true;
        Config config_stored = config_xml.load_config(position);

        // cargar la configuración guardada en la posición 'position' de la lista
        if (config_stored == null) {
            loaded = false;
        } else if (!config_stored.is_config_ok(variante)) {
            config.reset();
            lista.remove(position);
            updated = true;
            loaded = false;
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("La configuración guardada en posición " + position + " no es correcta y ha sido eliminada!");
            }
        } else {
            config.copyUserData(config_stored);
            if (config_xml.get_num_filters(position) > Variantes.getNumFilters(variante)) {
                JOptionPane.showMessageDialog(parent, resourceLang.getString("avant6_dlg_channels_max_channels_message"),
                        resourceLang.getString("dlg_channels_max_channels_title"), JOptionPane.INFORMATION_MESSAGE);
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("La configuración guardada tiene más filtros de los posibles para esta variante.");
                }
            }
            if (logger.isLoggable(Level.INFO)) {
                logger.info("La configuración de la posición " + position + " copiada!");
            }
        }
        return loaded;
    }
}
