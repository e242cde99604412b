package calrotor;

import java.util.ArrayList;

/* Bits de control de las entradas (dc) (0=auto, 1=on, 2=off)
 * bits 7 y 6, ...., bits 1 y 0  son las entradas 4, 3, 2 1
 */

/* Filtro de entrada
 * bits 7 y 6 son la entrada, 5 al 0, canal (5-60)
 */

/* Filtro de salida
 * bits 7 y 6 son la bw, 5 al 0, canal: UHF (21-60) o VHF (5-12)
 */

/* Niveles de los filtros: uno por filtro, 0 por defecto */

public class Config
{
    static final byte CANAL_VACIO = (byte) 0x00;
    static final byte CANAL_UHF_MIN = (byte) 21; // canal minimo de las UHF
    static final byte CANAL_UHF_MAX = (byte) 60; // canal máximo de las UHF
    static final byte CANAL_VHF_MIN = (byte) 5; // canal mínimo de las VHF
    static final byte CANAL_VHF_MAX = (byte) 12; // canal máximo de las VHF
    static final byte NUM_FILTERS = (byte) 32; // numero de filtros
    static final byte FM_FILTER_INDEX = (byte) 32; // índice del filtro FM
    static final byte LENGTH = (byte) 41; // tamaño tabla esperada
    static final int DC_AUTO = 0; // modos del DC
    static final int DC_ON = 1;
    static final int DC_OFF = 2;
    static final int FILTER_AJ_MANUAL_MAX = 6; // valor max del ajuste filtro
    static final int FILTER_AJ_MANUAL_MIN = 0; // valor min del ajuste filtro
    static final int FILTER_AJ_MANUAL_DEFAULT = 3; // valor por defecto del ajuste filtro
    static final int FM_AJ_MANUAL_MAX = 10; // valor max del ajuste filtroFM
    static final int FM_AJ_MANUAL_MIN = 0; // valor min del ajuste filtroFM
    static final int FM_AJ_MANUAL_DEFAULT = 5; // valor por defecto del ajuste filtroFM

    
// Posibles resultados del ajuste de nivel 
// OK: ha podido ajustar el nivel 
// BAJO: QUIERE SUBIR el nivel más que el máximo
// ALTO: QUIERE BAJAR el nivel más que el minimo
    static final int RES_AJUSTE_OK = 0;
    static final int RES_AJUSTE_BAJO = 1;
    static final int RES_AJUSTE_ALTO = 2;
    
    static final int CH_IN_INPUT_MASK = 0xC0; // máscara de la entrada del filtro (bits 7 y 6)
    static final int CH_IN_INPUT_SHIFT = 6;
    static final int CH_IN_CH_MASK = 0x3F;    // máscara del canal del filtro (bits 5 al 0)
    static final int CH_IN_CH_SHIFT = 0;

    static final int CH_OUT_BW_MASK = 0xC0;   // máscara de la bw del filtro (bits 7 y 6)
    static final int CH_OUT_BW_SHIFT = 6;
    static final int CH_OUT_CH_MASK = 0x3F;   // máscara del canal del filtro (bits 5 al 0)
    static final int CH_OUT_CH_SHIFT = 0;

    static final int FILTER_AJ_MANUAL_MASK = 0x0F; // máscara del nivel manual del filtro (bits 3 al 0)
    static final int FILTER_AJ_MANUAL_SHIFT = 0;

    static final int FILTER_RES_AJ_MASK = 0xF0; // máscara del resultado del ajuste del filtro por decoder (bits 7 al 4)
    static final int FILTER_RES_AJ_SHIFT = 4;

    static final int OUTPUT_LEVEL_MAX = 115; // nivel máximo
    static final int OUTPUT_LEVEL_MIN = 90;  // nivel mínimo
    static final int OUTPUT_EQ_MAX = 5; // max EQ salida
    static final int OUTPUT_EQ_MIN = 0; // min EQ salida

