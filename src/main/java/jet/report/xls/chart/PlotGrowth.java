/*
 * Holds two int growth factors in a chart record with opcode 0x1064. Output writes the base record
 * data first, then both factors; input reads them back in the same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Plot growth factors.
 */
public class PlotGrowth extends Biff {

    int growthX;
    int growthY;

    public PlotGrowth() {
        super();
    }
    
    public PlotGrowth(int growthX, int growthY){
        super();
        this.growthX = growthX;
        this.growthY = growthY;
        // Payload size is 8 bytes, four for each int factor.
        length = 8;
    }
    
	public final int opcode() {
		return 0x1064;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        writeInt(raf, growthX);
        writeInt(raf, growthY);
		
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		growthX = readInt(raf);
		growthY = readInt(raf);
	}
}
