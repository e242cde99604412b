/*
 * Holds the shared AWT colour palette for the user interface as static constants, so panels and
 * dialogs draw with the same values. Several entries come in pairs (…1/…2, FIRST/SECOND) that are
 * used as the two ends of a gradient. Colours built from a single int are opaque, while the
 * four-argument ones carry an alpha from 0 (transparent) to 255 (opaque).
 */
package ASuite;

import java.awt.Color;

/**
 * <b>Colors<b><br>
 * Constant colors used in aSuite.
 *
 */
public class Colors {
	
	/**
	 * Color(int) uses only the low 24 bits and sets alpha to 255, so the leading 0x00 does not
	 * make these colours transparent; each pair is identical, so a gradient between them is flat.
	 */
	public static final Color  UHF1_COLOR1 = new Color( 0x00FED463 );
	public static final Color  UHF1_COLOR2 = new Color( 0x00FED463 );
	
	/**
	 * DialogChannels fills selected channels of input 1 with UHF2_COLOR1, and those of input 0
	 * with UHF1_COLOR1.
	 */
	public static final Color  UHF2_COLOR1 = new Color( 0x008E9EAD );
	public static final Color  UHF2_COLOR2 = new Color( 0x008E9EAD );
	
	public static final Color  UHF3_COLOR1 = new Color( 0x00AEBF50 );
	public static final Color  UHF3_COLOR2 = new Color( 0x00AEBF50 );
	
	public static final Color  UHF4_COLOR1 = new Color( 0x00A0686A );
	public static final Color  UHF4_COLOR2 = new Color( 0x00A0686A );

	/**
	 * VHF shares its value with UHF4, so the two cannot be told apart by colour.
	 */
	public static final Color  VHF_COLOR1 = new Color( 0x00A0686A );
	public static final Color  VHF_COLOR2 = new Color( 0x00A0686A );

	public static final Color  FM_COLOR1 = new Color( 0x00CCCCCC );
	public static final Color  FM_COLOR2 = new Color( 0x00CCCCCC );
	
	/**
	 * DialogChannels paints channels that are already taken by the other input in this colour.
	 */
	public static final Color  CH_NOT_SELECTABLE = new Color( 0x00D1D5D6 );
	
	public static final Color ORANGE_DEFAULT = new Color( 0x00F6A400 );
	/**
	 * Alpha 96 fading to alpha 0 gives a grey that vanishes across the gradient.
	 */
	public static final Color INPUT_TITLE1= new Color( 164, 164, 164, 96 ); 	
	public static final Color INPUT_TITLE2= new Color( 164, 164, 164, 0 ); 

	public static final Color LIST_CHANNELS_1 = new Color(164, 164, 164, 64); 
	public static final Color LIST_CHANNELS_2 = new Color(164, 164, 164, 0);
	public static final Color LIST_CHANNELS_GRID = new Color(164, 164, 164, 64);
	
	public static final Color BACKGROUND_DEFAULT = new Color( 0x00F9F9F9 );
	public static final Color BACKGROUND_MAIN_BUTTONS = new Color( 0xf4f4f4 );
	

	/**
	 * The hex components equal 164, matching the greys below; alpha 0x70 is 112, the same as
	 * BUTTON_ROLLOVER_1.
	 */
	public static final Color BUTTON_PRESSED= new Color( 0xA4, 0xA4, 0xA4, 0x70 );
	public static final Color BUTTON_ROLLOVER_1 = new Color( 164, 164, 164, 112 );
	public static final Color BUTTON_ROLLOVER_2 = new Color( 164, 164, 164, 16 );
	
	public static final Color MON_LIST_BORDER = new Color( 164, 164, 164, 128 );
	public static final Color MON_LIST_GRID   = new Color( 164, 164, 164, 64 );
	/**
	 * Color.white and Color.WHITE are the same constant, so all four MON_ entries here are
	 * identical opaque white.
	 */
	public static final Color MON_LIST_BACKGROUND = Color.white;
	public static final Color MON_COL1 = Color.WHITE;
	public static final Color MON_LINE1 = Color.WHITE;
	public static final Color MON_LINE2 = Color.WHITE;
	
	public static final Color DIALOG_REF_PRESSED = new Color(198, 199, 200, 96); 
	
	/**
	 * Alpha 0 makes this fully transparent, whatever its RGB values.
	 */
	public static final Color TRANSPARENTE = new Color (0, 0, 0, 0);
	public static final Color LABEL_REF_1 = new Color (246, 164, 0); 
	public static final Color LABEL_REF_2 = new Color(254,205,18);
	
	public static final Color TAB_SELECTED = new Color( 246, 164, 0);
	public static final Color TAB_UNSELECTED = new Color( 246, 164, 0, 96 );
	
	public static final Color LIST_SELECTED = new Color(198, 199, 200, 240 );
	
	public static final Color DEFAULT_BTN_BORDER = new Color(164, 164, 164);
	public static final Color DEFAULT_BTN_SHADOW = new Color (164, 164, 165, 80);
	/**
	 * Alias, so changing BUTTON_PRESSED also changes the off state of default buttons.
	 */
	public static final Color DEFAULT_BTN_OFF = BUTTON_PRESSED;
	public static final Color DEFAULT_BTN_BORDER_DISABLED = new Color( 0xA4, 0xA4, 0xA4, 0x90 );
	public static final Color DEFAULT_BTN_DISABLED = new Color (164, 164, 165, 80);
	public static final Color DEFAULT_BTN_PRESSED = new Color (220, 220, 220);

	public static final Color TOAST_BACKGROUND = new Color ( 88, 88, 88 );
	
	/**
	 * 0xf6a400 is 246,164,0, the same colour as ORANGE_DEFAULT, LABEL_REF_1 and TAB_SELECTED.
	 */
	public static final Color PAGER_FIRST = new Color( 0xf6a400 );
	public static final Color PAGER_SECOND = new Color( 0xfecd12 );

	public static final Color ASUITE_MAIN_TEXT_GRAY = new Color (0x9d9fa2); 
	public static final Color ASUITE_MAIN_SELECT_BACKGROUND = new Color( 0xeeeeee);
	public static final Color TITLE_BACKGROUND_FIRST = new Color ( 0x000000); 
	public static final Color TITLE_BACKGROUND_SECOND = new Color ( 0x6b6b6b);
	public static final Color ORANGE_TELEVES = new Color(0xec951d);
}
