/*
 * Delegates every read, write, length and copy operation to JRVisiableResult, so this result's
 * stream layout and byte length are exactly its parent's.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * An OLE object result; it adds no properties of its own.
 */
public class DSOLEObj extends JRVisiableResult {

    public DSOLEObj() {
    }

    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException {

        super.readProperties(in, ds);
    }

    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);

    }

    /**
     * Must stay equal to the parent's length, because writeProperties adds no bytes.
     */
    protected int propLength() {
        int len = super.propLength();

        return len;
    }

    /**
     * A new DSOLEObj is created so that dup's parent copy lands in an instance of this class.
     */
    public Object clone() {
        DSOLEObj ret = new DSOLEObj();
        return dup(ret);
    }

    public DSOLEObj dup(DSOLEObj ret) {
        super.dup(ret);
        return ret;
    }

}
