package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Specifies properties of the chart sheet.
 */
public class ShtProps extends Biff {
    
    /**
     * Plot modes for empty cells: 0 not plotted, 1 plotted as zero, 2 interpolated.
     */
    public static final short NOTPLOTTED = 0;
    public static final short ZERO = 1;
    public static final short INERPOLATED = 2;
    /**
     * Bit masks for flags; MANSERALLOC shares the value 1 with ZERO, so these two sets are
     * separate.
     */
    public static final short MANSERALLOC = 0x0001;
    public static final short PLOTVISONLY = 0x0002;
    public static final short NOTSIZEWITH = 0x0004;
    public static final short MANPLOTAREA = 0x0008;
    public static final short ALWAYSAUTOPLOTAREA = 0x0010;
    /*
	 * Specifies how empty cells are plotted, where in the table the plot is ignoring hidden cells and
     * empty cells.
     * 
     * 0 Ignore empty cells, do not plot them
     * 1 Ignore empty cells, plot them as zeroes
     * 2 Ignore empty cells, plot them by interpolating the value from both closest non-empty cells
	 */

    /**
     * The manual series allocation mode indicates whether the chart size can be manually modified
     * 0 Automatic
     * 1 Manual
     */
	
	/**
	 * Flags.
	 * bit  mask   Flag   Contents
     * 0    0001H  fMan   Manual
     * 1    0002H  fMan   (reserved; must be 0)
     * 2    0004H  fDspNotSizWith (reserved; must be 0)
     * 3    0008H  fMan   (reserved; must be 0)
     * 4    0010H  (reserved; must be 0)
     * 6    0040H  fDefAutPlotArea default auto plot area
	 */
	short flags;

    /**
     * Options.
     */
    short options;

    public ShtProps() {
        super();
    }

    public ShtProps(short f, short o){
        super();
        this.flags = f;
        this. options =  o;
        // Two shorts, flags and options, a 4-byte payload.
        length = 4;
    }

    public final int opcode() {
        return 0x1044;
    }

    public int output(RandomAccessStream raf) throws IOException {
        super.output(raf);

        // flags goes before options, and input reads them in the same order.
        writeShort(raf, flags);
        writeShort(raf, options);

        return length + 4;
    }

    public void input(RandomAccessStream raf) throws IOException {
        flags = readShort(raf);
        options = readShort(raf);
    }
    
    /**
     *  Returns whether series allocation mode is manual.
     */
    public boolean isManSerAlloc(){
        // The comparison value equals the mask, so each test is true only when that one bit is
        // set.
        return (flags & MANSERALLOC) == 1;
    }

    /**
     *  Returns whether the chart only uses visible cells.
     */
    public boolean isPlotVisOnly(){
        // Mask 2 tested against 2, so only bit 1 matters and other bits are ignored.
        return (flags & PLOTVISONLY) == 2;
    }

    /**
     *  Returns whether whether parent chart is automatically resized
     */
    public boolean isNotSizeWith(){
        // Mask 4 tested against 4, so only bit 2 matters.
        return (flags & NOTSIZEWITH) == 4;
    }

    /**
     * Return the mode of the plot area, whether auto or manual
     */
    public boolean isManPlotArea(){
        // Mask 8 tested against 8, so only bit 3 matters.
        return (flags & MANPLOTAREA) == 8;
    }

    /**
     *  Returns whether the chart is to used default mode.
     */
    public boolean isAlwaysAuto(){
        // Mask 0x10 tested against 16, so only bit 4 matters.
        return (flags & ALWAYSAUTOPLOTAREA) == 16;
    }
}
