package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The result of a text object: the fields its text is split into.
 */
public class DSTextObj extends DSContainer {

	/**
	 * True by default, because text that is not split ends on its page.
	 */
	boolean finish = true;

	public DSTextObj() {
	}

	/**
	 * Whether the text object ends on this page; false for a part that goes on on the next one.
	 */
	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);
		finish = in.readBoolean();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeBoolean(finish);
	}

	protected int propLength() {
		// 1 for the finish boolean, written after the inherited properties.
		return super.propLength() + 1;
	}


	public Object clone() {
		return dup(new DSTextObj());
	}

	public DSTextObj dup(DSTextObj result) {
		super.dup(result);
		result.finish = finish;
		return result;
	}
}
