package com.codeminders.hidapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the devices themselves (stubs/, no hardware here). Which devices are plugged comes
 * from the text file named by the system property hidapi.standin.devices: one line per device,
 * product id and reference, e.g. "3 532132"; it is read again on every request, so editing it
 * plugs and unplugs devices while the program runs, and no file means nothing is plugged.
 *
 * Each device answers the request frames of the application's protocol (header 0xA5, command,
 * length, data, XOR checksum; reply command | 0x80, or NAK 0x7F with an error code) from its own
 * state: the 138-byte config image written to it, the password lock, the temperatures, an
 * adjustment that runs over the configured filters one poll at a time (then a channel search on
 * references with a tuner), re-adjustment of one filter, monitoring of a channel and autosearch.
 */
class StandInDevice {

	static final String PROPERTY = "hidapi.standin.devices";
	static final int VENDOR_ID = 0x2d7d;

	private static final byte HEADER = (byte) 0xA5;
	private static final byte NAK = (byte) 0x7F;
	private static final int FRAME = 64;
	private static final int MAX_DATA = 60;

	/* Refusal codes sent with NAK. */
	static final int ERR_COMMAND = 1;
	static final int ERR_FRAME = 2;
	static final int ERR_LOCKED = 3;
	static final int ERR_BUSY = 4;
	static final int ERR_PARAM = 5;

	/* Config image: dc, 32 (ch_in, ch_out) pairs, fm_on, out_level, out_eq, sat_at, sat_eq,
	 * sat_lnb, status, aj_fm, level_fm, 32 aj_filter, 32 level_filter. The first 71 bytes are the
	 * user's; the device keeps the rest. */
	private static final int IMAGE = 138;
	private static final int USER = 71;
	private static final int FILTERS = 32;
	private static final int FM_ON = 65;
	private static final int OUT_LEVEL = 66;
	private static final int OUT_EQ = 67;
	private static final int STATUS = 71;
	private static final int AJ_FM = 72;
	private static final int LEVEL_FM = 73;
	private static final int AJ_FILTER = 74;
	private static final int LEVEL_FILTER = 106;
	private static final int FM = 32;

	/* Status bits. */
	private static final int RECORDED = 0x01;
	private static final int ADJUSTED = 0x02;
	private static final int LOCKED = 0x04;
	private static final int ADJUSTING = 0x08;
	private static final int SEARCHING = 0x10;
	private static final int MONITORING = 0x20;

	private static final Map<String, StandInDevice> DEVICES = new HashMap<>();

	private final int product;
	private final int reference;
	private final byte[] image = new byte[IMAGE];
	private final byte[] pending = new byte[USER];
	private int status = 0;
	private String password = "";
	private int temp;
	private int tempMax;
	private int polls = 0;
	private int autosearchOn = 0;
	private int autosearchTime = 60;
	private int autosearchInputs = 0x0F;

	/* Progress of an adjustment or search: the slots it runs over (FM = 32) and the current step. */
	private List<Integer> slots = new ArrayList<>();
	private int step = 0;
	private boolean reajuste = false;
	private int tipoTrama = 0, numFiltro = 0, edo = 0;
	private int busqEntrada = 0, busqCanal = 0, busqLocked = 0;

	private StandInDevice(int product, int reference) {
		this.product = product;
		this.reference = reference;
		temp = 35;
		tempMax = temp;
		image[0] = (byte) 0xAA;
		image[OUT_LEVEL] = 115;
		image[68] = 31;  // SAT attenuator off
		image[AJ_FM] = 5;
		Arrays.fill(image, AJ_FILTER, AJ_FILTER + FILTERS, (byte) 3);
	}

