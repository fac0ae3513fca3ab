package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.util.JFieldValueNLSManager;

/**
 * Writes the parts of a result file (RST) in the layout RSTLoadControler reads.
 */
public class RSTWriteTool {

	public RSTWriteTool() {
	}

	/**
	 * The report infos: their count, then for each report the number of its infos, its id, and
	 * each info as a count of strings followed by the strings.
	 */
	public static void writeMapInfo(Map infos, DataOutput out) throws IOException {
		out.writeInt(infos.size());
		for (Iterator it = infos.keySet().iterator(); it.hasNext();) {
			String rid = (String) it.next();
			Vector v = (Vector) infos.get(rid);
			int n = v == null ? 0 : v.size();
			out.writeInt(n);
			out.writeUTF(rid);
			for (int i = 0; i < n; i++) {
				String[] strs = (String[]) v.elementAt(i);
				out.writeInt(strs.length);
				for (int k = 0; k < strs.length; k++)
					out.writeUTF(strs[k]);
			}
		}
	}

	/**
	 * The NLS managers, keyed by the report's cursor: the length and bytes of the managers as
	 * JFieldValueNLSManager writes them, then the keys in the same order.
	 */
	public static void writeNLSManagers(DataOutput out, Hashtable nlsManagers) throws IOException {
		Vector names = new Vector();
		JFieldValueNLSManager[] managers = new JFieldValueNLSManager[nlsManagers.size()];
		int i = 0;
		for (Enumeration e = nlsManagers.keys(); e.hasMoreElements(); i++) {
			Object key = e.nextElement();
			names.addElement(key);
			managers[i] = (JFieldValueNLSManager) nlsManagers.get(key);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JFieldValueNLSManager.writeFieldValueNLSManager(managers, bytes);
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
		out.writeInt(names.size());
		for (int k = 0; k < names.size(); k++)
			out.writeUTF((String) names.elementAt(k));
	}
}
