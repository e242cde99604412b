package ASuite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calrotor.StandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * The launcher's jobs, on a display: its language, the device window it opens by itself, and
 * coming back only when that window really closes (CalroTor's close prompt).
 */
class LauncherTest {

	@Test
	void launcherJobs() throws Exception {
		Preferences.userRoot().node("ASuite").put("last_language", "2");
		ResourceBundle francais = ResourceBundle.getBundle("language.MessagesBundle", new Locale("fr", "FR"));
		StandIn.plug("3 532131");
		ASuite_2.main(new String[0]);

		// It opens in the stored language, and opens the plugged device's window once.
		waitFor(() -> frame("ASuite") != null);
		assertTrue(texts(frame("ASuite")).contains(francais.getString("ASuite_select_device")));
		assertEquals(francais.getString("btn_cancel"), UIManager.get("OptionPane.cancelButtonText"));
		waitFor(() -> frame("ASuite - Avant X") != null);
		Frame avantX = frame("ASuite - Avant X");
		waitFor(() -> button(avantX, francais.getString("btn_readConfig")).isEnabled());
		Thread.sleep(2000);
		assertEquals(1, List.of(Frame.getFrames()).stream().filter(f -> f.isShowing() && f.getTitle().equals("ASuite - Avant X")).count());
		assertFalse(button(frame("ASuite"), "AVANT 6").isEnabled());

		// After an unsaved edit, a close the user cancels keeps both the window and the launcher
		// as they were; a close the user confirms brings the launcher back.
		EventQueue.invokeAndWait(() -> first(avantX, JToggleButton.class).doClick());
		closeAndAnswer(avantX, null);
		assertTrue(avantX.isDisplayable());
		assertFalse(button(frame("ASuite"), "AVANT 6").isEnabled());
		closeAndAnswer(avantX, francais.getString("btn_exit"));
		assertFalse(avantX.isDisplayable());
		assertTrue(button(frame("ASuite"), "AVANT 6").isEnabled());
	}

	/**
	 * Closes the window as its title bar does and answers the question it asks with the button of
	 * that text, or closes the question when the text is null.
	 */
	private void closeAndAnswer(Frame window, String answer) throws Exception {
		EventQueue.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !questions().isEmpty());
		JDialog question = questions().get(0);
		EventQueue.invokeAndWait(() -> {
			if (answer == null) question.dispose();
			else button(question, answer).doClick();
		});
		waitFor(() -> questions().isEmpty());
		EventQueue.invokeAndWait(() -> { });
	}

	private static List<JDialog> questions() {
		List<JDialog> dialogs = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) dialogs.add((JDialog) w);
		}
		return dialogs;
	}

	private static Frame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && title.equals(f.getTitle())) return f;
		}
		return null;
	}

	private static List<String> texts(Container container) {
		List<String> texts = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel) texts.add(((JLabel) c).getText());
			if (c instanceof Container) texts.addAll(texts((Container) c));
		}
		return texts;
	}

	private static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static <T> T first(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && c.isShowing()) return type.cast(c);
			if (c instanceof Container) {
				T t = first((Container) c, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long limite = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < limite) Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
