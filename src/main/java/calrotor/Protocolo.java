package calrotor;

import com.codeminders.hidapi.HIDDevice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Request/reply layer over the HID reports of the devices (the same for every product). Each
 * request is one 64-byte report: header 0xA5, command, data length, data and the XOR of command,
 * length and data. The device answers with the same frame and command | 0x80, or with NAK (0x7F)
 * and its error code. A failed request returns null or a non-zero value, and getLastError then
 * tells why: ERROR_DESCONECTADO (0x0500) when the device is gone or does not answer, ERROR_TRAMA
 * for a malformed reply, ERROR_DISPOSITIVO + code when the device refused.
 */
public class Protocolo {

	private static final Logger LOGGER = Logger.getLogger("ASuite");

	static final int LONGITUD_TRAMA = 64;
	static final byte CABECERA = (byte) 0xA5;
	static final byte NAK = (byte) 0x7F;
	static final int MAX_DATOS = 60;
	/** Config image bytes moved per request. */
	static final int BLOQUE_CONFIG = 56;
	static final int MAX_PASSWORD = 16;

	static final byte CMD_SONDEO = 0x01;
	static final byte CMD_LEER_CONFIG = 0x02;
	static final byte CMD_ESCRIBIR_CONFIG = 0x03;
	static final byte CMD_AJUSTA = 0x04;
	static final byte CMD_SONDEO_AJUSTE = 0x05;
	static final byte CMD_SONDEO_BUSQUEDA = 0x06;
	static final byte CMD_REAJUSTA = 0x07;
	static final byte CMD_BOOT = 0x08;
	static final byte CMD_LOCK = 0x09;
	static final byte CMD_MONITORIZA = 0x0A;
	static final byte CMD_RESET = 0x0B;
	static final byte CMD_LEER_AUTOSEARCH = 0x0C;
	static final byte CMD_ESCRIBIR_AUTOSEARCH = 0x0D;

	public static final int ERROR_DISPOSITIVO = 0x0100;
	public static final int ERROR_TRAMA = 0x0200;
	public static final int ERROR_DESCONECTADO = 0x0500;

	/** Reply timeouts in ms; the long poll allows a busy device more time. */
	private static final int TIMEOUT = 500;
	private static final int TIMEOUT_LARGO = 2000;

	private final HIDDevice device;
	private int lastError = 0;
	private int referencia = 0;
	private int id = 0;

	public static class tSondeoCalrotor {
		public byte estado, vers, subvers, ver_desarrollo, bcm_vers, bcm_subvers, bcm_ver_desarrollo, temperatura, temperaturaMax;
	}

	public static class tSondeoAjuste {
		public byte estado, tipo_trama, num_filtro, edo;
	}

	public static class tSondeoBusqueda {
		public byte estado, entrada, canal, locked;
	}

	/**
	 * resp is 1 when the device took the password; estado is its status afterwards.
	 */
	public static class tLock {
		public byte estado, resp;
	}

	public static class tAutosearch {
		public byte estado;
		public short time;
		public byte inputs;
	}

	public Protocolo(HIDDevice device) {
		this.device = device;
	}

	public int getLastError() {
		return lastError;
	}

	/**
	 * Reference and id reported by the last status poll, e.g. 5321 and 32.
	 */
	public int getReferencia() {
		return referencia;
	}

	public int getId() {
		return id;
	}

	public tSondeoCalrotor sondeo_calrotor() {
		return sondeo(TIMEOUT);
	}

	public tSondeoCalrotor sondeo_calrotor_long_time() {
		return sondeo(TIMEOUT_LARGO);
	}

