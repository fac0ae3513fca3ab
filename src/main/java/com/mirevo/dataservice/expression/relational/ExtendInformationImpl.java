/*
 * Operator information for an extend step: a list of column names paired with attribute
 * descriptions. The constructor rejects null or empty arrays and requires equal lengths. It also
 * requires every name to match some attribute alias ignoring case, and each failure throws
 * ConditionException with its own code. Equality, hashing and toString use only the names,
 * compared in order and ignoring case.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

public final class ExtendInformationImpl extends AOperatorInformation
implements IExtendInformation {

	private String[] extendNames;

	private JAttribute[] extendMetas;

	public ExtendInformationImpl(String[] extendNames, JAttribute[] extendMetas) throws ConditionException {
		if(extendNames == null) {
			throw new ConditionException(8470, new Object[]{"extend names can not null"});
		}

		if(extendNames.length < 1) {
			throw new ConditionException(8471, new Object[]{"extend names can not no values"});
		}
		// The caller's arrays are kept by reference, so later changes to them show through
		// getExtendNames, getExtendMetas and equals.
		this.extendNames = extendNames;

		if(extendMetas == null) {
			throw new ConditionException(8472, new Object[]{"extend attributes can not null"});
		}

		if(extendMetas.length < 1) {
			throw new ConditionException(8473, new Object[]{"extend attributes' length can not no values"});
		}
		this.extendMetas = extendMetas;
		checkNames(extendNames, extendMetas);
		resolveAttributes(extendNames, extendMetas);
	}

	private JAttribute[] resolveAttributes(String[] extendNames,
			JAttribute[] extendMetas) throws ConditionException {

		// Maps each name, in name order, to the first attribute whose alias matches ignoring case,
		// throwing 8476 when none does.
		JAttribute[] projectAtts = new JAttribute[extendNames.length];

		for(int i = 0; i < extendNames.length; i++) {
			JAttribute attribute = findAttribute(extendNames[i], extendMetas);
			projectAtts[i] = attribute;
		}

		return projectAtts;
	}

	private JAttribute findAttribute(String name, JAttribute[] extendMetas) throws ConditionException {
		for(int j = 0; j < extendMetas.length; j++) {
			if(extendMetas[j].getAliasName().equalsIgnoreCase(name)) {
				return extendMetas[j];
			}
		}		
		throw new ConditionException(8476, new Object[]{"can not found extend col name : " + name + " in extend meta"});
	}

	private void checkNames(String[] extendNames, JAttribute[] extendMetas) throws ConditionException {

		if(extendNames.length != extendMetas.length) {
			throw new ConditionException(8474, new Object[]{"extend names' length not equal extend metas', names : " 
					+ extendNames.length + ", metas : " + extendMetas.length});
		}

		// Every attribute is scanned for each name without stopping at a match, and duplicates are
		// not rejected: names (A, a) with aliases (A, B) pass because both names match A.
		for(int i = 0; i < extendNames.length; i++) {
			boolean isFound = false;
			for(int j = 0; j < extendMetas.length; j++) {
				if(extendNames[i].equalsIgnoreCase(extendMetas[j].getAliasName())) {
					isFound = true;
				}
			}

			if(!isFound) {
				throw new ConditionException(8475, new Object[]{"not found extend col : " + extendNames[i] + " in extend attributes list"});
			}
		}

	}

	/**
	 * informationType.
	 */
	public int informationType() {
		// Fixed type code, also mixed into hashCode.
		return 90112;
	}

	/**
	 * means extend names all IgnoreCase equals to anther's extend names
	 */
	public boolean equals(Object o) { 
		if(o instanceof IExtendInformation) {
			String[] oExtendNames = ((IExtendInformation) o).getExtendNames();
			// Extend attributes are not compared; e.g. names (Id, Name) equal (ID, NAME) but not
			// (NAME, ID), whatever the attributes are.
			if(extendNames.length == oExtendNames.length) {
				for(int i = 0; i < extendNames.length; i++) {
					if(!extendNames[i].equalsIgnoreCase(oExtendNames[i])) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash uses the extend names ignoring case, consistent with equals.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			int result = 17;
			result = result * 37 + informationType();
			for(int i = 0; i < extendNames.length; i++) {
				// Upper-casing makes names that differ only in case hash alike, e.g. id and ID
				// both add the hash of ID.
				result = result * 37 + extendNames[i].toUpperCase().hashCode();
			}
			hashCode = result;
		}
		return hashCode;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Produces e.g. [ID, NAME].
		buffer.append("[");
		for(int i = 0; i < extendNames.length; i++) {
			buffer.append(extendNames[i]);
			if(i < extendNames.length - 1) {
				buffer.append(", ");
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IExtendInformation#getExtendNames()
	 */
	public String[] getExtendNames() {
		return extendNames;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IExtendInformation#getExtendMetas()
	 */
	public JAttribute[] getExtendMetas() {
		return extendMetas;
	}

}
