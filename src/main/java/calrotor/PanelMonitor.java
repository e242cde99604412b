/*
 * Lists the output channels of the device's configuration and monitors the chosen one on a
 * background thread. A selection in the list reaches onCanal_select, which stores canal under lock
 * and either starts the thread or wakes it. The thread sends each request to avant while holding
 * the same lock, passes the reading to the event thread through invokeLater, and then waits on
 * lock for up to PERIODO. finish clears thread and canal under the lock, so the loop sees it no
 * longer owns the thread and returns. update_canales rebuilds the list from avant.config, and
 * cambio_en_prog keeps those programmatic selections from choosing a channel.
 */
package calrotor;

import ASuite.Colors;
import ASuite.Fonts;
import ASuite.LabelGradient;
import ASuite.Observador;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Monitor tab: lists the output channels of the device's configuration and, once one is chosen,
 * monitors it on its own thread, showing the device's reading (lock, level, MER, BER) every
 * second until finish().
 */
public class PanelMonitor extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger("ASuite");

	/**
	 * Milliseconds between readings. It is also the longest lock.wait, so a notifyAll from a new
	 * choice or from finish ends the wait early.
	 */
	private static final long PERIODO = 1000L;

	/**
	 * Progress window of the monitor, shown while the first reading of a chosen channel runs;
	 * null otherwise.
	 */
	public JDialog dialogProgressPDF;

	private Avant avant;
	/**
	 * Device reference passed to hasTuner; adapta_variante and update replace it.
	 */
	private int variante;
	private ResourceBundle resourceLang;

	private LabelGradient lblInfo;
	private JLabel lbl_canales;
	private DefaultListModel<Byte> model_canales;
	private JList<Byte> list_canales;
	private JLabel lbl_canal, lbl_senal, lbl_nivel;
	private JLabel lbl_canal_v, lbl_senal_v, lbl_nivel_v, lbl_mer_v, lbl_ber_v;
	/**
	 * Set while the list is refilled, so its selection events do not choose a channel.
	 */
	private boolean cambio_en_prog = false;

	/**
	 * Guards thread and canal; the thread sends each request holding it, so finish() never races
	 * a reading.
	 */
	private final Object lock = new Object();
	/**
	 * The running monitor thread, or null. A thread that finds this field no longer pointing to
	 * itself returns, so clearing the field stops the thread without an interrupt.
	 */
	private Thread thread;
	/**
	 * 0 means no channel is chosen. It is volatile because the event-thread runnable in monitoriza
	 * reads it outside the lock to drop stale readings.
	 */
	private volatile int canal = 0;

	public PanelMonitor(Observador owner, Avant avant, int variante, ResourceBundle resourceLang) {
		setBackground(Colors.BACKGROUND_DEFAULT);
		setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		this.avant = avant;
		this.variante = variante;
		this.resourceLang = resourceLang;
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout(0, 0));

		lblInfo = LabelGradient.newInstance(" ");
		lblInfo.setBackGroundGradient(Colors.INPUT_TITLE1, Colors.INPUT_TITLE2);
		lblInfo.setFont(Fonts.TITLE_INPUT);
		lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
		lblInfo.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(lblInfo, BorderLayout.NORTH);

		JPanel panel_central = new JPanel(new BorderLayout(30, 0));
		panel_central.setOpaque(false);
		panel_central.setBorder(new EmptyBorder(20, 20, 20, 20));
		add(panel_central, BorderLayout.CENTER);

		JPanel panel_lista = new JPanel(new BorderLayout(0, 5));
		panel_lista.setOpaque(false);
		lbl_canales = new JLabel();
		lbl_canales.setFont(Fonts.Avant_mon_text_bold);
		panel_lista.add(lbl_canales, BorderLayout.NORTH);
		model_canales = new DefaultListModel<Byte>();
		list_canales = new JList<Byte>(model_canales);
		list_canales.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list_canales.setFont(Fonts.Avant_mon_text_chs);
		list_canales.setBackground(Colors.MON_LIST_BACKGROUND);
		list_canales.setSelectionBackground(Colors.LIST_SELECTED);
		list_canales.setFixedCellHeight(25);
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		list_canales.setCellRenderer(renderer);
		// Only the final event of a selection gesture is handled, so one click chooses a channel
		// once rather than once per adjusting step.
		list_canales.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (!event.getValueIsAdjusting()) onCanal_select();
			}
		});
		JScrollPane scroll = new JScrollPane(list_canales);
		scroll.setBorder(new LineBorder(Colors.MON_LIST_BORDER));
		scroll.setPreferredSize(new Dimension(120, 300));
		panel_lista.add(scroll, BorderLayout.CENTER);
		panel_central.add(panel_lista, BorderLayout.WEST);

		JPanel panel_lectura = new JPanel(new GridLayout(0, 2, 20, 12));
		panel_lectura.setOpaque(false);
		lbl_canal = parametro(panel_lectura, "");
		lbl_canal_v = valor(panel_lectura);
		lbl_senal = parametro(panel_lectura, "");
		lbl_senal_v = valor(panel_lectura);
		lbl_nivel = parametro(panel_lectura, "");
		lbl_nivel_v = valor(panel_lectura);
		parametro(panel_lectura, "MER");
		lbl_mer_v = valor(panel_lectura);
		parametro(panel_lectura, "BER");
		lbl_ber_v = valor(panel_lectura);
		JPanel panel_norte = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 25));
		panel_norte.setOpaque(false);
		panel_norte.add(panel_lectura);
		panel_central.add(panel_norte, BorderLayout.CENTER);

		// setLanguage ends in update_ui, which uses lblInfo and list_canales, so it must run after
		// both are built.
		setLanguage(resourceLang);
		update_canales();
	}

	private JLabel parametro(JPanel panel, String texto) {
		JLabel label = new JLabel(texto);
		label.setFont(Fonts.Avant_mon_text_parameters);
		panel.add(label);
		return label;
	}

	private JLabel valor(JPanel panel) {
		JLabel label = new JLabel("--");
		label.setFont(Fonts.Avant_mon_text_bold);
		panel.add(label);
		return label;
	}

	/**
	 * Whether a device of this reference has a tuner and so can monitor.
	 */
	protected boolean hasTuner(int variante) {
		return Variantes.hasTuner(variante);
	}

	private boolean puede_monitorizar() {
		return avant.isConnected() && hasTuner(variante);
	}

	/**
	 * Choosing a channel monitors it: the thread starts if it is not running, or reads the new
	 * channel at once.
	 */
	private void onCanal_select() {
		Byte valor = list_canales.getSelectedValue();
		// Ignores selections made while the list is being refilled, and the null value that a
		// cleared selection gives.
		if (cambio_en_prog || valor == null || !puede_monitorizar()) return;
		synchronized (lock) {
			canal = valor;
			// Only one thread is ever started. A later choice while it runs only changes canal,
			// and the notifyAll below wakes the waiting thread so it reads the new channel without
			// waiting out PERIODO.
			if (thread == null) {
				thread = new Thread(new Runnable() {
					public void run() {
						monitoriza();
					}
				}, "Monitor");
				thread.start();
			}
			lock.notifyAll();
		}
		// Now that canal is non-zero, update_ui drops the prompt to select a channel.
		update_ui();
	}

	/**
	 * Body of the monitoring thread: one reading of the chosen channel per period, until finish()
	 * or the device is gone. The first reading of a newly chosen channel shows dialogProgressPDF.
	 */
	private void monitoriza() {
		// Last channel read. It starts at 0, so the first pass for any non-zero channel counts as
		// new.
		int leido = 0;
		while (true) {
			int ch;
			synchronized (lock) {
				if (thread != Thread.currentThread()) return;
				ch = canal;
			}
			// Example: monitoring 21 and the user picks 22, so ch is 22 and leido is 21. The pass
			// is new and the progress dialog stays up until that reading returns. On the next pass
			// ch equals leido, so no dialog is shown.
			boolean nuevo = (ch != leido);
			if (nuevo) dialogProgressPDF = new DialogProgress(SwingUtilities.getWindowAncestor(this), resourceLang.getString("txt_reading"));
			DataMon data = null;
			boolean fin = false;
			try {
				synchronized (lock) {
					// Ownership is checked again inside the same lock held for the request. finish
					// takes this lock before clearing thread, so it cannot slip between this check
					// and the send. A disconnected device also ends the loop.
					fin = (thread != Thread.currentThread()) || !avant.isConnected();
					if (!fin) data = avant.monitoriza(ch);
				}
			} catch (AvantException e) {
				// An AvantException leaves data null and fin false, so "--" is shown and
				// monitoring goes on with the next period.
				if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe("AvantException: " + e.getMessage());
			} catch (IOException e) {
				if (LOGGER.isLoggable(Level.INFO)) LOGGER.info("monitoriza IOException-> NOT CONNECTED");
				// An IOException means the device is gone, so the loop ends after this pass.
				fin = true;
			}
			// Updated even when the reading failed, so the next pass for the same channel does not
			// open the dialog again.
			leido = ch;
			if (nuevo) cierra_progreso();
			final DataMon lectura = data;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Runs on the event thread. A reading for a channel that is no longer chosen
					// (finish set 0, or a new pick) is dropped, so it cannot overwrite the
					// display.
					if (canal == ch) muestra(lectura);
				}
			});
			synchronized (lock) {
				// The field is cleared only if it still names this thread. A newer thread started
				// after finish must keep its own reference.
				if (fin && thread == Thread.currentThread()) thread = null;
				if (thread != Thread.currentThread()) return;
				try {
					// wait releases lock, which lets onCanal_select and finish get it. An
					// interrupt just ends the wait early, and the loop checks ownership again.
					lock.wait(PERIODO);
				} catch (InterruptedException e) { }
			}
		}
	}

	private void cierra_progreso() {
		// The field is read once and cleared before disposing, so a second call finds null and
		// does nothing.
		JDialog dialog = dialogProgressPDF;
		dialogProgressPDF = null;
		if (dialog != null) dialog.dispose();
	}

	/**
	 * Shows a reading, or "--" everywhere for none.
	 */
	private void muestra(DataMon data) {
		if (data == null) {
			lbl_canal_v.setText("--");
			lbl_senal_v.setText("--");
			lbl_nivel_v.setText("--");
			lbl_mer_v.setText("--");
			lbl_ber_v.setText("--");
		} else {
			lbl_canal_v.setText(String.valueOf(data.canal));
			lbl_senal_v.setText(resourceLang.getString(data.locked != 0 ? "txt_lock_on" : "txt_lock_off"));
			// nivel is a signed byte; masking maps, for example, -56 to 200 dBµV.
			lbl_nivel_v.setText((data.nivel & 0xFF) + " dBµV");
			lbl_mer_v.setText(data.mer + " dB");
			// BER shown as mantissa times ten to the minus exponent, e.g. mant 3 and exp 5 gives 3
			// x 10^-5.
			lbl_ber_v.setText("<html>" + data.ber_mant + " x 10<sup>-" + data.ber_exp + "</sup></html>");
		}
	}

	/**
	 * Stops the thread and, if the device was monitoring, ends it with monitoriza(0); the channel
	 * must be chosen again.
	 */
	public void finish() {
		Thread anterior;
		// Cleared under the lock and then notified. A waiting thread wakes, finds it no longer
		// owns the field and returns instead of sleeping out the period.
		synchronized (lock) {
			anterior = thread;
			thread = null;
			canal = 0;
			lock.notifyAll();
		}
		cierra_progreso();
		try {
			// Channel 0 ends device monitoring. It is sent when a thread was running or the device
			// still reports monitoring. The old thread cannot send again afterwards, because it
			// checks ownership under the lock before each request.
			if (avant.isConnected() && (anterior != null || avant.isMonitorizando())) avant.monitoriza(0);
		} catch (AvantException | IOException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe("finish: " + e.getMessage());
		}
		// Clearing the selection fires the list listener; the flag keeps that from being taken as
		// a choice.
		cambio_en_prog = true;
		list_canales.clearSelection();
		cambio_en_prog = false;
		muestra(null);
		update_ui();
	}

	public void adapta_variante(int variante) {
		this.variante = variante;
		update_ui();
	}

	public void update(int variante) {
		this.variante = variante;
		update_ui();
	}

	/**
	 * Lists each channel the device's filters put out (ch_out to ch_out + bw), keeping the chosen
	 * one; a chosen channel that is gone ends monitoring.
	 */
	public void update_canales() {
		TreeSet<Byte> canales = new TreeSet<Byte>();
		// Every filter of inputs 0 to 3 adds ch_out through ch_out + bw, e.g. ch_out 30 and bw 2
		// give 30, 31 and 32. A filter with ch_out 0 adds nothing. The TreeSet sorts the channels
		// and drops duplicates shared by several filters.
		for (int input = 0; input < 4; input++) {
			for (Filter filter : avant.config.list_filters_input[input]) {
				for (int bw = 0; (filter.ch_out != 0) && (bw <= filter.bw); bw++) {
					canales.add((byte) (filter.ch_out + bw));
				}
			}
		}
		cambio_en_prog = true;
		model_canales.clear();
		for (Byte ch : canales) model_canales.addElement(ch);
		// The (byte) value is boxed to a Byte, which indexOf matches by equals against the model's
		// Byte elements.
		int index = model_canales.indexOf((byte) canal);
		// The chosen channel is selected again while cambio_en_prog is still true, so this does
		// not re-enter onCanal_select.
		if (index >= 0) list_canales.setSelectedIndex(index);
		cambio_en_prog = false;
		// A chosen channel that no longer appears in the list stops monitoring.
		if (canal != 0 && index < 0) finish();
		update_ui();
	}

	private void update_ui() {
		String texto = " ";
		// The first reason that applies is shown: no connection, then no tuner, then no channel
		// chosen.
		if (!avant.isConnected()) texto = resourceLang.getString("txt_no_connect");
		else if (!hasTuner(variante)) texto = resourceLang.getString("txt_no_tuner");
		else if (canal == 0) texto = resourceLang.getString("txt_select_channel");
		lblInfo.setText(texto);
		// The list accepts choices only while the panel is enabled and monitoring is possible.
		list_canales.setEnabled(isEnabled() && puede_monitorizar());
	}

	public void setLanguage(ResourceBundle resourceLang) {
		this.resourceLang = resourceLang;
		lbl_canales.setText(resourceLang.getString("txt_channels"));
		lbl_canal.setText(resourceLang.getString("txt_channel"));
		lbl_senal.setText(resourceLang.getString("txt_signal"));
		lbl_nivel.setText(resourceLang.getString("txt_level"));
		update_ui();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		update_ui();
	}
}
