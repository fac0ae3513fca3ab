package jet.udo.chart;

/**
 * Dataset of a single chart.
 */
public interface SingleChartDataset {

    /**
     * Returns data set for X-Axis.
     */
    public abstract Object[] getX();

    public abstract Object[] getZ();

    public abstract Object[] getY(int i);

    public abstract Object[] getValues(int i, String s);

    public abstract Object[] getValues(String s);

    public abstract boolean is3D();

}
