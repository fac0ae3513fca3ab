/*
 * Holds what one formula evaluation in a crosstab reads: stored formula values, the row, column
 * and aggregate qualifiers of a condition formula, and the current group, header cell or x and y
 * nodes. getMiddleValue picks among these in a fixed order and falls back to the value given to
 * setMiddleValue.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;

import jet.connect.DbValue;
import jet.formula.AggDesc;

/**
 * 
 * CrosstabData is used to save middle data and formula data when calculating data values in a crosstab.
 */
public class CrosstabData implements QualifyData {
	private HashMap formulaValues = new HashMap();
	private String colQualifier;
	private String rowQualifier;
	private String aggQualifier;
	private CTHdrCell hdrCell;
	private CTGroup ctGroup;
	private CTNode xNode;
	private CTNode yNode;
	private DbValue defaultMiddleValue;
	
	public DbValue getDbFieldValue(String fldName) {
		return null;
	}

	public DbValue getAggValue(AggDesc aggDesc) {
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.QualifyData#setFormulaValue(java.lang.String, jet.connect.DbValue)
	 */
	public void setFormulaValue(String fmlName, DbValue value) {
		if(formulaValues == null) {
			formulaValues = new HashMap();
			formulaValues.put(fmlName,value);
		}
		else
			formulaValues.put(fmlName,value);
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.QualifyData#getFormulaValue(java.lang.String)
	 */
	public DbValue getFormulaValue(String fmlName) {
		return (DbValue) formulaValues.get(fmlName);
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.QualifyData#getAggValue(java.lang.String)
	 */
	public DbValue getAggValue(String aggStr) {
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.QualifyData#getDimValue(java.lang.String)
	 */
	public DbValue getDimValue(String dimStr) {
		return null;
	}

	/**
	 * aggQualifier must be non-null, and the header branches also need both other qualifiers. A
	 * non-empty aggQualifier is parsed as an index into ctGroup's values, falling back to 0 if it
	 * does not parse. Otherwise it returns the key of the nearest qualifying ancestor of the
	 * header cell's node, or else of xNode, then yNode. If a header cell is set and nothing
	 * qualifies, the nodes are not tried.
	 */
	public DbValue getMiddleValue() {
		DbValue val = null;
		if(aggQualifier.length() != 0) {
			int index = 0;
			try {
				index = Integer.parseInt(aggQualifier);
			} catch(Exception e) {
				if(JRLog.isTrace(3))
					JRLog.error(3, "crosstab condition formula error, the last part not number type, can not get agg index.");
			}
			val = (DbValue) this.ctGroup.valAt(index);
			return val;
		} else if(hdrCell != null) {
			CTNode qualifyNode = findQualifyingAncestor(hdrCell.getNode());
			if(null != qualifyNode) {
				return (DbValue) qualifyNode.key;
			}
		} else if(null != xNode && null != yNode) {
			CTNode qualifyNode = findQualifyingAncestor(xNode);
			if(qualifyNode != null) {
				return (DbValue) qualifyNode.key;
			} else {
				qualifyNode = findQualifyingAncestor(yNode);
				if(qualifyNode != null) {
					return (DbValue) qualifyNode.key;
				}
			}
		}
		return defaultMiddleValue;
	}
	
	public void setMiddleValue(DbValue middleValue) {
		this.defaultMiddleValue = middleValue;
	}

	public String getAggQualifyS() {
		return aggQualifier;
	}

	public void setAggQualifyS(String aggQualifier) {
		this.aggQualifier = aggQualifier;
	}

	public String getColQualifyS() {
		return colQualifier;
	}

	public void setColQualifyS(String colQualifer) {
		this.colQualifier = colQualifer;
	}

	public String getRowQualifyS() {
		return rowQualifier;
	}

	public void setRowQualifyS(String rowQualifer) {
		this.rowQualifier = rowQualifer;
	}

	public void setCtGroup(CTGroup ctGroup) {
		this.ctGroup = ctGroup;
	}

	public void setCtHdCell(CTHdrCell hdCell) {
		this.hdrCell = hdCell;
	}

	/**
	 * Walks up from node, stopping before the root, to the first node whose header field name
	 * occurs anywhere in either qualifier. It is a substring test, so a field named Year also
	 * matches a qualifier Year2.
	 */
	private CTNode findQualifyingAncestor(CTNode node) {
		if (node.isRoot()){
            return null;
        } else {
            String fldNameS = node.getHdrDef().getFldName();
            if (rowQualifier.indexOf(fldNameS) != -1 || colQualifier.indexOf(fldNameS) != -1) {
                return node;
            } else {
                return findQualifyingAncestor(node.getParent());
            }
        }
	}

	public void setXNode(CTNode node) {
		this.xNode = node;
	}

	public void setYNode(CTNode node) {
		this.yNode = node;
	}
}
