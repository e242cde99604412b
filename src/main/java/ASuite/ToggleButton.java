package ASuite;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * ON / OFF switch: orange while selected, grey while not, pale while disabled.
 */
public class ToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public ToggleButton(String text) {
		super(text);
		setContentAreaFilled(false);
		setFocusPainted(false);
		// Small margins, so "ON " and "OFF" fit the narrow columns the switch stands in.
		setMargin(new Insets(2, 6, 2, 6));
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!isEnabled()) {
			g.setColor(Colors.DEFAULT_BTN_DISABLED);
		} else if (isSelected()) {
			g.setColor(Colors.ORANGE_DEFAULT);
		} else {
			g.setColor(Colors.DEFAULT_BTN_OFF);
		}
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
