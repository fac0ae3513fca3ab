package jet.rcdsecurity;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * The record security of a data set or data source as it is kept in the report: the users and
 * roles with their security filters. The running report uses the JetRecordSecurity that convert
 * makes of it (with its lookup by user and role).
 */
public class RcdSecuStore extends JetSecuContainer {

	public RcdSecuStore() {
	}

	/** no user and no role */
	public boolean isEmpty() {
		// Children that are neither users nor roles do not count, so a store holding only such
		// children is empty.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof JetUserInfo || v.elementAt(i) instanceof JetRoleInfo)
				return false;
		return true;
	}

	/** a record security holding copies of the users and roles of this store */
	public JetRecordSecurity convert() {
		JetRecordSecurity rs = new JetRecordSecurity();
		// The record security is made editable before anything is added, and afterInit runs only
		// once all users and roles are in.
		rs.setEditable();
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetUserInfo || o instanceof JetRoleInfo)
				rs.add(((JetObject) o).deepDupWithName());
		}
		rs.afterInit();
		return rs;
	}

	public String getInstancePrefix() {
		return "RecordSecurityStore";
	}
}
