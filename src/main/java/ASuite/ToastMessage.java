package ASuite;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Short message over the lower part of its owner (of the screen when the owner is null or hidden).
 * It never blocks, takes no focus and closes itself after the given time.
 */
public class ToastMessage extends JWindow {

	private static final long serialVersionUID = 1L;

	public ToastMessage(JFrame owner, String text, int millis) {
		super(owner);
		setFocusableWindowState(false);
		setAlwaysOnTop(true);

		JLabel lbl_text = new JLabel(text);
		lbl_text.setFont(Fonts.ASUITE_buttons);
		lbl_text.setForeground(Color.WHITE);
		lbl_text.setHorizontalAlignment(SwingConstants.CENTER);
		lbl_text.setBorder(new EmptyBorder(10, 20, 10, 20));
		getContentPane().setBackground(Colors.TOAST_BACKGROUND);
		getContentPane().add(lbl_text);
		pack();

		Rectangle area;
		if (owner != null && owner.isShowing()) {
			area = owner.getBounds();
		} else {
			area = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		}
		setLocation(area.x + (area.width - getWidth()) / 2, area.y + area.height * 3 / 4 - getHeight() / 2);

		// The timer runs on the event thread, whichever thread built the message.
		Timer timer = new Timer(millis, event -> dispose());
		timer.setRepeats(false);
		timer.start();
	}
}
