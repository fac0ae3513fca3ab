/*
 * Holds window settings, writes them as an 18-byte body and reads the same layout back. flags
 * packs twelve single-bit options, each reached through a setter that sets or clears its bit and a
 * getter that tests it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Window2 extends Biff{

	public static final int DSPFMLA = 0x01;
	public static final int DSPGRID = 0x02;
	public static final int DSPRWCOL = 0x04;
	public static final int FROZEN = 0x08;
	public static final int DSPZEROS = 0x10;
	public static final int DEFAULTHDR = 0x20;
	public static final int ARABIC = 0x40;
	public static final int DSPGUTS = 0x80;
	public static final int FROZENNOSPLIT = 0x100;
	public static final int SELECTED = 0x200;
	public static final int PAGED = 0x400;
	public static final int SLV = 0x800;

	short flags;
	short topRow;
	short leftCol;
	short zoom;
	short zoomNormal;
	int headerColor;

	/**
	 * Leaves length and every field at 0, for a record that input will fill.
	 */
	public Window2(){ ; }

	public Window2(short flags, short topRow, short leftCol, int headerColor, short zoom, short zoomNormal){

		// Three shorts, an int, two shorts and a trailing int of 0 add up to 6 + 4 + 4 + 4 = 18
		// bytes.
		length = 18;
		this.flags = flags;
		this.topRow = topRow;
		this.leftCol = leftCol;
		this.headerColor = headerColor;
		this.zoom = zoom;
		this.zoomNormal = zoomNormal;
	}

	public final int opcode(){
		return 574;
	}

	public int output(RandomAccessStream tempf) throws
		java.io.IOException{
		super.output(tempf);

		writeShort(tempf, flags);
		writeShort(tempf, topRow);
		writeShort(tempf, leftCol);
		// headerColor takes 4 bytes here, between the first three shorts and the two zoom values.
		writeInt(tempf, headerColor);
		writeShort(tempf, zoom);
		writeShort(tempf, zoomNormal);
		// The last 4 bytes are always written as 0, whatever was read.
		writeInt(tempf, 0);

		return 4 + length;
	}

	public void input(RandomAccessStream tempf) throws
		java.io.IOException{

		flags = (short)readShort(tempf);
		topRow = (short)readShort(tempf);
		leftCol = (short)readShort(tempf);
		headerColor = (int)readInt(tempf);
		zoom = (short)readShort(tempf);
		zoomNormal = (short)readShort(tempf);
		// The trailing 4 bytes are read only to keep the stream in step and are then dropped, so
		// output writes zeros there again.
		readInt(tempf);
	}

	public void setDspFmla(boolean value) {
		flags = (short) (value ? flags | DSPFMLA : flags & ~DSPFMLA);
	}

	public void setDspGrid(boolean value) {
		flags = (short) (value ? flags | DSPGRID : flags & ~DSPGRID);
	}

	public void setDspRwCol(boolean value) {
		flags = (short) (value ? flags | DSPRWCOL : flags & ~DSPRWCOL);
	}

	public void setFrozen(boolean value) {
		// With flags 0x06, setFrozen(true) gives 0x0E, and setDspGrid(false) after that gives
		// 0x0C; the highest bit used, 0x800, still fits in a short.
		flags = (short) (value ? flags | FROZEN : flags & ~FROZEN);
	}

	public void setDspZeros(boolean value) {
		flags = (short) (value ? flags | DSPZEROS : flags & ~DSPZEROS);
	}

	public void setDefaultHdr(boolean value) {
		flags = (short) (value ? flags | DEFAULTHDR : flags & ~DEFAULTHDR);
	}

	public void setArabic(boolean value) {
		flags = (short) (value ? flags | ARABIC : flags & ~ARABIC);
	}

	public void setDspGuts(boolean value) {
		flags = (short) (value ? flags | DSPGUTS : flags & ~DSPGUTS);
	}

	public void setFrozenNoSplit(boolean value) {
		flags = (short) (value ? flags | FROZENNOSPLIT : flags & ~FROZENNOSPLIT);
	}

	public void setSelected(boolean value) {
		flags = (short) (value ? flags | SELECTED : flags & ~SELECTED);
	}

	public void setPaged(boolean value) {
		flags = (short) (value ? flags | PAGED : flags & ~PAGED);
	}

	public void setSLV(boolean value) {
		flags = (short) (value ? flags | SLV : flags & ~SLV);
	}

	public boolean getDspFmla() {
		// Each getter compares the masked bit with the bit's own value, so it is true exactly when
		// that bit is set in flags.
		return (flags & DSPFMLA) == 1;
	}

	public boolean getDspGrid() {
		return (flags & DSPGRID) == 2;
	}

	public boolean getDspRwColw() {
		return (flags & DSPRWCOL) == 4;
	}

	public boolean getFrozen() {
		return (flags & FROZEN) == 8;
	}

	public boolean getDspZeros() {
		return (flags & DSPZEROS) == 16;
	}

	public boolean getDefaultHdr() {
		return (flags & DEFAULTHDR) == 32;
	}

	public boolean getArabic() {
		return (flags & ARABIC) == 64;
	}

	public boolean getDspGuts() {
		return (flags & DSPGUTS) == 128;
	}

	public boolean getFrozenNoSplit() {
		return (flags & FROZENNOSPLIT) == 256;
	}

	public boolean getSelected() {
		return (flags & SELECTED) == 512;
	}

	public boolean getPaged() {
		return (flags & PAGED) == 1024;
	}

	public boolean getSLV() {
		return (flags & SLV) == 2048;
	}

}
