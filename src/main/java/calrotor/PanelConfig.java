/*
 * Builds a Swing settings panel with three sections side by side: four VHF/UHF inputs with a
 * shared output level and equalizer, an FM on/off switch, and a satellite section with on/off,
 * LNB, attenuator and equalizer. Widget handlers write each change straight into the shared Config
 * object. update() works the other way: it pushes Config and the Avant autosearch state back into
 * the widgets, with guard flags set so the satellite handlers ignore the selections it makes. The
 * channel and LNB dialogs edit the same Config and call update() when their windows close, and
 * save() copies every widget value back into Config.
 */
package calrotor;

import ASuite.Colors;
import ASuite.DefaultButton;
import ASuite.Fonts;
import ASuite.LabelGradient;
import ASuite.ToastMessage;
import ASuite.ToggleButton;
import ASuite.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PanelConfig extends JPanel {
	private static final long serialVersionUID = 1208880423296523825L;
	private final static Logger LOGGER = Logger.getLogger("ASuite");
	
	private Config config;
	private int variante;
	private ResourceBundle resourceLang;
	private Avant avant;
	
	/**
	 * One entry per input, indexed 0 to 3, the same index used for config.list_filters_input and
	 * panel_chs_x.
	 */
	private PanelDC [] panel_dc_x = new PanelDC[4];

	private PanelChannels [] panel_chs_x = new PanelChannels[4];
	
	private JComboBox<Byte> cB_nivel;
	private JComboBox<Byte> cB_ecualizador;

	private JToggleButton toggle_autosearch;
	private JToggleButton toggle_fm_on;
	private JLabel lbl_nivelFM_v;
	private JToggleButton toggle_sat_on;
	private JButton btn_lnb;
	private JComboBox<String> cb_sat_at;
	private JComboBox<String> cb_sat_eq;

	private JPanel panel_autosearch;
	private JPanel panel_sat;
	private JPanel panel_sat_cfg;
	private JPanel panel_sat_out;

	private JLabel lblNivel;
	private JLabel lblEcualizador;
	private JLabel lblAutoSearch;
	private JLabel lblNivelFM;
	private JLabel lbl_at_sat;
	private JLabel lbl_eq_sat;

	/**
	 * Output levels offered when the variant has no satellite input; these bytes are stored in
	 * config.out_level unchanged.
	 */
	private final static Byte [] UHF_OUTPUT_VALUES_1S = {115, 114, 113, 112, 111, 110, 109,
		108, 107, 106, 105, 104, 103, 102,
		101, 100,  99,  98,  97,  96, 95,
		94,  93,  92,  91,  90};
	
	/**
	 * Output levels offered when the variant has satellite. The list has the same 26 entries as
	 * the 1S list, shifted down by 4. Because onCBSalida_change and save add 4 before storing,
	 * both lists map to stored levels 115 down to 90; for example, 111 here is stored as 115.
	 */
	private final static Byte [] UHF_OUTPUT_VALUES_2S = {111, 110, 109,
		108, 107, 106, 105, 104, 103, 102,
		101, 100,  99,  98,  97,  96, 95,
		94,  93,  92,  91,  90, 89,
		88,  87,  86};
	
	
	private final static Byte [] UHF_EQ_VALUES = {0, 1, 2, 3, 4, 5};
	/**
	 * The combo index is stored directly as config.sat_at, so index n means attenuation n and the
	 * trailing "--" entry sits after the 31 numeric steps.
	 */
	private final static String [] SAT_AT_VALUES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
		"10","11","12","13","14","15","16","17","18","19",
		"20","21","22","23","24","25","26","27","28","29",
		"30", "--"};
	/**
	 * As with the attenuator, the selected index (0 to 15) is stored as config.sat_eq.
	 */
	private final static String [] SAT_EQ_VALUES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
		"10","11","12","13","14","15"};
				
	private LabelGradient lblUhf;
	private LabelGradient lblFm;
	private LabelGradient lblSat;
	
	private final static int cbWidth = 80;
	private final static int cbHeight = 22;
	
	private JFrame parent;
	/**
	 * These three fields remember the satellite settings so that turning the satellite toggle back
	 * on can restore them after switching it off has cleared config.sat_at and config.sat_lnb.
	 */
	private byte last_sat_lnb;
	private byte last_sat_at;
	private byte last_sat_eq;

	/**
	 * These flags are true only while update() is running. The satellite toggle and combo handlers
	 * return at once when they are set, so programmatic selections are not written back into
	 * config as user edits.
	 */
	private boolean change_saton_prog;
	private boolean change_cb_sat_at_prog;
	private boolean change_cb_sat_eq_prog;
	
	/**
	 * The no-argument constructor uses a fresh Config and Avant and the en_US bundle. variante
	 * keeps its default of 0.
	 */
	public PanelConfig(){
		// A default configuration and an unconnected device, so initialize has both to show.
		config = new Config();
		avant = new Avant();
		setBackground(Colors.BACKGROUND_DEFAULT);
		resourceLang = ResourceBundle.getBundle("language.MessagesBundle_en_US", new Locale("en", "US"));
		initialize();
	}

	public PanelConfig(Config config, Avant avant, int variante, ResourceBundle resourceLang){
		this.config = config;
		this.avant = avant;
		this.variante = variante;
		this.resourceLang = resourceLang;
		initialize();
	}


	/**
	 * Lays out all widgets, wires their listeners and then makes initial selections. The listeners
	 * are attached before those selections, so the selections also run the handlers and write into
	 * config.
	 */
	private void initialize(){
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		JPanel panel_uhf = new JPanel();
		panel_uhf.setBackground(Colors.BACKGROUND_DEFAULT);
		panel_uhf.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_uhf.setLayout(new BorderLayout(0, 0));
		add(panel_uhf);
		
		lblUhf = LabelGradient.newInstance("VHF / UHF");
		lblUhf.setBackGroundGradient(Colors.INPUT_TITLE1, Colors.INPUT_TITLE2);
		lblUhf.setFont(Fonts.TITLE_INPUT);
		lblUhf.setHorizontalAlignment(SwingConstants.CENTER);
		Border margin = new EmptyBorder(5,5,5,5);
		lblUhf.setBorder(margin);
		panel_uhf.add(lblUhf, BorderLayout.NORTH);
		
		JPanel panel_filtros = new JPanel();
		panel_filtros.setOpaque(false);
		panel_filtros.setBorder(new EmptyBorder(10, 20, 10, 20));
		panel_uhf.add(panel_filtros, BorderLayout.CENTER);
		panel_filtros.setLayout(new BorderLayout(0, 15));
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JPanel panel_dcs = new JPanel();
		panel_dcs.setOpaque(false);
		panel_filtros.add(panel_dcs, BorderLayout.NORTH);
		panel_dcs.setLayout(new BoxLayout(panel_dcs, BoxLayout.X_AXIS));
		
		JPanel panel_channels = new JPanel();
		panel_channels.setOpaque(false);
		panel_filtros.add(panel_channels, BorderLayout.CENTER);
		panel_channels.setLayout(new BoxLayout(panel_channels, BoxLayout.X_AXIS));
		
		// Builds one DC panel and one channel panel per input, each channel panel fed from that
		// input's filter list. A 60-pixel gap is added after every input except the last.
		for (int i = 0; i < 4; i++){
			panel_dc_x[i] = new PanelDC(i, Variantes.DEFAULT_REF, config, resourceLang);
			panel_dc_x[i].setOpaque(false);
			panel_dcs.add(panel_dc_x[i]);
			
			panel_chs_x[i] = new PanelChannels(resourceLang, config.list_filters_input[i]);
			panel_chs_x[i].setOpaque(false);
			panel_channels.add(panel_chs_x[i]);

			if (i != 3){
				Component rigidArea_dc = Box.createRigidArea(new Dimension(60, 0));
				panel_dcs.add(rigidArea_dc);

				Component rigidArea_chs = Box.createRigidArea(new Dimension(60, 0));
				panel_channels.add(rigidArea_chs);
			}
		}
		
		JPanel panel_out = new JPanel();
		panel_out.setOpaque(false);
		panel_out.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		panel_out.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel_out.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		panel_filtros.add(panel_out, BorderLayout.SOUTH);
		
		panel_autosearch = new JPanel();
		panel_autosearch.setOpaque(false);
		panel_autosearch.setLayout(new BoxLayout(panel_autosearch, BoxLayout.Y_AXIS));
		panel_out.add(panel_autosearch);

		lblAutoSearch = new JLabel(resourceLang.getString("autoscan"));
		lblAutoSearch.setBorder(new EmptyBorder(5, 0, 5, 0));
		lblAutoSearch.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblAutoSearch.setHorizontalTextPosition(SwingConstants.CENTER);
		lblAutoSearch.setHorizontalAlignment(SwingConstants.CENTER);
		panel_autosearch.add(lblAutoSearch);

		toggle_autosearch = new ToggleButton("OFF");
		toggle_autosearch.setHorizontalTextPosition(SwingConstants.CENTER);
		toggle_autosearch.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel_autosearch.add(toggle_autosearch);
		
		Component rigidArea_4 = Box.createRigidArea(new Dimension(100, 20));
		panel_out.add(rigidArea_4);

		JPanel panel_uhf_out = new JPanel();
		panel_uhf_out.setOpaque(false);
		panel_uhf_out.setLayout(new GridLayout(0, 3, 0, 0));
		panel_out.add(panel_uhf_out);

		lblNivel = new JLabel(resourceLang.getString("txt_level"));
		lblNivel.setHorizontalAlignment(SwingConstants.CENTER);
		panel_uhf_out.add(lblNivel);

		Component rigidArea_5 = Box.createRigidArea(new Dimension(5, 0));
		panel_uhf_out.add(rigidArea_5);

		lblEcualizador = new JLabel(resourceLang.getString("txt_equalizer"));
		lblEcualizador.setHorizontalAlignment(SwingConstants.CENTER);
		panel_uhf_out.add(lblEcualizador);

		cB_nivel = new JComboBox<>();
		cB_nivel.setBorder(new EmptyBorder(0, 0, 0, 0));
		cB_nivel.setPreferredSize(new Dimension(cbWidth, cbHeight));
		panel_uhf_out.add(cB_nivel);

		DefaultComboBoxModel<Byte> model;
		// The variant decides which level list applies, because stored levels carry a +4 offset
		// for satellite variants. adapta_variante at the end of this method repeats this choice.
		if (Variantes.hasSatelite(variante)){
			model = new DefaultComboBoxModel<Byte>(UHF_OUTPUT_VALUES_2S);
			cB_nivel.setModel(model);
		} else{
			model = new DefaultComboBoxModel<Byte>(UHF_OUTPUT_VALUES_1S);
			cB_nivel.setModel(model);
		}

		Component rigidArea_1 = Box.createRigidArea(new Dimension(5, 0));
		panel_uhf_out.add(rigidArea_1);

		DefaultComboBoxModel<Byte> model_eq = new DefaultComboBoxModel<>(UHF_EQ_VALUES);

		cB_ecualizador = new JComboBox<>();
		cB_ecualizador.setBorder(new EmptyBorder(0, 0, 0, 0));
		cB_ecualizador.setPreferredSize(new Dimension(cbWidth, cbHeight));
		panel_uhf_out.add(cB_ecualizador);
		cB_ecualizador.setModel(model_eq);

		JPanel panel_fm = new JPanel();
		panel_fm.setPreferredSize(new Dimension(50, 10));
		panel_fm.setBackground(Colors.BACKGROUND_DEFAULT);
		panel_fm.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		panel_fm.setLayout(new BorderLayout(0, 0));
		add(panel_fm);

		lblFm = LabelGradient.newInstance(resourceLang.getString("title_fm"));
		lblFm.setBackGroundGradient(Colors.INPUT_TITLE1, Colors.INPUT_TITLE2);
		lblFm.setBorder(margin);
		lblFm.setFont(Fonts.TITLE_INPUT);
		lblFm.setVerticalAlignment(SwingConstants.TOP);
		lblFm.setHorizontalAlignment(SwingConstants.CENTER);
		panel_fm.add(lblFm, BorderLayout.NORTH);

		JPanel panel_fm_on = new JPanel();
		panel_fm_on.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel_fm_on.setOpaque(false);
		panel_fm_on.setLayout(new BoxLayout(panel_fm_on, BoxLayout.Y_AXIS));
		panel_fm.add(panel_fm_on, BorderLayout.CENTER);

		Component rigidArea_5t = Box.createRigidArea(new Dimension(100, 20));
		panel_fm_on.add(rigidArea_5t);

		toggle_fm_on = new ToggleButton("OFF");
		toggle_fm_on.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel_fm_on.add(toggle_fm_on);

		JPanel panel_fmOut = new JPanel();
		panel_fmOut.setOpaque(false);
		panel_fm.add(panel_fmOut, BorderLayout.SOUTH);
		GridBagLayout gbl_panel_fmOut = new GridBagLayout();
		gbl_panel_fmOut.columnWidths = new int[]{0};
		gbl_panel_fmOut.rowHeights = new int[]{30, 25, 35};
		gbl_panel_fmOut.columnWeights = new double[]{0.0};
		gbl_panel_fmOut.rowWeights = new double[]{0.0, 0.0, 0.0};
		panel_fmOut.setLayout(gbl_panel_fmOut);

		lblNivelFM = new JLabel(resourceLang.getString("txt_level"));
		GridBagConstraints gbc_label_nivelFM = new GridBagConstraints();
		gbc_label_nivelFM.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_nivelFM.gridx = 0;
		gbc_label_nivelFM.gridy = 1;
		panel_fmOut.add(lblNivelFM, gbc_label_nivelFM);

		lbl_nivelFM_v = new JLabel("106");
		lbl_nivelFM_v.setVerticalAlignment(SwingConstants.TOP);
		lbl_nivelFM_v.setHorizontalTextPosition(SwingConstants.CENTER);
		lbl_nivelFM_v.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl_nivelFM = new GridBagConstraints();
		gbc_lbl_nivelFM.fill = GridBagConstraints.BOTH;
		gbc_lbl_nivelFM.gridx = 0;
		gbc_lbl_nivelFM.gridy = 2;
		panel_fmOut.add(lbl_nivelFM_v, gbc_lbl_nivelFM);

		
		panel_sat = new JPanel();
		panel_sat.setBackground(Colors.BACKGROUND_DEFAULT);
		panel_sat.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		add(panel_sat);
		panel_sat.setLayout(new BorderLayout(0, 0));
		
		lblSat = LabelGradient.newInstance(resourceLang.getString("title_fi"));
		lblSat.setBackGroundGradient(Colors.INPUT_TITLE1, Colors.INPUT_TITLE2);
		lblSat.setBorder(margin);
		lblSat.setFont(Fonts.TITLE_INPUT);
		lblSat.setVerticalAlignment(SwingConstants.TOP);
		lblSat.setHorizontalAlignment(SwingConstants.CENTER);
		panel_sat.add(lblSat, BorderLayout.NORTH);

		panel_sat_cfg = new JPanel();
		panel_sat_cfg.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel_sat_cfg.setOpaque(false);
		panel_sat.add(panel_sat_cfg, BorderLayout.CENTER);
		panel_sat_cfg.setLayout(new BoxLayout(panel_sat_cfg, BoxLayout.Y_AXIS));
		
		Component rigidArea_2 = Box.createRigidArea(new Dimension(100, 20));
		panel_sat_cfg.add(rigidArea_2);
		
		toggle_sat_on = new ToggleButton("OFF");
		toggle_sat_on.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel_sat_cfg.add(toggle_sat_on);

		JLabel lbl_lnb = new JLabel("LNB");
		lbl_lnb.setBorder(new EmptyBorder(28, 5, 5, 5));
		panel_sat_cfg.add(lbl_lnb);
		lbl_lnb.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_lnb.setHorizontalAlignment(SwingConstants.CENTER);
		lbl_lnb.setHorizontalTextPosition(SwingConstants.CENTER);

		btn_lnb = new DefaultButton(get_lnb_text());
		btn_lnb.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btn_lnb.setOpaque(false);
		btn_lnb.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel_sat_cfg.add(btn_lnb);
		
		panel_sat_out = new JPanel();
		panel_sat_out.setOpaque(false);
		panel_sat_out.setBorder(new EmptyBorder(5, 5, 15, 5));
		panel_sat.add(panel_sat_out, BorderLayout.SOUTH);
		panel_sat_out.setLayout(new BoxLayout(panel_sat_out, BoxLayout.Y_AXIS));

		lbl_at_sat = new JLabel(resourceLang.getString("txt_attenuator"));
		lbl_at_sat.setBorder(new EmptyBorder(0, 0, 4, 0));
		panel_sat_out.add(lbl_at_sat);
		lbl_at_sat.setAlignmentX(Component.CENTER_ALIGNMENT);

		cb_sat_at = new JComboBox<>();
		cb_sat_at.setBorder(new EmptyBorder(0, 0, 0, 0));
		cb_sat_at.setPreferredSize(new Dimension(cbWidth, cbHeight));
		cb_sat_at.setOpaque(false);
		panel_sat_out.add(cb_sat_at);
		cb_sat_at.setModel(new DefaultComboBoxModel<>(SAT_AT_VALUES));

		Component rigidArea_3 = Box.createRigidArea(new Dimension(20, 20));
		panel_sat_out.add(rigidArea_3);

		lbl_eq_sat = new JLabel(resourceLang.getString("txt_equalizer"));
		lbl_eq_sat.setBorder(new EmptyBorder(0, 0, 4, 0));
		panel_sat_out.add(lbl_eq_sat);
		lbl_eq_sat.setAlignmentX(Component.CENTER_ALIGNMENT);

		cb_sat_eq = new JComboBox<>();
		cb_sat_eq.setBorder(new EmptyBorder(0, 0, 0, 0));
		cb_sat_eq.setPreferredSize(new Dimension(cbWidth, cbHeight));
		cb_sat_eq.setOpaque(false);
		panel_sat_out.add(cb_sat_eq);
		cb_sat_eq.setModel(new DefaultComboBoxModel<String>(SAT_EQ_VALUES));
		
		// Each channel panel reports its own fixed input index, so the dialog opens for the right
		// input.
		panel_chs_x[0].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onChannel_click(0);
			}
		});
		panel_chs_x[1].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onChannel_click(1);
			}
		});
		panel_chs_x[2].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onChannel_click(2);
			}
		});
		panel_chs_x[3].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onChannel_click(3);
			}
		});
		toggle_autosearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				onAutosearch_change();
			}
		});
		toggle_fm_on.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onFm_change();
			}
		});
		cB_nivel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onCBSalida_change();
			}
		});
		cB_ecualizador.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onCBEq_change();
			}
		});
		
		toggle_sat_on.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onSAT_change();
			}
		});
		btn_lnb.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onLNB_click();
			}
		});
		cb_sat_at.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onCB_SAT_at_selected();
			}
		});
		cb_sat_eq.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				onCB_SAT_eq_selected();
			}
		});
		
		// This runs before the selections below, which go through the listeners and overwrite
		// config.sat_at, config.sat_lnb and config.sat_eq. Reading them first keeps the earlier
		// attenuation and LNB for a later switch-on. If satellite is currently off, or holds a
		// code at or above SAT_AT_OFF, 30 is remembered instead, so switching on starts at
		// attenuation 30.
		if (config.sat_at < Config.SAT_AT_OFF){
			last_sat_at = config.sat_at;
		} else {
			last_sat_at = 30;
		}
		
		last_sat_lnb = config.sat_lnb;
		last_sat_eq = config.sat_eq;
		
		cB_nivel.setSelectedIndex(0);
		cB_ecualizador.setSelectedIndex(0);
		
		// Starts the attenuator on the off entry. Through onCB_SAT_at_selected, this sets
		// config.sat_lnb to 0 and runs update().
		cb_sat_at.setSelectedIndex(Config.SAT_AT_OFF);
		cb_sat_eq.setSelectedIndex(0);
		
		// The order matters: the autosearch state is set first, then adapta_variante picks the
		// level list for the variant and calls update() to show config.
		update_ui_autosearch();
		adapta_variante(variante);
	}
	
	/**
	 * Opens the channel dialog for one input on this panel's top frame. When that window closes,
	 * the whole panel is re-synced and the input's channel panel is redrawn from its filter list.
	 */
	private void onChannel_click(final int input){
		JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
		DialogChannels dialogChannels = new DialogChannels(topFrame, input, config, variante, resourceLang);
		dialogChannels.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosed(WindowEvent e) {
				update();
				panel_chs_x[input].refresh_ui(config.list_filters_input[input]);
			}
		});
	}
	
	/**
	 * The FM level label is the UHF level minus 10 minus the equalizer; for example, level 115
	 * with equalizer 2 shows 105. For satellite variants the stored level is the shown value plus
	 * 4, so choosing 111 stores 115. This handler has no guard flag, so selections made by
	 * update() also pass through here and store the same value back.
	 */
	private void onCBSalida_change(){
		lbl_nivelFM_v.setText(String.valueOf((Byte)cB_nivel.getSelectedItem() - 10 - (Byte)cB_ecualizador.getSelectedItem()));
		if (Variantes.hasSatelite(variante)){
			config.out_level = (byte)((Byte)cB_nivel.getSelectedItem() + 4);
		} else{
			config.out_level = (Byte)cB_nivel.getSelectedItem();
		}
	}
	
	/**
	 * Keeps the FM level label in step with the equalizer, using the same formula as
	 * onCBSalida_change.
	 */
	private void onCBEq_change(){
		lbl_nivelFM_v.setText(String.valueOf((Byte)cB_nivel.getSelectedItem() - 10 - (Byte)cB_ecualizador.getSelectedItem()));
		config.out_eq = (Byte)cB_ecualizador.getSelectedItem();
	}

	private void onFm_change(){
		if (toggle_fm_on.isSelected()){
			toggle_fm_on.setText("ON ");
			config.fm_on = 1;
		} else{
			toggle_fm_on.setText("OFF");
			config.fm_on = 0;
		}
	}
	
	/**
	 * Switching on restores the remembered attenuation and LNB. Switching off stores the off code
	 * and LNB 0, which get_lnb_text shows as the remote label. update() then enables or disables
	 * the attenuator and equalizer combos to match.
	 */
	private void onSAT_change(){
		if (change_saton_prog) return;
		
		if (toggle_sat_on.isSelected()){
			toggle_sat_on.setText("ON ");
			config.sat_at = last_sat_at;
			config.sat_lnb = last_sat_lnb;
		} else{
			toggle_sat_on.setText("OFF");
			config.sat_at = Config.SAT_AT_OFF;
			config.sat_lnb = 0;
		}
		update();
	}
	
	/**
	 * save() runs first, so the LNB dialog sees the current widget values in config. When the
	 * dialog closes, its LNB choice is remembered for a later switch-on and the panel is
	 * refreshed.
	 */
	private void onLNB_click(){
		save();
		
		JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
		DialogLNB dialogLnb = new DialogLNB(topFrame, config, resourceLang);
		dialogLnb.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosed(WindowEvent e) {
				last_sat_lnb = config.sat_lnb;
				update();
			}
		});
	}

	/**
	 * Choosing the "off" index also clears the LNB and runs update(), which turns the satellite
	 * toggle off and disables both combos. Any other index is remembered as the attenuation to
	 * restore later.
	 */
	private void onCB_SAT_at_selected(){
		if (change_cb_sat_at_prog) return;
				
		config.sat_at = (byte)cb_sat_at.getSelectedIndex();
		if (config.sat_at == Config.SAT_AT_OFF){
			config.sat_lnb = 0;
			update();
		}else{
			last_sat_at = config.sat_at;
		}
	}
	/**
	 * Each user change of the satellite equalizer is also remembered in last_sat_eq.
	 */
	private void onCB_SAT_eq_selected(){
		if (change_cb_sat_eq_prog) return;
		
		config.sat_eq = (byte)cb_sat_eq.getSelectedIndex();
		last_sat_eq = config.sat_eq;
	}
	
	/**
	 * Get the topFrame to move the dialog Toast to the top of this JFrame
	 */
	private void onAutosearch_change(){
		// When the device is locked, a two-second toast is shown and nothing is written. Otherwise
		// the new on/off state is written along with the device's current autosearch time and
		// inputs, and then read back. A failure is only logged. In every case update() finally
		// re-syncs the toggle from avant.autosearch_on, so a click that was refused or failed is
		// undone on screen.
		byte autosearch_state = 0;
		
		parent = (JFrame) getTopLevelAncestor();
		
		try{
			if (avant.isLocked()){
				String mensaje = resourceLang.getString("msg_pass_locked");
				ToastMessage toastMessage = new ToastMessage(parent, mensaje, 2000);
				toastMessage.setVisible(true);
				
			}else{
				if (toggle_autosearch.isSelected()){
					autosearch_state = 1;
					toggle_autosearch.setText("ON ");
				}else{
					autosearch_state = 0;
					toggle_autosearch.setText("OFF");
				}
				
				avant.writeAutosearch(autosearch_state, avant.autosearch_time, avant.autosearch_inputs);
				avant.readAutosearch();
			}
		}catch (AvantException e){
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.severe("Autosearch_change: Exception: " + e.getMessage());

		}finally{
			update();
		}
	}
	
	/**
	 * The autosearch controls show only for a connected device whose variant supports autosearch.
	 * While autosearch is on, all four DC and channel panels are disabled so they can't be edited.
	 * In every other case they are enabled.
	 */
	private void update_ui_autosearch(){
		if (avant.isConnected() && Variantes.hasAutosearch(variante)){
			panel_autosearch.setVisible(true);

			if (avant.autosearch_on == 1){
				toggle_autosearch.setSelected(true);
				toggle_autosearch.setText("ON ");
				for (int i=0; i<4; i++){
					panel_dc_x[i].setEnabled(false);
					panel_chs_x[i].setEnabled(false);
				}
			}else{
				toggle_autosearch.setSelected(false);
				toggle_autosearch.setText("OFF");
				for (int i=0; i<4; i++){
					panel_dc_x[i].setEnabled(true);
					panel_chs_x[i].setEnabled(true);
				}
			}
		}else{
			panel_autosearch.setVisible(false);
			toggle_autosearch.setSelected(false);
			toggle_autosearch.setText("OFF ");
			for (int i=0; i<4; i++){
				panel_dc_x[i].setEnabled(true);
				panel_chs_x[i].setEnabled(true);
			}
		}
	}

	/**
	 * LNB code 0 shows the localized remote label, and codes 1 to 4 show two-letter labels. Any
	 * other code leaves the text empty. The HTML paragraph centres the text inside the button.
	 */
	private String get_lnb_text(){
		String lnb_text = "";
		
		if (config.sat_lnb == 0){
			lnb_text = resourceLang.getString("txt_lnb_remote");
		}
		else{
			switch(config.sat_lnb){
			case 1:
				lnb_text = "VL";
				break;
			case 2:
				lnb_text = "VH";
				break;
			case 3:
				lnb_text = "HL";
				break;
			case 4:
				lnb_text = "HH";
				break;
			}
		}
		return "<html><p text-align:center' align = 'center'>" + lnb_text + "</p></html>";
	}
	
	private void set_sat_active(boolean active){
		cb_sat_at.setEnabled(active);
		cb_sat_eq.setEnabled(active);
	}
	
	
	/**
	 * Copies config into every widget. The guard flags are raised first so the satellite handlers
	 * ignore the selections made here. They are lowered at the end; if anything in between throws,
	 * they are not reset and those handlers stay muted.
	 */
	private void update(){
		change_saton_prog = true;
		change_cb_sat_at_prog = true;
		change_cb_sat_eq_prog = true;
		
		requestFocusInWindow();
		
		for (int i=0; i<4; i++){
			panel_dc_x[i].refresh_ui();
			panel_chs_x[i].refresh_ui(config.list_filters_input[i]);
		}
		
		update_ui_autosearch();

		if (Variantes.hasSatelite(variante)){
			// This reverses the +4 offset used when storing: a stored 115 selects 111 in the
			// satellite list.
			cB_nivel.setSelectedItem((byte)(config.out_level - 4));
		}else{
			cB_nivel.setSelectedItem(config.out_level);
		}
		cB_ecualizador.setSelectedItem(config.out_eq);

		if (config.fm_on == 1){
			toggle_fm_on.setSelected(true);
			toggle_fm_on.setText("ON ");
		}else{
			toggle_fm_on.setSelected(false);
			toggle_fm_on.setText("OFF");
		}
		
		// Any attenuation code above SAT_AT_OFF is stored back into config as off, which keeps the
		// index passed to cb_sat_at no higher than the off entry.
		if (config.sat_at > Config.SAT_AT_OFF){
			config.sat_at = Config.SAT_AT_OFF;
		}
		
		if (config.sat_at == Config.SAT_AT_OFF){
			toggle_sat_on.setSelected(false);
			toggle_sat_on.setText("OFF");
			set_sat_active(false);
		}else{
			toggle_sat_on.setSelected(true);
			toggle_sat_on.setText("ON ");
			set_sat_active(true);
		}
		
		cb_sat_at.setSelectedIndex(config.sat_at);
		cb_sat_eq.setSelectedIndex(config.sat_eq);
		btn_lnb.setText(get_lnb_text());
		
		change_saton_prog = false;
		change_cb_sat_at_prog = false;
		change_cb_sat_eq_prog = false;
	}

	/**
	 * Update UI due to input variant change
	 * @param variante
	 */
	public void adapta_variante(int variante){
		this.variante = variante;
		
		if (Variantes.hasSatelite(variante)){
			Utils.enableComponents(panel_sat, true);
		}else{
			Utils.enableComponents(panel_sat, false);
		}

		DefaultComboBoxModel<Byte> model;
		
		if (Variantes.hasSatelite(variante)){
			model = new DefaultComboBoxModel<Byte>(UHF_OUTPUT_VALUES_2S);
			cB_nivel.setModel(model);
		} else{
			model = new DefaultComboBoxModel<Byte>(UHF_OUTPUT_VALUES_1S);
			cB_nivel.setModel(model);
		}
		
		cB_nivel.setSelectedIndex(0);
		update();
	}
	
	/**
	 * Sets the variant without swapping the level model, unlike adapta_variante. The existing list
	 * stays in place while update() applies the new variant's offset.
	 */
	public void update(int variante){
		this.variante = variante;
		update();
	}
		
	/**
	 * Save UI changes in the config
	 */
	public void save(){
		panel_dc_x[0].update_config_dc();
		panel_dc_x[1].update_config_dc();
		panel_dc_x[2].update_config_dc();
		panel_dc_x[3].update_config_dc();

		if (Variantes.hasSatelite(variante)){
			config.out_level = (byte)((Byte)cB_nivel.getSelectedItem() + 4);
		} else{
			config.out_level = (Byte)cB_nivel.getSelectedItem();
		}
		
		config.out_eq = (Byte)cB_ecualizador.getSelectedItem();
		if (toggle_fm_on.isSelected()){
			config.fm_on = 1;
		} else{
			config.fm_on = 0;
		}

		config.sat_at = (byte)cb_sat_at.getSelectedIndex();
		config.sat_eq = (byte)cb_sat_eq.getSelectedIndex();
	}
	
	/**
	 * Relabels every translatable widget and both per-input panel sets. The UHF title stays fixed.
	 * The LNB button is rebuilt because its remote label comes from the bundle.
	 */
	public void setLanguage(ResourceBundle resource){
		resourceLang = resource;

		lblUhf.setText("VHF / UHF");
		lblFm.setText(resourceLang.getString("title_fm"));
		lblSat.setText(resourceLang.getString("title_fi"));
		lblNivel.setText(resourceLang.getString("txt_level"));
		lblEcualizador.setText(resourceLang.getString("txt_equalizer"));
		lblNivelFM.setText(resourceLang.getString("txt_level"));
		lblAutoSearch.setText(resourceLang.getString("autoscan"));
		lbl_at_sat.setText(resourceLang.getString("txt_attenuator"));
		lbl_eq_sat.setText(resourceLang.getString("txt_equalizer"));
		btn_lnb.setText(get_lnb_text());
					
		for (int i=0; i<4; i++){
			panel_dc_x[i].setLanguage(resource);
			panel_chs_x[i].setLanguage(resource);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled){
		Utils.enableComponents(this, enabled);
		if (!Variantes.hasSatelite(variante)){
			Utils.enableComponents(panel_sat, false);
		}
	}

}
