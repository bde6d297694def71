package cn.mellerex.eip.jsonrpc.client;

/**
 * Upload progress of the file being sent: its index, its size and the bytes sent so far.
 */
public class ProgressRate {
	private int index;
	private long totalSize;
	private long current;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}
}
