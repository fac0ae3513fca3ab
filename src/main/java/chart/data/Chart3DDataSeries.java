package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps X, Y and Z (the bubble size) per category; the three lists grow together.
 */
public class Chart3DDataSeries extends ChartDataSeries {

    /**
     * Values are added in category order and read back by index, so the three lists must stay the
     * same length.
     */
    public void addValue(Number X, Number Y, Number Z) {
        xs.add(X);
        ys.add(Y);
        zs.add(Z);
    }

    public Number getX(int category) {
        return (Number) xs.get(category);
    }

    public Number getY(int category) {
        return (Number) ys.get(category);
    }

    public Number getZ(int category) {
        return (Number) zs.get(category);
    }

    List xs = new ArrayList();
    List ys = new ArrayList();
    List zs = new ArrayList();
}
