/*
 * Draws one filter's level as a filled bar between a + button and a − button. The bar is scaled to
 * a window that runs from RANGO_BAJO dB below the reference to RANGO_ALTO dB above it. The buttons
 * only forward clicks to the registered listener; the panel never changes its own level. The owner
 * must call setParams and then refresh to update the text and repaint. The inner Barra reads the
 * outer fields at paint time, and setEnabled greys out both the bar and the buttons.
 */
package calrotor;

import ASuite.Colors;
import ASuite.DefaultButton;
import ASuite.Fonts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * One level bar of the adjust tab: the + button on top, the filter's level drawn against the
 * reference level with its text, and the − button and the filter's channels below. The colour
 * tells the input (0..3 UHF, 4 FM).
 */
public class PanelBarra extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The bar spans from 20 dB below the reference (PanelAjuste's floor) to 5 dB above it.
	 */
	static final int RANGO_BAJO = 20;
	/**
	 * Together the two ranges give a 25 dB window. ALTO_BOTON and ALTO_PIE are also used by
	 * PanelBarraRef, so its columns line up with the bars.
	 */
	static final int RANGO_ALTO = 5;
	static final int ALTO_BOTON = 30;
	static final int ALTO_PIE = 60;

	private int nivel;
	private String texto;
	private String canales;
	private int entrada;
	private int nivel_ref;

	private JButton btn_inc;
	private JButton btn_dec;
	private JLabel lbl_canales;
	/**
	 * Only one listener is kept: a second addBarraListener replaces the first. With no listener
	 * set, the buttons do nothing.
	 */
	private BarraListenner listener;

	public PanelBarra(int nivel, String texto, String canales, int entrada, int nivel_ref) {
		setOpaque(false);
		setBorder(new EmptyBorder(5, 4, 0, 4));
		setLayout(new BorderLayout(0, 5));

		btn_inc = new DefaultButton("+");
		btn_inc.setPreferredSize(new Dimension(40, ALTO_BOTON));
		btn_inc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (listener != null) listener.inc_click();
			}
		});
		add(btn_inc, BorderLayout.NORTH);

		add(new Barra(), BorderLayout.CENTER);

		JPanel pie = new JPanel(new BorderLayout(0, 5));
		pie.setOpaque(false);
		pie.setPreferredSize(new Dimension(40, ALTO_PIE));
		btn_dec = new DefaultButton("\u2212");
		btn_dec.setPreferredSize(new Dimension(40, ALTO_BOTON));
		btn_dec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (listener != null) listener.dec_click();
			}
		});
		pie.add(btn_dec, BorderLayout.NORTH);
		lbl_canales = new JLabel();
		lbl_canales.setFont(Fonts.CalroTor_config_channels);
		lbl_canales.setHorizontalAlignment(SwingConstants.CENTER);
		pie.add(lbl_canales, BorderLayout.CENTER);
		add(pie, BorderLayout.SOUTH);

		setParams(nivel, texto, canales, entrada, nivel_ref);
		refresh();
	}

	public void addBarraListener(BarraListenner listener) {
		this.listener = listener;
	}

	/**
	 * Only stores the values and does not repaint; call refresh afterwards, which also updates the
	 * channel label.
	 */
	public void setParams(int nivel, String texto, String canales, int entrada, int nivel_ref) {
		this.nivel = nivel;
		this.texto = texto;
		this.canales = canales;
		this.entrada = entrada;
		this.nivel_ref = nivel_ref;
	}

	public void refresh() {
		lbl_canales.setText(canales);
		repaint();
	}

	public void setEntrada(int entrada) {
		this.entrada = entrada;
		repaint();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		btn_inc.setEnabled(enabled);
		btn_dec.setEnabled(enabled);
		repaint();
	}

	/**
	 * Height of a level inside an area of the given height, measured from its bottom.
	 */
	static int altura(int nivel, int nivel_ref, int alto) {
		// Clamps the level to 0..25 dB above the floor, then scales it to pixels with integer
		// division. Example: reference 80, level 70, height 250 gives 70 - 80 + 20 = 10, and 10 *
		// 250 / 25 = 100 px. Levels below the floor give 0 px; levels above the top give the full
		// height.
		int valor = Math.max(0, Math.min(RANGO_BAJO + RANGO_ALTO, nivel - nivel_ref + RANGO_BAJO));
		return valor * alto / (RANGO_BAJO + RANGO_ALTO);
	}

	private Color getColor() {
		// Inputs 0..3 get their UHF colour; any other value, including 4, falls through to the FM
		// colour.
		switch (entrada) {
			case 0: return Colors.UHF1_COLOR1;
			case 1: return Colors.UHF2_COLOR1;
			case 2: return Colors.UHF3_COLOR1;
			case 3: return Colors.UHF4_COLOR1;
			default: return Colors.FM_COLOR1;
		}
	}

	/**
	 * The bar itself, with the reference level as a line and the text above the bar's top.
	 */
	private class Barra extends JPanel {
		private static final long serialVersionUID = 1L;

		Barra() {
			setOpaque(false);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			// The top 20 px are kept for the level text, so the bar area starts at y = 20.
			int alto = getHeight() - 20;
			// The bar takes the middle half of the width.
			int ancho = getWidth() / 2;
			int x = (getWidth() - ancho) / 2;
			g2.setColor(Colors.LIST_CHANNELS_GRID);
			g2.drawRect(x, 20, ancho - 1, alto - 1);
			boolean activa = PanelBarra.this.isEnabled();
			int y = 20 + alto - altura(nivel, nivel_ref, alto);
			g2.setColor(activa ? getColor() : Colors.CH_NOT_SELECTABLE);
			// Fills from the level's y down to just inside the frame's bottom edge. At the floor,
			// y is 20 + alto, the height works out to -1 and nothing is filled.
			g2.fillRect(x + 1, y, ancho - 2, 20 + alto - y - 1);
			g2.setColor(activa ? Color.BLACK : Colors.ASUITE_MAIN_TEXT_GRAY);
			g2.setFont(Fonts.CalroTor_config_inout);
			FontMetrics fm = g2.getFontMetrics();
			// The text sits 4 px above the bar's top, so at full height it lands in the reserved
			// 20 px strip.
			g2.drawString(texto, (getWidth() - fm.stringWidth(texto)) / 2, y - 4);
			// The reference always lands at 20/25 of the bar area, for example 200 px up in a 250
			// px area.
			int y_ref = 20 + alto - altura(nivel_ref, nivel_ref, alto);
			g2.setColor(Colors.ORANGE_DEFAULT);
			g2.drawLine(x - 3, y_ref, x + ancho + 2, y_ref);
			g2.dispose();
		}
	}
}
