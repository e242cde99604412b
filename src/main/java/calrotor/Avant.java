/*
 * Drives a USB HID device through a Protocolo object and reports its state to observers.
 * loadUSBLibrary must run first, because it creates the HID manager. openUSBDevice then opens the
 * device, polls it once to learn its variant and starts a thread whose run loop polls every 500 ms
 * and notifies observers with ESTADO_ codes. Every device call locks on the shared protocolo, so
 * caller commands and background polls never reach the device at the same time. Poll results land
 * in the public fields and in config.status, whose bits steer the loop between plain, adjust and
 * search polling.
 */
package calrotor;

import ASuite.ASuiteConstants;
import ASuite.Observable;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceNotFoundException;
import com.codeminders.hidapi.HIDManager;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Avant extends Observable implements Runnable {
	
	private static final Logger LOGGER = Logger.getLogger("ASuite");
	
	/* Estados para notificar */
	public static final int ESTADO_IDLE 		= 0;
	/**
	 * These codes, with ESTADO_IDLE, are the values run() passes to notificarObservadores;
	 * ESTADO_NOT_CONNECTED follows any poll that ends in IOException.
	 */
	public static final int ESTADO_REARME 		= 1;
	public static final int ESTADO_BUSCANDO 	= 2;
	public static final int ESTADO_AJUSTANDO 	= 3;
	public static final int ESTADO_NOT_CONNECTED = 4;

	private HIDManager hidManager;	
	private HIDDevice hidDevice;
	/**
	 * Gates most commands. openUSBDevice sets it to true before the first poll, because sondeo
	 * refuses to run while it is false.
	 */
	private boolean connected = false;
	/**
	 * Its status field is overwritten by every poll and by lock, so it always holds the most
	 * recent device state bits.
	 */
	public Config config;

	Protocolo protocolo;
		
	/**
	 * Values for tipo_sondeo. run() tests only SONDEO_AJUSTE and SONDEO_BUSQUEDA; any other value,
	 * SONDEO_MONITOR included, takes the long-time poll.
	 */
	private static final int SONDEO 			= 0;		
	private static final int SONDEO_AJUSTE 		= 1;
	private static final int SONDEO_BUSQUEDA 	= 2;
	@SuppressWarnings("unused")
	private static final int SONDEO_MONITOR  	= 3;
	
	private Boolean sondeoOn = new Boolean(true);
	private Boolean sondeoPaused = new Boolean(false);
	private Integer tipo_sondeo = new Integer(SONDEO);
	/**
	 * Runs this object's run() loop; openUSBDevice creates and starts it after the device passes
	 * the variant check.
	 */
	Thread thread;
	
	public int variante; 	/* Variable tipo integer que recoge la referencia y la variante del dispositivo */
	public byte fw_version     = 0;
	public byte fw_subversion  = 0;
	public byte fw_vdesarrollo = 0;
	public byte fw2_vers		= 0;
	public byte fw2_subvers	= 0;
	public byte fw2_vdesarrollo = 0;
	public byte temp			= 0;
	public byte temp_max		= 0;
	
	/**
	 * Filled by sondeo_ajusta from the adjust poll reply.
	 */
	public byte tipo_trama;
	public byte num_filtro;
	public byte edo;
	
	/**
	 * Filled by sondeo_busqueda; run() zeroes all three when it switches into search polling.
	 */
	public byte busq_entrada;
	public byte busq_canal;
	public byte busq_locked;
	
	/**
	 * Filled only by readAutosearch; writeAutosearch does not update them.
	 */
	public byte autosearch_on;
	public short autosearch_time;
	public byte autosearch_inputs;
	
	protected Avant(){
		config = new Config();
	}

	/**
	 * USB product id that openUSBDevice opens; the other devices' Avant classes give their own.
	 */
	protected int getProductId() {
		return ASuiteConstants.CALROTOR_PRODUCT_ID;
	}

	/**
	 * The variant accepted here is the one computed by sondeo, so this check is only meaningful
	 * after a successful poll.
	 */
	protected boolean isSupported(int variante) {
		return Variantes.isSupported(variante);
	}
	
	
	/**
	 * Any failure, including a false return from the native loader, ends as an AvantException with
	 * the same message, and hidManager then stays unset.
	 */
	public void loadUSBLibrary () throws AvantException {
		
		Boolean load = false;

	    try {				
			load = ClassPathLibraryLoader.loadNativeHIDLibrary();
		    if (load == false) {
		    	throw new AvantException("Error loading USB library");
		   }
		    hidManager = HIDManager.getInstance();
	    } catch (Exception e) {
			throw new AvantException("Error loading USB library");	    	
	    }

	}
	
	/**
	 * Does nothing if already connected. Otherwise it opens the device, polls it, checks the
	 * variant, then starts the polling thread in plain mode.
	 */
	public void openUSBDevice() throws AvantException, AvantDeviceNotFound, AvantInvalidReference {
	    
		if (isConnected() == false) {
		   
			try {			
			    this.hidDevice = hidManager.openById(ASuiteConstants.TELEVES_VENDOR_ID, getProductId(), null);
			    if (this.hidDevice != null)	{
			    	connected = true;
			    	protocolo = new Protocolo(hidDevice);
			    	// Needs connected and protocolo set on the lines above. It also sets variante,
			    	// which the support check below reads.
			    	sondeo();
				    if (!isSupported(variante)) {
				    	connected = false;
				    	close();
				    	// Thrown before the polling thread starts, so an unsupported device is
				    	// never polled; its handle is closed.
				    	throw new AvantInvalidReference("Invalid reference: " + variante);
				    }
			    	// The flags are reset before the thread starts, since a previous close()
			    	// leaves sondeoOn false and the new loop would exit at once.
			    	startSondeo();
			    	pauseSondeo(false);
			    	setTipoSondeo(SONDEO);
			    	thread  = new Thread(this);
			    	thread.start();
			    } else {
					// A null handle is turned into an IOException, so it shares the close-and-wrap
					// path below.
					throw new IOException();	
			    }
			} catch (HIDDeviceNotFoundException e) {
					throw new AvantDeviceNotFound("[USB]: El dispositivo no está conectado\r\n" + e.getMessage());
			} catch (IOException e) {
					close();
					throw new AvantException("[USB]: Error al abrir dispositivo\r\n" + e.getMessage());
			} catch (AvantException e) {
					// A failed first poll leaves the device closed, so the next call opens it again.
					close();
					throw e;
			}
	   
	    }
	}

	/**
	 * Safe to call when not connected: only the device-facing steps are skipped. The polling flag,
	 * handle and firmware version fields are reset in every case.
	 */
	public void close()
	{
		if (connected == true) {
			try {
				sondeo();
				// If the status bit 0x20 is set, monitoriza(0) is sent before the handle is
				// closed. Errors here are only logged so that closing still proceeds.
				if (isMonitorizando()) monitoriza(0);
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe ("Exception: " + e.getMessage());
			}	
		}
	    
		// The loop leaves at its next isSondeoOn check; close() does not wait for the thread to
		// end.
		stopSondeo();
		connected = false;
		if (hidDevice != null)
			try {
				hidDevice.close();
			} catch (IOException e) {
				if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe ("IOException: " + e.getMessage());
			}
	    
	    hidDevice = null;
	    fw_version = 0;
	    fw_subversion = 0;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * These tests read one bit of config.status as left by the last poll or lock (0x02 here, then
	 * 0x04, 0x08, 0x10 and 0x20 below) and do not query the device.
	 */
	public boolean isAjustada() {
		if ((config.status & 0x02) != 0)
			return true;
		return false;
	}

	public boolean isLocked() {
		if ((config.status & 0x04) != 0)
			return true;
		return false;
	}
	
	public boolean isAjustando() {
		if ((config.status & 0x08) != 0)
			return true;
		return false;
	}

	public boolean isBuscando() {
		if ((config.status & 0x10) != 0)
			return true;
		return false;
	}

	public boolean isMonitorizando() {
		if ((config.status & 0x20) != 0)
			return true;
		return false;
	}
			
	/**
	 * Joins labels for bits 0x01 to 0x10 in order. For example, status 0x03 gives "GRABADA |
	 * AJUSTADA | "; bit 0x20 adds nothing.
	 */
	public String getEstado() {
		String estado_string = "";
		
		if ((config.status & 0x01) != 0)
			estado_string = estado_string + "GRABADA | ";
		if ((config.status & 0x02) != 0)
			estado_string = estado_string + "AJUSTADA | ";
		if ((config.status & 0x04) != 0)
			estado_string = estado_string + "BLOQUEADA |";
		if ((config.status & 0x08) != 0)
			estado_string = estado_string + "AJUSTANDO |";
		if ((config.status & 0x10) != 0)
			estado_string = estado_string + "BUSCANDO";
		return estado_string;
	}
	
	/**
	 * Copies one poll reply into the shared fields while holding the protocolo lock, so readers
	 * never see a half-applied reply from another caller.
	 */
	public void sondeo() throws AvantException, IOException {
		if (!isConnected())  throw new AvantException("[Sondeo] Avant not connected");

		synchronized (protocolo) {
			Protocolo.tSondeoCalrotor sondeo = protocolo.sondeo_calrotor();

			if (sondeo == null) {
				// ERROR_DESCONECTADO becomes an IOException, which run() reports as
				// ESTADO_NOT_CONNECTED; other errors become AvantException.
				if (protocolo.getLastError() == Protocolo.ERROR_DESCONECTADO) {
					throw new IOException();
				} else {
					throw new AvantException("[Sondeo] Error al sondear. Error:" + protocolo.getLastError());
				}
			}
			// Reference and id are packed in decimal, so reference 12 with id 3 gives 1203.
			variante = protocolo.getReferencia() * 100 + protocolo.getId();
			config.status 		= sondeo.estado;
			fw_version	  		= sondeo.vers;
			fw_subversion  		= sondeo.subvers;
			fw_vdesarrollo		= sondeo.ver_desarrollo;
			fw2_vers			= sondeo.bcm_vers;
			fw2_subvers			= sondeo.bcm_subvers;
			fw2_vdesarrollo		= sondeo.bcm_ver_desarrollo;
			temp				= sondeo.temperatura;
			temp_max			= sondeo.temperaturaMax;
		}
	}

	/**
	 * Same field updates as sondeo but uses the long-time poll; run() calls it while in plain
	 * polling mode.
	 */
	public void sondeo_long_time() throws AvantException, IOException {
		if (!isConnected())  throw new AvantException("[Sondeo] Avant not connected");


		synchronized (protocolo) {
			Protocolo.tSondeoCalrotor sondeo = protocolo.sondeo_calrotor_long_time();
			if (sondeo == null) {
				if (protocolo.getLastError() == Protocolo.ERROR_DESCONECTADO) {
					throw new IOException();
				} else {
					throw new AvantException("[Sondeo] Error al sondear. Error:" + protocolo.getLastError());
				}
			}
			variante = protocolo.getReferencia()*100 + protocolo.getId();
			config.status 		= sondeo.estado;
			fw_version	  		= sondeo.vers;
			fw_subversion  		= sondeo.subvers;
			fw_vdesarrollo		= sondeo.ver_desarrollo;
			fw2_vers			= sondeo.bcm_vers;
			fw2_subvers			= sondeo.bcm_subvers;
			fw2_vdesarrollo		= sondeo.bcm_ver_desarrollo;
			temp				= sondeo.temperatura;
			temp_max			= sondeo.temperaturaMax;			
		}
	}

	
	/**
	 * Passes the shared config to protocolo.readConfig; any non-zero return is reported with the
	 * protocol's last error.
	 */
	public void readConfig() throws AvantException {
		if (!isConnected())  throw new AvantException("[ReadConfig] Avant not connected");

		synchronized (protocolo) {
			int error = protocolo.readConfig(config);
	
			if (error != 0) {
				throw new AvantException("[ReadConfig] Error al leer la configuración. Error:" + protocolo.getLastError());
			}
		}
	}

	/**
	 * Sends the caller's Config, not the shared one, so this.config changes only on a later
	 * readConfig or poll.
	 */
	public void writeConfig(Config configUI) throws AvantException {
		if (!isConnected())  throw new AvantException("[WriteConfig] Avant not connected");

		synchronized (protocolo) {
			int error = protocolo.writeConfig(configUI);
	
			if (error != 0) {
				throw new AvantException("[WriteConfig] Error al escribir la configuración. Error:" + protocolo.getLastError());
			}
		}
	}
	
	public void ajusta() throws AvantException {
		if (!isConnected())  throw new AvantException("[Ajusta] Avant not connected");
		
		synchronized (protocolo) {
			// The mode is switched before the command so the polling thread starts tracking the
			// adjustment. It stays switched if the command fails, and the next adjust poll with
			// neither bit 0x08 nor 0x10 set returns it to SONDEO.
			setTipoSondeo(SONDEO_AJUSTE);
			
			int error = protocolo.ajusta();
	
			if (error != 0) {
				throw new AvantException("[Ajusta] Error al ajustar la unidad. Error:" + protocolo.getLastError());
			}						
		}		
	}

	/**
	 * Does not check connected; run() calls it with tipo 0 while in SONDEO_AJUSTE.
	 */
	public void sondeo_ajusta(byte tipo) throws AvantException, IOException {

		synchronized (protocolo) {
			Protocolo.tSondeoAjuste sondeo = protocolo.sondeo_ajuste(tipo);
	
			if (sondeo == null) {
				if (protocolo.getLastError() == Protocolo.ERROR_DESCONECTADO) {
					throw new IOException();
				} else {
					throw new AvantException("[Sondea_ajuste] Error al sondear el ajuste. Error:" + protocolo.getLastError());
				}
			} 
	
			config.status 		= sondeo.estado;
			tipo_trama			= sondeo.tipo_trama;
			num_filtro			= sondeo.num_filtro;
			edo 				= sondeo.edo;
		}
	}
	
	/**
	 * Does not check connected; run() calls it while in SONDEO_BUSQUEDA and each reply is logged
	 * at INFO.
	 */
	public void sondeo_busqueda() throws AvantException, IOException {

		synchronized (protocolo) {
			Protocolo.tSondeoBusqueda sondeo = protocolo.sondeo_busqueda();
	
			if (sondeo == null) {
				if (protocolo.getLastError() == Protocolo.ERROR_DESCONECTADO) {
					throw new IOException();
				} else {
					throw new AvantException("[Sondea_busqueda] Error al sondear la busqueda. Error:" + protocolo.getLastError());
				}
				} else {
					config.status 		= sondeo.estado;
			
					busq_entrada 		= sondeo.entrada;
					busq_canal			= sondeo.canal;
					busq_locked			= sondeo.locked;
					
					if (LOGGER.isLoggable(Level.INFO)) LOGGER.info("Input: " + busq_entrada + " CH: " + busq_canal + " Locked: " + busq_locked);
				}
			}
	}

	
	/**
	 * Unlike the other commands, only a negative return counts as failure here.
	 */
	public void reajusta (byte filtro, byte value) throws AvantException  {
		synchronized (protocolo) {
			int error = protocolo.reajusta(filtro,value);

			if (error < 0) {
				throw new AvantException("[Reajusta] Error al reajustar la unidad. Error:" + protocolo.getLastError());				
			}
		}
	}
	
	
	public void toBoot() throws AvantException  {
		if (!isConnected())  throw new AvantException("[ToBoot] Avant not connected");

		synchronized (protocolo) {
			int error = protocolo.toBoot();

			if (error != 0) {
				throw new AvantException("[ToBoot] Error al ir a Boot. Error:" + protocolo.getLastError());
			}
		}
	}
	
	/**
	 * Returns 1 only when the reply's resp is 1; any other resp gives 0. Status is updated from
	 * the reply either way.
	 */
	public int lock(String password) throws AvantException {
		synchronized (protocolo) {
			Protocolo.tLock result = protocolo.lock(password);

			if (result == null) {
				throw new AvantException("[Lock] Error al bloquear la unidad. Error:" + protocolo.getLastError());
			}
			
			
			config.status = result.estado;
			
			if (result.resp == 1) return 1;
			return 0;
		}
	}

	/**
	 * Returns the reply object to the caller; close() calls it with channel 0 when bit 0x20 is
	 * set.
	 */
	public DataMon monitoriza(int canal) throws AvantException, IOException  {
		synchronized (protocolo) {
			DataMon result = protocolo.monitoriza(canal);

			if (result == null) {
				if (protocolo.getLastError() == Protocolo.ERROR_DESCONECTADO) {
					throw new IOException();
				} else {
					throw new AvantException("[Monitoriza] Error al monitorizar. Error:" + protocolo.getLastError());
				}
			}			
			return result;
		}
	}
	
	
	public void reset(byte tipoReset) throws AvantException {
		if (!isConnected())  throw new AvantException("[ResetTemp] Avant not connected");

		synchronized (protocolo) {
			int error = protocolo.reset(tipoReset);
	
			if (error != 0) {
				throw new AvantException("[ResetTemp] Error al leer la configuración. Error:" + protocolo.getLastError());
			}
		}		
	}

	public void readAutosearch() throws AvantException {

		synchronized (protocolo) {
			Protocolo.tAutosearch result = protocolo.readAutoSearch();
			if (result == null) {
				throw new AvantException("[ReadAutosearch] Error al leer AUTOSEARCH. Error:" + protocolo.getLastError());
			}							
			autosearch_on 		= result.estado;
			autosearch_time 	= result.time;
			autosearch_inputs 	= result.inputs;
		}		
	}
	
	/**
	 * Sends the values without storing them; call readAutosearch afterwards to refresh the public
	 * autosearch fields.
	 */
	public void writeAutosearch(byte autosearch_on, short autosearch_time, byte autosearch_inputs ) throws AvantException {
		synchronized (protocolo) {
			int error = protocolo.writeAutoSearch(autosearch_on, autosearch_time, autosearch_inputs);

			if (error != 0) {
				throw new AvantException("[WriteAutosearch]  Error al escribir AUTOSEARCH. Error:" + protocolo.getLastError());
			}
		}
	}

	@Override
	public void run() {

		
		while (isSondeoOn()) {
			try {
				// An interrupt only cuts the sleep short; the loop continues until sondeoOn is
				// false.
				Thread.sleep(500);
			} catch (InterruptedException e1) { }
			
			// While paused the loop keeps sleeping and checking but sends nothing to the device.
			if ( !isSondeoPaused() ) {
				if (getTipoSondeo() == SONDEO_AJUSTE) {
					try {
						sondeo_ajusta((byte) 0);
				
						// Bit 0x08 is tested before 0x10, so status 0x18 still reports
						// ESTADO_AJUSTANDO and stays in adjust mode.
						if ( (config.status & 0x08) != 0) {
							notificarObservadores(ESTADO_AJUSTANDO);
						} else if ( (config.status & 0x10) != 0) {
							// Bit 0x10 without 0x08 means the device has moved on to searching, so
							// the loop switches to search polling and clears stale search results
							// first.
							setTipoSondeo(SONDEO_BUSQUEDA);
							busq_canal = 0;
							busq_entrada = 0;
							busq_locked = 0;
							notificarObservadores(ESTADO_BUSCANDO);
						} else {
							setTipoSondeo(SONDEO);
							notificarObservadores(ESTADO_IDLE);
						}
					} catch (AvantException e) {
						if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe ("sondeo_ajuste AvantException: " + e.getMessage());
					} catch (IOException e) {
						if (LOGGER.isLoggable(Level.INFO)) LOGGER.info ("sondeo_ajuste IOException-> NOT CONNECTED");
						notificarObservadores(ESTADO_NOT_CONNECTED);
					}
				} else
					if (getTipoSondeo() == SONDEO_BUSQUEDA) {
						try {
							sondeo_busqueda();
							// In search mode bit 0x08 returns to plain polling with ESTADO_REARME,
							// bit 0x10 alone keeps searching, and neither bit returns to idle.
							if ( (config.status & 0x08) != 0) {
								setTipoSondeo(SONDEO);
								notificarObservadores(ESTADO_REARME);
							} else if ( (config.status & 0x10) != 0) {
								notificarObservadores(ESTADO_BUSCANDO);
							} else {
								setTipoSondeo(SONDEO);
								notificarObservadores(ESTADO_IDLE);
							}
						} catch (AvantException e) {
							if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe ("sondeo_busqueda AvantException: " + e.getMessage());
							} catch (IOException e) {
								if (LOGGER.isLoggable(Level.INFO)) LOGGER.info ("sondeo_busqueda IOException-> NOT CONNECTED");
								notificarObservadores(ESTADO_NOT_CONNECTED);
							}
					} else {
						try {
							// Plain mode: bit 0x08 reports ESTADO_REARME without changing mode,
							// and bit 0x10 moves to search polling just as adjust mode does.
							sondeo_long_time();
						
							if ( (config.status & 0x08) != 0) {
								notificarObservadores(ESTADO_REARME);
							} else if ( (config.status & 0x10) != 0) {
								setTipoSondeo(SONDEO_BUSQUEDA);
								busq_canal = 0;
								busq_entrada = 0;
								busq_locked = 0;
								notificarObservadores(ESTADO_BUSCANDO);
							} else notificarObservadores(ESTADO_IDLE);
						} 
						catch (AvantException e) {
							if (LOGGER.isLoggable(Level.SEVERE)) LOGGER.severe ("sondeo_long_time AvantException: " + e.getMessage());
						} catch (IOException e) {
							if (LOGGER.isLoggable(Level.INFO)) LOGGER.info ("sondeo_long_time IOException-> NOT CONNECTED");
							notificarObservadores(ESTADO_NOT_CONNECTED);
						}
					}
				}
			}
	}
	
	private void stopSondeo() { 
		synchronized (sondeoOn) { 
			sondeoOn = false;
		}
	}
	
	private void startSondeo() {
		synchronized (sondeoOn) {
			sondeoOn = true;
		}
	}
	
	private boolean isSondeoOn() {
		synchronized (sondeoOn) {
			return sondeoOn;
		}
	}
	
	/**
	 * Public so that callers can hold off background polls; openUSBDevice clears the pause before
	 * starting the thread.
	 */
	public void pauseSondeo(boolean value) {
		synchronized (sondeoPaused) {
			sondeoPaused = value;
		}
	}
	
	public boolean isSondeoPaused() {
		synchronized (sondeoPaused) {
			return sondeoPaused;
		}
	}
	
	/**
	 * Called both by callers (through ajusta) and by the loop itself as status bits change, so the
	 * last writer decides the next poll type.
	 */
	public void setTipoSondeo(int tipo) {
		synchronized (tipo_sondeo) {
			tipo_sondeo = tipo;
		}
	}
	
	public int getTipoSondeo() {
		synchronized (tipo_sondeo) {
			return tipo_sondeo;
		}
	}
}
