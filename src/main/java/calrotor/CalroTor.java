/*
 * Builds and runs the main window for configuring a USB-connected Avant device: a toolbar, a menu
 * bar and three tabs (configuration, adjustment, monitor) that share one Avant model and one
 * language bundle. A single-thread scheduler polls every 2000 ms; when it opens a device it reads
 * the configuration and loads it into the interface on the Swing thread. Avant reports its state
 * back through actualizar, which shows a progress dialog and locks the window while work is under
 * way. Three Config objects hold the edited, last saved and last opened data, and these decide
 * when to warn about unsaved changes on close, on disconnect and on a change of reference.
 */
package calrotor;

import ASuite.ASuiteConstants;
import ASuite.ASuite_2;
import ASuite.Colors;
import ASuite.DialogAbout;
import ASuite.DialogPassword;
import ASuite.DialogUSBLibraryError;
import ASuite.Observador;
import ASuite.ToastMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements Observador so that Avant can push each state code into actualizar. The constructor
 * wires the model, builds the window and then starts connection polling, in that order.
 */
public class CalroTor implements Observador {

	public static final boolean DEBUG = false;
	
	private static final Logger LOGGER = Logger.getLogger("ASuite");

	/**
	 * Tab indices. They must match the order in which the panels are added in initialize, because
	 * setTitleAt and panel_index both rely on them.
	 */
	private static final int PANEL_CONFIG = 0;
	private static final int PANEL_AJUSTE = 1;
	private static final int PANEL_MONITOR = 2;

	
	// Modelo
	private Avant avant;
	/**
	 * The configuration edited in the interface. The same instance is handed to PanelConfig and is
	 * only ever filled in place through copyUserData or reset, never reassigned.
	 */
	private Config config_ui;
	/**
	 * Snapshot of config_ui taken after a save dialog returns 1. Close and reference changes use
	 * it to decide whether the interface has unsaved edits.
	 */
	private Config config_saved;
	/**
	 * Snapshot of config_ui taken after the open dialog returns OK. It plays the same role as
	 * config_saved in the unsaved-change checks.
	 */
	private Config config_open;
	/**
	 * Reference shown in the interface. It starts at Variantes.DEFAULT_REF_VAR and changes only
	 * through the references dialog or when a connected device reports a different one.
	 */
	private int variante;
	
	private ASuite_2 asuite;
	private JFrame frame;
	private JLabel selecRef;
	private JLabel lbl_referencia;
	private JButton btn_variantes;
	private JButton btn_readConfig;
	private JButton btn_writeConfig;
	private JButton btn_adjust;
	private JButton btn_save;
	private JButton btn_open;
	private JButton btn_lock;
	private JButton btn_temp;

	
	private JTabbedPane paneles;
	
	private ResourceBundle resourceLang;
	private Preferences preferences;
	private Locale locale;
	
	private PanelConfig panelConfig;
	private PanelAjuste panelAjuste;
	private PanelMonitor panelMonitor;
	
	private int last_estado = 0;

	/**
	 * Non-null only while a non-idle state is in progress. It is created by the first such state
	 * in actualizar and closed on idle or disconnect.
	 */
	private DialogProgress progress = null;
	
	/**
	 * Holds a single thread, so polling ticks never run at the same time.
	 */
	private ScheduledExecutorService scheduler;
	
	/**
	 * Index of the tab selected before the current change. onChangePanel reads it before
	 * overwriting it, so it knows which tab is being left.
	 */
	private int panel_index = PANEL_CONFIG;
	
	private JMenuBar menuBar;
	private JMenu mnArchivo;
	private JMenu mnIdioma;
	private JMenu mnHelp;
	private ButtonGroup groupLang;
	private JRadioButtonMenuItem mn_lang_en;
	private JRadioButtonMenuItem mn_lang_es;
	private JRadioButtonMenuItem mn_lang_fr;
	private JRadioButtonMenuItem mn_lang_it;
	private JRadioButtonMenuItem mn_lang_pt;
	private JRadioButtonMenuItem mn_lang_fi;
	private JRadioButtonMenuItem mn_lang_ru;
	private JRadioButtonMenuItem mn_lang_cs;
	private JMenuItem mnArchivo_save;
	private JMenuItem mnArchivo_open;
	private JMenuItem mnAbout;
	
	/**
	 * Black/orange pairs. MainButtonsListener swaps them when the pointer enters, leaves or
	 * presses an enabled button.
	 */
	private ImageIcon icon_CalroTor_black = new ImageIcon(CalroTor.class.getResource("/resources/images/calrotor.png"));
	private ImageIcon icon_CalroTor_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/calrotor_orange.png"));
	private ImageIcon icon_read_black = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_file_download_black_36dp.png"));
	private ImageIcon icon_read_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_file_download_orange_36dp.png"));
	private ImageIcon icon_write_black = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_file_upload_black_36dp.png"));
	private ImageIcon icon_write_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_file_upload_orange_36dp.png"));
	private ImageIcon icon_adjust_black = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_equalizer_black_36dp.png"));
	private ImageIcon icon_adjust_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_equalizer_orange_36dp.png"));
	private ImageIcon icon_save_black = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_save_black.png"));
	private ImageIcon icon_save_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_save_orange.png"));
	private ImageIcon icon_open_black = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_folder_open_black.png"));
	private ImageIcon icon_open_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_folder_open_orange.png"));
	private ImageIcon icon_lock_black = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_key_black.png"));
	private ImageIcon icon_lock_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_key_orange.png"));
	private ImageIcon icon_temp_black = new ImageIcon(CalroTor.class.getResource("/resources/images/thermometer.png"));
	private ImageIcon icon_temp_orange = new ImageIcon(CalroTor.class.getResource("/resources/images/thermometer_orange.png"));
	
	/**
	 * Small key icon shown on the lock-related message dialogs.
	 */
	private ImageIcon icon_lock_20 = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_key_black_20.png"));
	
	public CalroTor(ASuite_2 parent) {
		asuite = parent ;
		avant = new Avant();
		// Registered before any polling starts, so no state change from the device can be missed.
		avant.agregarObservador(this);
		variante = Variantes.DEFAULT_REF_VAR;
		config_ui = new Config(variante);
		config_saved = new Config(variante);
		config_open = new Config(variante);
		// initialize must come first: the polling task enables buttons and shows toasts on frame,
		// and the library error dialog needs frame as its parent.
		initialize();
		try {
			avant.loadUSBLibrary();
			scheduler = Executors.newScheduledThreadPool(1);
			// No initial delay, then every 2000 ms. If loadUSBLibrary throws, this line is skipped
			// and scheduler stays null, which onClose_click checks before shutdown.
			scheduler.scheduleAtFixedRate(task_check_connected, 0, 2000L, TimeUnit.MILLISECONDS);
		} catch (AvantException e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("AvantException: " + e.getMessage());
			DialogUSBLibraryError dlg = new DialogUSBLibraryError(frame);
			dlg.show();
		}
	}
	
