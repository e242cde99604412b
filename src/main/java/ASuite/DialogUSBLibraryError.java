package ASuite;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Modal error shown when the native USB library cannot be loaded, in the language last chosen in
 * the launcher (the callers pass no bundle).
 */
public class DialogUSBLibraryError extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Same order as ASuiteConstants.LANGUAGES and the stored language index.
	 */
	private static final Locale[] LOCALES = {new Locale("es", "ES"), new Locale("en", "US"),
		new Locale("fr", "FR"), new Locale("it", "IT"), new Locale("pt", "PT"),
		new Locale("fi", "FI"), new Locale("ru", "RU"), new Locale("cs", "CZ")};

	public DialogUSBLibraryError(JFrame parent) {
		super(parent, true);
		ResourceBundle resourceLang = ResourceBundle.getBundle("language.MessagesBundle", getLocaleIdioma());
		setTitle(resourceLang.getString("msg_usb_library_error_title"));

		JOptionPane pane = new JOptionPane(resourceLang.getString("msg_usb_library_error"), JOptionPane.ERROR_MESSAGE);
		// The pane's OK button sets its value; that closes the dialog.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, event -> dispose());
		setContentPane(pane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}

	private static Locale getLocaleIdioma() {
		String defecto = String.valueOf(ASuiteConstants.getLanguageIndex(Locale.getDefault().getLanguage()));
		String indice = Preferences.userRoot().node("ASuite").get("last_language", defecto);
		try {
			return LOCALES[Integer.parseInt(indice)];
		} catch (RuntimeException e) {
			return LOCALES[ASuiteConstants.LANG_EN];
		}
	}
}
