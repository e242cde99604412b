/*
 * Builds and runs the Swing main window for one USB device: a toolbar of buttons, a settings tab,
 * an adjustment tab and menus, all driven through a single Avant object. A one-thread scheduler
 * tries every 2000 ms to open the device and read its configuration, and on success enables the
 * device buttons and loads that configuration into the GUI. The Avant object reports its state
 * through actualizar: busy states raise a progress dialog and disable the window, and idle closes
 * the dialog and reads the configuration again. Three Config objects (GUI, last saved, last
 * opened) are compared with the device's when closing, to decide whether to ask the user. Changing
 * language reloads the resource bundle, relabels every control and stores the choice in user
 * preferences.
 */
package avant6;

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
import calrotor.Config;
import calrotor.DialogProgress;
import calrotor.DialogSave;
import calrotor.PanelAjuste;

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
 * Registered in the constructor as the Avant object's observer, so device state changes arrive
 * through actualizar.
 */
public class Avant6 implements Observador{
	
	public static final boolean DEBUG = false;
	/**
	 * Every error path logs through this logger, and each call is guarded by isLoggable so the
	 * message string is only built when that level is enabled.
	 */
	private final static Logger LOGGER = Logger.getLogger("ASuite"); 
	
	/**
	 * Tab indices; they must match the order in which initialize adds the tabs, because
	 * setLanguage renames tabs by these numbers.
	 */
	private static final int PANEL_CONFIG   =  0;
	private static final int PANEL_AJUSTE   =  1;
	private static final int PANEL_MONITOR  =  2;

	// Componentes del GUI
	private Avant avant;
	/**
	 * Configuration shown in the GUI: handed to PanelConfig, written to the device, filled from
	 * the device by AvantToGui and loaded into by the open dialog.
	 */
	private Config config_ui;
	/**
	 * Copy of config_ui taken after the save dialog returns 1; onClose_click compares against it
	 * so an already saved configuration does not trigger the save prompt.
	 */
	private Config config_saved;
	/**
	 * Copy of config_ui taken after a successful open, for the same close-time comparison as
	 * config_saved.
	 */
	private Config config_open;
	/**
	 * Reference the GUI is currently built for; it starts at REF_532601 and is replaced by the
	 * device's reference in AvantToGui, and writing or adjusting is refused while it differs from
	 * the connected device's.
	 */
	private int variante;
	/**
	 * Launcher that owns this window; it is told through onCloseChilds once the frame has been
	 * disposed.
	 */
	private ASuite_2 asuite;
	private JFrame 			 	frame;
	private JLabel				selecRef;
	private JLabel              imageLabel_variante;

	private JLabel 				lbl_referencia;
	private JButton 			btn_readConfig;
	private JButton 			btn_writeConfig;
	private JButton 			btn_adjust;
	private JButton				btn_save;
	private JButton 			btn_open;
	private JButton 		    btn_lock;
	private JButton 			btn_temp;
	
	private JTabbedPane         paneles;
	private PanelConfig         panelConfig; 
	private PanelAjuste         panelAjuste;
	
	private ResourceBundle      resourceLang;
	private Preferences         preferences;
	private Locale 				locale;
	
	private int last_estado=0;
	/**
	 * Non-null only while the device reports a state other than idle or not connected; created and
	 * closed in actualizar.
	 */
	private DialogProgress progress = null;
	
	/**
	 * Runs task_check_connected; stays null when the USB library fails to load, so no polling
	 * happens then.
	 */
	private ScheduledExecutorService scheduler;
	
	/**
	 * Index of the selected tab, kept current by onChangePanel.
	 */
	private int panel_index=PANEL_CONFIG;
	
//Menu items
	private JMenuBar 				menuBar;
	private JMenu 					mnArchivo;
	private JMenu 					mnIdioma;
	private JMenu 					mnHelp;
	
	/**
	 * Makes the language items exclusive, so selecting one deselects the previous one; the item
	 * listeners only act on the selected item.
	 */
	private ButtonGroup 			groupLang;
	private JRadioButtonMenuItem    mn_lang_en;
	private JRadioButtonMenuItem    mn_lang_es;
	private JRadioButtonMenuItem    mn_lang_fr;
	private JRadioButtonMenuItem    mn_lang_it;
	private JRadioButtonMenuItem    mn_lang_pt;
	private JRadioButtonMenuItem    mn_lang_fi;
	private JRadioButtonMenuItem    mn_lang_ru;
  private JRadioButtonMenuItem    mn_lang_cs;
	
	private JMenuItem				mnArchivo_save;
	private JMenuItem				mnArchivo_open;
	private JMenuItem               mnAbout;

//ICONOS
	private ImageIcon icon_Avant6_black  = new ImageIcon(Avant6.class.getResource("/resources/images/avant6.png"));
	
	/**
	 * Each toolbar button has a black icon for normal state and an orange one for hover and press,
	 * swapped by MainButtonsListener.
	 */
	private ImageIcon icon_read_black    = new ImageIcon(Avant6.class.getResource("/resources/images/ic_file_download_black_36dp.png"));
	private ImageIcon icon_read_orange   = new ImageIcon(Avant6.class.getResource("/resources/images/ic_file_download_orange_36dp.png"));
	
	private ImageIcon icon_write_black   = new ImageIcon(Avant6.class.getResource("/resources/images/ic_file_upload_black_36dp.png"));
	private ImageIcon icon_write_orange  = new ImageIcon(Avant6.class.getResource("/resources/images/ic_file_upload_orange_36dp.png"));
		
	private ImageIcon icon_adjust_black  = new ImageIcon(Avant6.class.getResource("/resources/images/ic_equalizer_black_36dp.png"));
	private ImageIcon icon_adjust_orange = new ImageIcon(Avant6.class.getResource("/resources/images/ic_equalizer_orange_36dp.png"));
	