    static final int SAT_LNB_DEFAULT = 0; // valor por defecto del corriente LNB
    static final int SAT_AT_DEFAULT = 31; // valor por defecto del atenuador SAT
    static final int SAT_EQ_DEFAULT = 0; // valor por defecto del EQ de SAT

    static final int SAT_AT_OFF = 31; // valor de atenuacion con atenuador FUERA

    /**
     * 0xAA is binary 10 in every two-bit pair, so all four inputs start at DC_OFF.
     */
    byte dc = (byte) 0xAA; // control de los DC 
    config_filter[] filter = new config_filter[NUM_FILTERS];
    public ArrayList<Filter> list_filters_input[];
    byte fm_on; // estado de los FM
    byte out_level; // nivel de las salidas, 115 maximo, 90 minimo.
    byte out_eq; // EQ de la salida
    byte sat_at;  // atenuación de SAT
    byte sat_eq; // EQ de SAT
    byte sat_lnb; // corriente LNB (0-4)
    byte status; // status general
    byte aj_fm; // ajustes FM
    byte level_fm;
    byte aj_filter[];
    byte level_filter[];

    public Config() {
        for (byte i = 0; i < NUM_FILTERS; i++) {
            filter[i] = new config_filter();
            filter[i].ch_in = (byte) 0x00;
            filter[i].ch_out = (byte) 0x00;
        }
        list_filters_input = new ArrayList[4];
        list_filters_input[0] = new ArrayList<Filter>();
        list_filters_input[1] = new ArrayList<Filter>();
        list_filters_input[2] = new ArrayList<Filter>();
        list_filters_input[3] = new ArrayList<Filter>();
       
        fm_on = (byte) 0x00;
        out_level = (byte) 115;
        out_eq = (byte) 0;
        sat_at = (byte) SAT_AT_DEFAULT;
        sat_eq = (byte) SAT_EQ_DEFAULT;
        sat_lnb = (byte) SAT_LNB_DEFAULT;
        status = (byte) 0;
        aj_fm = (byte) FM_AJ_MANUAL_DEFAULT;
        level_fm = (byte) 0;
        aj_filter = new byte[NUM_FILTERS];
        for (byte i = 0; i < NUM_FILTERS; i++) {
            aj_filter[i] = (byte) FILTER_AJ_MANUAL_DEFAULT;
        }
        level_filter = new byte[NUM_FILTERS];
        for (byte i = 0; i < NUM_FILTERS; i++) {
            level_filter[i] = (byte) 0;
        }
        // With every ch_out at 0 this leaves all four lists empty.
        fill_list_filters();
    }   // constructor 

    public Config(int variante) {
        this();
    }

    public void reset()
    {
        dc = (byte) 0xAA;
        for(byte i=0; i<NUM_FILTERS; i++) {
            filter[i].ch_in = (byte) 0x00;
            filter[i].ch_out = (byte) 0x00;
        }
        list_filters_input[0].clear();
        list_filters_input[1].clear();
        list_filters_input[2].clear();
        list_filters_input[3].clear();
        fm_on = (byte) 0x00;
        out_level = (byte) 115;
        out_eq = (byte) 0;
        sat_at = (byte) SAT_AT_DEFAULT;
        sat_eq = (byte) SAT_EQ_DEFAULT;
        sat_lnb = (byte) SAT_LNB_DEFAULT;
        status = (byte) 0;
        aj_fm = (byte) FM_AJ_MANUAL_DEFAULT;
        level_fm = (byte) 0;
        for (byte i = 0; i < NUM_FILTERS; i++) {
            aj_filter[i] = (byte) FILTER_AJ_MANUAL_DEFAULT;
        }
        for (byte i = 0; i < NUM_FILTERS; i++) {
            level_filter[i] = (byte) 0;
        }
    }


