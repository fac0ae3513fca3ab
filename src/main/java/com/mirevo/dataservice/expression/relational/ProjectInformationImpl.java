/*
 * Operator information for a projection, holding a two-row table: the first row lists original
 * aliases and the second row the projected aliases at matching positions. Equality and hashing
 * compare both rows position by position ignoring case, and toString prints each pair as an arrow.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

public final class ProjectInformationImpl extends AOperatorInformation
implements IProjectInformation {

	/**
	 * [[orgalias1, orgalias2], [projalias1, projalias2]]
	 */
	private String[][] projectNameMappings;

	public ProjectInformationImpl(String[][] projectNameMappings) throws ConditionException {
		// The array is stored as given without checks; equals, hashCode and toString index rows 0
		// and 1 directly, and toString reads row 1 at every position of row 0.
		this.projectNameMappings = projectNameMappings;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) { 
		if(obj instanceof IProjectInformation) {
			String[][] projectNameMappings1 = ((IProjectInformation) obj).getProjectNameMappings();

			// names are compared ignoring case
			if(this.projectNameMappings.length == 2
					&& projectNameMappings1.length == 2
					&& this.projectNameMappings[0].length == projectNameMappings1[0].length
					&& this.projectNameMappings[1].length == projectNameMappings1[1].length) {

				String name1;
				String name2;
				for(int i = 0; i < this.projectNameMappings[0].length; i++) {
					name1 = this.projectNameMappings[0][i];
					name2 = projectNameMappings1[0][i];
					if(!name1.equalsIgnoreCase(name2)) {
						return false;
					}
				}
				
				for(int i = 0; i < this.projectNameMappings[1].length; i++) {
					name1 = this.projectNameMappings[1][i];
					name2 = projectNameMappings1[1][i];
					if(!name1.equalsIgnoreCase(name2)) {
						return false;
					}
				}
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes names ignoring case, consistent with equals.
		if (hashCode == 0) {
			hashCode = 17;
			for(int i = 0; i < this.projectNameMappings[0].length; i++) {
				// Upper-casing lets aliases that differ only in case hash alike, matching
				// equalsIgnoreCase in equals.
				hashCode = hashCode * 37 + this.projectNameMappings[0][i].toUpperCase().hashCode();
			}
			
			for(int i = 0; i < this.projectNameMappings[1].length; i++) {
				hashCode = hashCode * 37 + this.projectNameMappings[1][i].toUpperCase().hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * [[orgalias1, orgalias2], [projalias1, projalias2]]
	 */
	public String[][] getProjectNameMappings() {
		return this.projectNameMappings;
	}

	/**
	 * informationType().
	 */
	public int informationType() {
		return 2449408;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		// Produces e.g. [orgName: a -> projName: x, orgName: b -> projName: y], with no separator
		// after the last pair.
		for(int i = 0; i < this.projectNameMappings[0].length; i++) {
			buffer.append("orgName: ");
			buffer.append(this.projectNameMappings[0][i]);

			buffer.append(" -> projName: ");
			buffer.append(this.projectNameMappings[1][i]);
			
			
            if(i < this.projectNameMappings[0].length - 1) {
                buffer.append(", ");
            }
		}
		buffer.append("]");
		return buffer.toString();
	}
}
