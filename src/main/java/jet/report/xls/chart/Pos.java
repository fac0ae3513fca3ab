package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * This record is required.
 * Specifies the position and size of the view window on the chart group (graphic element),
 * or specifies the position and size of the legend. 
 */
public class Pos extends Biff {
	/*
	 * MdTopLt
	 * 0  Size and position defined by units of axes
     * 1  Size and position defined in parts of chart area (Default)
     * 2  Size and position defined by units of axes. The size of the object is defined by values below.
     * 3  Size and position defined in parts of chart area. The size of the object is defined by values
     *    below.
	 * 
	 * MdBotRt
	 * 0  Size and position defined by units of axes
     * 1  Size and position defined in parts of chart area (Default)
	 */
	
	/**
	 * location modes
	 */
	short topLeft;
	
	/**
	 * location modes
	 */
	short bottomRight;
	
	/**
	 * left position of the view window, calculates depending on the location mode:
	 * Axis: position on x-axis, range of values is -4000 to 4000.
	 * Chart area: position on x-axis, range of values is 0 to 4000.
	 * Legend: relative position on x-axis, range of values is 0 to 4000.
	 */
	int x;
	
	/**
	 * top position of the view window, calculates depending on the location mode:
	 * Axis: position on y-axis (axis is reversed), range of values is -4000 to 4000.
	 * Chart area: position on y-axis (axis is reversed), range of values is 0 to 4000.
	 * Legend: relative position on y-axis, range of values is 0 to 4000.
	 */
	int y;
	
	/**
	 * width of the view window, calculates depending on the location mode:
	 * Axis: width on x-axis, range of values is 0 to 8000.
	 * Chart area: width on x-axis, range of values is 0 to 4000.
	 * Legend: min. width:  based on miniaturized legend symbols, range of values is 8… 4000.
	 *         max. width:  show all legend entries, range of values is 8…4000.
	 */
	int width;
	
	/**
	 * height of the view window, calculates depending on the location mode:
	 * Axis: height on y-axis (axis is reversed), range of values is 0 to 8000.
	 * Chart area: height on y-axis (axis is reversed), range of values is 0 to 4000.
	 * Legend: min. height:  based on miniaturized legend symbols, range of values is 8…4000.
	 *         max. height:  show all legend entries, range of values is 8…4000. 
	 */
	int height;

    public Pos() {
        super();
        // Unlike most records here, the default constructor also sets length, so a Pos filled by
        // input can be written again with the right size.
        length = 20;
    }
    
    public Pos(short topLeft, short bottomRight, int x, int y, int width, int height){
        super();
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Two shorts (4 bytes) plus four ints (16 bytes) give the 20-byte payload.
        length = 20;
    }
    

	public final int opcode() {
		return 0x104F;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        // Field order here is the on-disk layout: topLeft, bottomRight, then x, y, width, height;
        // input must keep the same sequence.
        writeShort(raf, topLeft);
        writeShort(raf, bottomRight);
        writeInt(raf, x);
        writeInt(raf, y);
        writeInt(raf, width);
        writeInt(raf, height);
		
		// The 20-byte payload plus the 4-byte header is 24 bytes written.
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		topLeft = readShort(raf);
		bottomRight = readShort(raf);
		x = readInt(raf);
		y = readInt(raf);
		width = readInt(raf);
		height = readInt(raf);
	}
}
