/*
 * Maps the numeric device reference of each hardware variant to its display names, its features
 * (satellite, tuner, autosearch), its filter count and the name of its XML configuration file.
 * Every method is a static switch on the reference. Unknown references get "INVALID REFERENCE",
 * false, a file name built from the number, or 32 filters.
 */
package calrotor;

public class Variantes {
	
	public static final int REF_532101	=	532101;                    //BASIC
	public static final int REF_532111	=	532111;                    //BASIC-SAT
	public static final int REF_532121	=	532121;                    //PRO
	public static final int REF_532131	=	532131;                    //PRO-SAT
	public static final int REF_532132	=	532132;                    //PRO-SAT
	
	/**
	 * Four-digit base reference, used with DEFAULT_REF_VAR as the default full reference.
	 */
	public static final int DEFAULT_REF			=	5321;
	public static final int DEFAULT_REF_VAR		=	532131;

	public static final int DEFAULT_REF_CALROTOR		=	5321;
	public static final int DEFAULT_REF_VAR_CALROTOR	=	532131;

	public static String getVarName(int ref_var) {
		String name;
		
		switch (ref_var) {
			case REF_532101: name = "BASIC"; break; 			//BASIC
			case REF_532111: name = "BASIC · SAT"; break; 		//BASIC_SAT
			case REF_532121: name = "PRO"; break; 				//PRO
			// 532131 and 532132 share the "PRO · SAT" name; they differ in hasAutosearch and
			// getNumFilters.
			case REF_532131:									//PRO-SAT
			case REF_532132: name = "PRO · SAT"; break;			//PRO-SAT
			default: name = "INVALID REFERENCE";
		}
		
		return name;
	}
	
	public static String getDeviceName(int ref_var) {
		String name;
		
		switch (ref_var) {
			// Every supported reference gives the same device name; only unknown values differ.
			case REF_532101: name = "AVANT X"; break; 			//BASIC
			case REF_532111: name = "AVANT X"; break; 			//BASIC_SAT
			case REF_532121: name = "AVANT X"; break; 			//PRO
			case REF_532131: 		        	 							//PRO-SAT
			case REF_532132: name = "AVANT X"; break;			//PRO-SAT
			default: name = "INVALID REFERENCE";
		}
		
		return name;
	}
	
	/**
	 * True only for the five references declared above.
	 */
	public static boolean isSupported(int ref_var) {
		boolean supported = false;
		
		switch (ref_var) {
			case REF_532101: 
				supported = true; break; 			//BASIC
			case REF_532111: 
				supported = true; break; 			//BASIC_SAT
			case REF_532121: 
				supported = true; break; 			//PRO
			case REF_532131:									//PRO-SAT
			case REF_532132: 
				supported = true; break;			//PRO-SAT
		}
		
		return supported;
	}
	
	/**
	 * True for the three SAT references. PanelAjuste uses this to lower its displayed levels by 4.
	 */
	public static boolean hasSatelite(int ref_var) {
		boolean satelite = false;
		
		switch (ref_var) {
			case REF_532101: 
				satelite = false; break; 			//BASIC
			case REF_532111: 
				satelite = true; break; 			//BASIC_SAT
			case REF_532121: 
				satelite = false; break; 			//PRO
			case REF_532131:									//PRO-SAT
			case REF_532132: 
				satelite = true; break;				//PRO-SAT
		}
		
		return satelite;
	}

	/**
	 * True only for the PRO references, 532121, 532131 and 532132.
	 */
	public static boolean hasTuner(int ref_var) {
		boolean tuner = false;
		
		switch (ref_var) {
			case REF_532101: 
				tuner = false; break; 			//BASIC
			case REF_532111: 
				tuner = false; break; 			//BASIC_SAT
			case REF_532121: 
				tuner = true; break; 			//PRO
			case REF_532131:									//PRO-SAT
			case REF_532132: 
				tuner = true;  break;			//PRO-SAT
		}
		
		return tuner;
	}
	

	/**
	 * All known references share config_532131.xml. An unknown one builds its own name, so 532199
	 * gives config_532199.xml.
	 */
	public static String getConfigFile(int ref_var) {
		String name;
		
		switch (ref_var) {
			case REF_532101: name = "config_532131.xml"; break; 			//BASIC
			case REF_532111: name = "config_532131.xml"; break; 			//BASIC_SAT
			case REF_532121: name = "config_532131.xml"; break; 			//PRO
			case REF_532131: 		        	 							//PRO-SAT
			case REF_532132: name = "config_532131.xml"; break;			//PRO-SAT
			default: name = "config_" + String.valueOf(ref_var) + ".xml";
		}
		
		return name;
	}
	
	/**
	 * Only 532132 reports autosearch.
	 */
	public static boolean hasAutosearch(int ref_var) {
		boolean bAutosearch = false;
		
		switch (ref_var) {
			case REF_532132: 
				bAutosearch = true; break;
			default: 
				bAutosearch = false; break;
		}
		
		return bAutosearch;
	}
	
	/**
	 * 532132 has 31 filters; every other value, known or not, gets 32.
	 */
	public static int getNumFilters(int ref_var) {
		int num_filters = 32;
		
		switch (ref_var) {
			case REF_532101:
			case REF_532111: 
			case REF_532121: 
			case REF_532131: 
				num_filters = 32; break;			
			case REF_532132: 
				num_filters = 31; break;
			default: 
				num_filters = 32; break;
		}
		
		return num_filters;
	}
}
