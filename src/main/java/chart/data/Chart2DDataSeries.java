/*
 * Holds one series of paired X and Y numbers in two parallel lists, added together so index k in
 * each refers to the same point.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart2DDataSeries extends ChartDataSeries {
    
    public void addValue(Number X, Number Y) {
        xs.add(X);  ys.add(Y);
    }
    public Number getX(int category) {   return (Number)xs.get(category);  }
    public Number getY(int category) {   return (Number)ys.get(category);  }
    List xs = new ArrayList();
    List ys = new ArrayList();
    
}