    /**
     * Fixed 138-byte image: byte 0 is dc, 1..64 are the 32 (ch_in, ch_out) pairs, 65..73 are the
     * single fields, 74..105 are aj_filter and 106..137 are level_filter. Filter i sits at 2*i+1
     * and 2*i+2, e.g. filter 31 at 63 and 64.
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[138];
        bytes[0] = dc;
        // Rebuilds filter[] from the per-input lists before writing, so the lists are what gets
        // serialised. Any direct change to filter[] since the last fill_list_filters is
        // overwritten here.
        fill_array_filters();
        for (byte i = 0; i < NUM_FILTERS; i++) {
            bytes[i * 2 + 1] = filter[i].ch_in;
            bytes[i * 2 + 2] = filter[i].ch_out;
        }
        bytes[65] = fm_on;
        bytes[66] = out_level;
        bytes[67] = out_eq;
        bytes[68] = sat_at;
        bytes[69] = sat_eq;
        bytes[70] = sat_lnb;
        bytes[71] = status;
        bytes[72] = aj_fm;
        bytes[73] = level_fm;
        for (byte i = 0; i < NUM_FILTERS; i++) {
            bytes[74 + i] = aj_filter[i];
        }
        for (byte i = 0; i < NUM_FILTERS; i++) {
            bytes[106 + i] = level_filter[i];
        }
        return bytes;
    }  // getBytes método getBytes que guarda los datos de la clase config en un array de 138 bytes

    /**
     * Reads the same 138-byte layout as getBytes; an array shorter than 138 bytes makes the
     * indexing throw.
     */
    public void setBytes(byte[] bytes) {
        dc = bytes[0];
        for (byte i = 0; i < NUM_FILTERS; i++) {
            filter[i].ch_in = bytes[i * 2 + 1];
            filter[i].ch_out = bytes[i * 2 + 2];
        }
        // The lists are rebuilt right after the filter pairs are read so they match the new image.
        fill_list_filters();        
        fm_on = bytes[65];
        out_level = bytes[66];
        out_eq = bytes[67];
        sat_at = bytes[68];
        sat_eq = bytes[69];
        sat_lnb = bytes[70];
        status = bytes[71];
        aj_fm = bytes[72];
        level_fm = bytes[73];
        for (byte i = 0; i < NUM_FILTERS; i++) {
            aj_filter[i] = bytes[74 + i];
        }
        for (byte i = 0; i < NUM_FILTERS; i++) {
            level_filter[i] = bytes[106 + i];
        }
    }  // setBytes método que copia los datos del array a las variables de la clase

    public short getDataSize() {
        return (short) 138;
    }

    public short getUserDataSize() {
        return 71;
    }


    /**
     * Copies dc, the filter pairs, aj_filter, level_filter, fm_on, the output fields and the SAT
     * fields. status, aj_fm and level_fm keep this object's own values.
     */
    public void copyUserData(Config src) {
        dc = src.dc;
        for (byte i = 0; i < NUM_FILTERS; i++) {
            filter[i].ch_in = src.filter[i].ch_in;
            filter[i].ch_out = src.filter[i].ch_out;
            aj_filter[i] = src.aj_filter[i];
            level_filter[i] = src.level_filter[i];
        }

        fm_on = src.fm_on;
        out_level = src.out_level;
        out_eq = src.out_eq;
        // Lists are rebuilt from the freshly copied filter[] so they agree with the source.
        fill_list_filters();
        sat_lnb = src.sat_lnb;
        sat_at = src.sat_at;
        sat_eq = src.sat_eq;
    }  // copyUserData copia solo los datos elegibles por el usuario de la clase datos origen.

    /**
     * Compares dc, the filter pairs in filter[], fm_on, out_level, out_eq and the three SAT
     * fields. status, aj_fm, level_fm, aj_filter and level_filter do not affect the result.
     */
    @Override
    public boolean equals(Object other) {
        Config other_config;
        boolean ret = true;

        if (!(other instanceof Config)) {
            return false;
        }

        other_config = (Config) other;
        if (this.dc != other_config.dc) {
            ret = false;
        }

        for (byte i = 0; i < NUM_FILTERS; i++) {
            if (this.filter[i].ch_in != other_config.filter[i].ch_in) {
                ret = false;
            }
            if (this.filter[i].ch_out != other_config.filter[i].ch_out) {
                ret = false;
            }
        }

        if (this.fm_on != other_config.fm_on) {
            ret = false;
        }

        if (this.out_level != other_config.out_level) {
            ret = false;
        }

        if (this.out_eq != other_config.out_eq) {
            ret = false;
        }

        if (this.sat_lnb != other_config.sat_lnb) {
            ret = false;
        }

        if (this.sat_at != other_config.sat_at) {
            ret = false;
        }

        if (this.sat_eq != other_config.sat_eq) {
            ret = false;
        }

        return ret;
    }  // fin del método equals que compara dos objetos de la clase config.

