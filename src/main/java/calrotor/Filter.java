package calrotor;

/**
 * One channel filter of an input: it takes input channel ch_in and puts it out on the output
 * channels ch_out..ch_out+bw. Lists of filters sort by output channel, then by input channel.
 */
public class Filter implements Comparable<Filter> {

	public byte ch_in;
	public byte ch_out;
	public byte bw;

	public Filter() {
	}

	public Filter(byte ch_in, byte ch_out, byte bw) {
		this.ch_in = ch_in;
		this.ch_out = ch_out;
		this.bw = bw;
	}

	@Override
	public int compareTo(Filter other) {
		if (ch_out != other.ch_out) {
			return Byte.compare(ch_out, other.ch_out);
		}
		return Byte.compare(ch_in, other.ch_in);
	}
}
