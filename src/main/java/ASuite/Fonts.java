/*
 * Defines the shared fonts as static constants, grouped by the screen or device view that uses
 * them, so text sizes and weights stay consistent. All of them use the logical "SansSerif" family,
 * which Java maps to an installed platform font, and they differ only in style and point size (12
 * to 14).
 */
package ASuite;

import java.awt.Font;

/**
 * <b>Fonts<b><br>
 * Constant fonts used in aSuite
 * 
 *
 */
public class Fonts {
	// Fonts constants
	public static final Font TITLE_INPUT 					= new Font ("SansSerif", Font.BOLD, 13);
	public static final Font TITLE_UHFi 					= new Font ("SansSerif", Font.BOLD, 12);
	/**
	 * Style flags are bit masks, so OR-ing BOLD and ITALIC gives bold italic.
	 */
	public static final Font ASUITE_version 				= new Font ("SansSerif", Font.BOLD | Font.ITALIC, 12);
	public static final Font ASUITE_select_device 	        = new Font ("SansSerif", Font.BOLD, 13);
	public static final Font ASUITE_buttons 	            = new Font ("SansSerif", Font.BOLD, 12);
	public static final Font ASUITE_designed_by  	        = new Font ("SansSerif", Font.PLAIN, 13);
	
	/**
	 * Fonts for the calroTor configuration view.
	 */
	public static final Font CalroTor_config_inout 			= new Font ("SansSerif", Font.BOLD, 12);
	public static final Font CalroTor_config_channels 		= new Font ("SansSerif", Font.PLAIN, 12);
	public static final Font CalroTor_config_table 			= new Font ("SansSerif", Font.PLAIN, 12);
	
	/**
	 * Fonts for the aVant6 views; sizes run one point larger than the general ones.
	 */
	public static final Font Avant6_title_input 			= new Font ("SansSerif", Font.BOLD, 14);
	public static final Font Avant6_title_v_uhf_i 			= new Font ("SansSerif", Font.BOLD, 13);
	public static final Font Avant6_default_text			= new Font ("SansSerif", Font.PLAIN, 12);
	public static final Font Avant6_config_channels_btn		= new Font ("SansSerif", Font.PLAIN, 14);
	
	public static final Font Avant_mon_text_bold	 		= new Font ("SansSerif", Font.BOLD, 13);
	public static final Font Avant_mon_text_chs 			= new Font ("SansSerif", Font.PLAIN, 13);
	public static final Font Avant_mon_text_parameters 		= new Font ("SansSerif", Font.BOLD, 12);
	public static final Font Avant_mon_text 				= new Font ("SansSerif", Font.PLAIN, 12);

}