    /**
     * Checks the per-input lists, not filter[], so it reflects the state at the last
     * fill_list_filters. A channel of 0 means unused and passes. The DC loop rejects only code 3,
     * the one two-bit value above DC_OFF.
     */
    public boolean is_config_ok(int variante) {
        boolean correcto = false;
        // Primero comprobamos que el DC sea correcto
        for (int input=0; input<4; input ++) {
            if (this.getUHFDC(input) > DC_OFF) {
                return false;
            }
        }
        // Comprobamos que los filtros se encuentran dentro de lo rangos
        for (int input=0; input<4; input ++)
        {
            for(Filter filter: list_filters_input[input]) {
                if ((filter.ch_in & CH_IN_CH_MASK) != 0) {
                    if (((filter.ch_in & CH_IN_CH_MASK) < CANAL_VHF_MIN) || ((filter.ch_in & CH_IN_CH_MASK) > CANAL_UHF_MAX)) {
                        return false;
                    }
                }
                // A non-zero output channel must be in the UHF range 21..60 or the VHF range
                // 5..12; 13..20 and anything above 60 fail.
                if ((filter.ch_out) != 0) {
                    correcto = false;
                    if (filter.ch_out >= CANAL_UHF_MIN && filter.ch_out <= CANAL_UHF_MAX) {
                        correcto = true;
                    }
                    if (filter.ch_out >= CANAL_VHF_MIN && filter.ch_out <= CANAL_VHF_MAX) {
                        correcto = true;
                    }
                    if (!correcto) {
                        return false;
                    }
                }
                
                if (filter.bw < 0 || filter.bw > 3) {
                    return false; // la BW de cada filtro debe estar entre 0 y 3
                }
            }
        }
        // These fields are signed bytes; 115 still fits, since a byte holds up to 127.
        if (out_level < OUTPUT_LEVEL_MIN || out_level > OUTPUT_LEVEL_MAX) {
            return false; // no puede ser mayor de 115, ni menor de 90
        }
        if (out_eq < OUTPUT_EQ_MIN || out_eq > OUTPUT_EQ_MAX) {
            return false; // no puede ser > 5, ni < 0
        }
        if (fm_on < 0 || fm_on > 1) {
            return false; // no puede ser mayor que 1, ni menor que 0
        }
        if (sat_at < 0 || sat_at > 31) {
            return false; // no puede ser mayor de 31, ni menor que 0
        }        
        if (sat_eq < 0 || sat_eq > 15) {
            return false; // no puede ser mayor q 15, ni menor que 0
        }
        if (sat_lnb < 0 || sat_lnb > 4) {
            return false; // no puede ser mayor q 4, ni menor que 0
        }

        return true;
    }

    /**
     * The old two bits are cleared and value_dc is OR'd in without masking, so only values 0..3
     * stay inside this input's bits. Other input numbers leave dc unchanged.
     */
    public void setUHFDC(int entrada, int value_dc) {
        switch (entrada) {
            case 0:
                dc = (byte) ((dc & 0xFC) | value_dc);
                break;
            case 1:
                dc = (byte) ((dc & 0xF3) | (value_dc << 2));
                break;
            case 2:
                dc = (byte) ((dc & 0xCF) | (value_dc << 4));
                break;
            case 3:
                dc = (byte) ((dc & 0x3F) | (value_dc << 6));
                break;
        }
    }       
        
