/*
 * Modal dialog for choosing which channels input 0 or input 1 passes, from a grid of 48 labels for
 * channels 5–12 and 21–60. The constructor copies that input's channels from
 * config.list_filters_input into list_channels, and the other input's channels into
 * list_channels_used; those are greyed and get no listener. ChannelListener toggles clicked
 * channels in list_channels, with a cap counted across both inputs; Clear empties the selection
 * after confirmation. Only OK writes back, through update_config_filters; Cancel or closing the
 * window discards the edits.
 */
package avant6;

import ASuite.Colors;
import ASuite.LabelGradient;

import calrotor.Config;
import calrotor.Filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * <b>DialogChannels<b><br>
 * Dialog to select available channels in a certain VHF/UHF input.
 * This is for the aVant6 input filters configuration.
 *
 */
public class DialogChannels extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Index 0–7 holds channels 5–12, and index 8–47 holds channels 21–60.
	 */
	private LabelGradient label_ch[] = new LabelGradient[48];
	/**
	 * Fill colour for selected channels, set from entrada; it stays null if the input is neither 0
	 * nor 1.
	 */
	private Color color;
	private Color color_default = Colors.BACKGROUND_DEFAULT;
	private Color color_ch_not_selectable = Colors.CH_NOT_SELECTABLE; 
	private Config config;
	private int entrada;
	private int variante;
	private JFrame parent;
	private ResourceBundle resourceLang;
	/**
	 * Working selection for this input; clicks and Clear change it in place, and it reaches config
	 * only on OK.
	 */
	private ArrayList<Byte> list_channels;
	//NO EDITABLE CHANNELS = CHANNELS ALREADY SELECTED IN THE OTHER UHF 
	private  ArrayList<Byte> list_channels_used;
	
	
	/**
	 * input must be 0 or 1, otherwise list_channels stays null and the sort below throws. Because
	 * the dialog is modal, the final setVisible(true) blocks until the dialog closes.
	 */
	public DialogChannels (JFrame parent, int input, Config cfg, int variante, ResourceBundle resourceLang) {
		super(parent);
		this.getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);
		this.setTitle(resourceLang.getString("txt_channels") + "  " + resourceLang.getString("title_vhf_uhf") + " " + (input + 1));
		
		this.config = cfg;
		this.entrada = input;
		this.resourceLang = resourceLang;
		this.variante = variante;
		this.parent = parent;
		
		switch (entrada) {
		case 0:
			this.color = Colors.UHF1_COLOR1;
			break;
		case 1:
			this.color = Colors.UHF2_COLOR1;
			break;
		}
		
		// Takes ch_in from each Filter: the edited input goes into list_channels and the other
		// input goes into list_channels_used.
		switch (entrada) {
		case 0:
			this.list_channels = new ArrayList<Byte>();
			for (int i = 0; i < config.list_filters_input[0].size(); i++) {
				list_channels.add(config.list_filters_input[0].get(i).ch_in);
			}
			
			list_channels_used = new ArrayList<Byte>();
			for (int i = 0; i < config.list_filters_input[1].size(); i++) {
				list_channels_used.add( config.list_filters_input[1].get(i).ch_in );
			}
			break;
		case 1:
			this.list_channels = new ArrayList<Byte>();
			for (int i = 0; i < config.list_filters_input[1].size(); i++) {
				list_channels.add(config.list_filters_input[1].get(i).ch_in);
			}
			
			list_channels_used = new ArrayList<Byte>();
			for (Integer i = 0; i < config.list_filters_input[0].size(); i++) {
				list_channels_used.add( config.list_filters_input[0].get(i).ch_in );
			}
			break;
		}
		
		Collections.sort(list_channels);
		Collections.sort(list_channels_used);
		
		JPanel channels_panel = new JPanel();
		channels_panel.setBackground(Colors.BACKGROUND_DEFAULT);
		channels_panel.setBorder(new EmptyBorder(10, 10, 10, 10)); 
		getContentPane().add(channels_panel, BorderLayout.CENTER);
		// 5 rows of 10 columns give 50 cells, filled exactly by two blank labels and 48 channel
		// labels, so channel 5 starts in the third cell.
		channels_panel.setLayout(new GridLayout(5,10,0,0));
		
		EmptyBorder empty = new EmptyBorder(20, 20, 20, 20);
		BevelBorder bevel = new BevelBorder(BevelBorder.RAISED, null, null, null, null);
		CompoundBorder compound = new CompoundBorder(bevel, empty);
		
		JLabel empty_label = new JLabel(" ");
		empty_label.setBackground(color_default);
		channels_panel.add(empty_label);
		
		empty_label = new JLabel(" ");
		empty_label.setBackground(color_default);
		channels_panel.add(empty_label);
		
		for (int i = 0; i < 8; i++) {
			// The label text is the channel number; ChannelListener parses it back with
			// Byte.valueOf.
			label_ch[i]	= LabelGradient.newInstance(String.valueOf(i + 5));
			
			label_ch[i].setBorder(empty);
			label_ch[i].setHorizontalAlignment(SwingConstants.CENTER);
			label_ch[i].setFont( new Font("Tahoma", Font.PLAIN, 16) );
			
			
			// The cast is needed because the list holds Byte: an int argument would box to Integer
			// and never match.
			if( list_channels_used.contains( (byte)(i+5) ) ){
				// Taken channels are disabled and get no listener, so clicking them does nothing.
				label_ch[i].setEntrada(-1);
				label_ch[i].setBackGroundGradient(color_ch_not_selectable, color_ch_not_selectable);
				label_ch[i].setEnabled(false);
			}else{
				label_ch[i].setEntrada(entrada);
				label_ch[i].setBackGroundGradient(color_default, color_default);
				
				label_ch[i].addMouseListener( new ChannelListener(i) );				
			}
						
			channels_panel.add(label_ch[i]);
		}
		
		// Maps loop step i to index i+8 and channel i+21, e.g. i=0 gives index 8 for channel 21,
		// and i=39 gives index 47 for channel 60.
		for(int i = 0; i < 40; i++) {
			int index = i + 8;
			
			label_ch[index] = LabelGradient.newInstance((String.valueOf(i + 21)));
			label_ch[index].setBorder(empty);
			label_ch[index].setHorizontalAlignment(SwingConstants.CENTER);
			label_ch[index].setFont( new Font("Tahoma", Font.PLAIN, 16) );
			
			if( list_channels_used.contains( (byte)(i+21) ) ){
				label_ch[index].setEntrada(-1);
				label_ch[index].setBackGroundGradient(color_ch_not_selectable, color_ch_not_selectable);
				label_ch[index].setEnabled(false);
			}else{
				label_ch[index].setEntrada(entrada);
				label_ch[index].setBackGroundGradient(color_default, color_default);
				label_ch[index].addMouseListener( new ChannelListener(index) );								
			}			
			
			
			channels_panel.add(label_ch[index]);
		}
	
		// Runs after all 48 labels exist, to paint the current selection over the default
		// background.
		activate_channels();
			
		JPanel buttons_panel = new JPanel();
		buttons_panel.setOpaque(false);
		buttons_panel.setBorder(new EmptyBorder(10, 10, 10, 10)); 
		
		JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
		button_cancel.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
		
		JButton button_ok = new JButton(resourceLang.getString("btn_ok"));
		button_ok.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// Writes back before dispose, so the owner sees the updated config once the modal
				// call returns.
				update_config_filters();

				setVisible(false);
				dispose();
			}
		});
		
		JButton button_clear = new JButton(resourceLang.getString("btn_clear"));
		button_clear.addActionListener( new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				delete_all_click();
			}
		});
		
		button_clear.setFocusable(false);
		button_cancel.setFocusable(false);
		button_ok.setFocusable(false);
		
		buttons_panel.setLayout(new BoxLayout(buttons_panel, BoxLayout.X_AXIS));
		buttons_panel.add(button_clear);
		Component horizontalGlue = Box.createHorizontalGlue();
		buttons_panel.add(horizontalGlue);
		buttons_panel.add(button_cancel);
		Component rigidArea = Box.createRigidArea( new Dimension(7, 7));
		buttons_panel.add(rigidArea);
		buttons_panel.add(button_ok);
		getContentPane().add(buttons_panel, BorderLayout.SOUTH);
		
		// Closing the window behaves like Cancel, leaving config unchanged.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Set before setVisible so that showing the dialog blocks the caller; pack sizes the
		// window to the 5×10 grid plus buttons.
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
	
	/**
	 * Rebuilds this input's filter list from scratch: each selected channel c becomes Filter(c, c,
	 * 0). The list is sorted (so Filter must be Comparable) before config.fill_array_filters is
	 * called.
	 */
	private void update_config_filters(){
		if(entrada >=0 && entrada <= 1){
			config.list_filters_input[entrada].clear();
			
			for (int i = 0; i< list_channels.size(); i++){
				//add filter
				config.list_filters_input[entrada].add(new Filter(list_channels.get(i), list_channels.get(i), (byte) 0));
			}
			Collections.sort(config.list_filters_input[entrada]);
			
			config.fill_array_filters();	
		}
	}
	
	/**
	 * Maps a channel to its label: below 21 it is channel-5 (7 → 2), otherwise 8+channel-21 (30 →
	 * 17). A channel outside 5–12 or 21–60 would index outside label_ch.
	 */
	private void activate_channels() {
		for (int i=0; i < list_channels.size(); i++){
			int channel = list_channels.get(i);
			int indice;
			
			if ( channel < 21){
				indice = channel - 5;
				label_ch[indice].setBackGroundGradient(color, color);
			}else{
				indice = 8;
				indice += channel - 21;
				label_ch[indice].setBackGroundGradient(color, color);	
			}
		}
	
	}
	
	
	private void delete_all_click(){
		int resp = JOptionPane.showConfirmDialog(this, resourceLang.getString("question_delete"), resourceLang.getString("btn_delete"), JOptionPane.YES_NO_OPTION);
		if (resp == JOptionPane.YES_OPTION){
			delete_all();
		}
	}
	

	/**
	 * Clears the selection and repaints all 48 labels; channels used by the other input stay
	 * disabled and greyed. Config is untouched until OK.
	 */
	private void delete_all(){
		this.list_channels.clear();
		int canal = 0;
		int indice = 0;
		for (int i = 0; i< 48; i++){
			if ( i < 8){
				indice = 0;			
				canal = i + 5;
			}else{
				indice = 8;
				// Inverse of the mapping in activate_channels, e.g. i=10 gives 10-8+21 = 23.
				canal = i - indice + 21; 
			}
			
 			if( list_channels_used.contains( (byte)canal   ) ){
				label_ch[i].setEnabled(false);
				label_ch[i].setBackGroundGradient(color_ch_not_selectable, color_ch_not_selectable);
			}else{
				label_ch[i].setEnabled(true);
				label_ch[i].setBackGroundGradient(color_default, color_default);				
			}
		}
	}
	
	
	class ChannelListener implements MouseListener{
		int index_label;
		
		public ChannelListener(int index) {
			index_label = index;
		}
		
		@Override
		public void mouseClicked(MouseEvent arg0) {
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {

		}

		@Override
		public void mouseExited(MouseEvent arg0) {

		}

		@Override
		public void mousePressed(MouseEvent arg0) {
			// Darker shade as press feedback; mouseReleased then sets the final colour.
			label_ch[index_label].setBackGroundGradient(color.darker(), color.darker()); 
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
			byte channel_clicked = 0;
	
			channel_clicked = Byte.valueOf(label_ch[index_label].getText());
			if (list_channels.contains(channel_clicked) == false) {
				// The cap counts both inputs: if getNumFilters returned 6 and the other input used
				// 4, only 2 channels could be selected here. At the cap a new channel is refused
				// and its label reset.
				if( (list_channels.size() + list_channels_used.size()) ==  Variantes.getNumFilters(variante) ){
					JOptionPane.showMessageDialog(parent, resourceLang.getString("avant6_dlg_channels_max_channels_message"), 
							resourceLang.getString("dlg_channels_max_channels_title"), JOptionPane.INFORMATION_MESSAGE);
					label_ch[index_label].setBackGroundGradient(color_default, color_default);
				}else{
					label_ch[index_label].setBackGroundGradient(color, color);
					list_channels.add(channel_clicked);
				}
			} else {
				label_ch[index_label].setBackGroundGradient(color_default, color_default);
				
				// Removes by position found with indexOf, because remove(channel_clicked) with a
				// primitive byte would widen to remove(int index) and drop the wrong element.
				int index = list_channels.indexOf(channel_clicked);
				if (index >= 0){
					list_channels.remove(index);	
				}
				
			}
		}
	}

}
