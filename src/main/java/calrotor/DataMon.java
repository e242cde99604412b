package calrotor;

/**
 * One monitoring reading of an output channel: whether the tuner locks on it, its level in dBuV,
 * its MER in dB and its bit error rate ber_mant x 10^-ber_exp.
 */
public class DataMon {

	public byte canal;
	public byte locked;
	public byte nivel;
	public byte mer;
	public byte ber_mant;
	public byte ber_exp;
}
