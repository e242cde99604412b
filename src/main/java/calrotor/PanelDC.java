package calrotor;

import ASuite.Colors;
import ASuite.Fonts;
import ASuite.LabelGradient;
import ASuite.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Cabecera de una entrada VHF / UHF (0..3) con su modo de DC: auto, on u off (Config.DC_AUTO,
 * DC_ON, DC_OFF). Cada cambio del usuario se escribe en config al momento.
 */
public class PanelDC extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color[] INPUT_COLORS = {Colors.UHF1_COLOR1, Colors.UHF2_COLOR1, Colors.UHF3_COLOR1, Colors.UHF4_COLOR1};

	private int input;
	private Config config;
	private LabelGradient lblInput;
	private JComboBox<String> cb_dc;
	private DefaultComboBoxModel<String> model_dc;
	/**
	 * Activo mientras el código cambia el combo, para que su listener no escriba en config.
	 */
	private boolean change_dc_prog;

	public PanelDC(int input, int ref, Config config, ResourceBundle resourceLang) {
		this.input = input;
		this.config = config;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		lblInput = LabelGradient.newInstance("");
		lblInput.setBackGroundGradient(INPUT_COLORS[input], INPUT_COLORS[input]);
		lblInput.setFont(Fonts.TITLE_UHFi);
		lblInput.setHorizontalAlignment(SwingConstants.CENTER);
		lblInput.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblInput.setMaximumSize(new Dimension(Short.MAX_VALUE, 24));
		lblInput.setBorder(new EmptyBorder(4, 4, 4, 4));
		add(lblInput);

		JPanel panel_dc = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panel_dc.setOpaque(false);
		add(panel_dc);

		JLabel lbl_dc = new JLabel("DC");
		lbl_dc.setFont(Fonts.CalroTor_config_inout);
		panel_dc.add(lbl_dc);

		model_dc = new DefaultComboBoxModel<String>(new String[] {"", "ON", "OFF"});
		cb_dc = new JComboBox<String>(model_dc);
		panel_dc.add(cb_dc);

		setLanguage(resourceLang);
		refresh_ui();
		// El índice del combo es el propio modo de DC.
		cb_dc.addActionListener(e -> {
			if (!change_dc_prog) update_config_dc();
		});
	}

	/**
	 * Muestra el modo de DC que guarda config para esta entrada.
	 */
	public void refresh_ui() {
		change_dc_prog = true;
		cb_dc.setSelectedIndex(config.getUHFDC(input));
		change_dc_prog = false;
	}

	public void update_config_dc() {
		config.setUHFDC(input, cb_dc.getSelectedIndex());
	}

	public void setLanguage(ResourceBundle resourceLang) {
		lblInput.setText(resourceLang.getString("title_vhf_uhf") + " " + (input + 1));
		change_dc_prog = true;
		int selected = cb_dc.getSelectedIndex();
		model_dc.removeElementAt(0);
		model_dc.insertElementAt(resourceLang.getString("txt_dc_auto"), 0);
		cb_dc.setSelectedIndex(selected);
		change_dc_prog = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Utils.enableComponents(this, enabled);
	}
}
