package calrotor;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class PanelChannels extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanelChannels(ResourceBundle resourceLang, ArrayList<Filter> filters) {
	}

	public void addActionListener(ActionListener listener) {
	}

	public void refresh_ui(ArrayList<Filter> filters) {
	}

	public void setLanguage(ResourceBundle resourceLang) {
	}
}
