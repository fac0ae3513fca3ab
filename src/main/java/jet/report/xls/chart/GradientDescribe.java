/*
 * Gradient variant of the fill record that adds no tail: _output writes nothing and returns 0, and
 * _input reads nothing.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class GradientDescribe extends GelFrame {

    public GradientDescribe(int[] values) {
        this.values = values;
        // For 29 values, dataSize is 29×6 + 6 = 180 and length is 188.
        dataSize = values.length * 6 + 6;
        length = dataSize + 8;
    }

    int _output(RandomAccessStream rndFile) throws IOException {
        return 0;
    }

    void _input(RandomAccessStream rndFile) throws IOException {

    }
}
