/*
 * Gathers what a report view needs from its data: distinct database field names, a parameter table
 * keyed by parameter name, and a formula queue read for per-level, constant and global-sum formula
 * names. clearMem drops all three and leaves the field list and parameter table null, so it
 * belongs after the last read.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;

public class MappingFieldContainer {
	private Vector dbFields = new Vector();
	private Hashtable paramBuff = new Hashtable();
	private FormulaQueue formulaQueue;
	
	/**
	 * Get the clone of the vector consisting of all the database (physical data) field 
	 * names added to this <code>MappingFieldContainer</code>.
	 * 
	 * @return the vector includes all the database field names, or <code>null</code> after
	 * <code>clearMem()</code>. 
	 */
	public Vector getDbFieldNames() {
		// Vector.clone is shallow: the caller gets its own list to change, while the name strings
		// are shared.
		return (dbFields==null)?null:(Vector)dbFields.clone();
	}
	
	public Vector getDbFields() {
		return dbFields;
	}
	
	public Hashtable getParamBuff() {
		return paramBuff;
	}
	
	/**
	 * Get a vector consisting of all the parameter field 
	 * names included in the report view connecting with this <code>MappingFieldContainer</code>.
	 * If no such parameter fields, an empty vector will be returned. 
	 * 
	 * @return the vector includes all the parameter names
	 */
	public Vector getParamNames() {
		Vector ret = new Vector();
		
		// Hashtable key order is unspecified, so the names come back in no set order.
		for(Enumeration em = paramBuff.keys(); (em != null) && em.hasMoreElements();) {
			ret.addElement(em.nextElement());
		}
		return ret;
	}
	
	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}
	
	public Vector getFormulaNames(int recordLevel) {
		Vector ret = new Vector();
		
		if (formulaQueue == null) {
			return ret;
		}
		// An empty vector, never null, results when no queue is set or the level has no formulas.
		Vector vFml = formulaQueue.getByRecordQueue(recordLevel);
		if (vFml == null) {
			return ret;
		}
		for (int j = 0; j < vFml.size(); j ++) {
			ret.addElement(((JetRptFormula)(vFml.elementAt(j))).getName());
		}
		return ret;
	}	
	
	public Vector getConstantFormulaNames() {
		Vector ret = new Vector();
		
		if (formulaQueue == null) {
			return ret;
		}
		Vector vFml = formulaQueue.getConstFmlQueue();
		if (vFml == null) {
			return ret;
		}
		for (int j = 0; j < vFml.size(); j ++) {
			ret.addElement(((JetRptFormula)(vFml.elementAt(j))).getName());
		}
		return ret;
	}
	
	public Vector getGlobalFormulaNames() {
		Vector ret = new Vector();
		
		if (formulaQueue == null) {
			return ret;
		}
		
		// Only level 0 is read; names from the HSum queue come first, then the FSum queue, and
		// either queue may be absent.
		Vector vFml = formulaQueue.getGlobalHSumQueue(0);
		if (vFml != null) {
			for (int j = 0; j < vFml.size(); j ++) {
				ret.addElement(((JetRptFormula)(vFml.elementAt(j))).getName());
			}
		}
		vFml = formulaQueue.getGlobalFSumQueue(0);
		if (vFml == null) {
			return ret;
		} else {
			for (int j = 0; j < vFml.size(); j ++) {
				ret.addElement(((JetRptFormula)(vFml.elementAt(j))).getName());
			}
			return ret;
		}
	}
	
	public void addDbField(String dbFieldName) {
		if(JRLog.isTrace(JRLog.l6Database)) {
			JRLog.trace(JRLog.l6Database, "MappingFieldContainer.addDbField()..., dbFieldName=" + dbFieldName);
		}
		// contains compares with equals, so a repeated name is dropped and its first position
		// kept; the check is a linear scan.
		if(!dbFields.contains(dbFieldName)) {
			dbFields.addElement(dbFieldName);
		}
	}
	
	public void setParamBuff(Hashtable buff) {
		if(JRLog.isTrace(JRLog.l6Database)) {
			JRLog.trace(JRLog.l6Database, "MappingFieldContainer.setParamBuff()..., paramBuff: " + buff);
		}
		// The table is stored as given, not copied, so later changes by the caller show through
		// getParamBuff and getParamNames.
		paramBuff = buff;
	}
	
	public void setFormulaQueue(FormulaQueue formulaQueue) {
		if(JRLog.isTrace(JRLog.l6Database)) {
			JRLog.trace(JRLog.l6Database, "MappingFieldContainer.setFormulaQueue()..., formulaQueue: " + formulaQueue);
		}
		// The level-0 queue is fetched only for tracing; the argument must not be null, as it is
		// dereferenced here before being stored.
		Vector v = formulaQueue.getByRecordQueue(0);
		if(JRLog.isTrace(JRLog.l6Database)) {
			if (v != null) {
				for (int i = 0; i < v.size(); i ++) {
					JRLog.trace(JRLog.l6Database, "formula=" + v.elementAt(i));
				}
			} else {
				JRLog.trace(JRLog.l6Database, "v is null");
			}
		}
		this.formulaQueue = formulaQueue;
	}
	
	public void clearMem() {
		if(dbFields != null) {
			dbFields.clear();
			dbFields = null;
		}
		if(paramBuff != null) {
			paramBuff.clear();
			paramBuff = null;
		}
		formulaQueue = null;
	}
}
