/*
 * Builds and runs the main Swing window for the device that Avant drives: a toolbar of action
 * buttons, three tabs (PanelConfig, PanelAjuste, PanelMonitor), a file and help menu, and language
 * radio items. The window keeps three Config copies: config, which the user edits, config_saved
 * from the last save, and config_open from the last open. It compares them with the device's
 * avant.config to decide when to warn about edits that would be lost or overwritten. Device state
 * arrives two ways. A single-thread scheduler tries every 2000 ms to open the USB device while it
 * is not connected. Avant also calls actualizar as an Observador, which shows or closes a
 * DialogProgress and locks or unlocks the controls. Closing goes through onClose_click, which may
 * ask for confirmation, stops the timer and disposes the frame.
 */
package avant9;

import ASuite.ASuiteConstants;
import ASuite.ASuite_2;
import ASuite.Colors;
import ASuite.DialogAbout;
import ASuite.DialogPassword;
import ASuite.DialogUSBLibraryError;
import ASuite.Observador;
import ASuite.ToastMessage;

import calrotor.AvantDeviceNotFound;
import calrotor.AvantException;
import calrotor.AvantInvalidReference;
import calrotor.DialogOpen;
import calrotor.DialogProgress;
import calrotor.DialogSave;
import calrotor.DialogTemp;
import calrotor.PanelAjuste;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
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
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Implements Observador so that Avant can report device states through actualizar; the constructor
 * registers this object with Avant before building anything else.
 */
public class Avant9 implements Observador {

	public final static boolean DEBUG = false;
	static private final String LOGTAG = "AVANT9";
	/**
	 * Tab indices. They must match the order in which initialize adds the three panels to paneles,
	 * because setLanguage and actualizar address tabs by these numbers.
	 */
	private static final int PANEL_CONFIG = 0;
	private static final int PANEL_AJUSTE = 1;
	private static final int PANEL_MONITOR = 2;

	private Avant avant;
	/**
	 * config is the copy edited by the panels and written to the device. config_saved and
	 * config_open hold its user data from the last save and the last open, so the close and
	 * reference-change prompts can tell whether config differs from every copy the user already
	 * has.
	 */
	private Config config, config_saved, config_open;
	/**
	 * Reference number currently selected. Every Config built here is sized by it, and it is
	 * replaced by the device's reference on connect (AvantToGui) or by DialogReferences while
	 * disconnected.
	 */
	private int variante;
	private ASuite_2 asuite;

	private JFrame frame;
	private JLabel selecRef;
	private JToggleButton btn_connect;
	private JButton btn_variantes, btn_readConfig, btn_writeConfig, btn_adjust, btn_save, btn_open, btn_lock, btn_temp;
	private JTabbedPane paneles;
	/**
	 * resourceLang is replaced on each language change and pushed to the panels through
	 * setLanguage; dialogs get whichever bundle is current when they are created.
	 */
	private ResourceBundle resourceLang;
	private Preferences preferences;
	private Locale locale;
	private PanelConfig panelConfig;
	private PanelAjuste panelAjuste;
	private PanelMonitor panelMonitor;
	private int last_estado = 0;
	/**
	 * Null whenever no device task is being shown. actualizar creates the dialog on the first busy
	 * state, then closes it and sets it back to null on idle or disconnect.
	 */
	private DialogProgress progress = null;

	// drive timer
	private ScheduledExecutorService scheduler;

	/**
	 * Tab that was selected before the latest change. onChangePanel reads it before overwriting
	 * it, so it can finish the monitor when that tab is left.
	 */
	private int panel_index = PANEL_CONFIG;

