package jet.report;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * The hierarchical (HDS) part of a data source: the branches of the hierarchy and the formula
 * where (filter formula) of each. With a single branch the data source's formulaName applies.
 */
public class JetRptHDSDataSource extends JetRptObject {
	public JetString formulaName;
	public JetVector branchs;
	public JetVector branchFormulas;

	public JetRptHDSDataSource() {
		super();
		formulaName = new JetString(this, "FormulaName", "");
		branchs = new JetVector(this, "Branchs");
		branchFormulas = new JetVector(this, "BranchFormulas");
	}

	public String getInstancePrefix() {
		return "HDSDataSource";
	}

	/** The names of the branches, in order. */
	public Vector getBranchs() {
		return branchs.get();
	}

	/**
	 * The formula where of each branch, keyed by formula name; branches without one are left
	 * out.
	 */
	public Hashtable getFormulas() {
		Hashtable ht = new Hashtable();
		Vector names = getBranchs();
		Vector formulas = branchFormulas.get();
		// Stops at the shorter of the two vectors, and if either is null the table is empty. A
		// formula used by two branches keeps the later one: [A,B] with [f,f] gives {f: B}.
		for (int i = 0; names != null && formulas != null && i < names.size() && i < formulas.size(); i++) {
			Object f = formulas.elementAt(i);
			if (f != null && f.toString().length() > 0)
				ht.put(f.toString(), names.elementAt(i));
		}
		return ht;
	}
}