    /**
     * Two bits per input: input 0 in bits 1-0 up to input 3 in bits 7-6. Any other input number
     * returns 0, which reads as DC_AUTO.
     */
    public byte getUHFDC(int entrada) {
        byte uhf_dc=0;
        switch (entrada) {
            case 0: uhf_dc = (byte) (0x03 & dc);
                break;
            case 1: uhf_dc = (byte) ((dc >> 2) & 0x03);
                break;
            case 2: uhf_dc = (byte) ((dc >> 4) & 0x03);
                break;
            case 3: uhf_dc = (byte) ((dc >> 6) & 0x03);
                break;
        }
        return uhf_dc;
    }
    
    /**
     * Rebuilds the four per-input lists from filter[]. A slot with ch_out 0 counts as empty and is
     * skipped whatever its ch_in holds. The input index comes from two masked bits, so it is
     * always 0..3.
     */
    public void fill_list_filters() {
        int input, bw;
        byte ch_in, ch_out;
        for (int i=0; i<4; i++) {
            list_filters_input[i].clear();
        }
        for (byte index =0; index < NUM_FILTERS; index++) {
            if (filter[index].ch_out != 0) {
                // Example: ch_in 0x5E gives input 1 and channel 30; ch_out 0x9E gives bw 2 and
                // channel 30.
                input = (filter[index].ch_in & CH_IN_INPUT_MASK) >> CH_IN_INPUT_SHIFT;
                ch_in = (byte)((filter[index].ch_in & CH_IN_CH_MASK) >> CH_IN_CH_SHIFT);
                bw = (filter[index].ch_out & CH_OUT_BW_MASK) >> CH_OUT_BW_SHIFT;
                ch_out = (byte)((filter[index].ch_out & CH_OUT_CH_MASK) >> CH_OUT_CH_SHIFT);
                
                list_filters_input[input].add(new Filter(ch_in, ch_out, (byte)bw));
            }
        }
    }
    
    /**
     * Packs the lists back into filter[] in input order 0..3, filling from slot 0 upward with no
     * gaps. Slots past the last entry stay zeroed, which reads as empty. Slot order can therefore
     * change after a setBytes/getBytes round trip.
     */
    public void fill_array_filters() {
        int index =0;
        // borro todos los filtros
        for (byte i = 0; i < NUM_FILTERS; i++) {
            filter[i].ch_in = 0;
            filter[i].ch_out = 0;
        }
        // relleno el array de acuerdo con el list
        for (int input=0; input<4; input++) {
            for (byte i = 0; i < list_filters_input[input].size(); i++) {
                filter[index].ch_in = (byte) (((input << CH_IN_INPUT_SHIFT) & CH_IN_INPUT_MASK) | (list_filters_input[input].get(i).ch_in));
                filter[index].ch_out = (byte) (((list_filters_input[input].get(i).bw << CH_OUT_BW_SHIFT) & CH_OUT_BW_MASK) | (list_filters_input[input].get(i).ch_out));             
                index++;
            }
        }
    }
    
    /**
     * A filter covers ch_out through ch_out+bw. Returns the first input, scanning 0..3, that has a
     * filter covering the channel, or -1 if none does. Example: ch_out 30 with bw 2 answers for
     * 30, 31 and 32.
     */
    public int getInput(byte ch_out) {
        int bw;
        int input;
        for (input=0; input<4; input++) {
           for (Filter filter: list_filters_input[input]) {
                for (bw = 0; bw<= filter.bw; bw++) {
                    if ((filter.ch_out + bw) == ch_out)
                        return input;
                }
            }
        }
        return -1;
    }
    
    public class config_filter {
        byte ch_in;
        byte ch_out;

        public config_filter() {
            ch_in = (byte) 0x00; // MASK 0xC0 entrada (UHF1-4)
                                 // MASK 0x3F canal (5..60)
            ch_out = (byte) 0x00; // MASK 0xC0 BW (0-3)
                                 // MASK 0x3F CANAL (21..60, 5..12)
        }
    }  // config_filter

}  // fin de la clase config
