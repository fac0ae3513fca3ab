package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The result of a form: the controls whose values a viewer submits.
 */
public class DSForm extends DSContainer {

	int index = -1;

	public DSForm() {
	}

	/**
	 * The index of the form in its report.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);
		// Read after the container's properties, in the same order writeProperties writes them.
		index = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(index);
	}

	protected int propLength() {
		// Four bytes for the index written by writeInt.
		return super.propLength() + 4;
	}


	public Object clone() {
		return dup(new DSForm());
	}

	public DSForm dup(DSForm result) {
		super.dup(result);
		result.index = index;
		return result;
	}
}
