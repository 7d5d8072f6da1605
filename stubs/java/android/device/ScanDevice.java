/*
 * Stand-in for the POS terminal's scanner SDK (android.device.ScanDevice), a device that no registry serves.
 * It scans nothing: it only lets the app's code run. A real terminal broadcasts "scan.rcv.message" on a scan.
 */
package android.device;

public class ScanDevice {

	private int outScanMode;
	private boolean scanning;

	/**
	 * The mode is kept but changes nothing here, unlike the terminal's SDK.
	 */
	public void setOutScanMode(int mode) {
		outScanMode = mode;
	}

	public boolean startScan() {
		scanning = true;
		return true;
	}

	public boolean stopScan() {
		scanning = false;
		return true;
	}
}