	/**
	 * The plugged devices as {product id, reference}, from the file named by the property.
	 */
	static List<int[]> plugged() {
		List<int[]> devices = new ArrayList<>();
		String file = System.getProperty(PROPERTY);
		if (file == null) return devices;
		Path path = Paths.get(file);
		try {
			if (!Files.exists(path)) return devices;
			for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 2) {
					devices.add(new int[] {Integer.parseInt(fields[0]), Integer.parseInt(fields[1])});
				}
			}
		} catch (IOException | NumberFormatException e) {
			devices.clear();
		}
		return devices;
	}

	/**
	 * The device of this product and reference; it keeps its state while the program runs.
	 */
	static synchronized StandInDevice get(int product, int reference) {
		return DEVICES.computeIfAbsent(product + " " + reference, key -> new StandInDevice(product, reference));
	}

	boolean isPlugged() {
		for (int[] device : plugged()) {
			if (device[0] == product && device[1] == reference) return true;
		}
		return false;
	}

	private boolean hasTuner() {
		return product == 2 || (product == 3 && reference % 100 >= 21);
	}

	/**
	 * Answers one request frame with one reply frame.
	 */
	synchronized byte[] procesar(byte[] frame) {
		int length = frame[2] & 0xFF;
		if (frame[0] != HEADER || length > MAX_DATA || frame[3 + length] != checksum(frame, 1, 3 + length)) {
			return nak(ERR_FRAME);
		}
		byte[] data = Arrays.copyOfRange(frame, 3, 3 + length);
		byte command = frame[1];
		switch (command) {
		case 0x01: // status poll
			avanzar();
			return reply(command, reference / 100 >> 8, reference / 100, reference % 100, status,
					1, 4, 0, 3, 1, 2, temp, tempMax);
		case 0x02: // read config: offset, count
			return leerConfig(command, data);
		case 0x03: // write config: offset, total, bytes
			return escribirConfig(command, data);
		case 0x04: // adjust
			if ((status & LOCKED) != 0) return nak(ERR_LOCKED);
			if (isBusy()) return nak(ERR_BUSY);
			iniciarAjuste(false);
			return reply(command);
		case 0x05: // adjustment poll
			avanzar();
			return reply(command, status, tipoTrama, numFiltro, edo);
		case 0x06: // search poll
			avanzar();
			return reply(command, status, busqEntrada, busqCanal, busqLocked);
		case 0x07: // re-adjust: slot, manual step
			return reajustar(command, data);
		case 0x08: // boot mode
			return reply(command);
		case 0x09: // lock / unlock: password
			return bloquear(command, new String(data, StandardCharsets.UTF_8));
		case 0x0A: // monitor: channel
			return monitorizar(command, data);
		case 0x0B: // reset: 0 = maximum temperature
			if (data.length != 1 || data[0] != 0) return nak(ERR_PARAM);
			tempMax = temp;
			return reply(command);
		case 0x0C: // read autosearch
			return reply(command, autosearchOn, autosearchTime >> 8, autosearchTime, autosearchInputs);
		case 0x0D: // write autosearch: on, time, inputs
			if ((status & LOCKED) != 0) return nak(ERR_LOCKED);
			if (data.length != 4 || (data[0] != 0 && data[0] != 1)) return nak(ERR_PARAM);
			autosearchOn = data[0];
			autosearchTime = ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
			autosearchInputs = data[3] & 0xFF;
			return reply(command);
		default:
			return nak(ERR_COMMAND);
		}
	}

	private boolean isBusy() {
		return (status & (ADJUSTING | SEARCHING)) != 0;
	}

	private byte[] leerConfig(byte command, byte[] data) {
		if (data.length != 2) return nak(ERR_PARAM);
		int offset = data[0] & 0xFF;
		int count = data[1] & 0xFF;
		if (offset + count > IMAGE || count > MAX_DATA) return nak(ERR_PARAM);
		image[STATUS] = (byte) status;
		return frame((byte) (command | 0x80), Arrays.copyOfRange(image, offset, offset + count));
	}

	/**
	 * The user part arrives in pieces and takes effect with the last one. A new configuration
	 * drops the adjustment: levels cleared, manual steps back to their defaults.
	 */
	private byte[] escribirConfig(byte command, byte[] data) {
		if ((status & LOCKED) != 0) return nak(ERR_LOCKED);
		if (isBusy()) return nak(ERR_BUSY);
		if (data.length < 2) return nak(ERR_PARAM);
		int offset = data[0] & 0xFF;
		int total = data[1] & 0xFF;
		int count = data.length - 2;
		if (total != USER || offset + count > total) return nak(ERR_PARAM);
		System.arraycopy(data, 2, pending, offset, count);
		if (offset + count == total) {
			if (!Arrays.equals(pending, 0, USER, image, 0, USER)) {
				System.arraycopy(pending, 0, image, 0, USER);
				status &= ~ADJUSTED;
				image[AJ_FM] = 5;
				image[LEVEL_FM] = 0;
				Arrays.fill(image, AJ_FILTER, AJ_FILTER + FILTERS, (byte) 3);
				Arrays.fill(image, LEVEL_FILTER, LEVEL_FILTER + FILTERS, (byte) 0);
			}
			status |= RECORDED;
		}
		return reply(command);
	}

	/**
	 * Adjusts every configured filter, and FM when it is on; a re-adjustment runs over one slot.
	 */
	private void iniciarAjuste(boolean uno) {
		reajuste = uno;
		if (!uno) {
			slots = new ArrayList<>();
			if (image[FM_ON] == 1) slots.add(FM);
			for (int i = 0; i < FILTERS; i++) {
				if (image[2 * i + 2] != 0) slots.add(i);
			}
			status &= ~ADJUSTED;
		}
		step = 0;
		status |= ADJUSTING;
		avanzarAjuste();
	}

	/**
	 * One poll's worth of progress: two steps per slot while adjusting, one per filter while
	 * searching. The temperature climbs from 35 to 45 degrees and back, a degree every 4 polls.
	 */
	private void avanzar() {
		polls++;
		int fase = (polls / 4) % 20;
		temp = 35 + ((fase <= 10) ? fase : 20 - fase);
		tempMax = Math.max(tempMax, temp);
		if ((status & ADJUSTING) != 0) {
			step++;
			if (step >= 2 * Math.max(1, slots.size())) {
				status &= ~ADJUSTING;
				if (!reajuste && hasTuner() && slots.size() > 0) {
					status |= SEARCHING;
					step = 0;
					avanzarBusqueda();
				} else {
					terminar();
				}
			} else {
				avanzarAjuste();
			}
		} else if ((status & SEARCHING) != 0) {
			step++;
			if (step >= slots.size()) {
				status &= ~SEARCHING;
				terminar();
			} else {
				avanzarBusqueda();
			}
		}
	}

	private void avanzarAjuste() {
		int slot = slots.isEmpty() ? 0 : slots.get(step / 2);
		tipoTrama = (slot == FM) ? 2 : 1;
		numFiltro = slot;
		edo = step % 2 + 1;
	}

	/**
	 * The search walks the adjusted filters in slot order: their input and input channel, locked
	 * when the channel is a TV channel (5..12 or 21..60).
	 */
	private void avanzarBusqueda() {
		int slot = slots.get(step);
		if (slot == FM) {
			busqEntrada = 4;
			busqCanal = 0;
			busqLocked = 0;
		} else {
			busqEntrada = (image[2 * slot + 1] >> 6) & 0x03;
			busqCanal = image[2 * slot + 1] & 0x3F;
			busqLocked = ((busqCanal >= 5 && busqCanal <= 12) || (busqCanal >= 21 && busqCanal <= 60)) ? 1 : 0;
		}
	}

	/**
	 * Levels after an adjustment: each filter reaches the output level less its bandwidth and a
	 * little by channel; FM sits 10 dB lower, less the output equalizer.
	 */
	private void terminar() {
		status |= ADJUSTED | RECORDED;
		int outLevel = image[OUT_LEVEL];
		for (int i = 0; i < FILTERS; i++) {
			int chOut = image[2 * i + 2];
			if (chOut == 0) {
				image[LEVEL_FILTER + i] = 0;
			} else {
				int bw = (chOut >> 6) & 0x03;
				int canales = (image[2 * i + 1] & 0x3F) + (chOut & 0x3F);
				image[LEVEL_FILTER + i] = (byte) (outLevel - bw - canales % 3);
			}
		}
		image[LEVEL_FM] = (byte) ((image[FM_ON] == 1) ? outLevel - 10 - image[OUT_EQ] : 0);
	}

	/**
	 * Sets the manual step of one adjusted slot (filters 0..6, FM 0..10) and re-adjusts it.
	 */
	private byte[] reajustar(byte command, byte[] data) {
		if ((status & LOCKED) != 0) return nak(ERR_LOCKED);
		if (isBusy() || (status & ADJUSTED) == 0) return nak(ERR_BUSY);
		if (data.length != 2) return nak(ERR_PARAM);
		int slot = data[0];
		int valor = data[1];
		if (slot == FM && image[FM_ON] == 1 && valor >= 0 && valor <= 10) {
			image[AJ_FM] = (byte) ((image[AJ_FM] & 0xF0) | valor);
		} else if (slot >= 0 && slot < FILTERS && image[2 * slot + 2] != 0 && valor >= 0 && valor <= 6) {
			image[AJ_FILTER + slot] = (byte) ((image[AJ_FILTER + slot] & 0xF0) | valor);
		} else {
			return nak(ERR_PARAM);
		}
		slots = new ArrayList<>(List.of(slot));
		iniciarAjuste(true);
		return reply(command, 0);
	}

	private byte[] bloquear(byte command, String clave) {
		int resp = 0;
		if ((status & LOCKED) != 0) {
			if (clave.equals(password)) {
				status &= ~LOCKED;
				resp = 1;
			}
		} else if (!clave.isEmpty()) {
			password = clave;
			status |= LOCKED;
			resp = 1;
		}
		return reply(command, status, resp);
	}

	/**
	 * Reading of an output channel: locked with the level, MER and BER of the filter that puts
	 * it out; unlocked noise on a channel no filter covers. Channel 0 stops monitoring.
	 */
	private byte[] monitorizar(byte command, byte[] data) {
		if (!hasTuner()) return nak(ERR_COMMAND);
		if (data.length != 1) return nak(ERR_PARAM);
		int canal = data[0];
		if (canal == 0) {
			status &= ~MONITORING;
			return reply(command, 0, 0, 0, 0, 0, 0);
		}
		if (isBusy()) return nak(ERR_BUSY);
		status |= MONITORING;
		polls++;
		int variacion = (polls / 2) % 3 - 1;
		for (int i = 0; i < FILTERS; i++) {
			int chOut = image[2 * i + 2] & 0x3F;
			int bw = (image[2 * i + 2] >> 6) & 0x03;
			if (chOut != 0 && canal >= chOut && canal <= chOut + bw) {
				int nivel = ((status & ADJUSTED) != 0)
						? image[LEVEL_FILTER + i] + (image[AJ_FILTER + i] & 0x0F) - 3
						: image[OUT_LEVEL] - 12;
				nivel -= 2 * (canal - chOut);
				int mer = 36 - canal % 7 - 2 * bw + variacion;
				int berExp = (mer >= 30) ? 8 : (mer >= 25) ? 6 : 4;
				return reply(command, canal, 1, nivel + variacion, mer, 1 + canal % 9, berExp);
			}
		}
		return reply(command, canal, 0, 28 + canal % 10 + variacion, 0, 0, 0);
	}

	private static byte[] reply(byte command, int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		return frame((byte) (command | 0x80), data);
	}

	private static byte[] nak(int code) {
		return frame(NAK, new byte[] {(byte) code});
	}

	private static byte[] frame(byte command, byte[] data) {
		byte[] frame = new byte[FRAME];
		frame[0] = HEADER;
		frame[1] = command;
		frame[2] = (byte) data.length;
		System.arraycopy(data, 0, frame, 3, data.length);
		frame[3 + data.length] = checksum(frame, 1, 3 + data.length);
		return frame;
	}

	private static byte checksum(byte[] frame, int from, int to) {
		byte sum = 0;
		for (int i = from; i < to; i++) {
			sum ^= frame[i];
		}
		return sum;
	}
}
