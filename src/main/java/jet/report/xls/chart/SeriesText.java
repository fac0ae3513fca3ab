package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.BUnicode;
import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * This record is optional.
 * Specifies the text displayed in the legend for the specified series.
 */
public class SeriesText extends Biff {

	/*
	 * ID: 0 Text for the data series in this series group
     * ID: 1 At least one series in this series group that specifies this value
     *       for the value data of the auto title.
	 */
	short id;
	
    /**
     * rich-text string of series text
     */
    BUnicode text;

	public SeriesText() {
		super();
        // The empty BUnicode here is filled by input; length stays unset, so only the full
        // constructor sizes the record for output.
        text = new BUnicode(true);
	}

    public SeriesText(short id, String text){
        super();
        this.id = id;
        // A null label becomes an empty string so BUnicode always gets text.
        if(text == null) text = "";
        this.text = new BUnicode(text, true);
        // Set before length is computed, because the text's byte length depends on it.
        this.text.setHighByte(true);
        // Payload is the 2-byte id plus however many bytes the text takes.
        length = 2 + this.text.getLength();
    }

	public final int opcode() {
		return 0x100D;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        writeShort(raf, id);
        // The text is written through BUnicode, which gets this record as context.
        text.output(raf, this);
		
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		id = readShort(raf);
        text.input(raf, this);
	}

}
