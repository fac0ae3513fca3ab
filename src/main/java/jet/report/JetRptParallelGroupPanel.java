/*
 * Adds a branch name property to a group panel. Its index comes right after the superclass's
 * entries, in a map built once and cached statically.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetString;

/**
 * A group of one branch of parallel data; branchName names the branch.
 */
public class JetRptParallelGroupPanel extends JetRptGroupPanel {
	public JetString branchName;

	public JetRptParallelGroupPanel() {
		super();
		branchName = new JetString(this, "BranchName", "");
	}

	public String getInstancePrefix() {
		return "ParallelGroupPanel";
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// BranchName takes index parent.size(), for example 30 when the parent map holds 30 names.
		map.put("BranchName", new Integer(parent.size()));
		indecialMap = map;
		return indecialMap;
	}
}