	private ImageIcon icon_save_black    = new ImageIcon(Avant6.class.getResource("/resources/images/ic_save_black.png"));
	private ImageIcon icon_save_orange   = new ImageIcon(Avant6.class.getResource("/resources/images/ic_save_orange.png"));

	private ImageIcon icon_open_black    = new ImageIcon(Avant6.class.getResource("/resources/images/ic_folder_open_black.png"));
	private ImageIcon icon_open_orange   = new ImageIcon(Avant6.class.getResource("/resources/images/ic_folder_open_orange.png"));
	
	private ImageIcon icon_lock_black    = new ImageIcon(Avant6.class.getResource("/resources/images/ic_key_black.png"));
	private ImageIcon icon_lock_orange   = new ImageIcon(Avant6.class.getResource("/resources/images/ic_key_orange.png"));
	
	private ImageIcon icon_temp_black    = new ImageIcon(Avant6.class.getResource("/resources/images/thermometer.png"));
	private ImageIcon icon_temp_orange   = new ImageIcon(Avant6.class.getResource("/resources/images/thermometer_orange.png"));
	
	/**
	 * Small key icon shown in the password and lock messages.
	 */
	private ImageIcon icon_lock_20       = new ImageIcon(Avant6.class.getResource("/resources/images/ic_key_black_20.png"));
	
	

	/**
	 * Constructor
	 */
	public Avant6(ASuite_2 parent){
		// Order matters: the configs must exist before initialize, because PanelConfig receives
		// config_ui there.
		asuite = parent;
		avant = new Avant();
		// From here on the Avant object calls actualizar on this window whenever its state
		// changes.
		avant.agregarObservador(this);
		// The GUI starts on this fixed reference until a connected device reports its own.
		variante = Variantes.REF_532601;
		config_ui = new Config(variante);
		config_saved = new Config(variante);
		config_open = new Config(variante);
		
		// Builds the whole window; setLanguage also runs inside it, through the saved-language
		// preference.
		initialize();
		
		try {
			// If the library cannot be loaded the scheduler is never created, so the window works
			// offline only and an error dialog is shown instead.
			avant.loadUSBLibrary();
			scheduler = Executors.newScheduledThreadPool(1);
			// First attempt runs immediately, then one every 2000 ms on the single pool thread, so
			// two connection attempts never run at the same time.
			scheduler.scheduleAtFixedRate(task_check_connected, 0, 2000, TimeUnit.MILLISECONDS);	
		} catch (AvantException e) {
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("AvantException: "+e.getMessage());}		
			DialogUSBLibraryError dlg = new DialogUSBLibraryError(frame);
			dlg.show();
		}
	}

	/**
	 * Initialize the GUI contents.
	 */
	private void initialize() {
		// The whole build sits in one try block; an exception part way through is only logged and
		// leaves the later components unset.
		try {
			frame = new JFrame();			
			frame.getContentPane().setBackground(Colors.BACKGROUND_MAIN_BUTTONS);
      		
			// Three icon sizes are offered so the platform can pick the best fit for title bar and
			// task bar.
			List<Image> icons = new ArrayList<>();
        	icons.add(Toolkit.getDefaultToolkit().getImage(Avant6.class.getResource("/resources/images/ic_launcher_20.png")));
        	icons.add(Toolkit.getDefaultToolkit().getImage(Avant6.class.getResource("/resources/images/ic_launcher_40.png")));
        	icons.add(Toolkit.getDefaultToolkit().getImage(Avant6.class.getResource("/resources/images/ic_launcher.png")));
        	frame.setIconImages(icons);
        	
        	// Centres a 960x650 window: on a 1920x1080 screen x = 960 - 480 = 480 and y = 540 -
        	// 325 = 215. If the screen is not wider than 960 the window is placed at 0,0 with the
        	// same size; only the width is checked.
        	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
 			int x = screen.width/2;
 			int y = screen.height/2;
            int width  = 960;
            int height = 650;
             			
 			if(screen.width > width){   
 				x-=width/2;
         		y-=height/2;
 			}else{
 				x      = 0;
 				y      = 0;
 				width  = 960;
 				height = 650;
 			}
 			frame.setBounds(x, y, width, height);
 				
			// Closing is routed through the windowClosing listener to onClose_click, which can
			// cancel; the frame is disposed only there.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.getContentPane().setLayout(new BorderLayout(0, 20));
			frame.setTitle("ASuite - Avant 6");

      // Load resource bundle and set language			
			locale = new Locale("es", "ES");
			// Spanish is loaded first so the labels below have text; the saved or system language
			// replaces it at the end of initialize.
			resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
			
      // Main panel
			JPanel panel_principal = new JPanel();
			panel_principal.setOpaque(false);
			frame.getContentPane().add(panel_principal, BorderLayout.CENTER);
			panel_principal.setLayout(new BorderLayout(0, 0));

      // Setting and adjust TabbedPane
			paneles = new JTabbedPane();
			paneles.setBorder(null);
			paneles.setFont(new Font("Tahoma", Font.PLAIN, 13));
			panel_principal.add(paneles, BorderLayout.CENTER);
			// Both panels receive the same Avant object and the current reference; PanelConfig
			// also receives config_ui itself.
			panelConfig = new PanelConfig(config_ui, avant, variante, resourceLang);
			panelAjuste = new PanelAjuste(avant, variante, resourceLang);
			
			// The listener is added before the tabs, so adding the first tab already reports index
			// 0 through onChangePanel.
			paneles.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {onChangePanel();}});
			
			// Insertion order fixes the indices PANEL_CONFIG = 0 and PANEL_AJUSTE = 1.
			paneles.add(panelConfig ,  resourceLang.getString("txt_setting"));
			paneles.add(panelAjuste ,  resourceLang.getString("txt_adjust"));

			JPanel panel_botones = new JPanel();
			panel_botones.setOpaque(false);
			// A titled border with an empty title draws a plain frame, with 10 px vertical and 5
			// px horizontal padding inside it.
			panel_botones.setBorder(new CompoundBorder(
					new TitledBorder(UIManager
							.getBorder("TitledBorder.border"), "", TitledBorder.LEADING,
							TitledBorder.TOP, null, new Color(0, 0, 0)),
					new EmptyBorder(10, 5, 10, 5)));
			panel_botones.setLayout(new BoxLayout(panel_botones, BoxLayout.X_AXIS));

			frame.getContentPane().add(panel_botones, BorderLayout.NORTH);
			
			// Its enabled state is used as an indicator: enabled while no device configuration is
			// loaded, disabled once AvantToGui has loaded one.
			imageLabel_variante = new JLabel("", icon_Avant6_black, JLabel.CENTER);
			imageLabel_variante.setBorder(new EmptyBorder(5,5,5,5));
			panel_botones.add(imageLabel_variante);
			
			Component rigidArea = Box.createRigidArea(new Dimension(30, 30));
			panel_botones.add(rigidArea);

			// Shows the reference the GUI is built for; update_gui refreshes it after the
			// reference changes.
			lbl_referencia = new JLabel(getTextRef(variante));
			lbl_referencia.setFont(new Font("Tahoma", Font.BOLD, 16));
			lbl_referencia.setBorder(new EmptyBorder(5,5,5,5));
			lbl_referencia.setHorizontalAlignment(SwingConstants.CENTER);
			panel_botones.add(lbl_referencia); 
			
			// The glue takes the spare width, pushing the buttons to the right end of the toolbar.
			Component glue = Box.createGlue();
			panel_botones.add(glue);
			
			btn_readConfig = new JButton(resourceLang.getString("btn_readConfig"));
			btn_readConfig.setBorderPainted(false);
			panel_botones.add(btn_readConfig);

			// Each button gets the same pattern: an action listener that calls its handler, icon
			// above the text, no filled background, and a MainButtonsListener for hover colours.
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
			// Loads the same image as icon_temp_black, which MainButtonsListener restores on mouse
			// exit.
			btn_temp.setIcon(new ImageIcon(Avant6.class.getResource("/resources/images/thermometer.png")));
			panel_botones.add(btn_temp);
       		
			btn_temp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onBtnTemp_click();
				}
			});
			btn_temp.setContentAreaFilled(false);
			btn_temp.addMouseListener(new MainButtonsListener(btn_temp, icon_temp_black, icon_temp_orange));
			
