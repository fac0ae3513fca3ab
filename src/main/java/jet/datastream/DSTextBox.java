package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The result of a text box: the fields and labels laid out in it. The fields in it that take no record of their own take the record named by its record id
 * (see DSParagraph).
 */
public class DSTextBox extends DSContainer {

	String recId = "";

	public DSTextBox() {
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
		return dup(new DSTextBox());
	}

	public DSTextBox dup(DSTextBox result) {
		super.dup(result);
		result.recId = recId;
		return result;
	}
}
