/*
 * Shows a non-modal window with the current and maximum temperature read from an Avant object,
 * plus a button that resets the maximum. The constructor builds the labels, shows the window and
 * then starts a thread on this object's run method. That thread wakes every 500 ms and posts label
 * updates to the Swing thread. A stop flag guarded by the object's lock is shared between the
 * thread and close. Closing the window disposes it, and the windowClosed handler then stops the
 * thread and waits briefly for it.
 */
package calrotor;

import ASuite.Colors;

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

public class DialogTemp extends JDialog implements Runnable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Device object whose temp and temp_max fields are read both when the labels are built and by
	 * the polling thread.
	 */
	private Avant avant;
	private JFrame parent;
	private JLabel lblTempAct_value;
	private JLabel lblTempMax_value;
	private ResourceBundle resourceLang;
	/**
	 * Loop flag for the polling thread; it is written only through stop and read only through
	 * getStop, both under this object's lock.
	 */
	private Boolean stop;
	private Thread thread;
	
	// Iconos para pintar sobre el fondo
	private ImageIcon icon_lock_20 = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_key_black_20.png"));

	// Constructor
	public DialogTemp(JFrame parent, Avant avant, ResourceBundle resourceLang) {
		
		super(parent);
		
		this.parent = parent;
		this.resourceLang = resourceLang;
		this.avant = avant;

		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogTemp.class.getResource("/resources/images/thermometer_20.png")));
		
		setTitle(resourceLang.getString("txt_temperature"));
		
		JPanel panel_central = new JPanel();
		panel_central.setBackground(Colors.BACKGROUND_DEFAULT);
		getContentPane().add(panel_central, BorderLayout.CENTER);
		
		panel_central.setBorder(new EmptyBorder(15, 15, 15, 15));
		GridBagLayout gbl_panel_central = new GridBagLayout();
		// Column 0 holds the captions, column 1 the values, and column 2 the reset button in the
		// maximum row.
		gbl_panel_central.columnWidths = new int[]{2, 0, 0};
		gbl_panel_central.rowHeights = new int[]{0, 0};
		gbl_panel_central.columnWeights = new double[]{Double.MIN_VALUE, 0.0, 0.0};
		gbl_panel_central.rowWeights = new double[]{Double.MIN_VALUE, 0.0};
		panel_central.setLayout(gbl_panel_central);
		
		JLabel lblTempAct = new JLabel(resourceLang.getString("txt_temperature_current"));
		lblTempAct.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblTempAct = new GridBagConstraints();
		gbc_lblTempAct.insets = new Insets(5, 5, 5, 5);
		gbc_lblTempAct.anchor = GridBagConstraints.WEST;
		gbc_lblTempAct.gridy = 0;
		gbc_lblTempAct.gridx = 0;
		panel_central.add(lblTempAct, gbc_lblTempAct);
		
		// Filled from the current fields, so values are visible before the first poll completes.
		lblTempAct_value = new JLabel(String.valueOf(avant.temp) + "  °C");
		lblTempAct_value.setFont(new Font("Tahoma", Font.PLAIN, 12));
		GridBagConstraints gbc_lblTempAct_value = new GridBagConstraints();
		gbc_lblTempAct_value.insets = new Insets(5, 20, 5, 5);
		gbc_lblTempAct_value.gridy = 0;
		gbc_lblTempAct_value.gridx = 1;
		panel_central.add(lblTempAct_value, gbc_lblTempAct_value);
		
		JLabel lblTempMax = new JLabel(resourceLang.getString("txt_temperature_max"));
		lblTempMax.setFont(new Font("Tahoma", Font.BOLD, 12));
		GridBagConstraints gbc_lblTempMax = new GridBagConstraints();
		gbc_lblTempMax.insets = new Insets(5, 5, 5, 5);
		gbc_lblTempMax.anchor = GridBagConstraints.WEST;
		gbc_lblTempMax.gridy = 1;
		gbc_lblTempMax.gridx = 0;
		panel_central.add(lblTempMax, gbc_lblTempMax);
		
		lblTempMax_value = new JLabel(String.valueOf(avant.temp_max)+ "  °C");
		lblTempMax_value.setFont(new Font("Tahoma", Font.PLAIN, 12));
		GridBagConstraints gbc_lblTempMax_value = new GridBagConstraints();
		gbc_lblTempMax_value.insets = new Insets(5, 20, 5, 5);
		gbc_lblTempMax_value.gridy = 1;
		gbc_lblTempMax_value.gridx = 1;
		panel_central.add(lblTempMax_value, gbc_lblTempMax_value);
		
		
		JButton btnReset = new JButton(resourceLang.getString("txt_temperature_reset"));
		// Not focusable, so clicking it leaves keyboard focus where it was.
		btnReset.setFocusable(false);
		GridBagConstraints gbc_btnReset = new GridBagConstraints();
		gbc_btnReset.anchor = GridBagConstraints.WEST;
		gbc_btnReset.insets = new Insets(5, 20, 5, 5);
		gbc_btnReset.gridx = 2;
		gbc_btnReset.gridy = 1;
		panel_central.add(btnReset, gbc_btnReset);
		
		{
			btnReset.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					onReset_click();
				}
			});
		}

		{
			addWindowListener(new WindowAdapter() {
				
				// DISPOSE_ON_CLOSE disposes the window, which fires windowClosed; close then stops
				// the polling thread.
				public void windowClosed(WindowEvent e) {

					close();
				}
			});			
		}
		
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
            
        this.setLocationRelativeTo(parent);
        
    	// A JDialog built with only a parent is non-modal, so this call returns and the thread is
    	// started right after.
    	this.setVisible(true);
   
    	// The flag is cleared before the thread exists, so the first getStop in run sees false.
    	stop = false;
    	thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Sets the flag and waits at most 1000 ms, which covers the 500 ms sleep of one loop cycle,
	 * before disposing.
	 */
	private void close(){
		
		stop();
		
		if(thread.isAlive()){
	
			try {
				thread.join(1000);
			
			} catch (InterruptedException e) {
				
				// An interrupted wait only prints the trace, and dispose still runs.
				e.printStackTrace();
			}
		}

		dispose();
	}
	
	/**
	 * Returns quietly when the device is not connected and shows an information message when it is
	 * locked; otherwise it resets with argument 0 and shows "--" until the next poll rewrites the
	 * label from avant.temp_max.
	 */
	public void onReset_click(){
		
		try {
			
    		if(!avant.isConnected()) return;

    		if(avant.isLocked()){
					
				JOptionPane.showMessageDialog(parent, 
						resourceLang.getString("msg_pass_locked"), 
						resourceLang.getString("txt_password"), 
						JOptionPane.INFORMATION_MESSAGE,
						icon_lock_20);
				return;
				
    		}else{
	
    			avant.reset((byte)0);
			
    			lblTempMax_value.setText("--  °C");
    		}

		} catch (AvantException e) {
				
			// Any AvantException from the connection check, the lock check or the reset ends here
			// with a warning message.
			JOptionPane.showMessageDialog(parent, 
					resourceLang.getString("msg_reset_error"), 
					resourceLang.getString("txt_temperature"), 
					JOptionPane.WARNING_MESSAGE);
		}
	}
	
	// Funciones para el funcionamiento del thread
	
	public void stop(){
		
		// Uses the same lock as getStop, so the polling thread sees the new value on its next
		// check.
		synchronized(this){
			
			stop = true;
		}
	}
	
	public Boolean getStop(){

		synchronized(this){
			
			return stop;
		}
	}

	@Override
	public void run() {
		
		// The flag is checked once per cycle, so stopping takes effect after the current sleep, up
		// to about 500 ms.
		while(!getStop()){

	    	try {
			    		
	    		// An interrupt only shortens the sleep; the loop still exits only through the
	    		// flag.
	    		Thread.sleep(500);
	    		
	    	} catch (InterruptedException e) {}
	    	
	    	
			// Reads the device fields directly on every cycle; the labels are changed on the Swing
			// thread, as the reset button does.
			SwingUtilities.invokeLater(() -> {
				lblTempAct_value.setText(String.valueOf(avant.temp) + "  °C");
				lblTempMax_value.setText(String.valueOf(avant.temp_max) + "  °C");
			});
		}
	}
}