	private tSondeoCalrotor sondeo(int timeout) {
		byte[] datos = enviar(CMD_SONDEO, new byte[0], timeout, 12);
		if (datos == null) return null;
		referencia = ((datos[0] & 0xFF) << 8) | (datos[1] & 0xFF);
		id = datos[2] & 0xFF;
		tSondeoCalrotor sondeo = new tSondeoCalrotor();
		sondeo.estado = datos[3];
		sondeo.vers = datos[4];
		sondeo.subvers = datos[5];
		sondeo.ver_desarrollo = datos[6];
		sondeo.bcm_vers = datos[7];
		sondeo.bcm_subvers = datos[8];
		sondeo.bcm_ver_desarrollo = datos[9];
		sondeo.temperatura = datos[10];
		sondeo.temperaturaMax = datos[11];
		return sondeo;
	}

	/**
	 * Reads the whole config image into config. Returns 0, or the error code.
	 */
	public int readConfig(Config config) {
		byte[] imagen = new byte[config.getDataSize()];
		for (int offset = 0; offset < imagen.length; offset += BLOQUE_CONFIG) {
			int longitud = Math.min(BLOQUE_CONFIG, imagen.length - offset);
			byte[] datos = enviar(CMD_LEER_CONFIG, new byte[] {(byte) offset, (byte) longitud}, TIMEOUT, longitud);
			if (datos == null) return lastError;
			System.arraycopy(datos, 0, imagen, offset, longitud);
		}
		config.setBytes(imagen);
		return 0;
	}

	/**
	 * Sends the user part of the config image (its first getUserDataSize bytes); the device keeps
	 * its own status, adjustment and levels. Returns 0, or the error code.
	 */
	public int writeConfig(Config config) {
		byte[] imagen = config.getBytes();
		int total = config.getUserDataSize();
		for (int offset = 0; offset < total; offset += BLOQUE_CONFIG) {
			int longitud = Math.min(BLOQUE_CONFIG, total - offset);
			byte[] datos = new byte[longitud + 2];
			datos[0] = (byte) offset;
			datos[1] = (byte) total;
			System.arraycopy(imagen, offset, datos, 2, longitud);
			if (enviar(CMD_ESCRIBIR_CONFIG, datos, TIMEOUT, 0) == null) return lastError;
		}
		return 0;
	}

	public int ajusta() {
		return resultado(enviar(CMD_AJUSTA, new byte[0], TIMEOUT, 0));
	}

	public tSondeoAjuste sondeo_ajuste(byte tipo) {
		byte[] datos = enviar(CMD_SONDEO_AJUSTE, new byte[] {tipo}, TIMEOUT, 4);
		if (datos == null) return null;
		tSondeoAjuste sondeo = new tSondeoAjuste();
		sondeo.estado = datos[0];
		sondeo.tipo_trama = datos[1];
		sondeo.num_filtro = datos[2];
		sondeo.edo = datos[3];
		return sondeo;
	}

	public tSondeoBusqueda sondeo_busqueda() {
		byte[] datos = enviar(CMD_SONDEO_BUSQUEDA, new byte[0], TIMEOUT, 4);
		if (datos == null) return null;
		tSondeoBusqueda sondeo = new tSondeoBusqueda();
		sondeo.estado = datos[0];
		sondeo.entrada = datos[1];
		sondeo.canal = datos[2];
		sondeo.locked = datos[3];
		return sondeo;
	}

	/**
	 * Sets the manual step of filter slot filtro (32 = FM). Returns the device's result
	 * (Config.RES_AJUSTE_*), or -1 on failure.
	 */
	public int reajusta(byte filtro, byte valor) {
		byte[] datos = enviar(CMD_REAJUSTA, new byte[] {filtro, valor}, TIMEOUT, 1);
		if (datos == null) return -1;
		return datos[0];
	}

	public int toBoot() {
		return resultado(enviar(CMD_BOOT, new byte[0], TIMEOUT, 0));
	}

	/**
	 * Locks an unlocked device with this password, or unlocks a locked one if it matches. Only
	 * the first MAX_PASSWORD bytes are sent.
	 */
	public tLock lock(String password) {
		byte[] clave = password.getBytes(StandardCharsets.UTF_8);
		byte[] datos = enviar(CMD_LOCK, Arrays.copyOf(clave, Math.min(clave.length, MAX_PASSWORD)), TIMEOUT, 2);
		if (datos == null) return null;
		tLock lock = new tLock();
		lock.estado = datos[0];
		lock.resp = datos[1];
		return lock;
	}

