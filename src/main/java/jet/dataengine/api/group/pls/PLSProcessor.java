package jet.dataengine.api.group.pls;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.util.IntVector;

/**
 * Applies page level security to a group tree: which groups of a level a user may see, and the
 * permission table (who may see each secured group) that is saved with a result.
 * <p>
 * A group of a secured level is visible to a user named in its grant, or belonging to one of its
 * user groups or roles (names compare case-insensitively). A group is shown only when its parent
 * is; below a visible group of a cascading level, subgroups need no checks of their own.
 */
public final class PLSProcessor
{
	private PLSProcessor()
	{
	}

	/**
	 * The groups of the level with that group index (and, for a branch index of 0 or more, of that
	 * branch) that the user may see, in tree order.
	 */
	public static List getGroupByValueList(JGroupTreePLS pls, int branchIdx, int groupIndex,
			String userName, SecurityData securityData)
	{
		List result = new ArrayList();
		Principals who = new Principals(userName, securityData);
		// The root starts ungranted, so every secured level on the way down is checked.
		collect(pls, pls.getRoot(), false, branchIdx, groupIndex, who, result);
		return result;
	}

	private static void collect(JGroupTreePLS pls, Group g, boolean granted, int branchIdx,
			int groupIndex, Principals who, List result)
	{
		if (g == null)
			return;
		GroupModel model = g.getGroupModel();
		// A group with no model gets level -1, which never equals a groupIndex of 0 or more.
		int level = model == null ? -1 : model.getGroupIndex();
		PLSInfo info = pls.getPLSInfo(level);
		// An unsecured level passes its parent's cascade through unchanged.
		boolean cascades = granted;
		if (!granted && info != null) {
			// A denied group hides its whole subtree, because its subgroups are never visited.
			if (!isAllowed(info, g, who))
				return;
			cascades = info.getCascade() != null && info.getCascade().isCascade(g);
		}
		// The walk stops at the wanted level and checks the branch only here, so no deeper group
		// is ever returned.
		if (level == groupIndex) {
			if (branchIdx < 0 || g.getBranchIdx() == branchIdx)
				result.add(g);
			return;
		}
		Vector subs = g.getSubgroups();
		for (int i = 0; subs != null && i < subs.size(); i++)
			collect(pls, (Group) subs.elementAt(i), cascades, branchIdx, groupIndex, who, result);
	}

	/**
	 * Whether the user may see the group of a secured level.
	 */
	static boolean isAllowed(PLSInfo info, Group g, Principals who)
	{
		// A null user name sees no group of a secured level.
		if (who.user == null)
			return false;
		// The grant is checked first, then user groups, then roles; any single match allows.
		if (info.getGrant() != null && info.getGrant().getNames(g).contains(who.user))
			return true;
		if (info.getGroup() != null && intersects(info.getGroup().getNames(g), who.groups))
			return true;
		return info.getRole() != null && intersects(info.getRole().getNames(g), who.roles);
	}

	private static boolean intersects(Vector a, Vector b)
	{
		for (int i = 0; i < a.size(); i++)
			if (b.contains(a.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * Writes the permission table of the tree: the number of secured groups, then for each (in
	 * tree order) its path, its group index, the names granted by user, user group and role (each
	 * comma separated, "" for none) and whether it cascades.
	 */
	public static void applyAndSave(DataOutput out, JGroupTreePLS pls) throws IOException
	{
		writeSecured(out, pls, false);
	}

	/**
	 * The record index of the tree for the result with that id: the id, then as applyAndSave for
	 * each secured group, followed by the indexes of its records.
	 */
	public static void applyAndSave(DataOutput out, JGroupTreePLS pls, String id) throws IOException
	{
		// A null id is written as "", because writeUTF does not take null.
		out.writeUTF(id == null ? "" : id);
		writeSecured(out, pls, true);
	}

	/**
	 * The number of secured groups, then each group (in tree order), with the indexes of its
	 * records when asked.
	 */
	private static void writeSecured(DataOutput out, JGroupTreePLS pls, boolean withRecords) throws IOException
	{
		List secured = new ArrayList();
		// Unlike collect, this walks every group, whoever may see it.
		securedGroups(pls, pls.getRoot(), secured);
		out.writeInt(secured.size());
		for (int i = 0; i < secured.size(); i++) {
			Group g = (Group) secured.get(i);
			writeGroup(out, pls, g);
			if (!withRecords)
				continue;
			IntVector records = g.getRecordIndexs();
			// A group without record indexes is written with a count of 0.
			int n = records == null ? 0 : records.size();
			out.writeInt(n);
			for (int k = 0; k < n; k++)
				out.writeInt(records.elementAt(k));
		}
	}

	private static void securedGroups(JGroupTreePLS pls, Group g, List result)
	{
		if (g == null)
			return;
		GroupModel model = g.getGroupModel();
		if (model != null && pls.getPLSInfo(model.getGroupIndex()) != null)
			result.add(g);
		Vector subs = g.getSubgroups();
		for (int i = 0; subs != null && i < subs.size(); i++)
			securedGroups(pls, (Group) subs.elementAt(i), result);
	}

	private static void writeGroup(DataOutput out, JGroupTreePLS pls, Group g) throws IOException
	{
		int[][] path = g.getGroupPath(true);
		// A null path is written as a count of 0.
		out.writeInt(path == null ? 0 : path.length);
		for (int i = 0; path != null && i < path.length; i++) {
			out.writeInt(path[i].length);
			for (int k = 0; k < path[i].length; k++)
				out.writeInt(path[i][k]);
		}
		// Only groups from securedGroups come here, so the model and the info are both non-null.
		int level = g.getGroupModel().getGroupIndex();
		PLSInfo info = pls.getPLSInfo(level);
		out.writeInt(level);
		out.writeUTF(join(info.getGrant(), g));
		out.writeUTF(join(info.getGroup(), g));
		out.writeUTF(join(info.getRole(), g));
		out.writeBoolean(info.getCascade() != null && info.getCascade().isCascade(g));
	}

	private static String join(PLSItem item, Group g)
	{
		if (item == null)
			return "";
		// The names come back trimmed and upper-cased, so ";" separators are written as ",".
		Vector names = item.getNames(g);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(names.elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * The user with the user groups and roles the security data gives for them, upper-cased.
	 */
	static class Principals
	{
		final String user;
		final Vector groups = new Vector();
		final Vector roles = new Vector();

		Principals(String userName, SecurityData data)
		{
			// Trimmed and upper-cased to match the names from PLSItem.getNames. The lookup in the
			// security data uses the name as given.
			user = userName == null ? null : userName.trim().toUpperCase();
			BaseUser u = data == null || userName == null ? null : data.getUser(userName);
			if (u == null)
				return;
			addAll(groups, u.getGroupNames());
			addAll(roles, u.getParentRoleNames());
		}

		private static void addAll(Vector to, Vector names)
		{
			for (int i = 0; names != null && i < names.size(); i++)
				to.addElement(String.valueOf(names.elementAt(i)).toUpperCase());
		}
	}
}
