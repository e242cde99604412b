/*
 * Builds and runs the launcher window of the suite: a fixed-size Swing frame with a language
 * selector and three device tiles, each of which opens its own device window. main applies the
 * platform look and feel and the UIManager colour defaults on the event thread, then constructs
 * the launcher (logger setup, image loading, then initialize), shows it and starts USB detection.
 * Detection loads the native HID library and then polls the connected HID devices once a second; a
 * device with the expected vendor id and a known product id opens the matching window, just as a
 * click would. Opening any device window disables the launcher and shuts the polling down, and
 * onCloseChilds re-enables the controls. The combo's selected index is stored in per-user
 * preferences and picks the resource bundle used for texts and for standard dialog buttons.
 */
package ASuite;

import avant6.Avant6;

import avant9.Avant9;

import calrotor.CalroTor;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * 
 * Clase principal. Desde aqui se lanza las diferentes clases de la ASuite
 *
 */
public class ASuite_2 {
	private static final long serialVersionUID = 1L;

	public static final boolean	DEBUG			= false;
	private static final String	 LOGTAG         = "ASUITE";
	
	/**
	 * LOOKANDFEEL
	 * 
	 * "System" = for system Look-and-Feel
	 * "Metal" 	= for Cross-Platform Look-and-Feel
	 * "Motif"	= for Motif Look-and-Feel
	 * "GTK" 	= for GTK Look-and-Feel
	 * 
	 */
    static final String LOOKANDFEEL = "System";
    /**
	 * THEME
	 * 
	 * "Ocean"		= for "New Glass"
	 * 
	 * Anything that isn't Ocean, default will be drawn
	 * 
	 */
    static final String THEME = "Ocean";
	
	/**
	 * The launcher window. Every panel built by initialize hangs off its content pane, and
	 * setEnabled restores and re-shows it.
	 */
	private JFrame 	frame;
	
	/**
	 * Image buttons of the three device tiles. Each shares its click handler with the name button
	 * below it and swaps icons through a CustomMouseListener.
	 */
	private JButton img_avant9;
	private JButton img_calrotor;
	private JButton img_avant6;

    private ResourceBundle 	resourceLang;
    private Preferences 	preferences;
    private Locale 			locale;
	
	/**
	 * Normal-size tile icons. The *_focus icons below are the same images scaled a few pixels
	 * wider, and they are shown while the pointer is over an enabled tile or pressing it.
	 */
	private ImageIcon icon_calrotor;
	private ImageIcon icon_avant9;
	private ImageIcon icon_avant6;
	private ImageIcon icon_calrotor_focus;
	private ImageIcon icon_avant9_focus;
	private ImageIcon icon_avant6_focus;
	private ImageIcon  icon_Asuite_destacado;
	private ImageIcon  image_logotipo_Televes_black;
	private ImageIcon  image_logotipo_Televes_grey;
	private ImageIcon icon_Asuite;
    private JLabel lblDesignedBy;
	private JPanel panel_designed;
	private JLabel lblDesigned_image;
	private JPanel panel_avant9;
	private JPanel panel_calrotor;
	private JPanel panel_avant6;
	
	private JButton btn_avant9;
	private JButton btn_calrotor;
	private JButton btn_avant6;
	private JLabel lbl_version;
	private JLabel lbl_televes;
	private JPanel panel_franja_televes;
	private JLabel img_Asuite;
	private JPanel panel_asuite;
	private JPanel panel_version;
	
	private JComboBox<String> cBox_language;
	/**
	 * Heading over the tiles. It is the only text in this frame that setLanguage refreshes.
	 */
	private LabelGradient lbl_select_device;
	private JPanel panel_devices;
	private Component rigidArea;
	private Component verticalGlue_avant9;
	private Component rigidArea_avant9;
	private Component verticalGlue_calrotor;
	private Component rigidArea_calrotor;
	private Component verticalGlue_avant6;
	private Component rigidArea_avant6;
	private Component rigidArea_1;
	/**
	 * Single-thread executor that runs task_check_connected. start_task_connected creates it and
	 * stop_task_connected shuts it down.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Set only after the native HID library loads. task_check_connected lists devices through it,
	 * so the task is scheduled only after this assignment.
	 */
	private HIDManager hidManager;

	/**
	 * Combo box UI whose only change is the arrow button. BasicArrowButton takes background,
	 * shadow, darkShadow and highlight in that order, and the triangle of an enabled button is
	 * painted in darkShadow, so the arrow is white on black.
	 */
	static class ColorArrowUI extends BasicComboBoxUI {
		@Override
		protected JButton createArrowButton() {
			BasicArrowButton basicArrowButton = new BasicArrowButton(SwingConstants.SOUTH, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK);
			basicArrowButton.setBorder(new LineBorder(Color.BLACK));
			basicArrowButton.setRolloverEnabled(false);
			return basicArrowButton;
		}

		/**
		 * Static factory following Swing's createUI convention. The component argument is ignored
		 * and each call returns a new UI.
		 */
		public static ComboBoxUI createUI(JComponent c) {
			return new ColorArrowUI();
		}
	}

	private static final LogManager logManager = LogManager.getLogManager();
	private static final Logger LOGGER = Logger.getLogger("ASuite");

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Everything, including the look-and-feel changes and building the frame, runs on the
		// event dispatch thread. Any exception escaping this block is only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {

