/*
 * Holds application-wide constants: the version string, the language indices with their display
 * names, and the vendor and product identifiers of the supported devices. getLanguageIndex maps a
 * locale language string onto one of those indices, and the result also indexes LANGUAGES.
 */
package ASuite;

/**
 * <b>ASuiteConstants<b><br>
 * Constants used in aSuite.
 * 
 *
 */
public class ASuiteConstants {
	
	// aSuite version
	public static final String VERSION_NUMBER = "1.1.007"; 
	
	// Constants related to languages
	public static final int LANG_ES = 0;
	public static final int LANG_EN = 1;
	public static final int LANG_FR = 2;
	public static final int LANG_IT = 3;
	public static final int LANG_PT = 4;
	public static final int LANG_FI = 5;
	public static final int LANG_RU = 6;
	public static final int LANG_CS = 7;
	/**
	 * The order must match the LANG_* values, so LANGUAGES[LANG_FR] is the French name; adding a
	 * language means adding both a constant and an entry at that position.
	 */
	public static final String[] LANGUAGES = {
		"Espa\u00f1ol",
		"English",
		"Fran\u00e7ais",
		"Italiano", 
		"Portugu\u00eas", 
		"Suomi", 
		"\u0420\u0443\u0441\u0441\u043a\u0438\u0439", 
		"\u010ce\u0161tina"		
	};
	
	/** Vendor ID of the devices */
	public static final int TELEVES_VENDOR_ID = 11645;
	/** aVant9 Product ID */
	public static final int AVANT9_PRODUCT_ID = 2;
	/** calroTor Product ID */
	public static final int CALROTOR_PRODUCT_ID = 3;
	/** aVant6 Product ID */
	public static final int AVANT6_PRODUCT_ID = 4;

	/**
	 * Tests substrings in a fixed order and the first match wins, so "es_ES" gives LANG_ES, and a
	 * string containing both "es" and "en" also gives LANG_ES. A null argument throws
	 * NullPointerException.
	 */
	public static int getLanguageIndex(String locale_language) {
		int index_language;
		if (locale_language.contains("es")){
			index_language = LANG_ES;
		}else if(locale_language.contains("en")){
			index_language = LANG_EN;
		}else if(locale_language.contains("fr")){
			index_language = LANG_FR;
		}else if(locale_language.contains("it")){
			index_language = LANG_IT;
		}else if(locale_language.contains("pt")){
			index_language = LANG_PT;
		}else if (locale_language.contains("fi")){
			index_language = LANG_FI;
		}else if (locale_language.contains("ru")){
			index_language = LANG_RU;
		}else if (locale_language.contains("cs")){
			index_language = LANG_CS;
		}else {
			// Any language not listed falls back to English.
			index_language = LANG_EN;
		}
		return index_language;
	}

}
