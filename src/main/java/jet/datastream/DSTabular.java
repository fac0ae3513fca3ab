package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The result of a tabular object: a grid of cells. The fields in it that take no record of their own take the record named by its record id
 * (see DSParagraph).
 */
public class DSTabular extends DSContainer {

	String recId = "";

	public DSTabular() {
	}

	public String getRecID() {
		return recId;
	}

	public void setRecID(String id) {
		// Null is stored as "" so that writeUTF in writeProperties always has a string.
		recId = id == null ? "" : id;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);
		recId = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recId);
	}

	protected int propLength() {
		// 2 for the length that writeUTF puts before the encoded id.
		return super.propLength() + 2 + UTFLength(recId);
	}

	public Object clone() {
		return dup(new DSTabular());
	}

	public DSTabular dup(DSTabular result) {
		super.dup(result);
		result.recId = recId;
		return result;
	}
}