					//************************************************************************************
					// look and feel to operating system
					//************************************************************************************

					String OS = System.getProperty("os.name").toLowerCase();

					// WINDOWS
					if(OS.indexOf("win") >= 0) {

						// Windows
						UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();

						// Only an installed look and feel named exactly Windows is applied. If
						// none matches, the default stays, and a failure to set it is ignored.
						for (UIManager.LookAndFeelInfo laf : looks) {
							if ("Windows".equals(laf.getName())) {
								try {
									// Set System L&F
									UIManager.setLookAndFeel(laf.getClassName());
								} catch (Exception e) {
								}
							}
						}

					} else {

						// MAC
						if(OS.indexOf("mac") >= 0) {

							// Reached only when the OS name contains mac. On other non-Windows
							// systems the default look and feel is kept.
							try 
							{  
								// These macOS system properties are set before the system look and
								// feel is applied. As with setLookAndFeel, any exception here is
								// swallowed.
								System.setProperty("apple.awt.brushMetalLook", "true");
								System.setProperty("apple.laf.useScreenMenuBar", "true");
								System.setProperty("com.apple.mrj.application.apple.menu.about.name", "ASuite");
								System.setProperty("apple.awt.textantialiasing", "true");
								System.setProperty("apple.awt.graphics.EnableQ2DX", "true");
								
								UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

							} catch (Exception e) {
							}
						}
					}