	/**
	 * Initialize contents of the frame.
	 */
	private void initialize() {
		// Any exception here is only logged, so a failure part-way leaves the window built only up
		// to that point.
		try {
			frame = new JFrame();
			frame.getContentPane().setBackground(Colors.BACKGROUND_MAIN_BUTTONS);
			// Fijamos iconos.
			List<Image> icons = new ArrayList<Image>();
		    icons.add(Toolkit.getDefaultToolkit().getImage(CalroTor.class.getResource("/resources/images/ic_launcher_20.png")));
		    icons.add(Toolkit.getDefaultToolkit().getImage(CalroTor.class.getResource("/resources/images/ic_launcher_40.png")));
		    icons.add(Toolkit.getDefaultToolkit().getImage(CalroTor.class.getResource("/resources/images/ic_launcher.png")));
		    frame.setIconImages(icons);
		    // Fijamos tamaño ventana. Si la resolución de pantalla es inferior centramos en 0,0 
		    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		    // The centre of the screen becomes the top-left corner once half the window size is
		    // subtracted. On 1920x1080: x = 960 - 550 = 410, y = 540 - 375 = 165, window 1100x750.
		    int x = screen.width/2;
		    int y = screen.height/2;
		    int width = 1100;
		    int height = 750;
		    // Only the width is tested. A 1024-wide screen is not wider than 1100, so the window
		    // is placed at 0,0 and shrunk to 1024x700.
		    if (screen.width > width) {
		    	x -= width/2;
		    	y -= height/2;
		    } else {
		    	x = 0;
		    	y = 0;
		    	width = 1024;
		    	height = 700;
		    }
			frame.setBounds(x, y, width, height);
			// Closing is left to the windowClosing handler, which may cancel the close and keep
			// the window open.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.getContentPane().setLayout(new BorderLayout(0, 20));
			frame.setTitle("ASuite - Avant X");
			
			// Spanish labels are used only for the first build. The language selection near the
			// end of this method fires an item listener that calls setLanguage and relabels
			// everything.
			locale = new Locale("es", "ES");
			resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);

			JPanel panel_principal = new JPanel();
			panel_principal.setOpaque(false);
			frame.getContentPane().add(panel_principal, BorderLayout.CENTER);
			panel_principal.setLayout(new BorderLayout(0, 0));
			
			paneles = new JTabbedPane();
			paneles.setBorder(null);
			paneles.setFont(new Font("Tahoma", Font.PLAIN, 13));
			panel_principal.add(paneles, BorderLayout.CENTER);
			
			// Each panel gets the current bundle now. setLanguage later pushes any new one to
			// them.
			panelConfig = new PanelConfig(config_ui, avant, variante, resourceLang);
			panelAjuste = new PanelAjuste(avant, variante, resourceLang);
			panelMonitor = new PanelMonitor(this, avant, variante, resourceLang);
			
			// Added before the tabs, so adding the first tab can already fire it. panel_index is
			// PANEL_CONFIG then, so no monitor finish is triggered.
			paneles.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					onChangePanel();
				}
			});
			
			paneles.add(panelConfig, resourceLang.getString("txt_setting"));
			paneles.add(panelAjuste, resourceLang.getString("txt_adjust"));
			paneles.add(panelMonitor, resourceLang.getString("txt_monitor"));
			
			JPanel panel_botones = new JPanel();
			panel_botones.setOpaque(false);
			panel_botones.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)), new EmptyBorder(10, 5, 10, 5)));
			panel_botones.setLayout(new BoxLayout(panel_botones, BoxLayout.X_AXIS));
			frame.getContentPane().add(panel_botones, BorderLayout.NORTH);
			
			// Every main button follows the same pattern: label from the bundle, icon above
			// centred text, no border or fill, and a MainButtonsListener for the hover icons.
			btn_variantes = new JButton(resourceLang.getString("btn_reference")); // References
			btn_variantes.setBorderPainted(false);
			panel_botones.add(btn_variantes);
			btn_variantes.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onVariantes_click();
				}
			});
			btn_variantes.setIcon(icon_CalroTor_black);
			btn_variantes.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_variantes.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_variantes.setContentAreaFilled(false);
			btn_variantes.addMouseListener(new MainButtonsListener(btn_variantes, icon_CalroTor_black, icon_CalroTor_orange));
			
			Component rigidArea = Box.createRigidArea(new Dimension(30, 30));
			panel_botones.add(rigidArea);

			lbl_referencia = new JLabel(getTextRef(variante));
			lbl_referencia.setFont(new Font("Tahoma", Font.BOLD, 16));
			lbl_referencia.setBorder(new EmptyBorder(5, 5, 5, 5));
			lbl_referencia.setHorizontalAlignment(SwingConstants.CENTER);
			panel_botones.add(lbl_referencia);
			
			Component glue = Box.createGlue();
			panel_botones.add(glue);
			
			btn_readConfig = new JButton(resourceLang.getString("btn_readConfig")); // Read
			btn_readConfig.setBorderPainted(false);
			panel_botones.add(btn_readConfig);
			btn_readConfig.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnReadConfig_click();
				}
			});
			btn_readConfig.setIcon(icon_read_black);
			btn_readConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_readConfig.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_readConfig.setContentAreaFilled(false);
			btn_readConfig.addMouseListener(new MainButtonsListener(btn_readConfig, icon_read_black, icon_read_orange));

			btn_writeConfig = new JButton(resourceLang.getString("btn_writeConfig")); // Write
			btn_writeConfig.setBorderPainted(false);
			panel_botones.add(btn_writeConfig);
			btn_writeConfig.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnWriteConfig_click();
				}
			});
			btn_writeConfig.setIcon(icon_write_black);
			btn_writeConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_writeConfig.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_writeConfig.setContentAreaFilled(false);
			btn_writeConfig.addMouseListener(new MainButtonsListener(btn_writeConfig, icon_write_black, icon_write_orange));

			btn_adjust = new JButton(resourceLang.getString("btn_adjust")); // Adjust
			btn_adjust.setBorderPainted(false);
			panel_botones.add(btn_adjust);
			btn_adjust.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnAdjust_click();
				}
			});
			btn_adjust.setIcon(icon_adjust_black);
			btn_adjust.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_adjust.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_adjust.setContentAreaFilled(false);
			btn_adjust.addMouseListener(new MainButtonsListener(btn_adjust, icon_adjust_black, icon_adjust_orange));

			btn_save = new JButton(resourceLang.getString("btn_saveConfig")); // Save
			btn_save.setBorderPainted(false);
			panel_botones.add(btn_save);
			btn_save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnSave_click();
				}
			});
			btn_save.setIcon(icon_save_black);
			btn_save.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_save.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_save.setContentAreaFilled(false);
			btn_save.addMouseListener(new MainButtonsListener(btn_save, icon_save_black, icon_save_orange));

			btn_open = new JButton(resourceLang.getString("btn_openConfig")); // Open
			btn_open.setBorderPainted(false);
			panel_botones.add(btn_open);
			btn_open.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnOpen_click();
				}
			});
			btn_open.setIcon(icon_open_black);
			btn_open.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_open.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_open.setContentAreaFilled(false);
			btn_open.addMouseListener(new MainButtonsListener(btn_open, icon_open_black, icon_open_orange));

			btn_lock = new JButton(resourceLang.getString("btn_lock")); // Password
			btn_lock.setBorderPainted(false);
			panel_botones.add(btn_lock);
			btn_lock.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnLock_click();
				}
			}); 
			btn_lock.setIcon(icon_lock_black);
			btn_lock.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_lock.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_lock.setContentAreaFilled(false);
			btn_lock.addMouseListener(new MainButtonsListener(btn_lock, icon_lock_black, icon_lock_orange));
			
			btn_temp = new JButton(resourceLang.getString("btn_temp")); // Temperature
			btn_temp.setBorderPainted(false);
			btn_temp.setHorizontalTextPosition(SwingConstants.CENTER);
			btn_temp.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn_temp.setIcon(new ImageIcon(CalroTor.class.getResource("/resources/images/thermometer.png")));
			panel_botones.add(btn_temp);
			btn_temp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onBtnTemp_click();
				}
			});
			btn_temp.setContentAreaFilled(false);
			btn_temp.addMouseListener(new MainButtonsListener(btn_temp, icon_temp_black, icon_temp_orange));
			
			// Deshabilitamos botonoes hasta que se conecte el Avant.
			btn_readConfig.setEnabled(false);
			btn_writeConfig.setEnabled(false);
			btn_adjust.setEnabled(false);
			btn_lock.setEnabled(false);
			btn_temp.setEnabled(false);
			
			menuBar = new JMenuBar();
			menuBar.setAlignmentX(Component.LEFT_ALIGNMENT);
			frame.setJMenuBar(menuBar);

			mnArchivo = new JMenu(resourceLang.getString("txt_menu_file"));
			menuBar.add(mnArchivo);
			
			mnArchivo_open = new JMenuItem(resourceLang.getString("btn_openConfig"));
			mnArchivo_open.setIcon(new ImageIcon(CalroTor.class.getResource("/resources/images/ic_folder_open_black_24.png")));
			mnArchivo.add(mnArchivo_open);
			
			mnArchivo_save = new JMenuItem(resourceLang.getString("btn_saveConfig"));
			mnArchivo_save.setIcon(new ImageIcon(CalroTor.class.getResource("/resources/images/ic_save_black_24.png")));
			mnArchivo.add(mnArchivo_save);
			
			mnIdioma = new JMenu(resourceLang.getString("txt_menu_lang"));

			mnHelp = new JMenu(resourceLang.getString("txt_menu_help"));
			menuBar.add(mnHelp);
				
			mnAbout = new JMenuItem(resourceLang.getString("txt_menu_about"));
			mnHelp.add(mnAbout);
			
			mn_lang_en = new JRadioButtonMenuItem("English");
			mnIdioma.add(mn_lang_en);
	
			mn_lang_es = new JRadioButtonMenuItem("Español");
			mnIdioma.add(mn_lang_es);
			
			mn_lang_fr = new JRadioButtonMenuItem("Français");
			mnIdioma.add(mn_lang_fr);
			
			mn_lang_it = new JRadioButtonMenuItem("Italiano");
			mnIdioma.add(mn_lang_it);
			
			mn_lang_pt = new JRadioButtonMenuItem("Português");
			mnIdioma.add(mn_lang_pt);
			
			mn_lang_fi = new JRadioButtonMenuItem("Suomi");
			mnIdioma.add(mn_lang_fi);
			
			mn_lang_ru = new JRadioButtonMenuItem("Русский язык");
			mnIdioma.add(mn_lang_ru);
			
			mn_lang_cs = new JRadioButtonMenuItem("Čeština");
			mnIdioma.add(mn_lang_cs);
			
			// The group keeps exactly one language item selected. Selecting one deselects the
			// previous item, whose listener then sees isSelected false, so setLanguage runs only
			// once per change.
			groupLang = new ButtonGroup();
			groupLang.add(mn_lang_en);
			groupLang.add(mn_lang_es);
			groupLang.add(mn_lang_fr);
			groupLang.add(mn_lang_it);
			groupLang.add(mn_lang_pt);
			groupLang.add(mn_lang_fi);
			groupLang.add(mn_lang_ru);
			groupLang.add(mn_lang_cs);
			
			mnArchivo_open.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) { onBtnOpen_click(); }
			});
			
			mnArchivo_save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) { onBtnSave_click(); }
			});
			
			mn_lang_en.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_en.isSelected())
						setLanguage(ASuiteConstants.LANG_EN);
					resourceLang.getString("title_uhf");
				}
			});
			mn_lang_es.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_es.isSelected())
						setLanguage(ASuiteConstants.LANG_ES);
				}
			});
			mn_lang_fr.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_fr.isSelected())
						setLanguage(ASuiteConstants.LANG_FR);
				}
			});
			mn_lang_it.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_it.isSelected())
						setLanguage(ASuiteConstants.LANG_IT);
				}
			});
			mn_lang_pt.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_pt.isSelected())
						setLanguage(ASuiteConstants.LANG_PT);
				}
			});
			mn_lang_fi.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_fi.isSelected())
						setLanguage(ASuiteConstants.LANG_FI);
				}
			});
			mn_lang_ru.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_ru.isSelected())
						setLanguage(ASuiteConstants.LANG_RU);
				}
			});
			mn_lang_cs.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (mn_lang_cs.isSelected())
						setLanguage(ASuiteConstants.LANG_CS);
				}
			});

			mnAbout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) { onAbout_click(); }
			});
			
			// Recordar últmo idioma seleccionado y mostrarlo por defecto.
			preferences = Preferences.userRoot().node("ASuite");
			String last_language_index = preferences.get("last_language", "-1");
			int last_lang;
			if (last_language_index == "-1") {
				// Obtenemos el idioama por defecto del SO si no se ha seleccionado un idioma a mano.
				String locale_language = Locale.getDefault().getLanguage();
				// Maps the operating system's language code, for example "fr", to an index through
				// ASuiteConstants.
				last_lang = ASuiteConstants.getLanguageIndex(locale_language);
			} else {
				// Reads back the index that setLanguage stored earlier.
				last_lang = Integer.valueOf(last_language_index);
			}
			// The item listeners are already attached, so selecting an item here calls setLanguage
			// for that language. Any index without a case selects English.
			switch (last_lang) {
			case ASuiteConstants.LANG_ES:
				mn_lang_es.setSelected(true);
				break;
			case ASuiteConstants.LANG_EN:
				mn_lang_en.setSelected(true);
				break;
			case ASuiteConstants.LANG_FR:
				mn_lang_fr.setSelected(true);
				break;
			case ASuiteConstants.LANG_IT:
				mn_lang_it.setSelected(true);
				break;
			case ASuiteConstants.LANG_PT:
				mn_lang_pt.setSelected(true);
				break;
			case ASuiteConstants.LANG_FI:
				mn_lang_fi.setSelected(true);
				break;
			case ASuiteConstants.LANG_RU:
				mn_lang_ru.setSelected(true);
				break;	
			case ASuiteConstants.LANG_CS:
				mn_lang_cs.setSelected(true);
				break;
			default: 
				mn_lang_en.setSelected(true);
				break;
			}
			
			// Eventos para desactivar la ventana devolviéndola a su estado por defecto estando
			// abierto alguno de los dialog para forzarles a recuperar el foco. No pueden estar abiertos
			// en primer plano debajo de la aplicación.
			frame.addWindowListener(new WindowAdapter() {
				// onClose_click returns without disposing when the user cancels. isDisplayable
				// turns false only after dispose, so the parent is told only when the window
				// really closed.
				public void windowClosing(WindowEvent windowEvent) {
					try {
						onClose_click();
						if (!frame.isDisplayable()) asuite.onCloseChilds();
					} catch (Exception e) {
						if (LOGGER.isLoggable(Level.SEVERE))
							LOGGER.severe("Exception: " + e.getMessage());
					}
				}
				// On restore, any open progress dialog gets a transparent background and is given
				// focus, so it comes back in front of the window.
				public void windowDeiconified(WindowEvent event) {
					try {
						if ( (progress != null) && progress.isShowing()) {
							progress.setBackground(new Color(0,0,0,0));  // recordar fijar no focusable en el diálogo.
							progress.requestFocus();
						}
						if ( (panelMonitor.dialogProgressPDF != null) && (panelMonitor.dialogProgressPDF.isShowing())) {
							panelMonitor.dialogProgressPDF.setBackground(new Color(0,0,0,0));  // recordar fijar no focusable en el diálogo.
							panelMonitor.dialogProgressPDF.requestFocus();
						}
					} catch (Exception e) {
						if (LOGGER.isLoggable(Level.SEVERE))
							LOGGER.severe("Exception: " + e.getMessage());
					}
				}
				// On minimise, the same dialogs are switched back to a white background and given
				// focus.
				public void windowIconified(WindowEvent event) {
					try {
						if ( (progress != null) && progress.isShowing() ) {
							progress.setBackground(Color.white);
							progress.requestFocus();
						}
						if ( (panelMonitor.dialogProgressPDF != null) && (panelMonitor.dialogProgressPDF.isShowing())) {
							panelMonitor.dialogProgressPDF.setBackground(Color.white); 
							panelMonitor.dialogProgressPDF.requestFocus();
						}
					} catch (Exception e) {
						if (LOGGER.isLoggable(Level.SEVERE))
							LOGGER.severe("Exception: " + e.getMessage());
					}
				}
			});
		
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Action event: read programmed config from the connected Avant.
	 */
	private void onBtnReadConfig_click() {
		// Reading needs an open device; without one the user only gets a message.
		if (!avant.isConnected()) {
			JOptionPane.showMessageDialog(frame, 
					resourceLang.getString("msg_not_connected"), 
					resourceLang.getString("btn_readConfig"), 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			avant.readConfig();
			// check_override_config returns true once it has asked; in that case it has already
			// loaded the device data if the user accepted. false means the interface held default
			// or identical data, so the data are loaded without asking. The toast is shown in both
			// cases.
			if (!check_override_config()) {  // comprobar antes de sobreescribir datos de la interfaz.
				AvantToGui();
			}
			ToastMessage toastMessage = new ToastMessage(frame, 
					resourceLang.getString("msg_conf_read"), 2000);
			toastMessage.setVisible(true);
		} catch (AvantException e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("AvantException: " + e.getMessage());
			JOptionPane.showMessageDialog(frame, 
					resourceLang.getString("msg_not_connected"), 
					resourceLang.getString("btn_readConfig"), 
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Guards run in order: open device, not locked, same reference. Only then is config_ui sent.
	 */
	private void onBtnWriteConfig_click() {
		if (!avant.isConnected()) {
			JOptionPane.showMessageDialog(frame, 
					resourceLang.getString("msg_not_connected"), 
					resourceLang.getString("btn_writeConfig"), 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (avant.isLocked()) {
			JOptionPane.showMessageDialog(frame,
				    resourceLang.getString("msg_pass_locked"),
				    resourceLang.getString("txt_password"),
				    JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
			
			return;
		}
		// The configuration is laid out per reference, so sending it to a device of another
		// reference is refused. For example, the interface on reference 3 with a device reporting
		// 5 shows the error with the device's name and stops.
		if (variante != avant.variante) {  // Variante actual en UI debe coincidir con la del Avant
			ToastMessage toastMessage = new ToastMessage(frame, 
					resourceLang.getString("msg_conf_sent_error") + ". " + 
					Variantes.getDeviceName(avant.variante) + " " + 
					Variantes.getVarName(avant.variante) + "  " +
					resourceLang.getString("msg_connected"), 2000);
			toastMessage.setVisible(true);
			return;
		}
		try {
			// This toast is shown before the blocking write, so the user sees it while the
			// transfer runs.
			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("mensaje_conf_sending"), 1000);
			toastMessage.setVisible(true);
			avant.writeConfig(config_ui);
			// Reading back after the write and copying it into config_ui makes the interface show
			// what the device actually kept, not what was sent.
			avant.readConfig(); // Después de enviar leemos el configuración que queda en el Avant.
			config_ui.copyUserData(avant.config);
			update_gui();
			toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent"), 1000);
			toastMessage.setVisible(true);
		} catch (AvantException e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("AvantException: " + e.getMessage());
			JOptionPane.showMessageDialog(frame, 
					resourceLang.getString("msg_not_connected"), 
					resourceLang.getString("btn_writeConfig"), 
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Adjusting needs an open, unlocked device. While the device is already adjusting or
	 * searching, a click does nothing at all.
	 */
	private void onBtnAdjust_click() {
		if (!avant.isConnected()) {
			JOptionPane.showMessageDialog(frame, 
					resourceLang.getString("msg_not_connected"), 
					resourceLang.getString("btn_adjust"), 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (avant.isLocked()) {
			JOptionPane.showMessageDialog(frame,
				    resourceLang.getString("msg_pass_locked"),
				    resourceLang.getString("txt_password"),
				    JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
			
			return;
		}
		if (!avant.isAjustando() && !avant.isBuscando()) {
			try {
				// Differing data mean the interface has edits that the device does not have yet;
				// those must be written first or the adjustment would run on the old data.
				if (!config_ui.equals(avant.config)) {  // Difieren al hacer cambios.
					Object[] options = {resourceLang.getString("btn_continue"), 
		        			resourceLang.getString("btn_cancel")};
					int resp = JOptionPane.showOptionDialog(frame,
		    			    resourceLang.getString("msg_adjust_override_question"),
		    			    resourceLang.getString("msg_adjust_override_title"),
		    			    JOptionPane.YES_NO_OPTION,
		    			    JOptionPane.WARNING_MESSAGE,
		    			    null,
		    			    options,
		    			    options[0]);
					// showOptionDialog returns the index of the chosen option: 0 for continue,
					// which equals OK_OPTION, 1 for cancel, and -1 if the dialog is closed.
					// Anything but 0 aborts.
					if (resp != JOptionPane.OK_OPTION) {
						return;
					} else {
						// The reference check happens only on this branch, because only here is
						// config_ui written to the device.
						if (variante != avant.variante) {  // Variante actual en UI debe coincidir con la del Avant
							ToastMessage toastMessage = new ToastMessage(frame, 
									resourceLang.getString("msg_conf_sent_error") + ". " + 
									Variantes.getDeviceName(avant.variante) + " " + 
									Variantes.getVarName(avant.variante) + "  " +
									resourceLang.getString("msg_connected"), 2000);
							toastMessage.setVisible(true);
							return;
						}
						ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("mensaje_conf_sending"), 1000);
						toastMessage.setVisible(true);

						avant.writeConfig(config_ui);
						avant.ajusta();
					}
				} else {  // Coinciden configuración UI y Avant.
					// Same data on both sides, so the adjustment can start with nothing written
					// first.
					avant.ajusta();
				}
				ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_ajus"), 1000);
				toastMessage.setVisible(true);
				
			} catch (AvantException e) {
				if (LOGGER.isLoggable(Level.SEVERE))
					LOGGER.severe("AvantException: " + e.getMessage());
				JOptionPane.showMessageDialog(frame, 
						resourceLang.getString("msg_connected_error"), 
						resourceLang.getString("btn_adjust"), 
						JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.SEVERE))
					LOGGER.severe("Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * The dialog works on config_ui. Whenever it closes, the configuration panel is refreshed for
	 * the current reference.
	 */
	private void onBtnSave_click() {
		try {
			DialogSave dialogSave = new DialogSave(frame, config_ui, variante, resourceLang);
			dialogSave.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					panelConfig.update(variante);
				}
			});
			int result = dialogSave.showDialog();
			// A result of 1 takes a snapshot, so later unsaved-change checks treat the current
			// data as saved.
			if (result == 1) {
				config_saved.copyUserData(config_ui);
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}

	/**
	 * Mirrors the save flow: the dialog gets config_ui and the panel is refreshed when it closes.
	 */
	private void onBtnOpen_click() {
		try {
			DialogOpen dialogOpen = new DialogOpen(frame, config_ui, variante, resourceLang);
			dialogOpen.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					panelConfig.update(variante);
				}
			});
			int result = dialogOpen.showDialog();
			// On OK, the snapshot lets the close and reference checks treat the opened contents as
			// unchanged.
			if (result == DialogOpen.OK) {
				config_open.copyUserData(config_ui);
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * The dialog is told whether the device is locked right now. After lock returns 1, the message
	 * follows the device's new lock state, so the same call covers both locking and unlocking.
	 */
	private void onBtnLock_click() {
		boolean locked = avant.isLocked();
		DialogPassword dialogPass = new DialogPassword(frame, resourceLang, locked);
		if (dialogPass.getOption() == JOptionPane.OK_OPTION) {
			String password = dialogPass.getPassword();
			try {
				int resp = avant.lock(password);
				if (resp == 1) {
					if (avant.isLocked()) {
						JOptionPane.showMessageDialog(frame,
							    resourceLang.getString("msg_pass_locked"),
							    resourceLang.getString("txt_password"),
							    JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
					} else {
						JOptionPane.showMessageDialog(frame,
							    resourceLang.getString("msg_pass_unlocked"),
							    resourceLang.getString("txt_password"),
							    JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
					}
				} else {
					JOptionPane.showMessageDialog(frame,
						    resourceLang.getString("msg_pass_error"),
						    resourceLang.getString("txt_password"),
						    JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (AvantException e) {
				if (LOGGER.isLoggable(Level.SEVERE))
					LOGGER.severe("AvantException: " + e.getMessage());
				JOptionPane.showMessageDialog(frame,
					    resourceLang.getString("msg_not_connected"),
					    resourceLang.getString("txt_password"),
					    JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.SEVERE))
					LOGGER.severe("Exception: " + e.getMessage());
			}
		}
	}
	
	private void onBtnTemp_click() {
		try {
			// The dialog is built and not kept; this method does nothing else.
			new DialogTemp(frame, avant, resourceLang);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	private void onAbout_click() {
		try {
			String dev_fw_1 = "--";
			String dev_fw_2 = "--";
			String app_version = "--";
			String ref = "--";
			if (avant.isConnected()) {
				// Firmware is shown as version.subversion, plus a third part only when the
				// development number is above 0. For example, 2, 5, 0 gives "2.5" and 2, 5, 3
				// gives "2.5.3".
				dev_fw_1 = avant.fw_version + "." + avant.fw_subversion;
				if (avant.fw_vdesarrollo > 0) {
					dev_fw_1 += "." + avant.fw_vdesarrollo;
				}
				dev_fw_2 = avant.fw2_vers + "." + avant.fw2_subvers;
				if (avant.fw2_vdesarrollo > 0) {
					dev_fw_2 += "." + avant.fw2_vdesarrollo;
				}
				ref = avant.variante + "";
			} else {
				ref = variante + "";
			}
			new DialogAbout(frame, ASuiteConstants.VERSION_NUMBER, dev_fw_1, dev_fw_2, ref, resourceLang);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}	
	}

	private void onChangePanel() {
		try {
			// Leaving the monitor tab stops its reading, so it does not keep running behind
			// another tab.
			if (panel_index == PANEL_MONITOR) {
				panelMonitor.finish();  // Fin movimiento lectura PDF y fin Thread.
			}
			panel_index = paneles.getSelectedIndex();
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}

	/**
	 * Cleaning and exiting.
	 */
	private void onClose_click() {
		try {
			if (avant.isConnected()) {
				// When connected, a prompt appears only if the interface holds data that are
				// neither the default for this reference nor what the device holds.
				if (!config_ui.equals(new Config(variante)) && !config_ui.equals(avant.config)) { // Comparación con configuración por defecto.
					Object[] options = {resourceLang.getString("btn_exit"), 
		        			resourceLang.getString("btn_cancel")};
					int resp = JOptionPane.showOptionDialog(frame,
		    			    resourceLang.getString("msg_closing_question"),
		    			    resourceLang.getString("msg_closing_title"),
		    			    JOptionPane.YES_NO_OPTION,
		    			    JOptionPane.QUESTION_MESSAGE,
		    			    null,
		    			    options,
		    			    options[0]);
					if (resp != JOptionPane.OK_OPTION) return;
				}
				if (panel_index == PANEL_MONITOR) {
					panelMonitor.finish();  // Fin movimiento lectura PDF y fin Thread.
				}
				avant.close();
			} else {
				// When disconnected, data that match the default, the last save, the last open or
				// the device configuration count as not worth saving.
				if (!config_ui.equals(new Config(variante)) && !config_ui.equals(config_saved)
						&& !config_ui.equals(config_open) && !config_ui.equals(avant.config)) { // Comparación con configuración por defecto.
					Object[] options = {resourceLang.getString("btn_save"), 
		        			resourceLang.getString("btn_exit")};
					int resp = JOptionPane.showOptionDialog(frame,
		    			    resourceLang.getString("msg_closing_save_question"),
		    			    resourceLang.getString("msg_closing_save_title"),
		    			    JOptionPane.YES_NO_OPTION,
		    			    JOptionPane.QUESTION_MESSAGE,
		    			    null,
		    			    options,
		    			    options[0]);
					// Save opens the save dialog and then goes on to close whatever that dialog
					// returns. Exit (1) closes. Closing the prompt (-1) cancels.
					if (resp == JOptionPane.OK_OPTION) {
						onBtnSave_click();
					} else if (resp == JOptionPane.NO_OPTION){ // exit.
					} else {
						return;
					}
				}
			}
			// Cierre tareas recuerrentes.
			if (scheduler != null) {
				scheduler.shutdown();
			}
			if (task_check_connected != null) {
				task_check_connected.cancel();
			}

			frame.setVisible(false);
			frame.dispose();
			
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}

	/**
	 * Works only while no device is open, because a device's reference comes from the device
	 * itself.
	 */
	private void onVariantes_click() {
		try {
			if (!avant.isConnected()) {
				// Unsaved edits are offered for saving first, because a new reference resets
				// config_ui and would lose them.
				if (!config_ui.equals(new Config(variante)) 
						&& !config_ui.equals(config_saved) 
						&& !config_ui.equals(config_open)) {
					Object[] options = {resourceLang.getString("btn_save"), 
		        			resourceLang.getString("btn_no_save")};
					int resp = JOptionPane.showOptionDialog(frame,
		    			    resourceLang.getString("msg_changeRef_question"),
		    			    resourceLang.getString("msg_changeRef_title"),
		    			    JOptionPane.YES_NO_OPTION,
		    			    JOptionPane.WARNING_MESSAGE,
		    			    null,
		    			    options,
		    			    options[0]);
					if (resp == JOptionPane.OK_OPTION) {
						onBtnSave_click();
					}
				}
				DialogReferences dialogRef = new DialogReferences(frame, variante, resourceLang);
				int nuevaRef = dialogRef.showDialog();
				// The dialog returns the chosen reference. Only a different one resets both
				// configurations and relays out the panels for it; the display is refreshed in
				// either case.
				if (nuevaRef != variante) {
					variante = nuevaRef;
					config_ui.reset();
					avant.config.reset();
					panelConfig.adapta_variante(variante);
					panelMonitor.adapta_variante(variante);
				}
				update_gui();
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Update texts and bundled resourceLang to masive change language in gui.
	 * @param index language index, stored in preferences.
	 */
	private void setLanguage(int index) {
		try {
			// Load resource bundle and replace UIManager components.
			// We don't see native Java message components in new language. UIManager to fix!
			switch (index) { 
			case ASuiteConstants.LANG_ES: // Spanish
				locale = new Locale("es", "ES");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_EN: // English
				locale = new Locale("en", "US");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_FR: // French
				locale = new Locale("fr", "FR");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_IT: // Italian 
				locale = new Locale("it", "IT");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_PT: // Portuguese
				locale = new Locale("pt", "PT");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_FI: // Finnish
				locale = new Locale("fi", "FI");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_RU: // Russian
				locale = new Locale("ru", "RU");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_CS: // Czech
				locale = new Locale("cs", "CZ");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			default: // English by default
				locale = new Locale("en", "US");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			}
			// Buttons UIManager.
			UIManager.put("OptionPane.cancelButtonText", resourceLang.getString("btn_cancel"));
			UIManager.put("OptionPane.noButtonText", resourceLang.getString("btn_no"));
			UIManager.put("OptionPane.okButtonText", resourceLang.getString("btn_ok"));
			UIManager.put("OptionPane.yesButtonText", resourceLang.getString("btn_yes"));
			UIManager.put("FileChooser.cancelButtonText", resourceLang.getString("btn_cancel"));
			UIManager.put("FileChooser.saveButtonText", resourceLang.getString("btn_save"));
			
			// Guarda en preferencias del sistema.
			preferences.put("last_language", String.valueOf(index));
			
			// Main interface
			btn_variantes.setText(resourceLang.getString("btn_reference"));
			btn_readConfig.setText(resourceLang.getString("btn_readConfig"));
			btn_writeConfig.setText(resourceLang.getString("btn_writeConfig"));
			btn_adjust.setText(resourceLang.getString("btn_adjust"));
			btn_save.setText(resourceLang.getString("btn_saveConfig"));
			btn_open.setText(resourceLang.getString("btn_openConfig"));
			btn_lock.setText(resourceLang.getString("btn_lock"));
			btn_temp.setText(resourceLang.getString("btn_temp"));
			// Tab titles are set by index, which relies on the order in which the panels were
			// added.
			paneles.setTitleAt(PANEL_CONFIG, resourceLang.getString("txt_setting"));
			paneles.setTitleAt(PANEL_AJUSTE, resourceLang.getString("txt_adjust"));
			paneles.setTitleAt(PANEL_MONITOR, resourceLang.getString("txt_monitor"));
			
			// Menu
			mnArchivo.setText(resourceLang.getString("txt_menu_file"));
			mnArchivo_open.setText(resourceLang.getString("btn_openConfig"));
			mnArchivo_save.setText(resourceLang.getString("btn_saveConfig"));
			mnIdioma.setText(resourceLang.getString("txt_menu_lang"));
			mnHelp.setText(resourceLang.getString("txt_menu_help"));
			mnAbout.setText(resourceLang.getString("txt_menu_about"));
			
			// Paneles.
			panelConfig.setLanguage(resourceLang);
			panelAjuste.setLanguage(resourceLang);
			panelMonitor.setLanguage(resourceLang);
			
			// Sacamos el foco de los botones principales.
			btn_variantes.setFocusable(false);
			btn_readConfig.setFocusable(false);
			btn_writeConfig.setFocusable(false);
			btn_adjust.setFocusable(false);
			btn_open.setFocusable(false);
			btn_save.setFocusable(false);
			btn_lock.setFocusable(false);
			btn_temp.setFocusable(false);
			
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/*
	 * Métodos de Observador,
	 */
	public void actualizar(int estado) {
		try {
			last_estado = 0;
			
			if (estado == Avant.ESTADO_NOT_CONNECTED) {  // desconectado
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.fine("ACTUALIZA ESTADO NOT CONNECTED!!");
				// The one-second pause before closing leaves the progress dialog visible briefly,
				// so its last state can be seen.
				if (progress != null) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException ignorar) {}
					progress.close();
					progress = null;
				}
				// The monitor's reading is stopped while its tab is still the current one, because
				// the device is gone.
				if (panel_index == PANEL_MONITOR) {
					panelMonitor.finish();  // Fin movimiento lectura PDF y fin Thread.
				}
				// activa_main enables the device buttons as well; disconnect runs after it, so its
				// disabling of those buttons is what remains.
				activa_main();
				disconnect();
				return;
			} else if (estado == Avant.ESTADO_IDLE) {  // reposo
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.fine("ESTADO_IDLE -->");
				// Idle matters only when it ends an operation that opened the progress dialog;
				// idle with no dialog changes nothing.
				if (progress != null) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException ignorar) {}
					progress.close();
					progress =  null;
					try {
						// Reloads the device data after the operation and copies them into the
						// interface. A read failure shows a warning but still re-enables the
						// window.
						avant.readConfig();
						config_ui.copyUserData(avant.config);
					} catch (AvantException ex) {
						// Mostramos aviso de error de lectura.
						JOptionPane.showMessageDialog(frame, 
								resourceLang.getString("msg_conf_read_error"), 
								resourceLang.getString("btn_readConfig"), 
								JOptionPane.INFORMATION_MESSAGE);
					}
					activa_main();
					update_gui();
				}
			} else {
				// The first non-idle state creates the dialog and locks the window; later states
				// only update the dialog.
				if (progress == null) {
					progress = new DialogProgress(frame, avant, resourceLang);
					desactiva_main();
					progress.actualizar(estado);
				} else {
					progress.actualizar(estado);
				}
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}

	/**
	 * Refreshes the reference label and all three panels for the current reference, including the
	 * monitor's channels.
	 */
	private void update_gui() {
		try {
			lbl_referencia.setText(getTextRef(variante));
			panelConfig.update(variante);
			panelAjuste.update(variante);
			panelMonitor.update(variante);
			panelMonitor.update_canales();
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Called while a progress dialog is open, so that no menu, button or tab can start another
	 * action.
	 */
	public void desactiva_main() {
		try {
			btn_variantes.setEnabled(false);
			mnArchivo.setEnabled(false);
			mnIdioma.setEnabled(false);
			mnHelp.setEnabled(false);
			btn_readConfig.setEnabled(false);
			btn_writeConfig.setEnabled(false);
			btn_adjust.setEnabled(false);
			btn_open.setEnabled(false);
			btn_save.setEnabled(false);
			btn_lock.setEnabled(false);
			btn_temp.setEnabled(false);
			panelConfig.setEnabled(false);
			panelAjuste.setEnabled(false);
			panelMonitor.setEnabled(false);
			paneles.setEnabled(false);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}

	public void activa_main() {
		try {
			mnArchivo.setEnabled(true);
			mnIdioma.setEnabled(true);
			mnHelp.setEnabled(true);
			// The reference button comes back only without a device, so the reference cannot be
			// changed while one is connected.
			if (!avant.isConnected()) {
				btn_variantes.setEnabled(true);
			}
			btn_readConfig.setEnabled(true);
			btn_writeConfig.setEnabled(true);
			btn_adjust.setEnabled(true);
			btn_open.setEnabled(true);
			btn_save.setEnabled(true);
			btn_lock.setEnabled(true);
			btn_temp.setEnabled(true);
			panelConfig.setEnabled(true);
			panelAjuste.setEnabled(true);
			panelMonitor.setEnabled(true);
			paneles.setEnabled(true);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}

	/**
	 * If the interface configuration differs from both the default configuration and the Avant
	 * configuration, asks the user whether to override it with the Avant data; the Avant data are
	 * loaded into the interface only if the user accepts.
	 * @return boolean. true if the question was shown, false otherwise.
	 */
	private boolean check_override_config() {
		// A fresh Config for the current reference serves as the default to compare with.
		boolean is_config_default = config_ui.equals(new Config(variante)); 
		boolean is_config_avant = config_ui.equals(avant.config);
		if (!is_config_default && !is_config_avant)  {
			Object[] options = {resourceLang.getString("btn_continue"), 
					resourceLang.getString("btn_cancel")};
			int resp = JOptionPane.showOptionDialog(frame,
					resourceLang.getString("msg_override_question"),
					resourceLang.getString("msg_override_title"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[0]);
			if (resp == JOptionPane.OK_OPTION) {
				AvantToGui();
			}
			// true is returned even when the user cancelled. Callers then skip AvantToGui, so the
			// interface keeps its own data.
			return true;
		}
		return false;
	}
	
	/**
	 * CalroTor visibility.
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		frame.setVisible(visible);
	}
	
	/**
	 * Adapt GUI with readed Avant configuration.
	 */
	private void AvantToGui() {
		try {
			// The reference is adopted and the panels relaid out before the data are copied, so
			// the copied values land in a layout for the device's reference.
			if (variante != avant.variante) {
				variante = avant.variante;
				panelConfig.adapta_variante(variante);
				panelMonitor.adapta_variante(variante);
			}

			config_ui.copyUserData(avant.config);  // no copiamos objeto sino contenido.
			// While the device's data are shown, its reference rules the interface, so the
			// reference button is disabled.
			btn_variantes.setEnabled(false);
			update_gui();
			
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}

	}
	
	/**
	 * Returns formated text with Avant variante and ref. name.
	 * @return text as string.
	 */
	private String getTextRef(int variante) {
		String value = "";
		// For reference 5 this gives the device name, three spaces, the variant name, then " -
		// REF. 5".
		value = Variantes.getDeviceName(variante) + "   " + Variantes.getVarName(variante) + " - REF. " + variante; 
		return value;
	}
	
	/**
	 * Disconnect avant and update the interface.
	 */
	private void disconnect() {
		try {
			// The reference button comes back because no device is open now; the device-only
			// buttons go off.
			btn_variantes.setEnabled(true);
			btn_readConfig.setEnabled(false);
			btn_writeConfig.setEnabled(false);
			btn_adjust.setEnabled(false);
			btn_lock.setEnabled(false);
			btn_temp.setEnabled(false);
			avant.close();
			// The comparison must run before avant.config.reset below, so that edits differing
			// from the device's last data still trigger the warning.
			if (!config_ui.equals(new Config(variante)) && !config_ui.equals(avant.config)) {
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_disconnect_warning"), 
						resourceLang.getString("msg_disconnect_warning_title"), 
						JOptionPane.WARNING_MESSAGE);
			} else {
				ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_avant_disc"), 2000);
				toastMessage.setVisible(true);
			}
			// Clears the device-side copy so that a later comparison does not match stale data
			// from the unplugged device.
			avant.config.reset();
			update_gui();
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Exception: " + e.getMessage());
		}
	}
	
	/**
	 * The unsupported reference last refused, until no device is plugged (0).
	 */
	private int referencia_rechazada = 0;

	/**
	 * Runs on the scheduler thread every 2000 ms and does something only while no device is
	 * connected. It opens the device, reads its configuration, and reads autosearch data only for
	 * references that support it. Any failure closes the device, so the next tick retries from the
	 * start. The window itself is changed on the Swing thread, which this thread waits for.
	 */
	TimerTask task_check_connected = new TimerTask() {
		// With a fixed-rate schedule on one thread, runs never overlap. While invokeAndWait waits,
		// for example on the override question, the next tick cannot start.
		public void run() {
			if (!avant.isConnected()) {
				try { 
					// Each step may throw. The device is closed in every catch, so isConnected is
					// false again and the next tick starts over from opening it.
					avant.openUSBDevice();
					avant.readConfig();
					if (Variantes.hasAutosearch(avant.variante)) {
						avant.readAutosearch();
					}
					// Button and window changes are made on the Swing thread. Waiting for them
					// keeps this tick from ending before the interface shows the device.
					SwingUtilities.invokeAndWait(() -> {
						btn_readConfig.setEnabled(true);
						btn_writeConfig.setEnabled(true);
						btn_adjust.setEnabled(true);
						btn_lock.setEnabled(true);
						btn_temp.setEnabled(true);
						if (!check_override_config()) {  // comprobar antes de sobreescribir datos de la interfaz.
							AvantToGui();
						}
						ToastMessage toastMessage = new ToastMessage(frame, 
								Variantes.getDeviceName(avant.variante) + " " + Variantes.getVarName(avant.variante) 
								+ "  " + resourceLang.getString("msg_connected"), 2000);
						toastMessage.setVisible(true);
					});
				} catch (AvantDeviceNotFound e) {
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.fine("AvantDeviceNotFound: " + e.getMessage());
					avant.close();
					// Nothing is plugged, so the rejected reference is forgotten and the same
					// unsupported device is reported again when it is plugged back in.
					referencia_rechazada = 0;
				} catch (AvantException e) {
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.fine("AvantException: " + e.getMessage());
					avant.close();
				} catch (AvantInvalidReference e) {
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.fine("AvantInvalidReference: " + e.getMessage());
					avant.close();
					// Told once while the same unsupported device stays plugged, not on every tick.
					if (avant.variante != referencia_rechazada) {
						referencia_rechazada = avant.variante;
						// Shown with invokeLater so that this thread does not wait for the user to
						// dismiss the message.
						SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame, 
								resourceLang.getString("msg_invalid_reference") + avant.variante +
								"\r\n" + resourceLang.getString("msg_update_app"),
								resourceLang.getString("msg_invalid_reference_title"),
								JOptionPane.INFORMATION_MESSAGE));
					}
				} catch (Exception e) {
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.fine("Exception: " + e.getMessage());
					avant.close();
				}
			}
		}
	};

	/**
	 * Gives the main buttons their hover and press look: the orange icon and orange text while the
	 * pointer is over or pressing an enabled button, and the normal icon and original text colour
	 * after.
	 */
	private class MainButtonsListener implements MouseListener {
		
		ImageIcon ic_normal;
		ImageIcon ic_focus;
		JButton btn;
		Color btn_foreground_default;
		
		public MainButtonsListener(JButton button, ImageIcon ic_normal, ImageIcon ic_focus) {
			
			this.ic_normal = ic_normal;
			this.ic_focus = ic_focus;
			this.btn = button;
			// The foreground is captured once here; exit and release restore this value.
			btn_foreground_default = button.getForeground();
		}
		
		@Override
		public void mouseReleased(MouseEvent event) {
			btn.setIcon(ic_normal);
			btn.setForeground(btn_foreground_default);
		}
		
		@Override
		public void mousePressed(MouseEvent event) {
			// A disabled button keeps its normal icon, so hovering or pressing it gives no hint
			// that it is active.
			if (btn.isEnabled()) {
				btn.setIcon(ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}
		
		@Override
		public void mouseExited(MouseEvent event) {
			btn.setIcon(ic_normal);
			btn.setForeground(btn_foreground_default);
		}
		
		@Override
		public void mouseEntered(MouseEvent event) {
			if (btn.isEnabled()) {
				btn.setIcon(ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent event) {
			// After a click the normal icon comes back and the text is set to black, not to the
			// saved default colour.
			if (btn.isEnabled()) {
				btn.setIcon(ic_normal);
				btn.setForeground(Color.BLACK);
			}
		}
	}
	
}