	private JMenuBar menuBar;
	private JMenu mnArchivo, mnIdioma, mnHelp;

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
	 * Inputs to initLookAndFeel: the look-and-feel family and, for Metal only, the theme name.
	 */
	static final String LOOKANDFEEL = "System";
	static final String THEME = "Ocean";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// All setup runs on the event dispatch thread. The UIManager colour defaults are set
		// before any component exists, so every component built afterwards picks them up.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.put("RadioButton.focus", Colors.TRANSPARENTE);
					UIManager.put("Button.focus", Colors.TRANSPARENTE);
					UIManager.put("ComboBox.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("ComboBox.buttonBackground", Colors.BACKGROUND_DEFAULT);
					UIManager.put("ToggleButton.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("ComboBox.selectionBackground", Colors.ORANGE_DEFAULT);
					UIManager.put("Button.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("Spinner.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("TabbedPane.focus", Colors.ORANGE_DEFAULT);
					UIManager.put("Button.darkShadow", Colors.ORANGE_DEFAULT);

					// LOOK AND FEEL
					UIManager.getInstalledLookAndFeels();
					// Installs the look and feel named "Windows" when it is installed. Where no
					// entry has that name, the default look and feel stays, and a failure while
					// setting it is ignored.
					for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
						if ("Windows".equals(laf.getName())) {
							try {
								UIManager.setLookAndFeel(laf.getClassName());
							} catch (Exception e) {
							}
						}
					}

					// The constructor builds the frame and may already start the connection timer
					// before the frame is made visible.
					Avant9 window = new Avant9(new ASuite_2());
					window.frame.setVisible(true);

				} catch (Exception e) {
					// A failure while building the window is only printed, and the frame is then
					// never shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Use the white "Ocean" theme on Metal look and feels
	 */
	private static void initLookAndFeel() {
		// Maps LOOKANDFEEL to a class name and installs it; for Metal it also sets the theme named
		// by THEME. With "System" the platform's system look and feel is chosen. Failures are only
		// reported on the error stream, and the look and feel in use stays.
		String lookAndFeel = null;

		if (LOOKANDFEEL != null) {
			if (LOOKANDFEEL.equals("Metal")) {
				lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
				lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
			} else if (LOOKANDFEEL.equals("System")) {
				lookAndFeel = UIManager.getSystemLookAndFeelClassName();
			} else if (LOOKANDFEEL.equals("Motif")) {
				lookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
			} else if (LOOKANDFEEL.equals("GTK")) {
				lookAndFeel = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
			} else {
				System.err.println("Unexpected value of LOOKANDFEEL specified: " + LOOKANDFEEL);
				lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
			}

			try {
				UIManager.setLookAndFeel(lookAndFeel);

				// If L&F = "Metal", set the theme
				if (LOOKANDFEEL.equals("Metal")) {
					if (THEME.equals("DefaultMetal"))
						MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
					else if (THEME.equals("Ocean"))
						MetalLookAndFeel.setCurrentTheme(new OceanTheme());
					else
						MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());

					// Metal is installed again after the theme is set, so the new theme takes
					// effect.
					UIManager.setLookAndFeel(new MetalLookAndFeel());
				}

			} catch (ClassNotFoundException e) {
				System.err.println("Couldn't find class for specified look and feel:" + lookAndFeel);
				System.err.println("Did you include the L&F library in the class path?");
				System.err.println("Using the default look and feel.");

			} catch (UnsupportedLookAndFeelException e) {
				System.err.println("Can't use the specified look and feel (" + lookAndFeel + ") on this platform.");
				System.err.println("Using the default look and feel.");

			} catch (Exception e) {
				System.err.println("Couldn't get specified look and feel (" + lookAndFeel + "), for some reason.");
				System.err.println("Using the default look and feel.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Create the application.
	 * 
	 * @param parent
	 *            Ventana principal de ASuite
	 */
	public Avant9(ASuite_2 parent) {

		// The three Config copies start as defaults for the default reference. Later checks
		// against new Config(variante) treat that state as unedited.
		asuite = parent;
		avant = new Avant();
		avant.agregarObservador(this);
		variante = Variantes.DEFAULT_REF_VAR;
		config = new Config(variante);
		config_saved = new Config(variante);
		config_open = new Config(variante);

		// initialize builds the panels from avant, config and variante, so it must run after they
		// are set.
		initialize();

		// If the USB library loads, the task runs at once and then every 2000 ms on the
		// scheduler's thread. If loading throws AvantException, an error dialog is shown and
		// scheduler stays null, which onClose_click checks before shutting it down. task is a
		// field initialised before this constructor body, so it is ready here.
		try {
			avant.loadUSBLibrary();

			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(task, 0, 2000, TimeUnit.MILLISECONDS);

		} catch (AvantException e) {
			DialogUSBLibraryError dlg = new DialogUSBLibraryError(frame);
			dlg.show();
		}

	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		// Builds the window in this order: frame, toolbar, tabs, buttons, menu, stored language,
		// then window listener. The buttons and preferences must exist before the language item is
		// selected near the end, because selecting it fires setLanguage, which relabels the
		// buttons and writes to preferences.
		frame = new JFrame();

		frame.getContentPane().setBackground(Colors.BACKGROUND_MAIN_BUTTONS);

		List<Image> icons = new ArrayList<Image>();
		icons.add(Toolkit.getDefaultToolkit().getImage(Avant9.class.getResource("/resources/images/ic_launcher_20.png")));
		icons.add(Toolkit.getDefaultToolkit().getImage(Avant9.class.getResource("/resources/images/ic_launcher_40.png")));
		icons.add(Toolkit.getDefaultToolkit().getImage(Avant9.class.getResource("/resources/images/ic_launcher.png")));
		frame.setIconImages(icons);

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screen.width / 2;
		int y = screen.height / 2;

		int width;
		int height;

		// Screens wider than 1100 pixels get a centred 1100×750 window; for example, on 1920×1080
		// the origin is (960−550, 540−375) = (410, 165). Narrower screens get 1024×700 at the
		// top-left corner.
		if (screen.width > 1100) {
			width = 1100;
			height = 750;
			x -= width / 2;
			y -= height / 2;
		} else {
			width = 1024;
			height = 700;
			x = 0;
			y = 0;
		}

		frame.setBounds(x, y, width, height);
		// The close button does nothing by itself. The window listener below calls onClose_click,
		// which decides whether to dispose the frame.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout(0, 20));
		frame.setTitle("ASuite - Avant 9");

		JPanel panel_botones = new JPanel();
		panel_botones.setOpaque(false);
		panel_botones.setBorder(new CompoundBorder(
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null,
						new Color(0, 0, 0)), new EmptyBorder(10, 5, 10, 5)));
		frame.getContentPane().add(panel_botones, BorderLayout.NORTH);

		// Locale por defecto
		locale = new Locale("es", "ES");
		// The Spanish bundle only labels the first build. The language selected at the end of
		// initialize replaces it through setLanguage.
		resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);

		JPanel panel_principal = new JPanel();
		panel_principal.setOpaque(false);
		frame.getContentPane().add(panel_principal, BorderLayout.CENTER);
		panel_principal.setLayout(new BorderLayout(0, 0));

		paneles = new JTabbedPane();
		paneles.setBorder(null);
		paneles.setFont(new Font("Tahoma", Font.PLAIN, 13));
		panel_principal.add(paneles, BorderLayout.CENTER);

		/**********************************************************************
		 * PANEL SETTING (CONFIGURACION)
		 **********************************************************************/
		panelConfig = new PanelConfig(config, variante, resourceLang);
		/**********************************************************************
		 * PANEL ADJUST (AJUSTE)
		 **********************************************************************/
		panelAjuste = new PanelAjuste(avant, variante, resourceLang);
		/**********************************************************************
		 * PANEL MONITOR (MONITOR)
		 **********************************************************************/
		panelMonitor = new PanelMonitor(this, avant, variante, resourceLang);

		// Adding the first tab to the empty pane selects it, which may already call onChangePanel.
		// With panel_index at PANEL_CONFIG, that call only stores index 0.
		paneles.addChangeListener(new ChangeListener() {
			// This method is called whenever the selected tab changes
			public void stateChanged(ChangeEvent evt) {
				onChangePanel();
			}
		});

		// The order of these adds fixes tab indices 0, 1 and 2, which PANEL_CONFIG, PANEL_AJUSTE
		// and PANEL_MONITOR rely on.
		paneles.add(panelConfig, resourceLang.getString("txt_setting"));
		paneles.add(panelAjuste, resourceLang.getString("txt_adjust"));
		paneles.add(panelMonitor, resourceLang.getString("txt_monitor"));
		panel_botones.setLayout(new BoxLayout(panel_botones, BoxLayout.X_AXIS));

		btn_variantes = new JButton(resourceLang.getString("btn_reference"));
		btn_variantes.setBorderPainted(false);
		panel_botones.add(btn_variantes);
		btn_variantes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onVariantes_click();
			}
		});
		// The icon fields are initialised with the object, before the constructor calls
		// initialize, so they are not null here.
		btn_variantes.setIcon(icon_avant9_black);
		btn_variantes.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_variantes.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_variantes.setContentAreaFilled(false);
		// Swaps in the orange icon and text while the pointer is over or pressing this button.
		btn_variantes.addMouseListener(new MainButtonsListener(btn_variantes, icon_avant9_black, icon_avant9_orange));

		rigidArea = Box.createRigidArea(new Dimension(30, 30));
		panel_botones.add(rigidArea);

		lbl_referencia = new JLabel(getTextRef(variante));
		lbl_referencia.setFont(new Font("Tahoma", Font.BOLD, 16));
		lbl_referencia.setBorder(new EmptyBorder(5, 5, 5, 5));
		lbl_referencia.setHorizontalAlignment(SwingConstants.CENTER);
		panel_botones.add(lbl_referencia);

		btn_connect = new JToggleButton(resourceLang.getString("btn_connect"));
		btn_connect.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_connect.setPreferredSize(new Dimension(100, 23));
		btn_connect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The toggle's selected state has already flipped when the action fires. Selected
				// therefore means the user asked to connect, and unselected means disconnect.
				if (btn_connect.isSelected() == true)
					onBtnConnect_click();
				else
					onBtnDisconnect_click();
			}
		});
		btn_connect.setIcon(null);
		btn_connect.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_connect.setHorizontalTextPosition(SwingConstants.CENTER);

		// The glue pushes the buttons that follow to the far end of the toolbar, away from the
		// reference button and label.
		Component glue = Box.createGlue();
		panel_botones.add(glue);

		btn_readConfig = new JButton(resourceLang.getString("btn_readConfig"));
		btn_readConfig.setBorderPainted(false);
		panel_botones.add(btn_readConfig);
		btn_readConfig.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnReadConfig_click();
			}
		});
		btn_readConfig.setIcon(icon_read_black);
		btn_readConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_readConfig.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_readConfig.setContentAreaFilled(false);
		btn_readConfig.addMouseListener(new MainButtonsListener(btn_readConfig, icon_read_black, icon_read_orange));

		btn_writeConfig = new JButton(resourceLang.getString("btn_writeConfig"));
		btn_writeConfig.setBorderPainted(false);
		panel_botones.add(btn_writeConfig);
		btn_writeConfig.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnWriteConfig_click();
			}
		});
		btn_writeConfig.setIcon(icon_write_black);
		btn_writeConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_writeConfig.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_writeConfig.setContentAreaFilled(false);
		btn_writeConfig.addMouseListener(new MainButtonsListener(btn_writeConfig, icon_write_black, icon_write_orange));

		btn_adjust = new JButton(resourceLang.getString("btn_adjust"));
		btn_adjust.setBorderPainted(false);
		panel_botones.add(btn_adjust);
		btn_adjust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnAdjust_click();
			}
		});
		btn_adjust.setIcon(icon_adjust_black);
		btn_adjust.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_adjust.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_adjust.setContentAreaFilled(false);
		btn_adjust.addMouseListener(new MainButtonsListener(btn_adjust, icon_adjust_black, icon_adjust_orange));

		btn_save = new JButton(resourceLang.getString("btn_saveConfig"));
		btn_save.setBorderPainted(false);
		panel_botones.add(btn_save);
		btn_save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnSave_click();
			}
		});
		btn_save.setIcon(icon_save_black);
		btn_save.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_save.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_save.setContentAreaFilled(false);
		btn_save.addMouseListener(new MainButtonsListener(btn_save, icon_save_black, icon_save_orange));

		btn_open = new JButton(resourceLang.getString("btn_openConfig"));
		btn_open.setBorderPainted(false);
		panel_botones.add(btn_open);
		btn_open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnOpen_click();
			}
		});
		btn_open.setIcon(icon_open_black);
		btn_open.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_open.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_open.setContentAreaFilled(false);
		btn_open.addMouseListener(new MainButtonsListener(btn_open, icon_open_black, icon_open_orange));

		btn_lock = new JButton(resourceLang.getString("btn_lock"));
		btn_lock.setBorderPainted(false);
		panel_botones.add(btn_lock);
		btn_lock.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnLock_click();
			}
		});
		btn_lock.setIcon(icon_lock_black);
		btn_lock.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_lock.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_lock.setContentAreaFilled(false);
		btn_lock.addMouseListener(new MainButtonsListener(btn_lock, icon_lock_black, icon_lock_orange));

		btn_temp = new JButton(resourceLang.getString("btn_temp"));
		btn_temp.setBorderPainted(false);
		btn_temp.setHorizontalTextPosition(SwingConstants.CENTER);
		btn_temp.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn_temp.setIcon(new ImageIcon(Avant9.class.getResource("/resources/images/thermometer.png")));
		panel_botones.add(btn_temp);
		btn_temp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnTemp_click();
			}
		});
		btn_temp.setContentAreaFilled(false);
		btn_temp.addMouseListener(new MainButtonsListener(btn_temp, icon_temp_black, icon_temp_orange));

		// bloqueamos los elementos del panel hasta que no este conectado al
		// dispositivo
		btn_readConfig.setEnabled(false);
		btn_writeConfig.setEnabled(false);
		btn_adjust.setEnabled(false);
		btn_lock.setEnabled(false);
		btn_temp.setEnabled(false);

		// ========
		// M E N U
		// ========
		menuBar = new JMenuBar();
		menuBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		frame.setJMenuBar(menuBar);

		mnArchivo = new JMenu(resourceLang.getString("txt_menu_file"));
		menuBar.add(mnArchivo);

		mnArchivo_open = new JMenuItem(resourceLang.getString("btn_openConfig"));
		mnArchivo_open.setIcon(new ImageIcon(Avant9.class.getResource("/resources/images/ic_folder_open_black_24.png")));
		mnArchivo.add(mnArchivo_open);

		mnArchivo_save = new JMenuItem(resourceLang.getString("btn_saveConfig"));
		mnArchivo_save.setIcon(new ImageIcon(Avant9.class.getResource("/resources/images/ic_save_black_24.png")));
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

		// The ButtonGroup deselects the previous language when another is chosen, which fires the
		// previous item's listener too. Each listener acts only when its own item is selected, so
		// one change calls setLanguage once.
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
			public void actionPerformed(ActionEvent e) {
				onBtnOpen_click();
			}
		});

		mnArchivo_save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBtnSave_click();
			}
		});

		mn_lang_en.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_en.isSelected()) {
					setLanguage(ASuiteConstants.LANG_EN);
				}
				resourceLang.getString("title_uhf");
			}
		});

		mn_lang_es.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_es.isSelected()) {
					setLanguage(ASuiteConstants.LANG_ES);
				}
			}
		});

		mn_lang_fr.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_fr.isSelected()) {
					setLanguage(ASuiteConstants.LANG_FR);
				}
			}
		});

		mn_lang_it.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_it.isSelected()) {
					setLanguage(ASuiteConstants.LANG_IT);
				}
			}
		});

		mn_lang_pt.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_pt.isSelected()) {
					setLanguage(ASuiteConstants.LANG_PT);
				}
			}
		});

		mn_lang_fi.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_fi.isSelected()) {
					setLanguage(ASuiteConstants.LANG_FI);
				}
			}
		});

		mn_lang_ru.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_ru.isSelected()) {
					setLanguage(ASuiteConstants.LANG_RU);
				}
			}
		});

		mn_lang_cs.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (mn_lang_cs.isSelected()) {
					setLanguage(ASuiteConstants.LANG_CS);
				}
			}
		});

		mnAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAbout_click();
			}
		});

		// preferences is assigned before the selection switch below, because selecting an item
		// runs setLanguage, which stores the index here.
		preferences = Preferences.userRoot().node("ASuite");
		// The stored value is the index written by setLanguage, and "-1" is the default passed to
		// get. When that default comes back, the system locale's language is mapped to an index by
		// ASuiteConstants.getLanguageIndex; otherwise the stored text is parsed, and a non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		String last_language_index = preferences.get("last_language", "-1");
		int last_lang;
		if (last_language_index == "-1") {
			String locale_language = Locale.getDefault().getLanguage();
			last_lang = ASuiteConstants.getLanguageIndex(locale_language);
		} else {
			last_lang = Integer.valueOf(last_language_index);
		}

		// Selecting an item fires its ItemListener, so this switch is what applies the language
		// and relabels the window. Any index outside the eight cases falls back to English.
		switch (last_lang) {
			case ASuiteConstants.LANG_EN:
				mn_lang_en.setSelected(true);
				break;
			case ASuiteConstants.LANG_ES:
				mn_lang_es.setSelected(true);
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

		// =========================================================================================
		// Window listener: cierre de la ventana pulsando la X y minimizado /
		// restaurado de la ventana
		// =========================================================================================
		frame.addWindowListener(new WindowAdapter() {
			// onClose_click runs on the event thread and may show modal questions before it
			// returns.
			public void windowClosing(WindowEvent windowEvent) {
				onClose_click();
				// The launcher comes back only once the frame was disposed, not after a cancel.
				if (!frame.isDisplayable()) asuite.onCloseChilds();
			}

			// al restaurar la ventana, los dialogos de progreso vuelven a ser
			// transparentes y recuperan el foco
			public void windowDeiconified(WindowEvent e) {
				// PanelMonitor's dialogProgressPDF is handled the same way as progress, because
				// either can be showing over the frame.
				if (progress != null && progress.isShowing()) {
					progress.setBackground(new Color(0, 0, 0, 0));
					progress.requestFocus();
				}
				if (panelMonitor.dialogProgressPDF != null && panelMonitor.dialogProgressPDF.isShowing()) {
					panelMonitor.dialogProgressPDF.setBackground(new Color(0, 0, 0, 0));
					panelMonitor.dialogProgressPDF.requestFocus();
				}
			}

			// al minimizar la ventana, los dialogos de progreso pasan a fondo
			// blanco
			public void windowIconified(WindowEvent e) {
				if (progress != null && progress.isShowing()) {
					progress.setBackground(Color.white);
					progress.requestFocus();
				}
				if (panelMonitor.dialogProgressPDF != null && panelMonitor.dialogProgressPDF.isShowing()) {
					panelMonitor.dialogProgressPDF.setBackground(Color.white);
					panelMonitor.dialogProgressPDF.requestFocus();
				}
			}
		}); // END WINDOW LISTENER

	} // FIN initialize

	/**
	 * Metodo para asignar los texto en base al lenguaje seleccionado
	 * 
	 * @param index
	 *            Lenguaje seleccionado
	 */
	private void setLanguage(int index) {
		// Loads the bundle for the chosen index, with English for unknown indices. It then pushes
		// the bundle's texts into the option-pane and file-chooser defaults, every button, the tab
		// titles, the menus and the three panels. It is called from the language listeners,
		// including the selection made during initialize, so every component it touches must
		// already exist.
		switch (index) {
			case ASuiteConstants.LANG_EN:
				locale = new Locale("en", "US");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_ES:
				locale = new Locale("es", "ES");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_FR:
				locale = new Locale("fr", "FR");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_IT:
				locale = new Locale("it", "IT");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_PT:
				locale = new Locale("pt", "PT");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_FI:
				locale = new Locale("fi", "FI");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_RU:
				locale = new Locale("ru", "RU");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			case ASuiteConstants.LANG_CS:
				locale = new Locale("cs", "CZ");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
			default:
				locale = new Locale("en", "US");
				resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
				break;
		}

		// These UIManager defaults are read when JOptionPane and JFileChooser dialogs are created,
		// so only dialogs created from now on show the new texts.
		UIManager.put("OptionPane.cancelButtonText", resourceLang.getString("btn_cancel"));
		UIManager.put("OptionPane.noButtonText", resourceLang.getString("btn_no"));
		UIManager.put("OptionPane.okButtonText", resourceLang.getString("btn_ok"));
		UIManager.put("OptionPane.yesButtonText", resourceLang.getString("btn_yes"));
		UIManager.put("FileChooser.cancelButtonText", resourceLang.getString("btn_cancel"));
		UIManager.put("FileChooser.saveButtonText", resourceLang.getString("btn_save"));

		// Stored so that the next start of initialize selects the same language.
		preferences.put("last_language", String.valueOf(index));

		// The connect toggle's label depends on its state: while selected it shows the disconnect
		// text.
		if (btn_connect.isSelected())
			btn_connect.setText(resourceLang.getString("btn_disconnect"));
		else
			btn_connect.setText(resourceLang.getString("btn_connect"));
		btn_variantes.setText(resourceLang.getString("btn_reference"));
		btn_readConfig.setText(resourceLang.getString("btn_readConfig"));
		btn_writeConfig.setText(resourceLang.getString("btn_writeConfig"));
		btn_adjust.setText(resourceLang.getString("btn_adjust"));
		btn_save.setText(resourceLang.getString("btn_saveConfig"));
		btn_open.setText(resourceLang.getString("btn_openConfig"));
		btn_lock.setText(resourceLang.getString("btn_lock"));
		btn_temp.setText(resourceLang.getString("btn_temp"));

		// Titles are set by index, which relies on the tabs having been added in PANEL_CONFIG,
		// PANEL_AJUSTE, PANEL_MONITOR order.
		paneles.setTitleAt(PANEL_CONFIG, resourceLang.getString("txt_setting"));
		paneles.setTitleAt(PANEL_AJUSTE, resourceLang.getString("txt_adjust"));
		paneles.setTitleAt(PANEL_MONITOR, resourceLang.getString("txt_monitor"));

		mnArchivo.setText(resourceLang.getString("txt_menu_file"));
		mnArchivo_open.setText(resourceLang.getString("btn_openConfig"));
		mnArchivo_save.setText(resourceLang.getString("btn_saveConfig"));
		mnIdioma.setText(resourceLang.getString("txt_menu_lang"));
		mnHelp.setText(resourceLang.getString("txt_menu_help"));
		mnAbout.setText(resourceLang.getString("txt_menu_about"));

		panelConfig.setLanguage(resourceLang);
		panelAjuste.setLanguage(resourceLang);
		panelMonitor.setLanguage(resourceLang);

		// evitamos que al cargar un nuevo idioma, esten los botones con
		// selección
		btn_variantes.setFocusable(false);
		btn_readConfig.setFocusable(false);
		btn_writeConfig.setFocusable(false);
		btn_adjust.setFocusable(false);
		btn_open.setFocusable(false);
		btn_save.setFocusable(false);
		btn_lock.setFocusable(false);
		btn_temp.setFocusable(false);
	}

	/**
	 * Método llamado al pulsar el boton Connect
	 */
	private void onBtnConnect_click() {
		// Opens the device and reads its configuration; the device buttons are enabled only after
		// both succeed. check_override_config asks before replacing local edits. When it returns
		// false, AvantToGui copies the device's reference and data into the window. Each handled
		// failure closes the device and unselects the toggle, so the toggle matches the device
		// state. Exceptions of other types end the attempt with no message.
		if (avant.isConnected() == true) {
			return;
		} else {
			try {
				avant.openUSBDevice();
				avant.readConfig();
				btn_connect.setText(resourceLang.getString("btn_disconnect"));
				btn_readConfig.setEnabled(true);
				btn_writeConfig.setEnabled(true);
				btn_adjust.setEnabled(true);
				btn_lock.setEnabled(true);
				btn_temp.setEnabled(true);

				if (!check_override_config()) {
					AvantToGui();
				}

				ToastMessage toastMessage = new ToastMessage(frame,
						"Avant 9  " + Variantes.getName(avant.variante) + "  " + resourceLang.getString("msg_connected"), 2000);
				toastMessage.setVisible(true);
			} catch (AvantDeviceNotFound e) {
				avant.close();
				btn_connect.setSelected(false);
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
						resourceLang.getString("txt_no_connect"), JOptionPane.INFORMATION_MESSAGE);
			} catch (AvantException e) {
				avant.close();
				btn_connect.setSelected(false);
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_connected_error"),
						resourceLang.getString("txt_no_connect"), JOptionPane.INFORMATION_MESSAGE);
			} catch (AvantInvalidReference e1) {
				avant.close();
				btn_connect.setSelected(false);
				// The message appends avant.variante, the reference read from the device that was
				// refused.
				JOptionPane.showMessageDialog(
						frame,
						resourceLang.getString("msg_invalid_reference") + avant.variante + "\r\n"
								+ resourceLang.getString("msg_update_app"),
						resourceLang.getString("msg_invalid_reference_title"), JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {

			}
		}
	}

	/*
	 * Método llamado al pulsar el botón de Disconnect
	 */
	private void onBtnDisconnect_click() {

		// si ya se ha conectado y ha cambiado algo
		if (!config.equals(new Config(variante)) && !config.equals(avant.config)) {

			// The question is asked only when config differs both from a fresh default for the
			// current reference and from the device's last read config. The first option,
			// disconnect, returns YES_OPTION. Any other answer, including closing the dialog,
			// reselects the toggle to undo the flip that the click already made.
			Object[] options = { resourceLang.getString("btn_disconnect"), resourceLang.getString("btn_cancel") };
			int resp = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_disconnect_question"),
					resourceLang.getString("msg_disconnect_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[0]);

			if (resp != JOptionPane.YES_OPTION) {
				btn_connect.setSelected(true); // mantenemos seleccionado el
												// botón
				return;
			}
		}

		// The label is reset even when the device is already gone, but buttons and panels change
		// only while it is still connected.
		btn_connect.setText(resourceLang.getString("btn_connect"));
		if (avant.isConnected()) {

			// PanelMonitor.finish is called only when the monitor tab is the current one; the
			// device is closed afterwards.
			switch (panel_index) {
				case PANEL_MONITOR:
					panelMonitor.finish();
					break;
			}

			btn_variantes.setEnabled(true);
			btn_readConfig.setEnabled(false);
			btn_writeConfig.setEnabled(false);
			btn_adjust.setEnabled(false);
			btn_lock.setEnabled(false);
			btn_temp.setEnabled(false);
			avant.close();
			update_gui();
		}
	}

	/**
	 * Método llamado cuando se pulsa el botón Read configuration
	 */
	private void onBtnReadConfig_click() {
		// Reading replaces avant.config. check_override_config then compares local edits with it
		// and either asks the user or returns false, and in the latter case the device data is
		// copied straight into the window.
		if (!avant.isConnected()) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_readConfig"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		try {
			avant.readConfig();

			if (!check_override_config()) {
				AvantToGui();
			}

			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_read"), 2000);
			toastMessage.setVisible(true);
		} catch (AvantException e) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_readConfig"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Método llamado cuando se pulsa el botón Write configuration
	 */
	private void onBtnWriteConfig_click() {
		// The guards run in order: connected, not locked, and the selected reference equals the
		// device's, because config was built for variante. On success the device is read back and
		// its user data copied into config, so the window shows what the device reports after the
		// write.
		if (!avant.isConnected()) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_writeConfig"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (avant.isLocked()) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_locked"),
					resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
			return;
		}

		// comprobamos que la referencia leida coincide con la seleccionada
		// antes de enviar la config
		if (variante != avant.variante) {
			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent_error") + ". Avant 9  "
					+ Variantes.getName(avant.variante) + "  " + resourceLang.getString("msg_connected"), 2000);
			toastMessage.setVisible(true);
			return;
		}

		try {
			// guardamos la configuracion en el dispositivo
			avant.writeConfig(config);

			// releemos el dispositivo para actualizar la configuración
			avant.readConfig();
			Config.copyUserData(avant.config, config);

			update_gui();
			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent"), 2000);
			toastMessage.setVisible(true);
		} catch (AvantException e) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_writeConfig"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Método llamado cuando se pulsa el botón Adjust
	 */
	private void onBtnAdjust_click() {
		// Starts the device's ajusta after the connected and unlocked checks, and returns at once
		// while the device reports ajustando or buscando. When config differs from avant.config,
		// the user must confirm and the references must match; config is then written so the
		// device holds it when ajusta starts. Progress then arrives through actualizar.
		if (!avant.isConnected()) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_adjust"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (avant.isLocked()) {
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_locked"),
					resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
			return;
		}

		if (avant.isAjustando() || avant.isBuscando()) {
			return;
		} else {
			try {
				// si hay cambios en la config actual y los que hay en el
				// dispositivo, preguntamos si sobreescribir
				if (!config.equals(avant.config)) {

					Object[] options = { resourceLang.getString("btn_continue"), resourceLang.getString("btn_cancel") };
					int resp = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_adjust_override_question"),
							resourceLang.getString("msg_adjust_override_title"), JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options, options[0]);

					if (resp != JOptionPane.YES_OPTION) {
						return;
					}

					// comprobamos que la referencia leida coincide con la
					// seleccionada
					// antes de enviar la config
					if (variante != avant.variante) {
						ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent_error")
								+ ". Avant 9  " + Variantes.getName(avant.variante) + "  " + resourceLang.getString("msg_connected"),
								2000);
						toastMessage.setVisible(true);
						return;
					}

					avant.writeConfig(config);
					avant.ajusta();
				} else {

					avant.ajusta();
				}

				ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_ajus"), 2000);
				toastMessage.setVisible(true);

			} catch (AvantException e) {
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_connected_error"),
						resourceLang.getString("btn_adjust"), JOptionPane.INFORMATION_MESSAGE);
			}

		}
	}

	/**
	 * Método llamado cuando se pulsa el botón Guardar
	 */
	private void onBtnSave_click() {
		// DialogSave is given config itself. panelConfig is refreshed in windowClosed whatever the
		// result. Only a result of 1 copies config's user data into config_saved, which the close
		// and reference-change checks compare against.
		DialogSave dialogSave = new DialogSave(frame, config, variante, resourceLang);
		dialogSave.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				panelConfig.update(variante);
			}
		});
		int result = dialogSave.showDialog();

		if (result == 1) {
			Config.copyUserData(config, config_saved);
		}

	}

	/**
	 * Método llamado cuando se pulsa el botón Open
	 */
	private void onBtnOpen_click() {
		// DialogOpen is given config itself, and panelConfig is refreshed in windowClosed, so the
		// tab shows whatever the dialog left in config.
		DialogOpen dialogOpen = new DialogOpen(frame, config, variante, resourceLang);
		dialogOpen.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				panelConfig.update(variante);
			}
		});
		int result = dialogOpen.showDialog();

		// An OK result records a snapshot in config_open, which is used the same way as
		// config_saved.
		if (result == DialogOpen.OK) {
			Config.copyUserData(config, config_open);
		}

	}

	/**
	 * Método llamado cuando se pulsa el botón Password
	 */
	private void onBtnLock_click() {

		// The current lock state is passed to DialogPassword, whose chosen option is read right
		// after construction. When avant.lock returns 1, isLocked is asked again, so the message
		// reports the state after the call, whether that is locked or unlocked.
		boolean locked = avant.isLocked();
		DialogPassword dialogPass = new DialogPassword(frame, resourceLang, locked);
		if (dialogPass.getOption() == JOptionPane.OK_OPTION) {
			String password = dialogPass.getPassword();
			try {
				int resp = avant.lock(password);
				if (resp == 1) // se ha establecido bien la password
				{
					if (avant.isLocked()) {
						JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_locked"),
								resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
					} else {
						JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_unlocked"),
								resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
					}

				} else { // error al intentar establecer la password
					JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_error"),
							resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (AvantException e) {
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
						resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE);
			}

		}
	}

	/**
	 * Método llamado cuando se pulsa el botón Temp
	 */
	private void onBtnTemp_click() {
		new DialogTemp(frame, avant, resourceLang);
	}

	private void onAbout_click() {
		// Firmware and reference show "--" while disconnected. When connected, the firmware is
		// fw_version.fw_subversion; for example, 2 and 5 give "2.5".
		String dev_fw = "--";
		String app_version = "--";
		String ref = "--";
		if (avant.isConnected()) {
			dev_fw = avant.fw_version + "." + avant.fw_subversion;
			ref = String.valueOf(avant.variante);
		}
		new DialogAbout(frame, ASuiteConstants.VERSION_NUMBER, dev_fw, ref, resourceLang);
	}

	private void onChangePanel() {

		// Finishes the monitor when the tab being left is the monitor, then records the new tab.
		// Reading panel_index before it is overwritten is what makes it the previous tab.
		switch (panel_index) {
			case PANEL_MONITOR:
				panelMonitor.finish();
				break;
		}

		panel_index = paneles.getSelectedIndex();
	}

	private void onClose_click() {

		// cerrado becomes true when the close goes ahead. While connected, the user is asked only
		// if config holds edits that are neither the default nor the device's, and a confirmed
		// close disconnects first. While disconnected, the user is asked to save when config
		// matches none of the default, saved, opened or device copies. A cancelled question leaves
		// the window open.
		boolean cerrado = false;
		// si se ha conectado se pregunta si quiere salir
		if (avant.isConnected()) {
			// si ya se ha conectado y ha hecho cambios, se pregunta si
			// quiere salir sin guardar
			if (!config.equals(new Config(variante)) && !config.equals(avant.config)) {

				Object[] options = { resourceLang.getString("btn_exit"), resourceLang.getString("btn_cancel") };
				int exit = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_closing_question"),
						resourceLang.getString("msg_closing_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						options, options[0]);

				if (exit == JOptionPane.YES_OPTION) {
					cerrado = true;
				}
			} else {
				cerrado = true;
			}
			if (cerrado == true) // cierra desconectando
			{
				btn_connect.setSelected(false);
				btn_connect.setText(resourceLang.getString("btn_connect"));
				switch (panel_index) {
					case PANEL_MONITOR:
						panelMonitor.finish();
						break;
				}

				avant.close();
			}
		} // cierre directo si no ha conectado
		else {

			// si se abre y no se cierra con el config
			if (!config.equals(new Config(variante)) && !config.equals(config_saved) && !config.equals(config_open)
					&& !config.equals(avant.config)) {

				Object[] options = { resourceLang.getString("btn_save"), resourceLang.getString("btn_exit") };
				int exit = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_closing_save_question"),
						resourceLang.getString("msg_closing_save_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[0]);

				// Option 0 (save) maps to YES_OPTION and option 1 (exit) to NO_OPTION. Closing the
				// question box gives CLOSED_OPTION, which returns and keeps the window. After save
				// the window closes whatever the save dialog returned.
				if (exit == JOptionPane.YES_OPTION) {
					// lanza boton save y cierra
					onBtnSave_click();
					cerrado = true;
				} else if (exit == JOptionPane.NO_OPTION) {
					cerrado = true;
				} else {
					return;
				}
			} else {
				cerrado = true;
			}
		} // fin cierre directo

		// The timer is stopped before disposing, so no later tick tries to open the device for a
		// window that is gone. shutdown lets a running tick finish but starts no new one.
		if (cerrado == true) {

			// Release the resource of driver timer
			if (scheduler != null)
				scheduler.shutdown();
			if (task != null)
				task.cancel();

			frame.setVisible(false);

			// frame.dispose()- destruye la ventana y libera recursos del sistema
			// que utiliza.
			frame.dispose();
		}
	}

	/**
	 * Método llamado cuando se pulsa el botón referencia/variante
	 */
	private void onVariantes_click() {
		// Acts only while disconnected, because once connected AvantToGui takes the reference from
		// the device. Before the choice, it offers to save edits that match none of the default,
		// saved or opened copies; declining just continues. A different reference resets both
		// config and avant.config to that reference's defaults and adapts the config and monitor
		// panels. update_gui runs in every case.
		if (!avant.isConnected()) {
			// si ha modificado algun valor
			if (!config.equals(new Config(variante)) && !config.equals(config_saved) && !config.equals(config_open)) {
				Object[] options = { resourceLang.getString("btn_save"), resourceLang.getString("btn_no_save") };
				int resp = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_changeRef_question"),
						resourceLang.getString("msg_changeRef_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
						options, options[0]);
				// si responde guardar, lanza boton save
				if (resp == JOptionPane.YES_OPTION) {
					onBtnSave_click();
				}
			}

			DialogReferences dialogRef = new DialogReferences(frame, variante, resourceLang);
			int nuevaRef = dialogRef.showDialog();

			if (nuevaRef != variante) {
				variante = nuevaRef;
				config.reset(variante);
				avant.config.reset(variante);
				panelConfig.adapta_variante(variante);
				panelMonitor.adapta_variante(variante);
			}

			update_gui();
		}
	}

	// =========================================
	// M E T O D O S D E C O M U N I C A C I O N
	// =========================================

	public void actualizar(int estado) {

		// Observer callback from Avant with the device state, handled as three cases: not
		// connected, idle, and any other value, which counts as a running task. The 1000 ms sleeps
		// keep the progress dialog visible briefly before it closes, and they block the calling
		// thread meanwhile.
		last_estado = 0;

		// desconexion con el dispositivo
		if (estado == Avant.ESTADO_NOT_CONNECTED) {

			// A task cut short by the disconnect still has its progress dialog open, so that
			// dialog is closed first.
			if (progress != null) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

				progress.close();
				progress = null;
			}

			switch (panel_index) {
				case PANEL_MONITOR:
					panelMonitor.finish();
					break;
			}

			// activamos los elementos del panel
			activa_main();
			// disconnect runs after activa_main, so its disabling of the device buttons overrides
			// activa_main's enabling of them.
			disconnect();
			if (btn_connect.isSelected()) {
				btn_connect.setSelected(false);
				btn_connect.setText(resourceLang.getString("btn_connect"));
				btn_variantes.setEnabled(true);
				btn_readConfig.setEnabled(false);
				btn_writeConfig.setEnabled(false);
				btn_adjust.setEnabled(false);
				btn_lock.setEnabled(false);
				btn_temp.setEnabled(false);
				avant.close();

				if (!(config.equals(new Config(variante))) && !config.equals(avant.config)) {
					JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_disconnect_warning"),
							resourceLang.getString("msg_disconnect_warning_title"), JOptionPane.WARNING_MESSAGE);
				}

				update_gui();

			}
			return;
		}

		// fin de la tarea en curso
		if (estado == Avant.ESTADO_IDLE) {
			// Idle with a progress dialog open marks the end of a task: the dialog closes, the
			// device config is reread into config, the adjust tab is shown and the controls are
			// unlocked. Idle with no dialog changes nothing. A failed reread is reported but does
			// not stop the unlock.
			if (progress != null) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

				progress.close();
				progress = null;

				// actualizamos la configuracion
				try {
					avant.readConfig();
					Config.copyUserData(avant.config, config);
				} catch (AvantException e1) {
					JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_conf_read_error"),
							resourceLang.getString("btn_readConfig"), JOptionPane.INFORMATION_MESSAGE);
				}

				paneles.setSelectedIndex(PANEL_AJUSTE);

				// activamos los elementos del panel
				activa_main();
				update_gui();
			}
		} else {
			// Any other state is a running task. The first one creates the progress dialog and
			// locks the window with desactiva_main; later ones only forward the state to the
			// dialog.
			if (progress == null) {
				progress = new DialogProgress(frame, avant, resourceLang);
				desactiva_main();
				progress.actualizar(estado);
			} else {
				progress.actualizar(estado);
			}
		}

	} // fin actualizar

	/**
	 * Actualizamos los componentes de las interfaz
	 */
	private void update_gui() {
		// Refreshes the header label and all three panels for the current variante. It is called
		// after each change of config, variante or connection.
		lbl_referencia.setText(getTextRef(variante));
		panelConfig.update(variante);
		panelAjuste.update(variante);
		panelMonitor.update(variante);
		panelMonitor.updateCanales();
	}

	/**
	 * Desactivamos los elementos del panel
	 */
	public void desactiva_main() {
		// Locks every toolbar button, each menu, the three panels and the tab strip while a device
		// task runs; activa_main reverses it.
		btn_variantes.setEnabled(false);
		mnArchivo.setEnabled(false);
		mnIdioma.setEnabled(false);
		mnHelp.setEnabled(false);
		btn_connect.setEnabled(false);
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

	}

	/**
	 * Activamos los elementos del panel
	 */
	public void activa_main() {
		// Re-enables every control, including the device buttons, whether or not a device is
		// connected. btn_variantes is enabled only while disconnected, which keeps the reference
		// choice to the disconnected state.
		mnArchivo.setEnabled(true);
		mnIdioma.setEnabled(true);
		mnHelp.setEnabled(true);
		if (!avant.isConnected())
			btn_variantes.setEnabled(true);
		btn_connect.setEnabled(true);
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
	}

	/**
	 * Comprobación de si hay cambios en el hardware después de un reset o un
	 * readConfig albergado en el avant al desconectar, que no esten guardados
	 * en la configuracion
	 */
	public boolean check_override_config() {

		// Returns true when config holds edits, meaning it differs from the default and from the
		// freshly read avant.config. The user is then asked: Continue copies the device data over
		// the edits through AvantToGui, and Cancel keeps them. Returns false without asking
		// otherwise, and callers then run AvantToGui themselves.
		if (!config.equals(new Config(variante)) && !config.equals(avant.config)) {

			Object[] options = { resourceLang.getString("btn_continue"), resourceLang.getString("btn_cancel") };
			int resp = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_override_question"),
					resourceLang.getString("msg_override_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[0]);

			if (resp == JOptionPane.YES_OPTION) {
				AvantToGui();
			}
			return true;
		}
		return false;

	}

	/**
	 * Actualizamos la variante y las configuracion con el avant
	 */
	private void AvantToGui() {
		// Adopts the device's reference when it differs and adapts the config and monitor panels
		// to it, then copies the device's user data into config. btn_variantes is disabled because
		// the reference now comes from the device; disconnect and activa_main enable it again.
		if (variante != avant.variante) {
			variante = avant.variante;
			panelConfig.adapta_variante(variante);
			panelMonitor.adapta_variante(variante);
		}
		Config.copyUserData(avant.config, config);
		btn_variantes.setEnabled(false);
		update_gui();
	}

	/**
	 * Obtenemos el nombre de la referencia para la cabecera de la ventana
	 * 
	 * @param variante
	 *            Nº de la referencia
	 */
	private String getTextRef(int variante) {
		// Header text built from the reference number and the name from Variantes.getName; for
		// reference 12 it reads "AVANT 9  <name> - REF. 12".
		String value = "";

		value = "AVANT 9  " + Variantes.getName(variante) + " - REF. " + variante;

		return value;
	}

	/**
	 * Método que desconecta el dispositivo
	 */
	private void disconnect() {

		// Puts the toolbar back into its disconnected layout and closes the device. It then warns
		// if config holds edits that are not on the device, and otherwise shows a short toast.
		// update_gui runs last so the panels see the closed device.
		btn_connect.setSelected(false);
		btn_connect.setText(resourceLang.getString("btn_connect"));
		btn_variantes.setEnabled(true);
		btn_readConfig.setEnabled(false);
		btn_writeConfig.setEnabled(false);
		btn_adjust.setEnabled(false);
		btn_lock.setEnabled(false);
		btn_temp.setEnabled(false);
		avant.close();
		if (!config.equals(new Config(variante)) && !config.equals(avant.config)) {

			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_disconnect_warning"),
					resourceLang.getString("msg_disconnect_warning_title"), JOptionPane.WARNING_MESSAGE);

		} else {
			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_avant_disc"), 2000);
			toastMessage.setVisible(true);
		}
		update_gui();
	}

	// The unsupported reference last refused, until no device is plugged (0).
	private int referencia_rechazada = 0;

	// Timer for device drive
	TimerTask task = new TimerTask() {

		// Runs on the scheduler's single thread, so two ticks never overlap. The scheduler treats
		// this TimerTask only as a Runnable, calling its run method.
		@Override
		public void run() {
			// Each tick does nothing while connected. Otherwise it tries to open the device, which
			// gives automatic connection without pressing Connect. The window itself is changed on
			// the Swing thread, which this thread waits for.
			if (avant.isConnected() == true)
				return;

			try {
				avant.openUSBDevice();
				avant.readConfig();
				// If the update on the event thread throws, invokeAndWait rethrows the failure
				// wrapped, and the last catch closes the device. check_override_config can show a
				// modal question inside this block while the tick waits.
				SwingUtilities.invokeAndWait(() -> {
					btn_connect.setText(resourceLang.getString("btn_disconnect"));
					btn_readConfig.setEnabled(true);
					btn_writeConfig.setEnabled(true);
					btn_adjust.setEnabled(true);
					btn_lock.setEnabled(true);
					btn_temp.setEnabled(true);

					if (!check_override_config()) {
						AvantToGui();
					}

					ToastMessage toastMessage = new ToastMessage(frame,
							"Avant 9  " + Variantes.getName(avant.variante) + "  " + resourceLang.getString("msg_connected"), 2000);
					toastMessage.setVisible(true);
				});
			} catch (AvantDeviceNotFound e) {
				avant.close();
				// No device is plugged, so the refusal is forgotten; unplugging and plugging back
				// the same unsupported device reports it again.
				referencia_rechazada = 0;
			} catch (AvantException e) {
				avant.close();
			} catch (AvantInvalidReference e1) {
				avant.close();
				// Told once while the same unsupported device stays plugged, not on every tick.
				if (avant.variante != referencia_rechazada) {
					referencia_rechazada = avant.variante;
					// invokeLater is used rather than invokeAndWait, so the tick does not wait for
					// the user to dismiss the message.
					SwingUtilities.invokeLater(() -> {
						btn_connect.setSelected(false);
						JOptionPane.showMessageDialog(
								frame,
								resourceLang.getString("msg_invalid_reference") + avant.variante + "\r\n"
										+ resourceLang.getString("msg_update_app"),
								resourceLang.getString("msg_invalid_reference_title"), JOptionPane.INFORMATION_MESSAGE);
					});
				}
			} catch (Exception e) {
				// Any other failure, including one wrapped by invokeAndWait, closes the device so
				// the next tick starts from the disconnected state.
				avant.close();
			}
		}
	};

	private Component rigidArea;
	private JLabel lbl_referencia;
	/**
	 * Black icons are the normal look and orange ones the hover and press look swapped in by
	 * MainButtonsListener. These field initialisers run before the constructor body, so initialize
	 * can use them.
	 */
	private ImageIcon icon_avant9_black = new ImageIcon(Avant9.class.getResource("/resources/images/avant9.png"));
	private ImageIcon icon_avant9_orange = new ImageIcon(Avant9.class.getResource("/resources/images/avant9_orange.png"));
	private ImageIcon icon_read_black = new ImageIcon(Avant9.class.getResource("/resources/images/ic_file_download_black_36dp" +
			".png"));
	private ImageIcon icon_read_orange = new ImageIcon(Avant9.class.getResource("/resources/images/ic_file_download_orange_36dp" +
			".png"));
	private ImageIcon icon_write_black = new ImageIcon(Avant9.class.getResource("/resources/images/ic_file_upload_black_36dp" +
			".png"));
	private ImageIcon icon_write_orange = new ImageIcon(Avant9.class.getResource("/resources/images/ic_file_upload_orange_36dp" +
			".png"));
	private ImageIcon icon_adjust_black = new ImageIcon(Avant9.class.getResource("/resources/images/ic_equalizer_black_36dp" +
			".png"));
	private ImageIcon icon_adjust_orange = new ImageIcon(Avant9.class.getResource("/resources/images/ic_equalizer_orange_36dp" +
			".png"));
	private ImageIcon icon_save_black = new ImageIcon(Avant9.class.getResource("/resources/images/ic_save_black.png"));
	private ImageIcon icon_save_orange = new ImageIcon(Avant9.class.getResource("/resources/images/ic_save_orange.png"));
	private ImageIcon icon_open_black = new ImageIcon(Avant9.class.getResource("/resources/images/ic_folder_open_black.png"));
	private ImageIcon icon_open_orange = new ImageIcon(Avant9.class.getResource("/resources/images/ic_folder_open_orange.png"));
	private ImageIcon icon_lock_black = new ImageIcon(Avant9.class.getResource("/resources/images/ic_key_black.png"));
	private ImageIcon icon_lock_orange = new ImageIcon(Avant9.class.getResource("/resources/images/ic_key_orange.png"));
	private ImageIcon icon_temp_black = new ImageIcon(Avant9.class.getResource("/resources/images/thermometer.png"));
	private ImageIcon icon_temp_orange = new ImageIcon(Avant9.class.getResource("/resources/images/thermometer_orange.png"));
	/**
	 * Small key icon shown in the lock-state messages.
	 */
	private ImageIcon icon_lock_20 = new ImageIcon(Avant9.class.getResource("/resources/images/ic_key_black_20.png"));
	private ImageIcon icon_Asuite = new ImageIcon(Avant9.class.getResource("/resources/images/ic_launcher_40.png"));

	public void setVisible(boolean visible) {
		frame.setVisible(visible);
	}

	/**
	 * Gives a toolbar button an orange hover and press look. Entering or pressing an enabled
	 * button shows the focus icon and orange text. Exiting or releasing restores the normal icon
	 * and the foreground captured at construction. Only enter, press and click check isEnabled, so
	 * a disabled button keeps its normal look.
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
			// Read once, before any hover changes the button, so it is the colour to return to.
			btn_foreground_default = button.getForeground();
		}

		public void mouseReleased(MouseEvent event) {
			btn.setIcon(ic_normal);
			btn.setForeground(btn_foreground_default);
		}

		public void mousePressed(MouseEvent event) {
			if (btn.isEnabled()) {
				btn.setIcon(ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}

		public void mouseExited(MouseEvent event) {
			btn.setIcon(ic_normal);
			btn.setForeground(btn_foreground_default);
		}

		public void mouseEntered(MouseEvent event) {
			if (btn.isEnabled()) {
				btn.setIcon(ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}

		public void mouseClicked(MouseEvent event) {
			if (btn.isEnabled()) {
				btn.setIcon(ic_normal);
				// A click on an enabled button restores the normal icon with black text while the
				// pointer is still over it; the orange look returns on the next enter or press.
				btn.setForeground(Color.BLACK);
			}
		}

	}

}
