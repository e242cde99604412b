/*
 * Paints a flat rounded button in three layers: a shadow offset by two pixels, a face whose colour
 * follows the button state, and an outline. JButton then paints the text over them.
 */
package ASuite;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * Flat button with a rounded border, painted by itself in the normal, rollover, pressed and
 * disabled states.
 */
public class DefaultButton extends JButton {

	private static final long serialVersionUID = 1L;

	public DefaultButton(String text) {
		super(text);
		setContentAreaFilled(false);
		setFocusPainted(false);
		// The border only spaces the text; the outline is painted below.
		setBorder(new EmptyBorder(2, 5, 2, 5));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ButtonModel model = getModel();
		Color fondo;
		// Disabled wins over pressed, and pressed over rollover, so a held button shows the
		// pressed colour even while the pointer is on it.
		if (!isEnabled()) {
			fondo = Colors.DEFAULT_BTN_DISABLED;
		} else if (model.isPressed()) {
			fondo = Colors.DEFAULT_BTN_PRESSED;
		} else if (model.isRollover()) {
			fondo = Colors.BUTTON_ROLLOVER_2;
		} else {
			fondo = Colors.BACKGROUND_DEFAULT;
		}
		g2.setColor(Colors.DEFAULT_BTN_SHADOW);
		// Shadow at (2,2), face and outline at (0,0). Each is 3 pixels narrower and shorter than
		// the button, so the offset shadow still fits inside the bounds.
		g2.fillRoundRect(2, 2, getWidth() - 3, getHeight() - 3, 8, 8);
		g2.setColor(fondo);
		g2.fillRoundRect(0, 0, getWidth() - 3, getHeight() - 3, 8, 8);
		g2.setColor(isEnabled() ? Colors.DEFAULT_BTN_BORDER : Colors.DEFAULT_BTN_BORDER_DISABLED);
		g2.drawRoundRect(0, 0, getWidth() - 3, getHeight() - 3, 8, 8);
		g2.dispose();
		super.paintComponent(g);
	}
}
