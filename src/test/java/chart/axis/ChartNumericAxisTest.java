/*
 * Checks the range and tick pace a value axis picks. With best effort the range widens from the
 * data to round bounds, here taking in 0. Otherwise the properties fix them and the data is
 * ignored.
 */
package chart.axis;

import chart.properties.ChartNumericAxisProperties;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The range and tick pace of a value axis: from the data with best effort, else from the
 * properties.
 */
public class ChartNumericAxisTest {

    @Test
    public void testBestEffortRangeFromData() {
        ChartNumericAxisProperties p = new ChartNumericAxisProperties();
        p.setBestEffort(true);
        ChartNumericAxis axis = new ChartNumericAxis(p);
        // 3..47 becomes 0..50 in steps of 10; -120..-15 becomes -150..0 in steps of 50.
        axis.calculate(3, 47);
        assertEquals(0, axis.getMin(), 0);
        assertEquals(50, axis.getMax(), 1e-9);
        assertEquals(10, axis.getTickPace(), 1e-9);

        axis.calculate(-120, -15);
        assertEquals(-150, axis.getMin(), 1e-9);
        assertEquals(0, axis.getMax(), 0);
        assertEquals(50, axis.getTickPace(), 1e-9);
    }

    @Test
    public void testFixedRangeFromProperties() {
        ChartNumericAxisProperties p = new ChartNumericAxisProperties();
        p.setMinValue(10);
        p.setMaxValue(90);
        // Four tick marks over 10..90 give a pace of (90 - 10) / 4 = 20, until an axis increment
        // of 8 replaces it.
        p.setNumOfTickMarks(4);
        ChartNumericAxis axis = new ChartNumericAxis(p);
        axis.calculate(0, 1000);
        assertEquals(10, axis.getMin(), 0);
        assertEquals(90, axis.getMax(), 0);
        assertEquals(20, axis.getTickPace(), 1e-9);
        p.setAxisIncrement(8);
        axis.calculate(0, 1000);
        assertEquals(8, axis.getTickPace(), 0);
    }
}
