package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Specifies the properties of a scatter or bubble chart group.
 */
public class Scatter extends Biff {
    /*
     * Draw lines between the markers for Line and Scatter charts.
     * The following values are possible:
     * 0   No lines (default for bubble charts)
     * 1   Draw lines (default for Line or Scatter chart)
     * 
     * Draw filled area for Area, Radar or Polar-Radar charts.
     * The following values are possible:
     * 0   Do not fill area (default for Line, Scatter and Bubble chart)
     * 1   Fill area (default for Area, Radar or Polar-Radar charts)
     * 
     * Draw lines with markers for Radar and Polar-Radar charts.
     * The following values are possible:
     * 0   Do not draw polygon (default for Line, Scatter, and Bubble charts)
     * 1   Draw polygon with markers (default for Radar and Polar-Radar charts)
     */

    /**
     * Style  Properties    Charts
     * 
     * 0     Lines           Line, Line-Bar
     * 1     Area            Area, Area-Bar
     * 2     Markers         Scatter, Radar
     * 0FH   Markers, Lines  Line, Line-Bar, Scatter, Radar, Area, Area-Bar
     * 11H   Lines, Bubbles  Scatter
     */
    short style;
    
    /**
     * Bar, Area, Radar and Surface charts are not allowed, and are ignored.
     * The following values are also possible:
     * 0   Bubble size is width (default)
     * 1   Bubble size is area (Scatter only)
     * 2   Bubble size is width (Scatter only)
     */
    short bubbleSize;
    
    /**
     * Flag fields.
     */
    short flags;
    
    public Scatter() {
        super();
    }

    public Scatter(short style, short bubbleSize, short flags){
        super();
        this.style = style;
        this.bubbleSize = bubbleSize;
        this.flags = flags;
        // style, bubbleSize and flags are three shorts, a 6-byte payload.
        length = 6;
    }
    
    public final int opcode() {
        return 0x101B;
    }

    public int output(RandomAccessStream raf) throws IOException {
        super.output(raf);

        // Write order is style, bubbleSize, flags, and input reads them in the same order.
        writeShort(raf, style);
        writeShort(raf, bubbleSize);
        writeShort(raf, flags);
        
        return length + 4;
    }

    public void input(RandomAccessStream raf) throws IOException {
        style = readShort(raf);
        bubbleSize = readShort(raf);
        flags = readShort(raf);
    }
    
    /**
     *  Returns whether the chart group is a bubble chart.
     */
    public boolean isBubbles(){
        // Bit 0 marks a bubble group; style and bubbleSize are separate fields and are not changed
        // here.
        return (flags & 1) == 1;
    }
    
    /**
     *  Sets whether the chart group is a bubble chart.
     */
    public void setBubbles(boolean bubbles){
        // Changes only bit 0; the negative-bubble and shadow bits are kept.
        flags = (short)(bubbles ? flags | 1 : flags & ~1); 
    }
    
    /**
     *  Returns whether bubble for negative values is shown in a bubble chart.
     */
    public boolean isShowNegBubble(){
        // Bit 1 holds the show-negative-bubbles setting.
        return (flags & 2) == 2;
    }
    
    /**
     *  Specifies whether bubble for negative values is shown in a bubble chart.
     */
    public void setShowNegBubble(boolean bubble){
        flags = (short)(bubble ? flags | 2 : flags & ~2); 
    }
    
    /**
     *  Returns whether shadow exists.
     */
    public boolean isHasShadow(){
        // Bit 2 (mask 4) is the shadow, unlike Pie and Radar where shadow is a different bit.
        return (flags & 4) == 4;
    }
    
    /**
     *  Sets whether draw shadow.
     */
    public void setHasShadow(boolean shadow){
        flags = (short)(shadow ? flags | 4 : flags & ~4); 
    }
    
    /**
     * Sets bubble width in bubble charts.
     * 
     * @param size The bubble width in bubble charts. Values from 0 to 100 are possible.
     */
    public void setBubbleSize(short size){
        // Stored as given with no range check; a value outside 0 to 100 is written out unchanged.
        this.bubbleSize = size;
    }
}
