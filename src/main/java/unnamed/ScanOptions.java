package unnamed;

/**
 * The options that {@link ScanOptionsDialog} shows and edits: switches of the processing, the rotation
 * and name of what is written, and the memory and cache limits. The values are the dialog's defaults
 * until it saves others.
 */
public class ScanOptions {
	/**
	 * Fields start at the defaults the dialog's loadSettings copies into its controls.
	 */
	public boolean disableAll;
	public boolean optionB;
	public boolean optionD;
	public boolean optionE = true;
	public boolean optionF = true;
	public boolean optionJ;
	public boolean optionK;
	public boolean optionL = true;
	public boolean optionM;
	public boolean optionN;
	public boolean optionP;
	public boolean optionR = true;
	public boolean optionS;
	public boolean optionT = true;
	public boolean optionU;
	public boolean optionV;
	public boolean optionW;
	public boolean optionX = true;
	public boolean dependent;
	public boolean cacheEnabled = true;
	/**
	 * Kept within optionOSpinner's range: 512 to 4096 in steps of 512.
	 */
	public int optionO = 512;
	public int optionOTwo = 255;
	public int optionKLevel = 74;
	/**
	 * Kept within cacheSizeSpinner's range: 1024 to 20480 in steps of 1024.
	 */
	public int cacheSize = 4096;
	/**
	 * Kept within largeCacheSpinner's range: 4096 to 16384 in steps of 512.
	 */
	public int largeCacheLimit = 8192;
	/** The rotation, in radians: -pi/2, 0, pi/2 or pi. */
	public double angle;
	public String name = "scan";

	/** Images at least this wide are UHD panoramas: twice the width of a 4K one. */
	public static int getUhdWidth() {
		return 2 * Resolution.Z.getWidth();
	}
}
