/*
 * Computes the geometry of a stacked bar chart. After the parent init, each column keeps running
 * sums of its positive and negative values, so each row's segment starts where the previous
 * segment of the same sign ended. Each (row, column) owns four vertex entries starting at
 * 4*i*col+4*j. Entries 0 and 1 sit at the sum before the value is added, and entries 2 and 3 sit
 * at the sum after it.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * 堆积条形图 <br>
 * Stacked Bar Chart
 */
public class Graph2DBarSt extends Graph2DBar {
    private float[] negativeSums;
    private float[] positiveSums;

    /*
     * Stacked Bar Chart 构造方法 <br> Stacked Bar Chart constructor
     */
    Graph2DBarSt(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer, int No) {
        super(ds, paper, layer, No);
    }

    /**
     * 初始化，定位控制点 <br> Initialization,Locate the control points.
     */
    public void init() {
        super.init();

        barWidth = unitX * percentBarWidth;
        // The arrays are made new on each init, so the sums restart at zero. Positive and negative
        // values stack separately, both starting from zero. For example, with column values 3, -2
        // and 4, the segments span 0→3, 0→-2 and 3→7.
        negativeSums = new float[col];
        positiveSums = new float[col];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Centres the bar inside its unit slot. For example, with percentBarWidth 0.6 the
                // left edge sits at 0.2*unitX + j*unitX and the right edge at 0.8*unitX + j*unitX.
                vertex[4 * i * col + 4 * j][0] = unitX * (1 - percentBarWidth) / 2 + j * unitX;
                vertex[4 * i * col + 4 * j + 1][0] = vertex[4 * i * col + 4 * j][0] + barWidth;
                vertex[4 * i * col + 4 * j + 2][0] = vertex[4 * i * col + 4 * j + 1][0];
                vertex[4 * i * col + 4 * j + 3][0] = vertex[4 * i * col + 4 * j][0];

                if (this.value[i][j] >= 0) {
                    vertex[4 * i * col + 4 * j][1] = layer.availableValue(positiveSums[j]) * unitY;
                    positiveSums[j] += this.value[i][j];
                    vertex[4 * i * col + 4 * j + 2][1] = unitY * layer.availableValue(positiveSums[j]);
                } else {
                    vertex[4 * i * col + 4 * j][1] = layer.availableValue(negativeSums[j]) * unitY;
                    negativeSums[j] += this.value[i][j];
                    vertex[4 * i * col + 4 * j + 2][1] = unitY * layer.availableValue(negativeSums[j]);
                }
                vertex[4 * i * col + 4 * j + 1][1] = vertex[4 * i * col + 4 * j][1];
                vertex[4 * i * col + 4 * j + 3][1] = vertex[4 * i * col + 4 * j + 2][1];
            }
        }
    }
}