					//************************************************************************************
					// Chnage Look and Feel for JButton
					//************************************************************************************
					UIManager.put("RadioButton.focus", Colors.TRANSPARENTE);
					// UIManager defaults are read when components install their UI, so these puts
					// must happen before the launcher is constructed below. They remove the button
					// focus rings and set the shared background and selection colours.
					UIManager.put("Button.focus", Colors.TRANSPARENTE);
					UIManager.put("ComboBox.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("ComboBox.buttonBackground", Colors.BACKGROUND_DEFAULT);
					UIManager.put("ToggleButton.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("ComboBox.selectionBackground", Colors.ORANGE_DEFAULT);
					UIManager.put("Button.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("Spinner.background", Colors.BACKGROUND_DEFAULT);
					UIManager.put("TabbedPane.focus", Colors.ORANGE_DEFAULT);
					UIManager.put("Button.darkShadow", Colors.ORANGE_DEFAULT);


					// The frame must be fully built before launch_check_connected runs: its error
					// dialog gets the frame, and its polling task can call the click handlers,
					// which touch the buttons and combo, as soon as it starts.
					ASuite_2 window = new ASuite_2();
					window.frame.setVisible(true);
					window.launch_check_connected();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Constructores
	 */
	public ASuite_2() {
		//inicializamos el logger
		try {
			// The path is relative to the working directory, not the classpath. If the file cannot
			// be read, that is logged and then the logger is switched off.
			try (FileInputStream properties = new FileInputStream("./log/ASuite_logger.properties")) {
				// readConfiguration resets the whole logging configuration from the properties in
				// the file.
				logManager.readConfiguration(properties);
			}
		} catch (IOException exception) {
			 LOGGER.log(Level.SEVERE, "Error configurando logger. No existe fichero properties.", exception);
			 // With no configuration file, logging is switched off after this one SEVERE record.
			 // Later INFO and SEVERE guards then log nothing.
			 LOGGER.setLevel(Level.OFF);
		}
		// The isLoggable guard skips building the record when INFO is disabled.
		if (LOGGER.isLoggable(Level.INFO)) LOGGER.log(Level.INFO, "-- ASUITE --");

		// Cargar imagenes en buffer
		BufferedImage img_avant9 = null;
		// These locals shadow the button fields of the same names. Inside this constructor the
		// names refer to the loaded images; the buttons are created later in initialize.
		BufferedImage img_calrotor = null;
		BufferedImage img_avant6 = null;
		BufferedImage img_suite_destacado = null;
		BufferedImage img_Televes_black = null;
		BufferedImage img_Televes_grey = null;
		try {
			// Paths start with a slash, so they resolve from the classpath root, and the images
			// must be packaged under resources/images.
			img_avant9 = ImageIO.read(this.getClass().getResource("/resources/images/ASuite_avant9.png"));
			img_calrotor = ImageIO.read(this.getClass().getResource("/resources/images/ASuite_calrotor.png"));
			img_avant6 = ImageIO.read(this.getClass().getResource("/resources/images/ASuite_avant6.png"));
			img_suite_destacado = ImageIO.read(this.getClass().getResource("/resources/images/asuite_destacado.png"));
			img_Televes_black = ImageIO.read(this.getClass().getResource("/resources/images/logotipo_negro.png"));
			img_Televes_grey = ImageIO.read(this.getClass().getResource("/resources/images/logotipo_gris.png"));	
		} catch (IOException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.log(Level.SEVERE, "-- ASUITE --");
		}

		// Crear iconos
		this.icon_avant9 = new ImageIcon(img_avant9.getScaledInstance(163, -1, Image.SCALE_SMOOTH));
		this.icon_calrotor = new ImageIcon(img_calrotor.getScaledInstance(135, -1, Image.SCALE_SMOOTH));
		this.icon_avant6 = new ImageIcon(img_avant6.getScaledInstance(135, -1, Image.SCALE_SMOOTH));
		this.icon_Asuite_destacado = new ImageIcon(img_suite_destacado.getScaledInstance(120, -1, Image.SCALE_SMOOTH));
		this.image_logotipo_Televes_black = new ImageIcon(img_Televes_black.getScaledInstance(63, -1, Image.SCALE_SMOOTH));
		// The grey footer logo is the only icon given both sizes, 63 by 15, so its shape follows
		// these numbers rather than the source proportions.
		this.image_logotipo_Televes_grey = new ImageIcon(img_Televes_grey.getScaledInstance(63, 15, Image.SCALE_SMOOTH));
		
		// Focus icons are the same images a few pixels wider (163 to 168, 135 to 139).
		// CustomMouseListener swaps them in so a tile grows slightly under the pointer.
		this.icon_avant9_focus = new ImageIcon(img_avant9.getScaledInstance(168, -1, Image.SCALE_SMOOTH));
		this.icon_calrotor_focus = new ImageIcon(img_calrotor.getScaledInstance(139, -1, Image.SCALE_SMOOTH));
		this.icon_avant6_focus = new ImageIcon(img_avant6.getScaledInstance(139, -1, Image.SCALE_SMOOTH));

		this.icon_Asuite = new ImageIcon(ASuite_2.class.getResource("/resources/images/ic_launcher_40.png"));

		// initialize runs last because it places the icons built above into the buttons and
		// labels.
		initialize();
	}

	/**
	 * Inicializar el contenido del frame.
	 */
	private void initialize() {


		// The black content pane shows through the panels below that are set non-opaque.
		frame = new JFrame();
		frame.setTitle("ASuite");
		frame.getContentPane().setBackground(Color.BLACK);

		// Iconos
		List<Image> icons = new ArrayList<Image>();
		// Three sizes of the same launcher icon. setIconImages lets the platform pick the best fit
		// for each place it shows a window icon.
		icons.add(Toolkit.getDefaultToolkit().getImage(ASuite_2.class.getResource("/resources/images/ic_launcher_20.png")));
		icons.add(Toolkit.getDefaultToolkit().getImage(ASuite_2.class.getResource("/resources/images/ic_launcher_40.png")));
		icons.add(Toolkit.getDefaultToolkit().getImage(ASuite_2.class.getResource("/resources/images/ic_launcher.png")));
		frame.setIconImages(icons);


		// Centres an 800 by 550 window. On a 1920 by 1080 screen, x = 960 - 400 = 560 and y = 540
		// - 275 = 265. A screen no wider than 800 puts the window at the top-left corner at the
		// same size. Only the width is tested, so the height is never reduced.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screen.width/2;
		int y = screen.height/2;
		int width = 800, height = 550;
		if (screen.width > width) {
			x = x - (width/2);
			y = y - (height/2);
		} 
		else {
			x = 0;
			y = 0;
			width = 800; 
			height = 550;
		}
		frame.setBounds(x, y, width, height);
		// No dejar cambiar tamaño
		frame.setResizable(false);

		// no close de Java si intenta cerrar la ventana
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Closing is handled by the window listener added further down, which exits the JVM. The
		// BorderLayout leaves a 20 px gap between header, centre and footer.
		frame.getContentPane().setLayout(new BorderLayout(0, 20));

		// idioma por defecto es español
		locale = new Locale("es", "ES"); 
		// Spanish is only the starting bundle: the combo selection made at the end of initialize
		// replaces it through setLanguage. The bundle must hold the key ASuite_select_device,
		// which is read a few lines below.
		resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
		// preferencias de la ASuite
		preferences = Preferences.userRoot().node("ASuite"); 

		// Header stack, top to bottom: the version row with the language combo, the logo strip,
		// then the suite banner.
		JPanel panel_encabezado = new JPanel();
		panel_encabezado.setOpaque(false);
		panel_encabezado.setLayout(new BoxLayout(panel_encabezado, BoxLayout.Y_AXIS));

		panel_version = new JPanel();
		panel_version.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel_version.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel_version.setOpaque(false);
		panel_encabezado.add(panel_version);
		panel_version.setLayout(new BoxLayout(panel_version, BoxLayout.X_AXIS));

		// VERSION_NUMBER comes from ASuiteConstants. The glue added next pushes the combo to the
		// right end of this row.
		lbl_version = new JLabel("V " + ASuiteConstants.VERSION_NUMBER);
		lbl_version.setHorizontalTextPosition(SwingConstants.LEFT);
		panel_version.add(lbl_version);
		lbl_version.setFont(Fonts.ASUITE_version);    
		lbl_version.setBorder(new EmptyBorder(5, 5, 5, 5));
		lbl_version.setHorizontalAlignment(SwingConstants.LEFT);
		lbl_version.setForeground(Colors.ASUITE_MAIN_TEXT_GRAY);

		Component horizontalGlue = Box.createHorizontalGlue();
		panel_version.add(horizontalGlue);

		// Width is capped at 200 so BoxLayout does not stretch the combo across the row. 32767,
		// which is Short.MAX_VALUE, leaves the height unbounded.
		cBox_language = new JComboBox<String>();
		cBox_language.setPreferredSize(new Dimension(100, 20));
		cBox_language.setForeground(Color.BLACK);
		cBox_language.setOpaque(false);
		cBox_language.setMaximumSize(new Dimension(200, 32767));
		// The model order must match the LANG_* indices, because the preference and setLanguage
		// both work with the selected index, not the text.
		cBox_language.setModel(new DefaultComboBoxModel<String>(ASuiteConstants.LANGUAGES));
		// Fires on every selection, including the programmatic one at the end of initialize.
		cBox_language.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				on_CBox_language_change();
			}
		});
		cBox_language.setRenderer(new CustomComboBoxRenderer());
		// Editable, so the panel of CustomComboBoxEditor is what shows the current item, as a
		// label.
		cBox_language.setEditable(true);
		// Set after the renderer. BasicComboBoxUI replaces only a null or UIResource renderer, so
		// the custom one is kept.
		cBox_language.setUI(ColorArrowUI.createUI(cBox_language));
		cBox_language.setEditor(new CustomComboBoxEditor());
		cBox_language.setBorder(new LineBorder(Color.BLACK));
		panel_version.add(cBox_language);

		panel_franja_televes = new JPanel();
		panel_franja_televes.setBackground(Colors.PAGER_FIRST);
		panel_franja_televes.setAlignmentY(Component.TOP_ALIGNMENT);
		panel_franja_televes.setAlignmentX(Component.LEFT_ALIGNMENT);

		// The cast relies on JPanel's default FlowLayout. Right alignment puts the logo at the
		// right end of the coloured strip.
		FlowLayout flowLayout = (FlowLayout) panel_franja_televes.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		panel_encabezado.add(panel_franja_televes);

		lbl_televes = new JLabel("  ");
		panel_franja_televes.add(lbl_televes);
		lbl_televes.setIcon(image_logotipo_Televes_black);

		// The 20 px empty borders above and below keep the banner apart from the strip and from
		// the heading.
		panel_asuite = new JPanel();
		panel_asuite.setBorder(new EmptyBorder(20, 0, 20, 0));
		panel_asuite.setOpaque(false);
		panel_asuite.setAlignmentY(Component.TOP_ALIGNMENT);
		panel_asuite.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel_encabezado.add(panel_asuite);

		img_Asuite = new JLabel("  ");
		panel_asuite.add(img_Asuite);
		img_Asuite.setHorizontalTextPosition(SwingConstants.CENTER);
		img_Asuite.setHorizontalAlignment(SwingConstants.CENTER);
		img_Asuite.setIcon(icon_Asuite_destacado);


		frame.getContentPane().add(panel_encabezado, BorderLayout.NORTH);

		JPanel panel_principal = new JPanel();
		panel_principal.setOpaque(false);
		frame.getContentPane().add(panel_principal, BorderLayout.CENTER);
		panel_principal.setLayout(new BoxLayout(panel_principal, BoxLayout.Y_AXIS));

		// LabelGradient paints the heading. Its 606 px width matches panel_devices below: three
		// 200 px tiles plus two 3 px spacers.
		lbl_select_device = LabelGradient.newInstance(resourceLang.getString("ASuite_select_device"));								
		lbl_select_device.setBackGroundGradient(Colors.TITLE_BACKGROUND_SECOND , Colors.TITLE_BACKGROUND_FIRST);
		lbl_select_device.setMinimumSize(new Dimension(606, 30));
		lbl_select_device.setPreferredSize(new Dimension(606, 30));
		lbl_select_device.setHorizontalAlignment(SwingConstants.CENTER);
		lbl_select_device.setMaximumSize(new Dimension(606, 30));
		lbl_select_device.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_select_device.setFont(Fonts.ASUITE_select_device);
		lbl_select_device.setForeground(Color.WHITE);
		panel_principal.add(lbl_select_device);


		// Minimum, preferred and maximum widths are all 606 px. The tiles therefore stay together
		// in the centre instead of spreading over the 800 px frame.
		panel_devices = new JPanel();
		panel_devices.setOpaque(false);
		panel_devices.setPreferredSize(new Dimension(606, 10));
		panel_devices.setMaximumSize(new Dimension(606, 32767));
		panel_devices.setMinimumSize(new Dimension(606, 10));
		panel_principal.add(panel_devices);
		panel_devices.setLayout(new BoxLayout(panel_devices, BoxLayout.X_AXIS));

		// Each tile is a vertical stack: image button, glue that absorbs spare height, name
		// button, then a 20 px bottom gap. The other two tiles follow the same pattern.
		panel_avant9 = new JPanel();
		panel_avant9.setMaximumSize(new Dimension(200, 32767));
		panel_avant9.setPreferredSize(new Dimension(200, 250));
		panel_avant9.setMinimumSize(new Dimension(200, 250));
		panel_devices.add(panel_avant9);
		panel_avant9.setLayout(new BoxLayout(panel_avant9, BoxLayout.Y_AXIS));

		img_avant9 = new JButton();
		img_avant9.setAlignmentX(0.5f);
		// Top border of 30 px here against 50 px on the other two tiles, whose icons are narrower
		// (135 against 163 px).
		img_avant9.setBorder(new EmptyBorder(30, 0, 0, 0));
		panel_avant9.add(img_avant9);
		// The image button and the name button call the same handler, so either one opens the
		// device window.
		img_avant9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onBtn_Avant9_click();
			}
		});
		img_avant9.setIcon(icon_avant9);
		img_avant9.setVerticalTextPosition(SwingConstants.BOTTOM);
		img_avant9.setHorizontalTextPosition(SwingConstants.CENTER);
		// With no content fill, only the icon shows on the black background.
		img_avant9.setContentAreaFilled(false);
		img_avant9.addMouseListener(new CustomMouseListener(img_avant9,icon_avant9, icon_avant9_focus));

		verticalGlue_avant9 = Box.createVerticalGlue();
		panel_avant9.add(verticalGlue_avant9);

		btn_avant9 = new DefaultButton("AVANT 9");
		btn_avant9.setMaximumSize(new Dimension(90, 30));
		btn_avant9.setPreferredSize(new Dimension(90, 30));
		btn_avant9.setFont(Fonts.ASUITE_buttons);
		btn_avant9.setAlignmentX(0.5f);
		btn_avant9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onBtn_Avant9_click();
			}
		});
		panel_avant9.add(btn_avant9);

		rigidArea_avant9 = Box.createRigidArea(new Dimension(20, 20));
		panel_avant9.add(rigidArea_avant9);

		// Spacer between the first two tiles. Its preferred 3 px counts toward the 606 px total,
		// and its 5 px maximum limits how far BoxLayout can grow it.
		rigidArea = Box.createRigidArea(new Dimension(20, 20));
		rigidArea.setMaximumSize(new Dimension(5, 5));
		rigidArea.setMinimumSize(new Dimension(5, 5));
		rigidArea.setPreferredSize(new Dimension(3, 3));
		panel_devices.add(rigidArea);

		panel_calrotor = new JPanel();
		panel_calrotor.setMaximumSize(new Dimension(200, 32767));
		panel_calrotor.setMinimumSize(new Dimension(200, 250));
		panel_calrotor.setPreferredSize(new Dimension(200, 250));
		panel_devices.add(panel_calrotor);
		panel_calrotor.setLayout(new BoxLayout(panel_calrotor, BoxLayout.Y_AXIS));

		img_calrotor = new JButton();
		img_calrotor.setBorder(new EmptyBorder(50, 0, 0, 0));
		img_calrotor.setAlignmentX(0.5f);
		panel_calrotor.add(img_calrotor);
		img_calrotor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onBtn_CalroTor_click();
			}
		});
		img_calrotor.setIcon(icon_calrotor);
		img_calrotor.setVerticalTextPosition(SwingConstants.BOTTOM);
		img_calrotor.setHorizontalTextPosition(SwingConstants.CENTER);
		img_calrotor.setContentAreaFilled(false);
		img_calrotor.addMouseListener(new CustomMouseListener(img_calrotor,icon_calrotor, icon_calrotor_focus));

		verticalGlue_calrotor = Box.createVerticalGlue();
		panel_calrotor.add(verticalGlue_calrotor);

		btn_calrotor = new DefaultButton("AVANT X");
		btn_calrotor.setMaximumSize(new Dimension(90, 30));
		btn_calrotor.setPreferredSize(new Dimension(90, 30));
		btn_calrotor.setFont(Fonts.ASUITE_buttons);
		btn_calrotor.setAlignmentX(0.5f);
		btn_calrotor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onBtn_CalroTor_click();
			}
		});
		panel_calrotor.add(btn_calrotor);

		rigidArea_calrotor = Box.createRigidArea(new Dimension(20, 20));
		panel_calrotor.add(rigidArea_calrotor);

		// Second spacer. Only its preferred size is changed, so its minimum and maximum stay at
		// the 20 px that createRigidArea set.
		rigidArea_1 = Box.createRigidArea(new Dimension(20, 20));
		rigidArea_1.setPreferredSize(new Dimension(3, 3));
		panel_devices.add(rigidArea_1);

		panel_avant6 = new JPanel();
		panel_avant6.setMaximumSize(new Dimension(200, 32767));
		panel_avant6.setMinimumSize(new Dimension(200, 250));
		panel_avant6.setPreferredSize(new Dimension(200, 250));
		panel_devices.add(panel_avant6);
		panel_avant6.setLayout(new BoxLayout(panel_avant6, BoxLayout.Y_AXIS));

		img_avant6 = new JButton();
		img_avant6.setBorder(new EmptyBorder(50, 0, 0, 0));
		img_avant6.setAlignmentX(0.5f);
		panel_avant6.add(img_avant6);
		img_avant6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onBtn_Avant6_click();
			}
		});
		img_avant6.setIcon(icon_avant6);
		img_avant6.setVerticalTextPosition(SwingConstants.BOTTOM);
		img_avant6.setHorizontalTextPosition(SwingConstants.CENTER);
		img_avant6.setContentAreaFilled(false);    	
		img_avant6.addMouseListener(new CustomMouseListener(img_avant6,icon_avant6, icon_avant6_focus));

		verticalGlue_avant6 = Box.createVerticalGlue();
		panel_avant6.add(verticalGlue_avant6);

		btn_avant6 = new DefaultButton("AVANT 6");
		btn_avant6.setMaximumSize(new Dimension(90, 30));
		btn_avant6.setPreferredSize(new Dimension(90, 30));
		btn_avant6.setFont(Fonts.ASUITE_buttons);
		btn_avant6.setAlignmentX(0.5f);
		btn_avant6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onBtn_Avant6_click();
			}
		});
		panel_avant6.add(btn_avant6);

		rigidArea_avant6 = Box.createRigidArea(new Dimension(20, 20));
		panel_avant6.add(rigidArea_avant6);

		panel_designed = new JPanel();
		panel_designed.setOpaque(false);
		panel_designed.setBorder(new EmptyBorder(20, 0, 20, 0));
		frame.getContentPane().add(panel_designed, BorderLayout.SOUTH);

		lblDesignedBy = new JLabel("Designed by ");
		lblDesignedBy.setPreferredSize(new Dimension(90, 20));
		lblDesignedBy.setVerticalTextPosition(SwingConstants.BOTTOM);
		lblDesignedBy.setVerticalAlignment(SwingConstants.BOTTOM);
		lblDesignedBy.setForeground(Colors.ASUITE_MAIN_TEXT_GRAY);
		lblDesignedBy.setFont(Fonts.ASUITE_designed_by);
		panel_designed.add(lblDesignedBy);
		lblDesignedBy.setHorizontalAlignment(SwingConstants.RIGHT);

		lblDesigned_image = new JLabel("");
		panel_designed.add(lblDesigned_image);
		lblDesigned_image.setIcon(image_logotipo_Televes_grey);

		// This is the only way the launcher closes, because the frame ignores the close operation
		// itself. onClose_click ends the whole JVM, including any open device windows and the
		// polling thread.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				onClose_click();
			}
		});

		// función para coger el idioma por preferencias
		String last_language_index = preferences.get("last_language", "-1");
		int last_lang;

		// para la primera vez 
		if (last_language_index == "-1") {
			String locale_language = Locale.getDefault().getLanguage();
			last_lang = ASuiteConstants.getLanguageIndex(locale_language);
		} else {
			// Integer.valueOf throws NumberFormatException for a non-numeric stored value.
			// setLanguage only ever stores String.valueOf of an int.
			last_lang = Integer.valueOf(last_language_index);
		}

		// Selecting the index fires the combo's action listener, so setLanguage loads the bundle,
		// updates the dialog texts and writes the index back to preferences. Any value that is not
		// one of the eight LANG_* constants falls back to English.
		switch (last_lang) {
		case ASuiteConstants.LANG_ES:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_ES);
			break;
		case ASuiteConstants.LANG_EN:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_EN);
			break;
		case ASuiteConstants.LANG_FR:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_FR);
			break;
		case ASuiteConstants.LANG_IT:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_IT);
			break;
		case ASuiteConstants.LANG_PT:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_PT);
			break;
		case ASuiteConstants.LANG_FI:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_FI);
			break;
		case ASuiteConstants.LANG_RU:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_RU);
			break;
		case ASuiteConstants.LANG_CS:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_CS);
			break;
		default:
			cBox_language.setSelectedIndex(ASuiteConstants.LANG_EN);
			break;			
		}		
	}

	/**
	 * Aplica el idioma seleccionado en el combo
	 */
	private void on_CBox_language_change() {
		// getSelectedIndex is -1 when nothing is selected. setLanguage treats that like any
		// unknown index and switches to English.
		int index_cBox_language = cBox_language.getSelectedIndex();
		setLanguage(index_cBox_language);
	}

	/**
	 * The Click Avant9
	 * 
	 * abre el view Avant9
	 */
	private void onBtn_Avant9_click() {
		// The device window receives this launcher. Disabling afterwards also stops device
		// polling, so a device that stays plugged in does not open a second window on the next
		// tick.
		Avant9 window_avant9 = new Avant9(this);
		window_avant9.setVisible(true);
		setEnabled(false);
	}

	/**
	 * The Click CalroTor
	 * 
	 * abre el view CalroTor
	 */
	private void onBtn_CalroTor_click() {
		// Same sequence as onBtn_Avant9_click: open the window first, then disable the launcher
		// and stop polling.
		CalroTor window = new CalroTor(this);
		window.setVisible(true);
		setEnabled(false);
	}

	/**
	 * The Click Avant6
	 * 
	 * abre el view Avant6
	 */
	private void onBtn_Avant6_click() {
		// Same sequence as the other two handlers, for the third tile.
		Avant6 window = new Avant6(this);
		window.setVisible(true);
		setEnabled(false);
	}

	/**
	 * The Click para cerrar
	 */
	private void onClose_click() {
		// Hides and disposes before System.exit, which ends every thread, including the polling
		// scheduler.
		frame.setVisible(false);
		frame.dispose();
		System.exit(0);
	}

	/**
	 * setLanguage Index
	 * 
	 * @param index
	 */
	private void setLanguage(int index) {

		// Maps a combo index to a locale and reloads the bundle. The default branch turns -1 or
		// any unknown index into US English. The index is then saved under last_language, which
		// initialize reads at the next start.
		switch (index) {
		case ASuiteConstants.LANG_ES:
			locale = new Locale("es", "ES");
			resourceLang = ResourceBundle.getBundle("language.MessagesBundle", locale);
			break;
		case ASuiteConstants.LANG_EN:
			locale = new Locale("en", "US");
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

		// UIManager keys are global, so option panes and file choosers created afterwards, in any
		// window, use these button texts.
		UIManager.put("OptionPane.cancelButtonText", resourceLang.getString("btn_cancel"));
		UIManager.put("OptionPane.noButtonText", resourceLang.getString("btn_no"));
		UIManager.put("OptionPane.okButtonText", resourceLang.getString("btn_ok"));
		UIManager.put("OptionPane.yesButtonText", resourceLang.getString("btn_yes"));
		UIManager.put("FileChooser.cancelButtonText", resourceLang.getString("btn_cancel"));
		UIManager.put("FileChooser.saveButtonText", resourceLang.getString("btn_save"));

		// set last language
		preferences.put("last_language", String.valueOf(index));		

		// set view text on jframe
		lbl_select_device.setText(resourceLang.getString("ASuite_select_device"));
	}

	/**
	 * Launch para hacer check del USB conectado
	 */
	private void launch_check_connected() {
		// A false return from the loader and a thrown exception both end in the same error dialog,
		// and no polling is started. The launcher still works through its buttons.
		try {
			Boolean load = false;
			// via ClassPathLibraryLoader
			load = ClassPathLibraryLoader.loadNativeHIDLibrary();
			// A false result becomes an exception so that it reaches the same dialog as a load
			// error.
			if (!load) {
				throw new Exception("Error loading USB library");
			}

			// inicilizar el manejador de deviceshid
			hidManager = HIDManager.getInstance();
			// lanzar la tarea que comprobará los dispositivos conectados y/o desconectados		  
			start_task_connected();
		} catch (Exception e) {
			DialogUSBLibraryError dlg = new DialogUSBLibraryError(frame);
			dlg.show();
		}
	}

	/**
	 * Parar la tarea y el scheduler que hace el chequeo de conectados
	 */
	private void stop_task_connected() {
		// The null checks allow this to be called before detection has started, for example when
		// the HID library failed to load and a tile is clicked. shutdown lets a run already in
		// progress finish but prevents further periodic runs.
		if(scheduler != null)
			scheduler.shutdown();
		if(task_check_connected != null)
			task_check_connected.cancel();
	}

	/**
	 * El scheduler y la tarea para comprobar los dispositivso conectados como HID
	 * La tarea se ejecuta cada segundo para comprobar los que hay conectados
	 */
	private void start_task_connected() {
		// One thread; the first run starts at once, then runs repeat every 1000 ms, measured from
		// the start of each run (fixed rate).
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(task_check_connected, 0, 1000, TimeUnit.MILLISECONDS); 
	}

	/**
	 * The Tarea (TimerTask) de Chequeo de conectados
	 */
	TimerTask task_check_connected = new TimerTask() {		
		@Override
		public void run() {
			// A device with the expected vendor id but an unknown product id is skipped, and the
			// search goes on. The first known device triggers its click handler, which shuts the
			// scheduler down, and return ends this run. IOException is caught here, so a failed
			// listing does not cancel the periodic schedule.
			try {
				// The first plugged device found opens its window, and the check stops there.
				for (HIDDeviceInfo device : hidManager.listDevices()) {
					// Si tenemos alguno conectado
					if (device.getVendor_id() == ASuiteConstants.TELEVES_VENDOR_ID) {
						if (device.getProduct_id() == ASuiteConstants.AVANT9_PRODUCT_ID) {
							onBtn_Avant9_click();
						} else if (device.getProduct_id() == ASuiteConstants.CALROTOR_PRODUCT_ID) {
							onBtn_CalroTor_click();							
						} else if (device.getProduct_id() == ASuiteConstants.AVANT6_PRODUCT_ID) {
							onBtn_Avant6_click();														
						} else {
							continue;
						}
						return;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	};

	
	/**
	 * Cerrar todas las ventanas hijas y tener habilitados sus botones de salida
	 */
	public void onCloseChilds() {
		// Public so that a device window, which receives this launcher in its constructor, can
		// hand control back. It re-enables the controls but does not start polling again.
		setEnabled(true);
	}

	/**
	 * Ponemos el frame habilitado/disabilitado
	 * 
	 * @param enable
	 */
	private void setEnabled(boolean enable) {
		// With a device window open, the launcher stops looking for plugged devices.
		if (!enable) stop_task_connected();
		// The language combo is locked as well, so the language cannot change while a device
		// window is open.
		cBox_language.setEnabled(enable);
    	img_avant9.setEnabled(enable);
    	img_calrotor.setEnabled(enable);
    	img_avant6.setEnabled(enable);
    	btn_avant9.setEnabled(enable);
    	btn_calrotor.setEnabled(enable);
    	btn_avant6.setEnabled(enable);
    	
    	if(enable) {
    		// Volvemos al estado 
    		frame.setState(JFrame.NORMAL);
        	// se pone visible para llevar el frame a delante
    		frame.setVisible(true);
    	}
	}

	/**
	 * Sets the look and feel named by LOOKANDFEEL, falling back to the cross-platform one for an
	 * unknown name, and for Metal also applies THEME. Each failure is printed to standard error,
	 * and the current look and feel is kept.
	 */
	private static void initLookAndFeel() {
        String lookAndFeel = null;

        if (LOOKANDFEEL != null) {
            if (LOOKANDFEEL.equals("Metal")) {
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
                lookAndFeel= "javax.swing.plaf.metal.MetalLookAndFeel";
            }

            else if (LOOKANDFEEL.equals("System")) {
                lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            }

            else if (LOOKANDFEEL.equals("Motif")) {
                lookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
            }

            else if (LOOKANDFEEL.equals("GTK")) {
                lookAndFeel = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
            }

            else {
                System.err.println("Unexpected value of LOOKANDFEEL specified: "
                                   + LOOKANDFEEL);
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
            }

            try {
                UIManager.setLookAndFeel(lookAndFeel);

                // Set MetalLookAndFeel theme (ocean is default)
                if (LOOKANDFEEL.equals("Metal")) {
                    // A Metal theme takes effect only when the look and feel is installed. The
                    // theme is therefore set first, and MetalLookAndFeel is installed again right
                    // after.
                    if (THEME.equals("DefaultMetal"))
                         MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                     else if (THEME.equals("Ocean"))
                         MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                     else 
                         MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());

                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                }

            }

            catch (ClassNotFoundException e) {
                System.err.println("Couldn't find class for specified look and feel:"
                                   + lookAndFeel);
                System.err.println("Did you include the L&F library in the class path?");
                System.err.println("Using the default look and feel.");
            }

            catch (UnsupportedLookAndFeelException e) {
                System.err.println("Can't use the specified look and feel ("
                                   + lookAndFeel
                                   + ") on this platform.");
                System.err.println("Using the default look and feel.");
            }

            catch (Exception e) {
                System.err.println("Couldn't get specified look and feel ("
                                   + lookAndFeel
                                   + "), for some reason.");
                System.err.println("Using the default look and feel.");
                e.printStackTrace();
            }
        }  
	}
	
	/**
	 * Hover feedback for a tile image. Entering or pressing an enabled button shows the wider
	 * focus icon with orange text. Exiting or releasing restores the normal icon and the
	 * foreground captured at construction, whether or not the button is enabled.
	 */
	private class CustomMouseListener implements MouseListener {
		ImageIcon ic_normal;
		ImageIcon ic_focus;
		JButton btn;
		Color btn_foreground_default;

		public CustomMouseListener(JButton button, ImageIcon ic_normal, ImageIcon ic_focus) {
			this.ic_normal = ic_normal;
			this.ic_focus = ic_focus;
			this.btn = button;
			btn_foreground_default = button.getForeground(); 
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
			btn.setIcon(this.ic_normal);
			btn.setForeground(btn_foreground_default);
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
			if (btn.isEnabled()) {
				btn.setIcon(this.ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
			btn.setIcon(this.ic_normal);
			btn.setForeground(btn_foreground_default);
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
			if (btn.isEnabled()) {
				btn.setIcon(this.ic_focus);
				btn.setForeground(Colors.ORANGE_DEFAULT);
			}
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
			// A click on an enabled button sets the normal icon and black text instead of the
			// saved foreground. Release comes before click, so the black stays until the next exit
			// or release restores the saved colour.
			if (btn.isEnabled()) {
				btn.setIcon(this.ic_normal);
				btn.setForeground(Color.BLACK);
			}
		}
	}

	/**
	 * Draws each combo entry as an opaque label: orange background when selected, black otherwise,
	 * with white SansSerif 12 text in both cases. The same label instance is returned for every
	 * cell.
	 */
	public class CustomComboBoxRenderer extends JLabel implements ListCellRenderer{
		
		private static final long serialVersionUID = 444886854092565243L;
		
		
		public CustomComboBoxRenderer() {
			setOpaque(true);
			setBackground(Color.BLACK);
			setForeground(Color.WHITE);
		}

		public Component getListCellRendererComponent(JList list, 
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			setText(value.toString());
			if (isSelected) {
				setBackground(Colors.ORANGE_DEFAULT);
				setForeground(Color.WHITE);
				setFont(new Font("SansSerif", Font.PLAIN, 12));
			} else {
				setBackground(Color.BLACK);
				setForeground(Color.WHITE);
				setFont(new Font("SansSerif", Font.PLAIN, 12));
			}
			return this;
		}
	}

	/**
	 * Shows the current item as white text in a right-aligned label on a black panel. The text
	 * field of BasicComboBoxEditor is never returned, so the combo displays this panel instead.
	 */
	public class CustomComboBoxEditor extends BasicComboBoxEditor {

		private JLabel label = new JLabel();
		private JPanel panel = new JPanel();
		private Object selectedItem;

		public CustomComboBoxEditor() {
			label.setOpaque(false);
			label.setFont(new Font("SansSerif", Font.PLAIN, 12));
			label.setForeground(Color.WHITE);
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 2));
			panel.add(label);
			panel.setBackground(Color.BLACK);
		}

		public Component getEditorComponent() {
			return panel;
		}

		/**
		 * Returns the item as a String, not the object that was passed to setItem.
		 */
		public Object getItem() {
			return selectedItem.toString();
		}

		/**
		 * The combo passes its selected item here when it configures the editor, which keeps the
		 * label in step with the selection.
		 */
		public void setItem(Object item) {
			selectedItem = item;
			label.setText(item.toString());

		}
	}
}
