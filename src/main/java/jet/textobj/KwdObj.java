/*
 * An Obj standing for one keyword. Its "img" chars value is looked up through Kwd.getKwd, and each
 * of the type, name and id accessors repeats that lookup. It counts as one text unit and writes
 * itself as a braced group: its chrfmt, then a backslash and the keyword image.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class KwdObj extends Obj {

	private static JRLogger logger = JRLogger.getLogger(KwdObj.class.getName());

	public final Kwd getKwd() {

		String keyword = this.getCharsValue("img").toString();
		return Kwd.getKwd(keyword);
	}

	public final int getKwdType() {
		return getKwd().getType();
	}

	public final String getKwdName() {
		return getKwd().getName();
	}

	public final int getKwdId() {
		return getKwd().getId();
	}

	public final boolean isKwd(int id) {

		return getKwdId() == id;
	}

	public int getTextSize() {

		return 1;
	}

	public void toRTF(DataOutputStream w) throws IOException {
		w.write('{');
		// chrfmt
		this.writeObjProp((ObjProp) this.getProp("chrfmt"), w);
		w.write('\\');
		w.writeBytes(KwdObj.this.getKwd().getImg());
		w.write('}');
	}

	public void dump(int depth, boolean ignoreFormat) {
	}

}
