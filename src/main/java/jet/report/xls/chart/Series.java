package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * A record is required in a series collection. It specifies additional 
 * information needed to use the SSERTRECORD to obtain the data needed for the 
 * particular series. A Series record is required in all chart sheet substream 
 * records where it appears; it is optional in every other substream record. More 
 * than one Series record can be in a sequence, but more than one cannot occur 
 * within the definition of a series.
 */
public class Series extends Biff {
	/*
	 * Specifies the data type of the category data for sheet embedded charts.
	 * The following values are possible:
	 * 0    Date
	 * 1    Numeric data
     * 2    Sequential data
     * 3    Text
     * 4    To 65535    Undefined
	 */

    /**
     * Specifies the data type of the category data.
     */
    public static final short DATEINFO = 0;
    /**
     * Type codes match the list above: 1 numeric, 2 sequential, 3 text; 0 (DATEINFO) is date.
     */
    public static final short NUMINFO = 1;
    public static final short SEQUINFO = 2;
    public static final short TEXTINFO = 3;

	short catDataType;

	/**
	 * Specifies the data type of the value data for sheet embedded charts.
	 * The following values are possible:
     * 0    Date
     * 1    Numeric data
     * 2    Sequential data
     * 3    Text
     * 4    To 65535    Undefined
	 */
	short valDataType;
	
	/**
	 * Specifies the plot format of the series for sheet embedded charts.
	 * The following values are possible:
     * 0    Linear scaling
     * 1    Logarithmic scaling
     * 2    100% stacked
     * 3    Stacked
     * 4    To 65535    Undefined
	 */
    short flags;
	
    /**
     * Category Data Quantity
     */
	short extra1;
	
    /**
     * Bubble Size Datatype
     */
	short bSize;
	
    /**
     * Total Data Quantity
     */
	short extra2;
	
	public Series() {
		super();
	}
	
	public Series(short catDataType, short valDataType, 
			short flags, short extra1, short bSize, short extra2) {
		super();
        this.catDataType = catDataType;
        this.valDataType = valDataType;
        this.flags = flags;
        this.extra1 = extra1;
        this.bSize = bSize;
        this.extra2 = extra2;
        // Six shorts, a 12-byte payload; output returns 16 with the header.
        length = 12;
	}

	public final int opcode() {
		return 0x1003;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

		// Layout is catDataType, valDataType, flags, extra1, bSize, extra2; input uses the same
		// order.
		writeShort(raf, catDataType);
		writeShort(raf, valDataType);
        writeShort(raf, flags);
        writeShort(raf, extra1);
        writeShort(raf, bSize);
        writeShort(raf, extra2);
		
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		catDataType = readShort(raf);
		valDataType = readShort(raf);
        flags = readShort(raf);
        extra1 = readShort(raf);
        bSize = readShort(raf);
        extra2 = readShort(raf);
	}
	
	/**
     * Sets the data type of the category data.
	 */
	public void setCatDataType(short dataType) {
		// Stored with no check; codes from 4 to 65535 are undefined in the list above but are
		// written unchanged.
		catDataType = dataType;
	}
	
	/**
     * Returns the data type of the category data.
	 */
	public short getCatDataType() {
		return catDataType;
	}
	
	/**
     * Sets the data type of the value data.
	 */
	public void setValDataType(short dataType) {
		valDataType = dataType;
	}
	
	/**
     * Returns the data type of the value data.
	 */
	public short getValDataType() {
		return valDataType;
	}
	
	/**
     * Sets the Bubble Size Datatype.
	 */
	public void setBSize(short bSize) {
		// Only bSize has accessors; flags, extra1 and extra2 change only through the constructor
		// or input.
		this.bSize = bSize;
	}
	
	/**
     * Returns the Bubble Size Datatype.
	 */
	public short getBSize() {
		return bSize;
	}
}
