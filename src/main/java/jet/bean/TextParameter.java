package jet.bean;

import java.io.Serializable;

/**
 * <p> Description: the parameter of export text file
 */
public class TextParameter implements Serializable {

	

	private boolean isNormal = true;

	private boolean hasHeadFoot = true;

	private boolean isCompress = false;

	private boolean forWin = true;

	/**
	 * Defaults to -1 until setResolution is called; udchWidth and udchHeight use the same -1
	 * default.
	 */
	private int resolution = -1;

	private boolean isMail = false;

	/**
	 * The space default is not applied by itself: useDelimiter stays false until setDelimiter is
	 * called.
	 */
	private char delimiter = ' ';

	private boolean isRepeat = false;

	private boolean useQuoteMark = true;

	private boolean useDelimiter = false;

	//UDCH width
	private int udchWidth = -1;

	//UDCH height
	private int udchHeight = -1;

	/**
	 * Normal text
	 */

	public void setNormalTextFile(boolean b) {
		this.isNormal = b;
	}

	public boolean isNormalTextFile() {
		return this.isNormal;
	}

	/**
	 * normal text & has head/foot
	 */

	public void setHasHeadFoot(boolean b) {
		this.hasHeadFoot = b;
	}

	public boolean isHasHeadFoot() {
		return this.hasHeadFoot;
	}

	/**
	 * condensed text
	 */
	public void setCompress(boolean b) {
		this.isCompress = b;
	}

	public boolean isCompress() {
		return this.isCompress;
	}

	/**
	 * resolution
	 */
	public void setResolution(int i) {
		this.resolution = i;
	}

	public int getResolution() {
		return this.resolution;
	}

	/**
	 * For text emulation
	 */
	public void setForWinExport(boolean b) {
		this.forWin = b;
	}

	public boolean isForWinExport() {
		return this.forWin;
	}

	/**
	 * delimiter
	 */
	public void setDelimiter(char str) {
		// Any call, including setDelimiter(' '), turns delimiter use on. No setter here turns it
		// off again.
		this.delimiter = str;
		this.useDelimiter = true;
	}

	public boolean isUseDelimiter() {
		return this.useDelimiter;
	}

	public char getDelimiter() {
		return this.delimiter;
	}

	/**
	 * repeat column in text(report level)
	 */
	
	public void setRepeat(boolean b) {
		this.isRepeat = b;
	}

	public boolean isRepeat() {
		return this.isRepeat;
	}

	/**
	 * mail user
	 */
	public void setForMail(boolean b) {
		this.isMail = b;
	}

	public boolean IsForMail() {
		return this.isMail;
	}

	/**
	 * quote: " at the beginning and end of each text cell
	 */
	public void setUseQuoteMark(boolean b) {
		this.useQuoteMark = b;
	}

	public boolean isUseQuoteMark() {
		return this.useQuoteMark;
	}

	/**
	 * UDCH width 
	 */
	public void setUDCHWidth(int i) {
		this.udchWidth = i;
	}

	public int getUDCHWidth() {
		return this.udchWidth;
	}

	/**
	 * UDCH height
	 */
	public void setUDCHHeight(int i) {
		this.udchHeight = i;
	}

	public int getUDCHHeight() {
		return this.udchHeight;
	}

	/**
	 * clone
	 */

	public synchronized TextParameter copy() {
		// Synchronized on this instance. A field added to the class needs its own line below, or
		// the copy keeps the new field's default value.
		TextParameter para = new TextParameter();
		para.isNormal = this.isNormal;
		para.hasHeadFoot = this.hasHeadFoot;
		para.isCompress = this.isCompress;
		para.forWin = this.forWin;
		para.resolution = this.resolution;
		para.isMail = this.isMail;
		para.delimiter = this.delimiter;
		para.isRepeat = this.isRepeat;
		para.useQuoteMark = this.useQuoteMark;
		para.useDelimiter = this.useDelimiter;
		para.udchWidth = this.udchWidth;
		para.udchHeight = this.udchHeight;
		return para;
	}

}
