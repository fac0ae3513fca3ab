/*
 * Holds nine 2-byte window settings and writes them, in constructor order, as an 18-byte body.
 * Each flag constant is a single bit of flags, with a setter that sets or clears it and a getter
 * that tests it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Window1 extends Biff{

	public static final int HIDDEN = 0x01;
	public static final int ICONIC = 0x02;
	public static final int DSPHSCROLL = 0x08;
	public static final int DSPVSCROLL = 0x10;
	public static final int BOTADORNMENT = 0x20;

	short x;
	short y;
	short windowWidth;
	short posY;
	short flags;
	short activeTab;
	short firstVisibleTab;
	short selectedTabs;
	short tabRatio;

	public Window1(short x, short y, short windowWidth, short posY,
		short flags, short activeTab, short firstVisibleTab, short selectedTabs, short tabRatio){

		// Nine shorts of 2 bytes each make the 18-byte body.
		length = 18;
		this.x = x;
		this.y = y;
		this.windowWidth = windowWidth;
		this.posY = posY;
		this.flags = flags;
		this.activeTab = activeTab;
		this.firstVisibleTab = firstVisibleTab;
		this.selectedTabs = selectedTabs;
		this.tabRatio = tabRatio;
	}

	public final int opcode(){
		return 61;
	}

	public int output(RandomAccessStream tempf) throws
		java.io.IOException{

		super.output(tempf);

		writeShort(tempf, x);
		writeShort(tempf, y);
		writeShort(tempf, windowWidth);
		writeShort(tempf, posY);
		writeShort(tempf, flags);
		writeShort(tempf, activeTab);
		writeShort(tempf, firstVisibleTab);
		writeShort(tempf, selectedTabs);
		writeShort(tempf, tabRatio);

		return length + 4;
	}

	public void setHidden(boolean value) {
		// The bit is ORed into, or masked out of, the int-widened flags, then cast back to short;
		// the other bits stay as they were.
		flags = (short) (value ? flags | HIDDEN : flags & ~HIDDEN);
	}

	public void setIcon(boolean value) {
		flags = (short) (value ? flags | ICONIC : flags & ~ICONIC);
	}

	public void setDspHScroll(boolean value) {
		flags = (short) (value ? flags | DSPHSCROLL : flags & ~DSPHSCROLL);
	}

	public void setDspVScroll(boolean value) {
		flags = (short) (value ? flags | DSPVSCROLL : flags & ~DSPVSCROLL);
	}

	public void setBotAdorment(boolean value) {
		flags = (short) (value ? flags | BOTADORNMENT : flags & ~BOTADORNMENT);
	}

	public boolean getHidden() {
		// Each getter compares the masked bits with the bit's own value, so flags of 0x18 read
		// true for both scroll bars and false for hidden.
		return (flags & HIDDEN) == 1;
	}

	public boolean getIcon() {
		return (flags & ICONIC) == 2;
	}

	public boolean getDspHScroll() {
		return (flags & DSPHSCROLL) == 8;
	}

	public boolean getDspVScroll() {
		return (flags & DSPVSCROLL) == 16;
	}

	public boolean getBotAdornment() {
		return (flags & BOTADORNMENT) == 32;
	}

}