	/**
	 * Starts monitoring an output channel and returns its reading; channel 0 ends monitoring.
	 */
	public DataMon monitoriza(int canal) {
		byte[] datos = enviar(CMD_MONITORIZA, new byte[] {(byte) canal}, TIMEOUT_LARGO, 6);
		if (datos == null) return null;
		DataMon dataMon = new DataMon();
		dataMon.canal = datos[0];
		dataMon.locked = datos[1];
		dataMon.nivel = datos[2];
		dataMon.mer = datos[3];
		dataMon.ber_mant = datos[4];
		dataMon.ber_exp = datos[5];
		return dataMon;
	}

	/**
	 * tipo 0 resets the maximum temperature to the current one.
	 */
	public int reset(byte tipo) {
		return resultado(enviar(CMD_RESET, new byte[] {tipo}, TIMEOUT, 0));
	}

	public tAutosearch readAutoSearch() {
		byte[] datos = enviar(CMD_LEER_AUTOSEARCH, new byte[0], TIMEOUT, 4);
		if (datos == null) return null;
		tAutosearch autosearch = new tAutosearch();
		autosearch.estado = datos[0];
		autosearch.time = (short) (((datos[1] & 0xFF) << 8) | (datos[2] & 0xFF));
		autosearch.inputs = datos[3];
		return autosearch;
	}

	public int writeAutoSearch(byte on, short time, byte inputs) {
		byte[] datos = {on, (byte) (time >> 8), (byte) time, inputs};
		return resultado(enviar(CMD_ESCRIBIR_AUTOSEARCH, datos, TIMEOUT, 0));
	}

	private int resultado(byte[] datos) {
		return (datos == null) ? lastError : 0;
	}

	/**
	 * Sends one request and returns the data of its reply, which must hold at least minimo bytes,
	 * or null with lastError set.
	 */
	private byte[] enviar(byte comando, byte[] datos, int timeout, int minimo) {
		byte[] trama = new byte[LONGITUD_TRAMA + 1];  // report id 0, then the frame
		trama[1] = CABECERA;
		trama[2] = comando;
		trama[3] = (byte) datos.length;
		System.arraycopy(datos, 0, trama, 4, datos.length);
		trama[4 + datos.length] = checksum(trama, 2, 4 + datos.length);

		byte[] respuesta = new byte[LONGITUD_TRAMA];
		try {
			device.write(trama);
		} catch (IOException e) {
			return error(ERROR_DESCONECTADO, comando);
		}
		if (device.readTimeout(respuesta, timeout) <= 0) {
			return error(ERROR_DESCONECTADO, comando);
		}
		int longitud = respuesta[2] & 0xFF;
		if (respuesta[0] != CABECERA || longitud > MAX_DATOS || respuesta[3 + longitud] != checksum(respuesta, 1, 3 + longitud)) {
			return error(ERROR_TRAMA, comando);
		}
		if (respuesta[1] == NAK) {
			return error(ERROR_DISPOSITIVO + (longitud > 0 ? respuesta[3] & 0xFF : 0), comando);
		}
		if (respuesta[1] != (byte) (comando | 0x80) || longitud < minimo) {
			return error(ERROR_TRAMA, comando);
		}
		lastError = 0;
		return Arrays.copyOfRange(respuesta, 3, 3 + longitud);
	}

	private byte[] error(int codigo, byte comando) {
		lastError = codigo;
		if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("[Protocolo] comando " + comando + " error 0x" + Integer.toHexString(codigo));
		return null;
	}

	/**
	 * XOR of trama[desde] .. trama[hasta - 1].
	 */
	static byte checksum(byte[] trama, int desde, int hasta) {
		byte suma = 0;
		for (int i = desde; i < hasta; i++) {
			suma ^= trama[i];
		}
		return suma;
	}
}
