package jet.dataengine.api.query;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.util.DSLog;
import jet.util.DbValueComparer;

/**
 * This class describes PDS branch.
 * 
 */
public class HDSBranchDescription extends ACanBeChange{
	private static String logLabel = "HDSBranchDescription"; //$NON-NLS-1$
	private final static String[] emptyFormulas = new String[0];
	private final static DbColDesc[] emptyExtendSpaces = new DbColDesc[0];	
	private final static DbValueComparer[] emptySublinks = new DbValueComparer[0];
	private final DSLog log = DSLog.getDSLog(getClass().getName());
	
	private final int branchIndex;
	private final String branchName;
	private final String[] mappingNames;
	private final String[] pass1Formulas;
	private final String whereFormula;
	private final DbColDesc[] extendSpaces;
	private final boolean leafDetailSame;
	private final DbValueComparer[] sublinks;
	private final Vector whereFormulaSequence;
	private ITupleExpression recordLevelFilter;
	private ITupleExpression afterMaxRecordFilter;
	
	/**
	 * This method is the constructor of HDSBranchDescription and for PDS. 
	 * It takes the branch-related information.
	 * 
	 * @param branchIndex index
	 * @param branchName branch name
	 * @param mappingNames mapping names
	 * @param pass1Formulas 1 pass formulas
	 * @param whereFormula where formula
	 * @param whereFormulaSequence where formula sequence
	 * @param extendSpaces extend spaces
	 * @param leafDetailSame whether leaf details are the same
	 * @param sublinks sub-links
	 * @exception DSException
	 */

	public HDSBranchDescription(int branchIndex, String branchName,
			String[] mappingNames, String[] pass1Formulas, String whereFormula, Vector whereFormulaSequence, DbColDesc[] extendSpaces,  boolean leafDetailSame, DbValueComparer[] sublinks) throws DSException {

		try {
			// The try block only rethrows what it catches, so exceptions pass through unchanged.
			if (branchName == null)
				throw new DSException(1095);

			// At least one mapping name is required (error 1096); unlike the other arrays, this
			// one is stored without cloning.
			if (mappingNames == null || mappingNames.length < 1)
				throw new DSException(1096);

			this.branchIndex = branchIndex;
			this.branchName = branchName;
			this.mappingNames = mappingNames;
			// Null optional arrays become shared empty arrays and non-null ones are cloned, so
			// dump and the getters never see null.
			this.pass1Formulas = pass1Formulas == null ? emptyFormulas
					: (String[]) pass1Formulas.clone();
			this.whereFormula = whereFormula;
			// A null sequence becomes a new empty Vector, while getWhereFormulaSequence returns
			// the stored Vector itself, so callers can change it.
			this.whereFormulaSequence = whereFormulaSequence == null ? new Vector() : (Vector)whereFormulaSequence.clone();
			this.extendSpaces = extendSpaces == null ? emptyExtendSpaces
					: (DbColDesc[]) extendSpaces.clone();

			this.leafDetailSame = leafDetailSame;
			this.sublinks = sublinks == null ? emptySublinks
					: (DbValueComparer[]) sublinks.clone();
		} catch (Throwable e) {
			throw e;
		}
	}

	public int getBranchIndex() {
		return branchIndex;
	}

	public String getBranchName() {
		return branchName;
	}

	public String[] getMappingNames() {
		try {
			// The clone is shallow; the elements themselves are shared.
			return (String[]) mappingNames.clone();
		} catch (Throwable e) {
			throw e;
		}
	}

	public String[] getPass1Formulas() {
		try {
			return (String[]) pass1Formulas.clone();
		} catch (Throwable e) {
			throw e;
		}
	}

	public String getWhereFormula() {
		return whereFormula;
	}

	public DbColDesc[] getExtendSpaces() {
		try {
			return (DbColDesc[])extendSpaces.clone();
		}catch(Throwable e) {
			throw e;
		}
	}

	public boolean isLeafDetailSame() {
		return leafDetailSame;
	}

	public DbValueComparer[] getSublinks() {
		try {
			return (DbValueComparer[]) sublinks.clone();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * 	 This method gets record level filter.
	 * 
	 * @return ITupleExpression Record level filter.
	 */
	public ITupleExpression getRecordLevelFilter() {
		return recordLevelFilter;
	}

	/**
	 * 	 This method sets record level filter.
	 * 
	 * @param value record level filter
	 * @exception DSException
	 */
	public void setRecordLevelFilter(ITupleExpression value) throws DSException {
		// Only the two filters are mutable after construction, and only while the object can still
		// be changed.
		checkCanBeChange();
		this.recordLevelFilter = value;
	}

	/**
	 * This method sets the filter that can be evaluated until record is reached to maxRecords
	 */
	public void setAfterMaxRecordFilter(ITupleExpression afterMaxRecordFilter) throws DSException {
		checkCanBeChange();
		this.afterMaxRecordFilter = afterMaxRecordFilter;
	}
	
	/**
	 * This method gets the filter that can be evaluated until record is reached to maxRecords
	 */
	public ITupleExpression getAfterMaxRecordFilter(){
		return afterMaxRecordFilter;
	}
	
	/**
	 * Record all the values of this object to Log constraint with this formula
	 * "if (DSLog.isAdhoc() && log.isDebugEnabled())".
	 * 
	 */
	public void dump() {
		if (!DSLog.isAdhoc())
			return;
		if (!log.isDebugEnabled())
			return;

		log.debug("HDSBranch description:");
		log.indent(logLabel);
		log.debug("branch index: " + this.branchIndex);
		log.debug("branch name: " + this.branchName);
		{
			int count = mappingNames.length;
			log.debug("mapping names, size = " + count);
			log.indent(logLabel);
			for (int i = 0; i < count; i++)
				log.debug(mappingNames[i]);
			log.deIndent(logLabel);
		}
		{
			int count = pass1Formulas.length;
			log.debug("pass1 formulas, size = " + count);
			log.indent(logLabel);
			for (int i = 0; i < count; i++)
				log.debug(pass1Formulas[i]);
			log.deIndent(logLabel);
		}
		log.debug("where Formulas:");
		log.indent(logLabel);
		log.debug(whereFormula);
		log.deIndent(logLabel);
		{
			int count = extendSpaces.length;
			log.debug("extend Spaces, size = " + count);
			log.indent(logLabel);
			for (int i = 0; i < count; i++)
				log.debug(extendSpaces[i].toString());
			log.deIndent(logLabel);
		}
		{
			int count = sublinks.length;
			log.debug("sub links, size = " + count);
			log.indent(logLabel);
			for (int i = 0; i < count; i++)
				log.debug(sublinks[i].toString());
			log.deIndent(logLabel);
		}
		log.debug("record level fitler: " + recordLevelFilter);
		log.debug("after maxRecord fitler: " + afterMaxRecordFilter);
		log.debug("isLeafDetail same: " + leafDetailSame);
		log.deIndent(logLabel);
		log.debug("End HDSBranch description");
	}

	/**
	 * This method gets where formula sequence.
	 * 
	 * @return Vector where Formula Sequence.
	 */
	public Vector getWhereFormulaSequence() {
		return whereFormulaSequence;
	}

}