//Disabling device buttons at start           	
			btn_readConfig.setEnabled(false);
			// The device buttons stay disabled until the polling task connects; open and save stay
			// enabled because they work on files and config_ui only.
			btn_writeConfig.setEnabled(false);
			btn_adjust.setEnabled(false);
			btn_lock.setEnabled(false);
			btn_temp.setEnabled(false);
		
//MenuBar &&  MenuItems
			menuBar = new JMenuBar();
			menuBar.setAlignmentX(0);
			frame.setJMenuBar(menuBar);
			
			mnArchivo = new JMenu(resourceLang.getString("txt_menu_file"));
			menuBar.add(mnArchivo);
			
			// The File menu items call the same handlers as the toolbar open and save buttons.
			mnArchivo_open = new JMenuItem(resourceLang.getString("btn_openConfig"));
			mnArchivo_open.setIcon(new ImageIcon(Avant6.class.getResource("/resources/images/ic_folder_open_black_24.png")));
			mnArchivo.add(mnArchivo_open);
			
			mnArchivo_save = new JMenuItem(resourceLang.getString("btn_saveConfig"));
			mnArchivo_save.setIcon(new ImageIcon(Avant6.class.getResource("/resources/images/ic_save_black_24.png")));
			mnArchivo.add(mnArchivo_save);	
			
			mnIdioma = new JMenu(resourceLang.getString("txt_menu_lang"));
			
			mnHelp = new JMenu(resourceLang.getString("txt_menu_help"));
			menuBar.add(mnHelp);
			
			mnAbout = new JMenuItem(resourceLang.getString("txt_menu_about"));
			mnHelp.add(mnAbout);
			
			// Language names are written in their own language and are never translated by
			// setLanguage.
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
				public void actionPerformed(ActionEvent e) {onBtnOpen_click();}
			});
			
			mnArchivo_save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {onBtnSave_click();}
			});
		  
			// An item listener fires on both deselection and selection; the isSelected check lets
			// only the newly chosen item call setLanguage.
			mn_lang_en.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){	
					if(mn_lang_en.isSelected()){  setLanguage(ASuiteConstants.LANG_EN); }
					resourceLang.getString("title_uhf");
				}});
			  
			mn_lang_es.addItemListener(new ItemListener() {
				// Each remaining language item follows the same pattern, passing its own
				// ASuiteConstants index.
				public void itemStateChanged(ItemEvent e){if(mn_lang_es.isSelected())setLanguage(ASuiteConstants.LANG_ES);
				}});
			
			mn_lang_fr.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){if(mn_lang_fr.isSelected())setLanguage(ASuiteConstants.LANG_FR);
				}});
			
			mn_lang_it.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){if(mn_lang_it.isSelected())setLanguage(ASuiteConstants.LANG_IT);
				}});
			
			mn_lang_pt.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){if(mn_lang_pt.isSelected())setLanguage(ASuiteConstants.LANG_PT);
				}});
			
			mn_lang_fi.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){if(mn_lang_fi.isSelected())setLanguage(ASuiteConstants.LANG_FI);
				}});

			mn_lang_ru.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){if(mn_lang_ru.isSelected())setLanguage(ASuiteConstants.LANG_RU);
				}});

			mn_lang_cs.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e){if(mn_lang_cs.isSelected())setLanguage(ASuiteConstants.LANG_CS);
				}});

			mnAbout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {onAbout_click();}
			});

