/*
 * Holds the run state of one data container (formulas, groups, record model, expression, used
 * columns and current query ids) in package-visible fields that other classes of the package set
 * and read. clearMem resets it for another run: references go to null, the collections made with
 * the object are emptied instead, and the indexes and ids go back to -1. The flags canGetQuery,
 * cacheTemplate and cacheGroupP keep their values across clearMem.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * What a data container holds while it runs: its queries, groups, formulas and the fields it
 * fetches. ContainerInfo reads and sets it; clearMem drops it all for the next run.
 */
public class ContainerRuntimeInfo {

	JavaFormulaContainer javaFormula;
	LeafGroupList groupable;
	Hashtable groupables;
	Vector branchNames;
	GroupModel groupModel;
	int inheritGroupIdx = -1;
	HashVector frmlsBuff;
	Hashtable fmlToBranch;
	RecordModelInfo recordModelInfo;
	IExpression ie;
	Hashtable usedColDescs = new Hashtable();
	Vector specFormulas = new Vector();
	Vector specFormulasGName = new Vector();
	FormulaQueue fQueue;
	Hashtable dbFields_self;
	Vector inheritColDescs;
	boolean canGetQuery = true;
	boolean cacheTemplate = false;
	Vector dataSetP;
	boolean cacheGroupP = false;
	/**
	 * -1 means no current query; clearMem sets both ids back to it.
	 */
	int currQid = -1;
	int currPQId = -1;
	String strSubLinkKey;
	IntVector rptSetRQueryIds;

	public ContainerRuntimeInfo() {
	}

	public void clearMem() {
		javaFormula = null;
		groupable = null;
		groupables = null;
		branchNames = null;
		groupModel = null;
		inheritGroupIdx = -1;
		frmlsBuff = null;
		fmlToBranch = null;
		recordModelInfo = null;
		ie = null;
		// Emptied, not nulled, as these collections are made once with the object and code can
		// rely on them being non-null.
		usedColDescs.clear();
		specFormulas.removeAllElements();
		specFormulasGName.removeAllElements();
		fQueue = null;
		dbFields_self = null;
		inheritColDescs = null;
		dataSetP = null;
		currQid = -1;
		currPQId = -1;
		strSubLinkKey = null;
		rptSetRQueryIds = null;
	}
}
