/*
 * Non-modal window that shows the device's current and maximum temperature and refreshes them
 * about every 500 ms from a background thread. The constructor builds the grid, shows the window
 * and then starts a thread on run(), which reads avant.temp and avant.temp_max and hands the label
 * updates to the Swing event thread. Closing the window calls close(), which raises the stop flag
 * shared through synchronized accessors, waits briefly for the thread and disposes the window. The
 * reset button asks the device to clear its maximum only when it is connected and unlocked.
 */
package avant6;

import ASuite.Colors;

import calrotor.AvantException;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class DialogTemp extends JDialog implements Runnable {

    private static final long serialVersionUID = 1L;

    private JLabel lblTempAct_value;
    private JLabel lblTempMax_value;

    private Avant avant;

    private JFrame parent;

    private ResourceBundle resourceLang;

    /**
     * Written by the event thread and read by the polling thread; every access locks this. It
     * holds null until the constructor sets it to false.
     */
    private Boolean stop;
    private Thread thread;

    /**
     * Shown in the message that reports a locked device.
     */
    private ImageIcon icon_lock_20 = new ImageIcon(Avant6.class.getResource("/resources/images/ic_key_black_20.png"));

    /**
     * The constructor calls setVisible before starting the thread. Since JDialog(Frame) builds a
     * non-modal dialog, setVisible returns and construction continues. The labels take their first
     * values from avant, so they are filled before the first poll.
     */
    public DialogTemp(final JFrame parent, Avant avant, ResourceBundle resourceLang) {
        super(parent);

        this.parent = parent;
        this.resourceLang = resourceLang;
        this.avant = avant;

        setIconImage(Toolkit.getDefaultToolkit().getImage(DialogTemp.class.getResource("/resources/images/thermometer_20.png")));
        setTitle(resourceLang.getString("txt_temperature"));

        // panel central
        JPanel panel_central = new JPanel();
        panel_central.setBackground(Colors.BACKGROUND_DEFAULT);
        getContentPane().add(panel_central, BorderLayout.CENTER);
        panel_central.setBorder(new EmptyBorder(15, 15, 15, 15));
        GridBagLayout gbl_panel_central = new GridBagLayout();
        gbl_panel_central.columnWidths = new int[] {2, 0, 0};
        gbl_panel_central.rowHeights = new int[] {0, 0};
        gbl_panel_central.columnWeights = new double[] {Double.MIN_VALUE, 0.0, 0.0};
        gbl_panel_central.rowWeights = new double[] {Double.MIN_VALUE, 0.0};
        panel_central.setLayout(gbl_panel_central);

        // etiqueta temperatura actual
        JLabel lblTempAct = new JLabel(resourceLang.getString("txt_temperature_current"));
        lblTempAct.setFont(new Font("Tahoma", Font.BOLD, 12));
        GridBagConstraints gbc_lblTempAct = new GridBagConstraints();
        gbc_lblTempAct.insets = new Insets(5, 5, 5, 5);
        gbc_lblTempAct.anchor = GridBagConstraints.WEST;
        gbc_lblTempAct.gridy = 0;
        gbc_lblTempAct.gridx = 0;
        panel_central.add(lblTempAct, gbc_lblTempAct);

        // cuadro temperatura actual
        lblTempAct_value = new JLabel(String.valueOf(avant.temp) + "  °C");
        lblTempAct_value.setFont(new Font("Tahoma", Font.PLAIN, 12));
        GridBagConstraints gbc_lblTempAct_value = new GridBagConstraints();
        gbc_lblTempAct_value.insets = new Insets(5, 20, 5, 5);
        gbc_lblTempAct_value.gridy = 0;
        gbc_lblTempAct_value.gridx = 1;
        panel_central.add(lblTempAct_value, gbc_lblTempAct_value);

        // etiqueta temperatura máxima
        JLabel lblTempMax = new JLabel(resourceLang.getString("txt_temperature_max"));
        lblTempMax.setFont(new Font("Tahoma", Font.BOLD, 12));
        GridBagConstraints gbc_lblTempMax = new GridBagConstraints();
        gbc_lblTempMax.insets = new Insets(5, 5, 5, 5);
        gbc_lblTempMax.anchor = GridBagConstraints.WEST;
        gbc_lblTempMax.gridy = 1;
        gbc_lblTempMax.gridx = 0;
        panel_central.add(lblTempMax, gbc_lblTempMax);

        // cuadro temperatura máxima
        lblTempMax_value = new JLabel(String.valueOf(avant.temp_max) + "  °C");
        lblTempMax_value.setFont(new Font("Tahoma", Font.PLAIN, 12));

        GridBagConstraints gbc_lblTempMax_value = new GridBagConstraints();
        gbc_lblTempMax_value.insets = new Insets(5, 20, 5, 5);
        gbc_lblTempMax_value.gridy = 1;
        gbc_lblTempMax_value.gridx = 1;
        panel_central.add(lblTempMax_value, gbc_lblTempMax_value);

        // botón reset
        JButton btnReset = new JButton(resourceLang.getString("txt_temperature_reset"));
        btnReset.setFocusable(false);
        GridBagConstraints gbc_btnReset = new GridBagConstraints();
        gbc_btnReset.anchor = GridBagConstraints.WEST;
        gbc_btnReset.insets = new Insets(5, 20, 5, 5);
        // The reset button sits in column 2 of the maximum-temperature row, beside the value it
        // clears.
        gbc_btnReset.gridx = 2;
        gbc_btnReset.gridy = 1;
        panel_central.add(btnReset, gbc_btnReset);

        btnReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReset_click();
            }
        });

        // With DISPOSE_ON_CLOSE, windowClosed fires once the window is disposed, and close() then
        // stops the polling thread.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                close();
            }
        });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE); // ventana
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);

        // arrancar el hilo de actualización de temperaturas
        stop = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * join waits at most 1000 ms. The thread checks the flag after each 500 ms sleep, so it
     * normally ends within that time.
     */
    private void close() {
        stop();
        if (thread.isAlive()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        this.dispose();
    }

    /**
     * Returns without a message when the device is not connected. When it is locked, it shows the
     * key-icon notice instead of resetting. A failing reset shows a warning and leaves the label
     * unchanged.
     */
    public void onReset_click() {
        try {
            if (!avant.isConnected()) {
                return;
            }

            if (avant.isLocked()) {
                JOptionPane.showMessageDialog(parent, resourceLang.getString("msg_pass_locked"), resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE,
                        icon_lock_20);
                return;
            }
            // resetear la temperatura máxima
            avant.reset((byte) 0x00);
            // The label shows "--" only until the next poll overwrites it with avant.temp_max,
            // roughly 500 ms later.
            lblTempMax_value.setText("--  °C");

        } catch (AvantException e1) {
            JOptionPane.showMessageDialog(parent, resourceLang.getString("msg_reset_error"), resourceLang.getString("txt_temperature"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The lock makes the new value visible to the polling thread, which reads it through getStop.
     */
    public void stop() {
        synchronized (this) {
            stop = true;
        }
    }

    public Boolean getStop() {
        synchronized (this) {
            return stop;
        }
    }

    @Override
    public void run() {

        // actualizar la temperatura
        while (!getStop()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {}
            // The labels are changed on the Swing thread, as the reset button does.
            SwingUtilities.invokeLater(() -> {
                // temperatura actual
                lblTempAct_value.setText(String.valueOf(avant.temp) + "  °C");

                // temperatura máxima
                lblTempMax_value.setText(String.valueOf(avant.temp_max) + "  °C");
            });
        }
    }
}