// Preferences
			preferences = Preferences.userRoot().node("ASuite");
			// setLanguage stores the chosen index under last_language; the default "-1" is
			// returned when nothing was stored yet.
			String last_language_index = preferences.get("last_language", "-1");
			int last_lang=-1;
			
			if(last_language_index == "-1"){
				// With no stored choice, the system locale's language code picks the index through
				// getLanguageIndex.
				String locale_language = Locale.getDefault().getLanguage();
				last_lang = ASuiteConstants.getLanguageIndex(locale_language);	
			}else{
				last_lang = Integer.valueOf(last_language_index);
			}
			
			// Selecting an item fires its item listener, which runs setLanguage and relabels the
			// window; preferences must already be assigned here because setLanguage writes to it.
			// Any unknown index falls back to English.
			switch(last_lang){
				case ASuiteConstants.LANG_ES: mn_lang_es.setSelected(true); break;
				case ASuiteConstants.LANG_EN: mn_lang_en.setSelected(true); break;
				case ASuiteConstants.LANG_FR: mn_lang_fr.setSelected(true); break;
				case ASuiteConstants.LANG_IT: mn_lang_it.setSelected(true); break;
				case ASuiteConstants.LANG_PT: mn_lang_pt.setSelected(true); break;
				case ASuiteConstants.LANG_FI: mn_lang_fi.setSelected(true); break;
				case ASuiteConstants.LANG_RU: mn_lang_ru.setSelected(true); break;
				case ASuiteConstants.LANG_CS: mn_lang_cs.setSelected(true); break;
				default: mn_lang_en.setSelected(true);
			}
			
			// The launcher comes back through ASuite_2 only once onClose_click has disposed the frame.
			frame.addWindowListener(new WindowAdapter() {
				// onClose_click returns early when the user cancels, leaving the frame
				// displayable, so the launcher is only notified when the window really closed.
				public void windowClosing(WindowEvent windowEvent){
					try{
						onClose_click();
						if (!frame.isDisplayable()) asuite.onCloseChilds();
					}catch(Exception e){
						if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
					}
				}
				 // cuando se recupera la aplicación minimizada
		        public void windowDeiconified(WindowEvent e){
		        	try{
	                	// Fondo transparente en la ventana de progreso
	                	if(progress!=null && progress.isShowing()){
	                		progress.setBackground(new Color(0,0,0,0));
	                		progress.requestFocus();
	                	}
		        	}catch(Exception ex){
						if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+ex.getMessage());}
					}
		        }

		        // cuando se minimiza la aplicación
		        public void windowIconified(WindowEvent e) {
		        	try{
	                	// Fondo blanco en la ventana de progreso
	                	if(progress!=null && progress.isShowing()){
	                		progress.setBackground(Color.white);
	                		progress.requestFocus();
	                	}
		        	}catch(Exception ex){
						if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+ex.getMessage());}
					}
		        }
            });
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}
	
	/**
	 *  Read configuration from the device 
	 */
	private void onBtnReadConfig_click(){
		// Without a connected device only an information message is shown.
		if(!avant.isConnected()){
			// Info message
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_readConfig"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		try {
			// Fills avant.config from the device; check_override_config returns false when
			// config_ui is still the default or already equals the device's, and then the device
			// data is loaded directly.
			avant.readConfig();
			if(! check_override_config()){	AvantToGui(); }
			// Toast message
    		ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_read"), 2000);
    		toastMessage.setVisible(true);
		} catch (AvantException e) {
			// Any device error is reported to the user as not connected.
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("AvantException: "+e.getMessage());}
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
                                          resourceLang.getString("btn_readConfig"), 
                                          JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 *  Send new configuration 
	 */
	private void onBtnWriteConfig_click(){
		if(!avant.isConnected()){
			// Info message
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_writeConfig"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Check if the configuration is locked
		if(avant.isLocked()){
			// Info message
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_locked"),
					resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
			// A locked device refuses writes; the user must unlock it with the lock button first.
			return;
		}
		
		// The GUI configuration was built for another reference than the connected device, so it
		// is not sent; the toast names the connected device instead.
		if(variante != avant.variante) {
			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent_error")+". "+
			                                             Variantes.getDeviceName(avant.variante)+" "+Variantes.getVarName(avant.variante)+"  "+
			                                             resourceLang.getString("msg_connected"), 2000);
    		toastMessage.setVisible(true);
    		return;
		}
		try {
			// Shown for 1000 ms while the write runs on this thread.
			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("mensaje_conf_sending"), 1000);
       		toastMessage.setVisible(true);
       		
       		// Send to the device current configuration on the GUI
			avant.writeConfig(config_ui);
			// Read the new configuration 
			avant.readConfig();
			// Update the configuration on the GUI
			config_ui.copyUserData(avant.config);
			// The write is followed by a read and a copy into config_ui, so the GUI ends up
			// showing what the device holds rather than what was sent.
			update_gui();
			// Show toast message
       		toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent"), 1000);
       		toastMessage.setVisible(true);
		} catch (AvantException e) {
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("AvantException: "+e.getMessage());}
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
                                          resourceLang.getString("btn_writeConfig"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 *  Start adjustment 
	 */
	private void onBtnAdjust_click(){
		// Same connection and lock checks as writing, since adjustment may also write the
		// configuration.
		if(!avant.isConnected()){
			// Info message
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
					resourceLang.getString("btn_adjust"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Check if the configuration is locked
		if(avant.isLocked()){
			// Info message
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_locked"),
					resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
			return;
		}
		
		// Returns silently when an adjustment or search is already running, so a second click
		// never starts another one.
		if(avant.isAjustando() || avant.isBuscando()){
			return;
		}

		try {
			// Check if configurations are equal
			if(! config_ui.equals(avant.config)){
				
				// With two custom options, Continue returns YES_OPTION (0) and Cancel returns 1;
				// closing the dialog returns CLOSED_OPTION, which is also treated as cancel.
				Object[] options = { resourceLang.getString("btn_continue"), resourceLang.getString("btn_cancel")};
				int resp = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_adjust_override_question"),
                                                		resourceLang.getString("msg_adjust_override_title"),
                                                		JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                		null, options,  options[0]);
				if(resp!=JOptionPane.YES_OPTION) {
					return;
				}else{
					// The reference check only applies when the GUI configuration is about to be
					// written; equal configurations go straight to ajusta.
					if(variante != avant.variante) {
						ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_conf_sent_error")+". "+
						                                             Variantes.getDeviceName(avant.variante)+" "+Variantes.getVarName(avant.variante)+"  "+
						                                             resourceLang.getString("msg_connected"), 2000);
			    		toastMessage.setVisible(true);
			    		return;
					}
					ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("mensaje_conf_sending"), 1000);
		       		toastMessage.setVisible(true);
		       		
					// The GUI configuration is written first so the adjustment runs on what the
					// user sees; progress then arrives through actualizar.
					avant.writeConfig(config_ui);
					avant.ajusta();
				}
			}else{
				avant.ajusta();
			}
			// Info message
   			ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_ajus"), 1000);
       		toastMessage.setVisible(true);
		} catch (AvantException e) {
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("AvantException: "+e.getMessage());}
			// Info message
			JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_connected_error"),
                                          resourceLang.getString("btn_adjust"), JOptionPane.INFORMATION_MESSAGE);
		}		
	}
	
	/**
	 *  Save configuration dialog 
	 */
	private void onBtnSave_click(){
		try{
			// The dialog receives config_ui and the current reference; closing it refreshes the
			// settings panel.
			DialogSave dialogSave = new DialogSave(frame, config_ui, variante, resourceLang);
			dialogSave.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					panelConfig.update(variante);
				}
			});
			int result = dialogSave.showDialog();
			// A result of 1 records what was saved in config_saved, so closing without changes
			// later does not ask to save again.
			if(result == 1){
				config_saved.copyUserData(config_ui);
			}
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	} 
	
	/**
	 *  Open selected configuration
	 */
	private void onBtnOpen_click(){
		try{
			// Open fileDialog and load configuration
			DialogOpen dialogOpen = new DialogOpen(frame, config_ui, variante, resourceLang);
			// Refreshes the settings panel when the dialog closes, so values loaded into config_ui
			// appear on screen.
			dialogOpen.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					panelConfig.update(variante);
				}
			});
			int result = dialogOpen.showDialog();
			// DialogOpen loads into config_ui. An OK result records the loaded data in
			// config_open so closing does not ask to save it again.
			if(result == DialogOpen.OK){
				config_open.copyUserData(config_ui);
			}
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}
	
	/**
	 *  Lock / unlock configuration 
	 */
	private void onBtnLock_click(){	
		// The current lock state is read before the dialog so it can open in lock or unlock mode.
		boolean locked=avant.isLocked();
		DialogPassword dialogPass = new DialogPassword(frame, resourceLang, locked);
		
		if(dialogPass.getOption()==JOptionPane.OK_OPTION){			
			String password = dialogPass.getPassword();
			try {
				// A return of 1 means the password was accepted; the message then follows the
				// state isLocked reports after the call. Any other value shows the password error.
				int resp = avant.lock(password);
				if(resp==1){
					if(avant.isLocked()){
						JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_locked"),
						                              resourceLang.getString("txt_password"),
						                              JOptionPane.INFORMATION_MESSAGE, icon_lock_20);
					}else{
						JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_unlocked"),
						                              resourceLang.getString("txt_password"),
						                              JOptionPane.INFORMATION_MESSAGE, icon_lock_20);				
					}
				}else{
					JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_pass_error"),
                                                  resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (AvantException e) {
				if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("AvantException: "+e.getMessage());}
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_not_connected"),
                                              resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
			}
		}
	}
	
	/**
	 *  Show dialog temperature sensor values 
	 */
	private void onBtnTemp_click(){
		try{
			// The dialog is given the device object and the current texts; no reference to it is
			// kept here.
			new DialogTemp(frame, avant, resourceLang);
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}
	
	/**
     *  Show about dialog
     */
	private void onAbout_click(){
		try{
			// Values stay "--" when no device is connected.
			String dev_fw_1 = "--";
			String dev_fw_2 = "--";
			String app_version = "--";
			String ref = "--";
	
			if(avant.isConnected()){
				// Builds "version.subversion", adding the third part only when it is above zero:
				// 2, 5, 0 gives "2.5"; 2, 5, 3 gives "2.5.3". The second firmware follows the same
				// rule.
				dev_fw_1 = avant.fw_version +"."+ avant.fw_subversion;
				if(avant.fw_vdesarrollo > 0) {
					dev_fw_1 += "."+ avant.fw_vdesarrollo;
				}
				dev_fw_2 = avant.fw2_vers +"."+ avant.fw2_subvers;
				if(avant.fw2_vdesarrollo > 0) {
					dev_fw_2 += "."+ avant.fw2_vdesarrollo;
				}
				// With a device connected the reference shown is the device's, otherwise the one
				// the GUI is built for.
				ref = avant.variante + "";
			}else{
				ref = Integer.toString(variante);
			}
			new DialogAbout(frame, ASuiteConstants.VERSION_NUMBER, dev_fw_1, dev_fw_2, ref, resourceLang);
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}
	
	private void onChangePanel(){
		try{
			// Only records the index; nothing else here reacts to tab changes.
			panel_index=paneles.getSelectedIndex();
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}
	
	private void onClose_click(){
		try{
			if(avant.isConnected()){
				// While connected, the question appears only when config_ui is neither the default
				// nor what the device holds. Exit returns YES_OPTION; Cancel or closing the dialog
				// keeps the window open.
				if(! config_ui.equals(new Config(variante)) && !config_ui.equals(avant.config)){
					Object[] options = { resourceLang.getString("btn_exit"), resourceLang.getString("btn_cancel")};
					int resp = JOptionPane.showOptionDialog(frame,
							resourceLang.getString("msg_closing_question"),
							resourceLang.getString("msg_closing_title"), 
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,  options[0]);
					if(resp!=JOptionPane.YES_OPTION) {
						return;
					}
				}
				// The device is closed before the window goes away.
				avant.close();
			}else{
				// While disconnected, the save question appears only when config_ui differs from
				// the default, the last saved, the last opened and the last device configuration.
				if(! config_ui.equals(new Config(variante)) && !config_ui.equals(config_saved) &&
                   !config_ui.equals(config_open)           && !config_ui.equals(avant.config)){
					Object[] options = { resourceLang.getString("btn_save"), resourceLang.getString("btn_exit")};
					int resp = JOptionPane.showOptionDialog(frame, resourceLang.getString("msg_closing_save_question"),
                                                 resourceLang.getString("msg_closing_save_title"), 
                                                 JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                 null, options,  options[0]);
					// Save opens the save dialog and then closes the window whatever its outcome;
					// Exit closes without saving; any other result, such as closing the question,
					// keeps the window open.
					if (resp==JOptionPane.YES_OPTION) {
						onBtnSave_click();
					}else if (resp==JOptionPane.NO_OPTION) {
						// do nothing
					}else if (resp==JOptionPane.CANCEL_OPTION) {
						return;
					}else {
						return;
					}
				}
			}
			
			// shutdown stops further polling ticks; TimerTask.cancel only marks the task object,
			// since it is run by the executor and not by a Timer.
			if(scheduler!=null){ scheduler.shutdown(); }
			if(task_check_connected!=null){ task_check_connected.cancel(); }     

			// dispose makes the frame non-displayable, which the windowClosing listener checks
			// before notifying the launcher.
			frame.setVisible(false);
			frame.dispose();
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}  
	
	private void setLanguage(int index){
	       
		try{
			// Maps each ASuiteConstants index to a locale and loads the matching bundle; any other
			// index loads English (en_US).
			switch(index){
				case ASuiteConstants.LANG_ES:  locale = new Locale("es", "ES");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
			             break;
				case ASuiteConstants.LANG_EN:  locale = new Locale("en", "US");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
			             break;
				case ASuiteConstants.LANG_FR:  locale = new Locale("fr", "FR");
                         resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
                         break;
				case ASuiteConstants.LANG_IT:  locale = new Locale("it", "IT");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
			             break;
				case ASuiteConstants.LANG_PT:  locale = new Locale("pt", "PT");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
			             break;
				case ASuiteConstants.LANG_FI:  locale = new Locale("fi", "FI");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
			             break;
				case ASuiteConstants.LANG_RU:  locale = new Locale("ru", "RU");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
			             break;
				case ASuiteConstants.LANG_CS:  locale = new Locale("cs", "CZ");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);	 
			             break;

				default: locale = new Locale("en", "US");
			             resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
			}
			
	    // UIManager defaults are global, so every option pane and file chooser created afterwards
	    // uses these translated button texts.
	    UIManager.put("OptionPane.cancelButtonText", resourceLang.getString("btn_cancel"));
	    UIManager.put("OptionPane.noButtonText"    , resourceLang.getString("btn_no"));
	    UIManager.put("OptionPane.okButtonText"    , resourceLang.getString("btn_ok"));
	    UIManager.put("OptionPane.yesButtonText"   , resourceLang.getString("btn_yes"));
	    UIManager.put("FileChooser.cancelButtonText", resourceLang.getString("btn_cancel"));
	    UIManager.put("FileChooser.saveButtonText"  , resourceLang.getString("btn_save"));

		// Stored so the next start selects the same language in initialize.
		preferences.put("last_language", String.valueOf(index));
	   
		btn_readConfig.setText(resourceLang.getString("btn_readConfig"));
		btn_writeConfig.setText(resourceLang.getString("btn_writeConfig"));
		btn_adjust.setText(resourceLang.getString("btn_adjust"));
		btn_save.setText(resourceLang.getString("btn_saveConfig"));
		btn_open.setText(resourceLang.getString("btn_openConfig"));
		btn_lock.setText(resourceLang.getString("btn_lock"));
		btn_temp.setText(resourceLang.getString("btn_temp"));

		// Tabs are renamed by index, which relies on the insertion order in initialize.
		paneles.setTitleAt(PANEL_CONFIG, resourceLang.getString("txt_setting"));
		paneles.setTitleAt(PANEL_AJUSTE, resourceLang.getString("txt_adjust"));

			
		mnArchivo.setText(resourceLang.getString("txt_menu_file"));
		mnArchivo_open.setText(resourceLang.getString("btn_openConfig"));
		mnArchivo_save.setText(resourceLang.getString("btn_saveConfig"));
				
		mnIdioma.setText(resourceLang.getString("txt_menu_lang"));
		mnHelp.setText(resourceLang.getString("txt_menu_help"));
		mnAbout.setText(resourceLang.getString("txt_menu_about"));
			
		// Each panel relabels its own controls from the new bundle.
		panelConfig.setLanguage(resourceLang);
		panelAjuste.setLanguage(resourceLang);
			
		// The buttons stop taking keyboard focus, so no focus outline is drawn on them.
		btn_readConfig.setFocusable(false);
		btn_writeConfig.setFocusable(false);
		btn_adjust.setFocusable(false);
		btn_open.setFocusable(false);
		btn_save.setFocusable(false);
		btn_lock.setFocusable(false);
		btn_temp.setFocusable(false);
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}     
	}  
	
	@Override
	public void actualizar(int estado) {
		try{
			last_estado=0;
		
			if(estado==Avant.ESTADO_NOT_CONNECTED){
				if( LOGGER.isLoggable(Level.INFO) ){LOGGER.info("ACTUALIZA ESTADO NOT CONNECTED!!");}
				// Si habia ventana de progreso, la cerramos
				if (progress!=null){
			    	// Pauses the calling thread one second before closing the progress dialog; an
			    	// interrupt just skips the wait.
			    	try {Thread.sleep(1000);} catch (InterruptedException e) {}
			    	progress.close();
			    	progress = null;
		    	}
				// Order matters: activa_main enables every button, then disconnect disables the
				// device buttons again; reversed, the device buttons would stay enabled with no
				// device.
				activa_main();
				// nos desconectamos.
				disconnect();
				return;
			}else if (estado==Avant.ESTADO_IDLE){
			   	if( LOGGER.isLoggable(Level.INFO) ){LOGGER.info("ESTADO_IDLE -->");}
			   	// Si habia ventana de progreso, la cerramos
			   	if (progress!=null){
			   		// Esperar un segundo
			   		try {Thread.sleep(1000);} catch (InterruptedException e) {}
			    	progress.close();
			    	progress = null;

			    	// Tras cerrar la ventana de progreso, leer configuracion
			    	try {
						// Reads the device again after the operation so config_ui shows the values
						// the device now holds.
						avant.readConfig();
						config_ui.copyUserData(avant.config);
					} catch (AvantException e) {
						JOptionPane.showMessageDialog(frame,
							                          resourceLang.getString("msg_conf_read_error"),
							                          resourceLang.getString("btn_readConfig"),
							                          JOptionPane.INFORMATION_MESSAGE);
					}

		    		// The window is re-enabled before the panels are refreshed from the new data.
		    		activa_main();
		    		update_gui();
		    	}
			}else{ 
				// The first busy state creates the dialog and disables the main window; later
				// states are only forwarded to the open dialog.
				if(progress==null){
					progress = new DialogProgress(frame, avant, resourceLang);
					desactiva_main();
					progress.actualizar(estado);
				}else{
					progress.actualizar(estado);
				}			
			}
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}
	
	private void update_gui(){	
		try{
			// Refreshes the reference label and both panels for the current reference.
			lbl_referencia.setText(getTextRef(variante));
			panelConfig.update(variante);
			panelAjuste.update(variante);

		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		}
	}

	/**
	 * Disable MainFrame components.
	 */
	public void desactiva_main(){
		try{
			// Disables every toolbar button, menu and tab, so nothing can be started while the
			// progress dialog is shown.
			imageLabel_variante.setEnabled(false);
		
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
			paneles.setEnabled(false);
        }catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		} 
	}
	
	/**
	 * Enable MainFrame components.
	 */
	public void activa_main(){
		try{
			mnArchivo.setEnabled(true);
			mnIdioma.setEnabled(true);
        	mnHelp.setEnabled(true);
        	
        	// The reference image is re-enabled only without a device, keeping its meaning as a
        	// no-device indicator.
        	if(!avant.isConnected())
        		imageLabel_variante.setEnabled(true);
        
        	// All buttons are enabled here, connected or not; the not-connected path disables the
        	// device buttons right after through disconnect.
        	btn_readConfig.setEnabled(true);
        	btn_writeConfig.setEnabled(true);
        	btn_adjust.setEnabled(true);
        	btn_open.setEnabled(true);
        	btn_save.setEnabled(true);
        	btn_lock.setEnabled(true);       
        	btn_temp.setEnabled(true);
        
        	panelConfig.setEnabled(true);
        	panelAjuste.setEnabled(true);
        	paneles.setEnabled(true);
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}
		} 
	}
	
	private boolean check_override_config(){
		// No question is needed when the GUI holds only the default configuration, or the same one
		// the device has.
		boolean is_config_default = config_ui.equals(new Config(variante));
		boolean is_config_avant = config_ui.equals(avant.config);
	
		if( ! (is_config_default || is_config_avant)){
			
			Object[] options = { resourceLang.getString("btn_continue"), resourceLang.getString("btn_cancel")};
		
			int resp = JOptionPane.showOptionDialog(frame, 
				                            resourceLang.getString("msg_override_question"),
											resourceLang.getString("msg_override_title"),
		             						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
		             						null, options,  options[0]);
			
			// Continue replaces the GUI configuration with the device's; Cancel keeps it. Either
			// way true is returned, so the caller does not load the device data a second time.
			if(resp == JOptionPane.YES_OPTION ) AvantToGui();
			return true;
		}else {
			return false;
		}
	}
	
	public void setVisible(boolean visible){
		frame.setVisible(visible);
	}	
	
	/**
	 *  Carga en el GUI la configuración leída del equipo
	 */
	private void AvantToGui(){
		try{
			// When the device has another reference, the GUI adopts it and the settings panel is
			// adapted before the data is copied and shown.
			if(variante != avant.variante){
				variante = avant.variante;
				panelConfig.adapta_variante(variante);
			}
			config_ui.copyUserData(avant.config);
			// Disabled image marks that the device's configuration is now loaded.
			imageLabel_variante.setEnabled(false);
			update_gui();
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}

		}
	}
	
	private String getTextRef(int variante){
		String value = "";		
		// Gives "<device name>  <variant name> -  REF. <reference number>", with two spaces after
		// the device name.
		value = Variantes.getDeviceName(variante)+"  "+Variantes.getVarName(variante)+" -  REF. "+variante;
		return value;
	}
	
	private void disconnect(){
		try{
			imageLabel_variante.setEnabled(true);
		
			// Device buttons are disabled and the device closed, but save and open stay usable.
			btn_readConfig.setEnabled(false);
			btn_writeConfig.setEnabled(false);
			btn_adjust.setEnabled(false);
			btn_lock.setEnabled(false);
			btn_temp.setEnabled(false);
			avant.close(); 
		
			// Warns when the GUI holds a configuration that is neither the default nor the last
			// one read from the device; otherwise a short disconnect toast is shown.
			if( !(config_ui.equals(new Config(variante)) || config_ui.equals(avant.config) )){
				JOptionPane.showMessageDialog(frame, resourceLang.getString("msg_disconnect_warning"), 
                                              resourceLang.getString("msg_disconnect_warning_title"),
                                              JOptionPane.WARNING_MESSAGE);
			}else{
	       		ToastMessage toastMessage = new ToastMessage(frame, resourceLang.getString("msg_avant_disc"), 2000);
       			toastMessage.setVisible(true);
			}
			// Reset only after the comparison above, which still needs the last device
			// configuration.
			avant.config.reset();
			update_gui();
		}catch(Exception e){
			if( LOGGER.isLoggable(Level.SEVERE) ){LOGGER.severe("Exception: "+e.getMessage());}

		}
	}
	
	/**
	 * The unsupported reference last refused, until no device is plugged (0).
	 */
	private int referencia_rechazada = 0;

	/** 
	 * Periodic task that tries to connect to the device while it is not connected. The window
	 * itself is changed on the Swing thread, which this thread waits for.
	 */
	TimerTask task_check_connected = new TimerTask(){
		@Override
		public void run(){
 			// Returns at once while a device is connected, so each 2000 ms tick only acts when
 			// disconnected.
 			if(avant.isConnected()) {
 				return;
 			}
 			try{
 				// Opening and reading must both succeed; any exception below closes the device so
 				// the next tick starts from a closed state.
 				avant.openUSBDevice();
 				// Attempting to connect to the HW and read the config
				avant.readConfig();	  
				
				// The poll thread waits for this block, including while the override question is
				// open, so no new connection attempt runs meanwhile.
				SwingUtilities.invokeAndWait(() -> {
					btn_readConfig.setEnabled(true);
					btn_writeConfig.setEnabled(true);
					btn_adjust.setEnabled(true);				
					btn_lock.setEnabled(true);
					btn_temp.setEnabled(true);
						
					// Loads the device configuration unless the user was asked; the override
					// question handles that case itself.
					if(! check_override_config()) AvantToGui();
						
					// Names the connected device with its own reference, which may differ from the
					// GUI's until AvantToGui adopts it.
					ToastMessage toastMessage = new ToastMessage(frame, Variantes.getDeviceName(avant.variante)+" "
						                                     +Variantes.getVarName(avant.variante)+"  "+
                                                             resourceLang.getString("msg_connected"), 2000);
       				toastMessage.setVisible(true);
				});

 			}catch(AvantDeviceNotFound e) {
				if( LOGGER.isLoggable(Level.FINE) ){LOGGER.fine("AvantDeviceNotFound: "+e.getMessage());}
				avant.close();
				// No device is plugged, so the remembered rejected reference is cleared and an
				// unsupported device plugged again is reported again.
				referencia_rechazada = 0;
			}catch (AvantException e) {
				if( LOGGER.isLoggable(Level.FINE) ){LOGGER.fine("AvantException: "+e.getMessage());}
				avant.close();
 			}catch(AvantInvalidReference e) {
				if( LOGGER.isLoggable(Level.FINE) ){LOGGER.fine("AvantInvalidReference: "+e.getMessage());}
				// Example: a device reporting an unsupported reference shows the message on the
				// first tick and stores that reference; later ticks with the same reference stay
				// silent until the device is unplugged.
				avant.close();
				// Told once while the same unsupported device stays plugged, not on every tick.
				if(avant.variante != referencia_rechazada){
					referencia_rechazada = avant.variante;
					// invokeLater does not wait, so the poll thread goes on while the message is
					// open.
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame,
						resourceLang.getString("msg_invalid_reference")+avant.variante+"\r\n"+
						resourceLang.getString("msg_update_app"),
						resourceLang.getString("msg_invalid_reference_title"),
						JOptionPane.INFORMATION_MESSAGE));
				}
 			}catch (Exception e) {
 				// Any other failure is logged only at FINE level and the device is closed for the
 				// next attempt.
 				if( LOGGER.isLoggable(Level.FINE) ){LOGGER.fine("Exception: "+e.getMessage());}
 				avant.close();
 			}
 		}
	};
	
	/**
	 * Inner class for listening the main buttons. 
	 */
	private class MainButtonsListener implements MouseListener{
		/**
		 * Swaps a button between its normal and highlighted icon and text colour as the mouse
		 * enters, presses, leaves and releases.
		 */
		ImageIcon ic_normal;
		ImageIcon ic_focus;
		JButton btn;

		Color btn_foreground_default;
		
		public MainButtonsListener(JButton button, ImageIcon ic_normal, ImageIcon ic_focus){
			this.ic_normal = ic_normal;
			this.ic_focus  = ic_focus;
			this.btn       = button;

			// The original text colour is captured once here and restored on release and exit.
			btn_foreground_default = button.getForeground();
		}
		
		@Override
		public void mouseReleased(MouseEvent arg0) {
			btn.setIcon(ic_normal);
			btn.setForeground(btn_foreground_default);
		}
		
		@Override
		public void mousePressed(MouseEvent arg0) {
			// Disabled buttons get no highlight on press or hover.
			if(btn.isEnabled()){
				btn.setIcon(ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}
		
		@Override
		public void mouseExited(MouseEvent arg0) {
			btn.setIcon(ic_normal);
			btn.setForeground(btn_foreground_default);
		}
		
		@Override
		public void mouseEntered(MouseEvent arg0) {
			if(btn.isEnabled()){
				btn.setIcon(ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent arg0) {
			// A click on an enabled button sets the normal icon and black text, not the colour
			// captured at construction.
			if(btn.isEnabled()){
				btn.setIcon(ic_normal);
				btn.setForeground(Color.BLACK);
			}
		}	
	}
	
}
