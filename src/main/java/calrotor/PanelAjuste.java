/*
 * Shows the output level of each active filter as a page of eleven adjustment bars, with the FM
 * channel first, and lets the user step each filter's manual adjustment up or down by one.
 * update_ui is the single refresh path: it rebuilds the sorted filter list from Config, picks
 * which arrow buttons to show, draws the eleven bars for the current screen and disables them when
 * the device is not connected or not adjusted. Bar clicks turn a bar position into a list index
 * with screen * 11 + position and send the new value through Avant. Those clicks do not redraw the
 * panel; the bars change only when update_ui runs again.
 */
package calrotor;

import ASuite.Colors;
import ASuite.Fonts;
import ASuite.LabelGradient;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PanelAjuste extends JPanel{
	
	private static final long serialVersionUID = 9475893064398129L;
	
	/**
	 * Taken from avant.config in the constructor; every refresh reads levels, FM state and filter
	 * words from it.
	 */
	private Config config;
	private int variante;
	private Avant avant;
	private ResourceBundle resourceLang;
	/**
	 * Left-hand column: shows the reference output level and, through its button, moves to the
	 * previous screen.
	 */
	private PanelBarraRef barra_ref;
	/**
	 * Right-hand column: its button moves to the next screen.
	 */
	private PanelBarraRef barra_ref_final;
	

	
	/**
	 * One row of the bar display, unpacked from Config's packed filter words; index is the slot
	 * that Avant.reajusta addresses.
	 */
	private class Filter implements Comparable<Filter>{
		int 	index;
		int 	input;
		int 	ch_in;
		int 	ch_out;
		int 	bw;
		int 	level;
		int 	aj_manual;
		int 	res_ajuste;
		
		public Filter() {
			index = 0;
			input = 0;
			ch_in = 0;
			ch_out = 0;
			bw = 0;
			level = 0;
			aj_manual = Config.FILTER_AJ_MANUAL_DEFAULT;
			res_ajuste = 0;
		}
		
		public Filter(int index, int input, int ch_in, int ch_out, int bw, int level) {
			this.index = index;
			this.input = input;
			this.ch_in = ch_in;
			this.ch_out = ch_out;
			this.bw = bw;
			this.level = level;
		}
		
		public Filter(int index, int input, int ch_in, int ch_out, int bw, int level, int aj_manual, int res_ajuste) {
			this(index, input, ch_in, ch_out, bw, level);
			this.aj_manual = aj_manual;
			this.res_ajuste = res_ajuste;
		} 
		
		/**
		 * Orders by ch_out ascending, so the list runs in output-channel order.
		 */
		@Override
		public int compareTo(Filter another) {
		    return ch_out<another.ch_out?-1:ch_out>another.ch_out?1:0;  
		}
	} 
	
	
	
	/**
	 * Holds the same eleven bars as barra0..barra10 so loops can reach a bar by its position on
	 * screen.
	 */
	private PanelBarra barra[] = new PanelBarra[11];
	private PanelBarra barra0;
	private PanelBarra barra1;
	private PanelBarra barra2;
	private PanelBarra barra3;
	private PanelBarra barra4;
	private PanelBarra barra5;
	private PanelBarra barra6;
	private PanelBarra barra7;
	private PanelBarra barra8;
	private PanelBarra barra9;
	private PanelBarra barra10;
	private LabelGradient lblInfo;
	
	/**
	 * Rebuilt on every update_ui; it is null until the first fill_filters_list, which initialize
	 * triggers.
	 */
	private ArrayList<Filter> filters;
	/**
	 * Zero-based page of eleven filters. Screen 1 covers list entries 11 to 21.
	 */
	private int screen;
	
	/**
	 * Loaded from the classpath through CalroTor.class; the key icon goes on the locked-device
	 * dialog.
	 */
	private ImageIcon icon_lock_20 = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_key_black_20.png"));  
	private ImageIcon icon_left = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_navigate_before_black_36dp.png")); 
	private ImageIcon icon_right = new ImageIcon(CalroTor.class.getResource("/resources/images/ic_navigate_next_black_36dp.png"));
	
	/**
	 * avant, config and resourceLang must be set before initialize, because initialize ends in
	 * update_ui, which reads all three.
	 */
	public PanelAjuste(Avant avant, int variante, ResourceBundle resourceLang) {
		setBackground(Colors.BACKGROUND_DEFAULT);
		setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		this.avant = avant;
		config = avant.config;
		this.variante = variante;
		this.resourceLang = resourceLang;
		initialize();
	}

	/**
	 * Initialize the contents of the panel.
	 */
	private void initialize() {
		setLayout(new BorderLayout(0, 0));
		
		lblInfo = LabelGradient.newInstance(resourceLang.getString("txt_no_connect"));
		lblInfo.setBackGroundGradient(Colors.INPUT_TITLE1, Colors.INPUT_TITLE2);
		lblInfo.setFont(Fonts.TITLE_INPUT);
		lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
		Border margin = new EmptyBorder(5,5,5,5);
		lblInfo.setBorder(margin);
		add(lblInfo, BorderLayout.NORTH);
		
		JPanel panel_barras = new JPanel();
		panel_barras.setOpaque(false);
		panel_barras.setBackground(Colors.BACKGROUND_DEFAULT);
		Border margin2 = new EmptyBorder(0,0,5,0);
		panel_barras.setBorder(margin2);
		add(panel_barras);
		// Thirteen columns: the left arrow column, eleven bars and the right arrow column, added
		// in that order below.
		panel_barras.setLayout(new GridLayout(0, 13, 0, 0));
		
		
		
		// The left arrow starts hidden, since the panel opens on screen 0.
		barra_ref = new PanelBarraRef(0, "", "", "", icon_left);
		barra_ref.addBarraListener(new BarraRefListenner() {
			@Override
			public void button_click() {
				btn_before_click();
			}
		});
		panel_barras.add(barra_ref);
		
		// Each bar's listener passes its fixed position 0 to 10; reajusta_up and reajusta_down add
		// the screen offset.
		barra0 = new PanelBarra(0, "0", "--", 0, 115); 
		barra0.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(0);
			}
			@Override
			public void dec_click() {
				reajusta_down(0);
			}
		});
		panel_barras.add(barra0);
		
		barra1 = new PanelBarra(0, "0", "--", 0, 115);
		barra1.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(1);
			}
			@Override
			public void dec_click() {
				reajusta_down(1);
			}
		});
		panel_barras.add(barra1);
		
		barra2 = new PanelBarra(0, "0", "--", 0, 115);
		barra2.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(2);
			}
			@Override
			public void dec_click() {
				reajusta_down(2);
			}
		});
		panel_barras.add(barra2);
		
		barra3 = new PanelBarra(0, "0", "--", 0, 115);
		barra3.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(3);
			}
			@Override
			public void dec_click() {
				reajusta_down(3);
			}
		});
		panel_barras.add(barra3);
		
		barra4 = new PanelBarra(0, "0", "--", 0, 115);
		barra4.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(4);
			}
			@Override
			public void dec_click() {
				reajusta_down(4);
			}
		});
		panel_barras.add(barra4);
		
		barra5 = new PanelBarra(0, "0", "--", 0, 115);
		barra5.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(5);
			}
			@Override
			public void dec_click() {
				reajusta_down(5);
			}
		});
		panel_barras.add(barra5);
		
		barra6 = new PanelBarra(0, "0", "--", 0, 115);
		barra6.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(6);
			}
			@Override
			public void dec_click() {
				reajusta_down(6);
			}
		});
		panel_barras.add(barra6);
		
		barra7 = new PanelBarra(0, "0", "--", 0, 115);
		barra7.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(7);
			}
			@Override
			public void dec_click() {
				reajusta_down(7);
			}
		});
		panel_barras.add(barra7);
		
		barra8 = new PanelBarra(0, "0", "--", 0, 115);
		barra8.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(8);
			}
			@Override
			public void dec_click() {
				reajusta_down(8);
			}
		});
		panel_barras.add(barra8);
		
		barra9 = new PanelBarra(0, "0", "--", 0, 115);
		barra9.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(9);
			}
			@Override
			public void dec_click() {
				reajusta_down(9);
			}
		});
		panel_barras.add(barra9);
		
		barra10 = new PanelBarra(0, "0", "--", 0, 115);
		barra10.addBarraListener(new BarraListenner() {
			@Override
			public void inc_click() {
				reajusta_up(10);
			}
			@Override
			public void dec_click() {
				reajusta_down(10);
			}
		});
		panel_barras.add(barra10);
		
		barra_ref_final = new PanelBarraRef(0, "", "", "", icon_right);
		barra_ref_final.addBarraListener(new BarraRefListenner() {
			@Override
			public void button_click() {
				btn_next_click();
			}
		});
		panel_barras.add(barra_ref_final);  
		
		
		// Must be filled before update_ui, whose loop and desactivaBotones index this array.
		barra[0] = barra0;
		barra[1] = barra1;
		barra[2] = barra2;
		barra[3] = barra3;
		barra[4] = barra4;
		barra[5] = barra5;
		barra[6] = barra6;
		barra[7] = barra7;
		barra[8] = barra8;
		barra[9] = barra9;
		barra[10] = barra10;
		
		screen = 0;
		
		barra_ref.setVisible(false);
		barra_ref_final.setVisible(true);
		

		
		update_ui();
		
	}
	
	
	
	/**
	 * Raises the filter under this bar by one step. It returns silently for an empty slot, a
	 * disconnected device or an unadjusted device, and shows a dialog if the device is locked.
	 */
	private void reajusta_up(int index_barra) {
		try {
			// Example: screen 2, bar 4 gives list entry 26.
			int index_filtro = screen * 11 + index_barra;
			if (index_filtro >= filters.size()) return;
			if (!avant.isConnected())  return;
			if (!avant.isAjustada())  return;
			if (avant.isLocked()) {
				JOptionPane.showMessageDialog(this, resourceLang.getString("msg_pass_locked"), resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20); 
				return;
			}	

			
			Filter filter = filters.get(index_filtro);
			// The FM entry (input 4) goes to FM_FILTER_INDEX and is capped at FM_AJ_MANUAL_MAX.
			// Other filters go to their own slot and are capped at FILTER_AJ_MANUAL_MAX. A value
			// above the cap sends nothing.
			if (filter.input==4) {
				if ((filter.aj_manual+1)<=Config.FM_AJ_MANUAL_MAX) {
					avant.reajusta(Config.FM_FILTER_INDEX, (byte)(filter.aj_manual+1));
				}
			} else {
				if ((filter.aj_manual+1)<=Config.FILTER_AJ_MANUAL_MAX) {
					avant.reajusta((byte)filter.index, (byte)(filter.aj_manual+1));
				}
			}
		} catch (AvantException e) {
			JOptionPane.showMessageDialog(this, resourceLang.getString("msg_reajust_error"), "", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Lowers the filter under this bar by one step, with the same guards as reajusta_up.
	 */
	private void reajusta_down(int index_barra) {
		try {
			int index_filtro = screen * 11 + index_barra;
			if (index_filtro >= filters.size()) return;
			if (!avant.isConnected())  return;
			if (!avant.isAjustada())  return;
			if (avant.isLocked()) {
				JOptionPane.showMessageDialog(this, resourceLang.getString("msg_pass_locked"), resourceLang.getString("txt_password"), JOptionPane.INFORMATION_MESSAGE, icon_lock_20); 
				return;
			}	
			
			Filter filter = filters.get(index_filtro);
			// The lower bound is 0 for all entries. For FM, filter.index already equals
			// FM_FILTER_INDEX, so the same call covers it.
			if ((filter.aj_manual-1)>=0) {
				avant.reajusta((byte)filter.index, (byte)(filter.aj_manual-1));
			}
		} catch (AvantException e) {
			JOptionPane.showMessageDialog(this, resourceLang.getString("msg_reajust_error"), "", JOptionPane.WARNING_MESSAGE);
		}
		
		
	}

	/**
	 * Draws one bar. The level is the stored level plus the offset of aj_manual from its default.
	 * Values below nivel_min are pinned to nivel_min and labelled "< min".
	 */
	private void update_barra(PanelBarra barra, int index_filter, int nivel_ref, int nivel_min) {
		
		int nivel = 0;
		int ch_in = 0;
		String texto = "";
		
		int corr_nivel = 0;
		// On satellite variants the displayed numbers are 4 lower than the values used for
		// drawing; the bar height itself is not shifted.
		if (Variantes.hasSatelite(variante)) corr_nivel = 4;
		
		if (index_filter < filters.size()) {
			Filter filter = filters.get(index_filter);
			
			if (filter.input == 4) {
				// Example: level 90 and aj_manual two above the default give nivel 92. With
				// nivel_ref 100 the label reads "92", or "88" on a satellite variant.
				nivel = filter.level + filter.aj_manual - Config.FM_AJ_MANUAL_DEFAULT;
			} else {
				nivel = filter.level + filter.aj_manual - Config.FILTER_AJ_MANUAL_DEFAULT;
			}
			
			texto = "";
			// With nivel_ref 100, nivel_min is 80. A nivel of 75 shows "< 80" and draws at 80. A
			// nivel exactly equal to nivel_ref gets an empty label.
			if ((filter.ch_out != 0) && (nivel < nivel_min)) {
				texto = "< " + (nivel_min - corr_nivel);
				nivel = nivel_min;
			} else if ((filter.input == 4) && (nivel < nivel_min)) {
				texto = "< " + (nivel_min - corr_nivel);
				nivel = nivel_min;
			} else if (nivel != nivel_ref){
				texto = String.valueOf(nivel - corr_nivel);
			}
			
			
			ch_in = filter.ch_in;
			
			// The FM bar follows config.fm_on. Other bars are disabled when their input channel is
			// 0.
			if (filter.input == 4) {
				if (config.fm_on == 1) barra.setEnabled(true);
				else barra.setEnabled(false);
			} else if (ch_in == 0)
				barra.setEnabled(false);
			else 
				barra.setEnabled(true);
			
			barra.setParams(nivel, texto, get_info_channels(index_filter), filter.input, nivel_ref);
			barra.refresh();
			
		} else {
			// A slot past the end of the list shows as an empty, disabled bar.
			barra.setParams(0, "", "--", 0, nivel_ref);
			barra.setEnabled(false);
			barra.refresh();
		}
		
		
	}
	
	/**
	 * Passes the filter's input to the bar, or 0 for an empty slot, as setEntrada.
	 */
	private void adapta_colores(PanelBarra barra, int index_filter) {
		if (index_filter < filters.size()) {
			Filter filter = filters.get(index_filter);
			
			barra.setEntrada(filter.input);
		} else {
			barra.setEntrada(0);
		}
	}
	
	/**
	 * Full refresh. The list is refilled before anything that counts filters, so the page limits
	 * and bar contents match the current Config.
	 */
	private void update_ui() {
		int nivel_ref = config.out_level;
		int nivel_min = nivel_ref - 20;
		
		fill_filters_list();
		
		int corr_nivel = 0;
		if (Variantes.hasSatelite(variante)) corr_nivel = 4;
		
		
		nivel_ref = config.out_level;
		nivel_min = nivel_ref - 20;
		
		barra_ref.setValue(nivel_ref);
		barra_ref.setValueText(String.valueOf(nivel_ref - corr_nivel));
		barra_ref.setUnits("dBµV");
		barra_ref.refresh();
		
		// A list that has shrunk can leave screen past the last page; it then falls back to the
		// first page.
		if (screen > get_max_index_screen()) screen = 0;

		
		// Arrows show only where there is a page to move to. With a single page, both are hidden.
		if (get_max_index_screen()==0) {
			screen = 0;
			barra_ref.setVisible(false);
			barra_ref_final.setVisible(false);
		} else if (screen==0) {
			barra_ref.setVisible(false);
			barra_ref_final.setVisible(true);
		} else if (screen==get_max_index_screen()) {
			barra_ref.setVisible(true);
			barra_ref_final.setVisible(false);
		} else {
			barra_ref.setVisible(true);
			barra_ref_final.setVisible(true);
		}
		
		
		
		int index_ini = screen * 11;
		
		for (int i=0; i<11; i++) {
			update_barra(barra[i], index_ini + i, nivel_ref, nivel_min); 
			adapta_colores(barra[i], index_ini + i);
		}
		
		// When the device is not connected or not adjusted, the bars drawn above are switched off
		// and the label says which condition applies.
		if (avant.isConnected() && avant.isAjustada()) {
			lblInfo.setText(" ");
			
		} else {
			String texto;
			if (avant.isConnected())
				texto = resourceLang.getString("txt_no_ajus");
			else
				texto = resourceLang.getString("txt_no_connect");
			lblInfo.setText(texto);
			desactivaBotones();
		}

				
	}
	
	/**
	 * Public refresh entry point; it stores the variant first because that variant decides the
	 * satellite display offset.
	 */
	public void update(int variante) {
		this.variante = variante;
		update_ui();
	}
	
	
	private void desactivaBotones() {
		for (int i=0; i<11; i++) {
			barra[i].setEnabled(false);
		}
	}
	
	/**
	 * Decrements screen no lower than 0, then redraws.
	 */
	private void btn_before_click() {
		get_max_index_screen();
		if (screen > 0) screen--;
		
		update_ui();
	}
	
	/**
	 * Increments screen up to the last page, then redraws.
	 */
	private void btn_next_click() {
		int max_index_screen = get_max_index_screen();
		if (screen < max_index_screen) screen++;
		
		update_ui();
	}
	
	/**
	 * Returns the last page index, from 0 to 3. For example, 12 to 22 filters give 1, and 34 or
	 * more give 3.
	 */
	private int get_max_index_screen() {
		int max_index_screen;
		if (filters.size() > 33) max_index_screen = 3;
		else if (filters.size() > 22) max_index_screen = 2;
		else if (filters.size() > 11) max_index_screen = 1;
		else max_index_screen = 0;
		
		return max_index_screen;
		
		
	}
	
	/**
	 * Refills the list with the FM entry first, when FM is on, and then every Config filter whose
	 * raw ch_out is non-zero. It then sorts the list by decoded ch_out. Collections.sort is
	 * stable, so the FM entry, added first with ch_out 0, stays ahead of any other entry that also
	 * sorts as 0.
	 */
	private void fill_filters_list() {
		if (filters == null) filters = new ArrayList<Filter>();
		filters.clear();
		
		//Insertar la FM (ch_out 0), para salir en primer lugar
		if (config.fm_on == 1) {
			// FM uses the same manual-adjustment and result bit fields as the filters, but applied
			// to config.aj_fm.
			Filter filter = new Filter(Config.FM_FILTER_INDEX, 4, 0, 0, 0, config.level_fm, (config.aj_fm&Config.FILTER_AJ_MANUAL_MASK)>>Config.FILTER_AJ_MANUAL_SHIFT, (config.aj_fm&Config.FILTER_RES_AJ_MASK)>>Config.FILTER_RES_AJ_SHIFT);
			filters.add(filter);
		}
		
		for (int i=0; i<Config.NUM_FILTERS; i++) {			
			// A raw ch_out of 0 marks an unused filter slot, which is left out of the list.
			if (config.filter[i].ch_out != 0) {
				int index = i;
				// The ch_in word packs the input and the input channel; ch_out packs the bandwidth
				// and the output channel.
				int input = (config.filter[i].ch_in&Config.CH_IN_INPUT_MASK)>>Config.CH_IN_INPUT_SHIFT;
				int ch_in = (config.filter[i].ch_in&Config.CH_IN_CH_MASK)>>Config.CH_IN_CH_SHIFT;
				int bw =   (config.filter[i].ch_out&Config.CH_OUT_BW_MASK)>>Config.CH_OUT_BW_SHIFT;
				int ch_out =  (config.filter[i].ch_out&Config.CH_OUT_CH_MASK)>>Config.CH_OUT_CH_SHIFT;
				// aj_filter packs the manual adjustment and the adjustment result for the same
				// slot.
				int aj_manual =  (config.aj_filter[i]&Config.FILTER_AJ_MANUAL_MASK)>>Config.FILTER_AJ_MANUAL_SHIFT;
				int res_ajuste = (config.aj_filter[i]&Config.FILTER_RES_AJ_MASK)>>Config.FILTER_RES_AJ_SHIFT;
				int level = config.level_filter[i];
					
				Filter filter = new Filter(index, input, ch_in, ch_out, bw, level, aj_manual, res_ajuste);
				filters.add(filter);
			}
			
		}
		
		//Ordenar la lista
		Collections.sort(filters);
		
		
	}
	
	/**
	 * Returns "FM" for the FM entry, "--" for an empty slot or a zero ch_out, and otherwise the
	 * channel. A non-zero bw gives a range: ch_out 21 with bw 3 reads "21 - 24".
	 */
	private String get_info_channels(int index_filter) {
		String info_channels = "--";
		if (index_filter < filters.size()) {
			Filter filter = filters.get(index_filter);
			
			if (filter.input == 4) info_channels = "FM";
			else {
				if (filter.ch_out != 0) {
					if (filter.bw > 0) {
						info_channels = filter.ch_out + " - " + (filter.ch_out + filter.bw);
					} else { 
						info_channels = filter.ch_out + "";
					}
				} 
					
			}
		} else {
			info_channels = "--";
		}
		
		return info_channels;
	}
	
	/**
	 * Stores the new bundle and redraws, so the status label picks up the new language.
	 */
	public void setLanguage(ResourceBundle resource) {
		this.resourceLang = resource;
		update_ui();
	}
	
	/**
	 * The argument is not used. Bar enabling is recomputed by update_ui from the connection state
	 * and each filter.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		update_ui();
	}
}
