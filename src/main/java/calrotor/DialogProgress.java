package calrotor;

import ASuite.Colors;
import ASuite.Fonts;
import ASuite.LabelGradient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Progress window shown while the device adjusts or searches: undecorated, not focusable and not
 * blocking, it shows itself and follows the device's progress fields on each actualizar. The
 * monitor uses the same window with a fixed text while a reading runs.
 */
public class DialogProgress extends JDialog {
	private static final long serialVersionUID = 1L;

	private Avant avant;
	private ResourceBundle resourceLang;
	private LabelGradient lbl_titulo;
	private JLabel lbl_detalle;

	public DialogProgress(JFrame parent, Avant avant, ResourceBundle resourceLang) {
		this(parent, resourceLang.getString("txt_adjusting"));
		this.avant = avant;
		this.resourceLang = resourceLang;
	}

	DialogProgress(Window owner, String texto) {
		super(owner);
		setUndecorated(true);
		setFocusableWindowState(false);

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBackground(Colors.BACKGROUND_DEFAULT);
		panel.setBorder(new CompoundBorder(new LineBorder(Colors.DEFAULT_BTN_BORDER), new EmptyBorder(10, 15, 15, 15)));
		lbl_titulo = LabelGradient.newInstance(texto);
		lbl_titulo.setBackGroundGradient(Colors.INPUT_TITLE1, Colors.INPUT_TITLE2);
		lbl_titulo.setFont(Fonts.TITLE_INPUT);
		lbl_titulo.setHorizontalAlignment(SwingConstants.CENTER);
		lbl_titulo.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(lbl_titulo, BorderLayout.NORTH);
		lbl_detalle = new JLabel(" ");
		lbl_detalle.setFont(Fonts.Avant_mon_text);
		lbl_detalle.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lbl_detalle, BorderLayout.CENTER);
		JProgressBar barra = new JProgressBar();
		barra.setIndeterminate(true);
		panel.add(barra, BorderLayout.SOUTH);
		setContentPane(panel);

		setSize(new Dimension(380, 120));
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * estado is Avant.ESTADO_REARME, ESTADO_BUSCANDO or ESTADO_AJUSTANDO. Adjusting shows the
	 * filter (slot 32 is FM) and its step; searching shows the input, channel and whether the
	 * tuner locked. A re-adjustment is polled without progress fields, so it shows the title only.
	 */
	public void actualizar(int estado) {
		String detalle = " ";
		if (estado == Avant.ESTADO_BUSCANDO) {
			lbl_titulo.setText(resourceLang.getString("txt_searching"));
			if (avant.busq_entrada == 4) {
				detalle = resourceLang.getString("title_fm");
			} else if (avant.busq_canal != 0) {
				detalle = resourceLang.getString("title_vhf_uhf") + " " + (avant.busq_entrada + 1) + "   "
						+ resourceLang.getString("txt_channel") + " " + avant.busq_canal + "   "
						+ resourceLang.getString(avant.busq_locked != 0 ? "txt_lock_on" : "txt_lock_off");
			}
		} else {
			lbl_titulo.setText(resourceLang.getString("txt_adjusting"));
			if (estado == Avant.ESTADO_AJUSTANDO) {
				if (avant.num_filtro == Config.FM_FILTER_INDEX) {
					detalle = resourceLang.getString("title_fm");
				} else {
					detalle = resourceLang.getString("txt_filter") + " " + (avant.num_filtro + 1);
				}
				detalle += "   " + resourceLang.getString("txt_step") + " " + avant.edo;
			}
		}
		lbl_detalle.setText(detalle);
	}

	public void close() {
		setVisible(false);
		dispose();
	}
}
