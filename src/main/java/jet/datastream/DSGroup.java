/*
 * Carries a group mark through the data stream: its properties are written after the base result's
 * in a fixed order (name, flag, then a presence flag and the optional special field information),
 * and read back in the same order. propLength must count exactly the bytes writeProperties emits.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * Marks where a group begins (flag -1) or ends (flag 1) among the results, so that exporters
 * can follow the nesting of groups. The begin mark may carry the special field information of
 * the group.
 */
public class DSGroup extends JRObjectResult {

	String name = "";
	int flag = 0;
	String beginSpecialFInfo;

	public DSGroup() {
	}

	public DSGroup(String name, int flag) {
		// A null name becomes "" so writeUTF always gets a string.
		this.name = name == null ? "" : name;
		this.flag = flag;
	}

	public int getObjectType() {
		return 44;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getBeginSpecialFInfo() {
		return beginSpecialFInfo;
	}

	public void setBeginSpecialFInfo(String info) {
		beginSpecialFInfo = info;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);
		name = in.readUTF();
		flag = in.readInt();
		// The boolean says whether the special field information follows; a null value writes only
		// that boolean.
		beginSpecialFInfo = in.readBoolean() ? in.readUTF() : null;
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(name);
		out.writeInt(flag);
		out.writeBoolean(beginSpecialFInfo != null);
		if (beginSpecialFInfo != null)
			out.writeUTF(beginSpecialFInfo);
	}

	protected int propLength() {
		// For example, the name "AB" adds 2 + 2 bytes, the flag 4 and the presence boolean 1, so 9
		// in all before any special information.
		int len = super.propLength() + 2 + UTFLength(name) + 4 + 1;
		if (beginSpecialFInfo != null)
			len += 2 + UTFLength(beginSpecialFInfo);
		return len;
	}

	public Object clone() {
		return dup(new DSGroup());
	}

	/**
	 * super.dup copies the base state into result first; clone passes a new DSGroup.
	 */
	public DSGroup dup(DSGroup result) {
		super.dup(result);
		result.name = name;
		result.flag = flag;
		result.beginSpecialFInfo = beginSpecialFInfo;
		return result;
	}
}
