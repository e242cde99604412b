/*
 * Draws the reference marker beside the column of level bars. It calls PanelBarra.altura with the
 * value as its own reference, so the line lands at the same height as each bar's reference line
 * when the two panels get the same height. The setters only store values, and the owner calls
 * refresh to repaint. The button forwards its clicks to the one registered BarraRefListenner.
 */
package calrotor;

import ASuite.Colors;
import ASuite.DefaultButton;
import ASuite.Fonts;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Column beside the level bars of the adjust tab: the reference level with its units, drawn at
 * the height the bars give it, and a page button with its icon below.
 */
public class PanelBarraRef extends JPanel {
	private static final long serialVersionUID = 1L;

	private int value;
	private String valueText;
	private String units;

	private BarraRefListenner listener;

	public PanelBarraRef(int value, String valueText, String units, String title, ImageIcon icon) {
		this.value = value;
		this.valueText = valueText;
		this.units = units;
		setOpaque(false);
		setBorder(new EmptyBorder(5, 4, 0, 4));
		setLayout(new BorderLayout(0, 5));

		JLabel lbl_title = new JLabel(title);
		lbl_title.setHorizontalAlignment(SwingConstants.CENTER);
		// The title takes ALTO_BOTON and the footer takes ALTO_PIE, as in PanelBarra, so the
		// Escala gets the same height as a bar and the reference lines line up.
		lbl_title.setPreferredSize(new Dimension(40, PanelBarra.ALTO_BOTON));
		add(lbl_title, BorderLayout.NORTH);

		add(new Escala(), BorderLayout.CENTER);

		JButton button = new DefaultButton("");
		button.setIcon(icon);
		button.setPreferredSize(new Dimension(40, PanelBarra.ALTO_BOTON));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (listener != null) listener.button_click();
			}
		});
		JPanel pie = new JPanel(new BorderLayout());
		pie.setOpaque(false);
		pie.setPreferredSize(new Dimension(40, PanelBarra.ALTO_PIE));
		pie.add(button, BorderLayout.NORTH);
		add(pie, BorderLayout.SOUTH);
	}

	/**
	 * A new listener replaces any earlier one; with none set, the button does nothing.
	 */
	public void addBarraListener(BarraRefListenner listener) {
		this.listener = listener;
	}

	/**
	 * Does not repaint; call refresh after the setters.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void refresh() {
		repaint();
	}

	/**
	 * The reference line at the bars' reference height, the value above it and the units below.
	 */
	private class Escala extends JPanel {
		private static final long serialVersionUID = 1L;

		Escala() {
			setOpaque(false);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			int alto = getHeight() - 20;
			// altura(value, value, alto) does not depend on value: it is always 20 * alto / 25.
			// For alto 200 that is 160, so y = 20 + 200 - 160 = 60.
			int y = 20 + alto - PanelBarra.altura(value, value, alto);
			g2.setColor(Colors.ORANGE_DEFAULT);
			g2.drawLine(0, y, getWidth(), y);
			g2.setFont(Fonts.CalroTor_config_inout);
			FontMetrics fm = g2.getFontMetrics();
			g2.drawString(valueText, (getWidth() - fm.stringWidth(valueText)) / 2, y - 4);
			g2.setFont(Fonts.CalroTor_config_channels);
			fm = g2.getFontMetrics();
			// The units go just below the line, one ascent plus 2 px under it, while the value
			// text sits 4 px above the line.
			g2.drawString(units, (getWidth() - fm.stringWidth(units)) / 2, y + fm.getAscent() + 2);
			g2.dispose();
		}
	}
}
