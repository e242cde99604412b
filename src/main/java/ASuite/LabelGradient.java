package ASuite;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Label that paints its own background as a vertical gradient from the first colour (top) to the
 * second (bottom), under its text. Equal colours give a flat background.
 */
public class LabelGradient extends JLabel {

	private static final long serialVersionUID = 1L;

	private Color color1 = Colors.TRANSPARENTE;
	private Color color2 = Colors.TRANSPARENTE;
	/**
	 * Input the label stands for, or -1 for a channel that cannot be chosen.
	 */
	private int entrada;

	private LabelGradient(String text) {
		super(text);
	}

	public static LabelGradient newInstance(String text) {
		return new LabelGradient(text);
	}

	public void setBackGroundGradient(Color color1, Color color2) {
		this.color1 = color1;
		this.color2 = color2;
		repaint();
	}

	public void setEntrada(int entrada) {
		this.entrada = entrada;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, color1, 0, getHeight(), color2));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
		super.paintComponent(g);
	}
}
