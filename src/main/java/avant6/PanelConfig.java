/*
 * Lays out two side-by-side bevelled columns, one per input, each with a gradient title, a label
 * listing that input's output channels and a channels button. The button opens the modal channel
 * dialog and refreshes both lists when it returns. setLanguage refills titles and button texts,
 * update rebuilds the channel text from config, and setEnabled passes the state down to the
 * children.
 */
package avant6;

import ASuite.Colors;
import ASuite.DefaultButton;
import ASuite.Fonts;
import ASuite.LabelGradient;
import ASuite.Utils;

import calrotor.Config;
import calrotor.Filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Setting tab of the Avant 6: for each of its two inputs, the channels it takes and a button that
 * opens DialogChannels for that input. The channels are edited in config itself.
 */
public class PanelConfig extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color[] COLORES = {Colors.UHF1_COLOR1, Colors.UHF2_COLOR1};

	private Config config;
	private int variante;
	private ResourceBundle resourceLang;

	private LabelGradient[] lbl_entrada = new LabelGradient[2];
	private JLabel[] lbl_canales = new JLabel[2];
	private JButton[] btn_canales = new JButton[2];

	/**
	 * The Avant 6 has nothing in this tab that talks to the device, so avant is not kept.
	 */
	public PanelConfig(Config config, Avant avant, int variante, ResourceBundle resourceLang) {
		this.config = config;
		this.variante = variante;
		this.resourceLang = resourceLang;

		setBackground(Colors.BACKGROUND_DEFAULT);
		setLayout(new GridLayout(1, 2, 10, 0));
		for (int i = 0; i < 2; i++) {
			// The loop index is copied into a final local so each button's listener keeps its own
			// input number.
			final int entrada = i;
			JPanel panel_entrada = new JPanel(new BorderLayout(0, 10));
			panel_entrada.setBackground(Colors.BACKGROUND_DEFAULT);
			panel_entrada.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
			add(panel_entrada);

			lbl_entrada[i] = LabelGradient.newInstance("");
			lbl_entrada[i].setBackGroundGradient(COLORES[i], Colors.INPUT_TITLE2);
			lbl_entrada[i].setFont(Fonts.Avant6_title_v_uhf_i);
			lbl_entrada[i].setHorizontalAlignment(SwingConstants.CENTER);
			lbl_entrada[i].setBorder(new EmptyBorder(5, 5, 5, 5));
			panel_entrada.add(lbl_entrada[i], BorderLayout.NORTH);

			lbl_canales[i] = new JLabel();
			lbl_canales[i].setFont(Fonts.Avant6_default_text);
			lbl_canales[i].setVerticalAlignment(SwingConstants.TOP);
			lbl_canales[i].setBorder(new EmptyBorder(10, 20, 10, 20));
			panel_entrada.add(lbl_canales[i], BorderLayout.CENTER);

			JPanel panel_boton = new JPanel();
			panel_boton.setOpaque(false);
			panel_boton.setBorder(new EmptyBorder(5, 5, 15, 5));
			btn_canales[i] = new DefaultButton("");
			btn_canales[i].setFont(Fonts.Avant6_config_channels_btn);
			btn_canales[i].addActionListener(event -> onChannels_click(entrada));
			panel_boton.add(btn_canales[i]);
			panel_entrada.add(panel_boton, BorderLayout.SOUTH);
		}
		// Titles and button texts are set only in setLanguage, so the constructor calls it once
		// the labels exist; update then fills the channel lists.
		setLanguage(resourceLang);
		update(variante);
	}

	/**
	 * DialogChannels is modal and edits config; the panel shows the result once it closes.
	 */
	private void onChannels_click(int entrada) {
		JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
		new DialogChannels(topFrame, entrada, config, variante, resourceLang);
		update(variante);
	}

	public void update(int variante) {
		this.variante = variante;
		for (int i = 0; i < 2; i++) {
			StringBuilder canales = new StringBuilder();
			// Each filter adds its output channel, joined by a comma and two spaces: outputs 21,
			// 22 and 30 read "21,  22,  30", and an input with no filters gives an empty label.
			for (Filter filter : config.list_filters_input[i]) {
				if (canales.length() > 0) canales.append(",  ");
				canales.append(filter.ch_out);
			}
			// The html wrapper lets the label wrap a long list across lines inside its column.
			lbl_canales[i].setText("<html>" + canales + "</html>");
		}
	}

	/**
	 * Same as update: nothing in this tab depends on the variant besides the stored value.
	 */
	public void adapta_variante(int variante) {
		update(variante);
	}

	public void setLanguage(ResourceBundle resourceLang) {
		this.resourceLang = resourceLang;
		for (int i = 0; i < 2; i++) {
			lbl_entrada[i].setText(resourceLang.getString("title_vhf_uhf") + " " + (i + 1));
			btn_canales[i].setText(resourceLang.getString("txt_channels"));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the children change; the panel's own enabled flag is left as it was, since
		// super.setEnabled is not called.
		Utils.enableComponents(this, enabled);
	}
}
