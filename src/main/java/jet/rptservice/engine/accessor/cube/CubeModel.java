/*
 * Collects a cube's dimensions and measures as name/mapping-name pairs, with measures also
 * carrying an aggregation function code. The add methods reject names that already exist ignoring
 * case, so each list holds at most one entry per case-insensitive name. Both lists are created on
 * the first successful add, and the getters return arrays built from them.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.Vector;

import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

/**
 * Defines the dimensions & measures information of a cube model.
 *
 */
public class CubeModel {

	private Vector dimensions;
	private Vector measures;

    /**
     * Returns null rather than an empty array when nothing was added, so callers must check for
     * null before reading the length.
     */
    public RptDimension[] getDimensions() {
    	if (dimensions == null || dimensions.isEmpty()) return null;
    	else return (RptDimension[])dimensions.toArray(new RptDimension[dimensions.size()]);
    }

    /**
     * Returns false and leaves the list unchanged when the name exists in any letter case; for
     * example, after "Region" was added, adding "region" returns false.
     */
    public boolean addDimension(String dim, String mappingName) {
    	if (containsDimension(dim)) {
    		return false;
    	}


    	// The list is created on the first accepted add, so a model that was never given
    	// dimensions keeps it null.
    	if (dimensions == null) dimensions = new Vector();
    	RptDimension rptDim = new RptDimension(dim, mappingName);
    	dimensions.addElement(rptDim);
    	return true;
    }

    public RptMeasure[] getMeasures() {
    	if (measures == null || measures.isEmpty()) return null;
    	else return (RptMeasure[])measures.toArray(new RptMeasure[measures.size()]);
    }

    /**
     * funType is stored without checking; CubeQueryBuilder accepts only codes 0 to 9 and fails on
     * any other code.
     */
    public boolean addMeasure(String mea, String mappingName, int funType) {
    	if (containsMeasure(mea)) {
    		return false;
    	}

    	if (measures == null) measures = new Vector();
    	RptMeasure rptMea = new RptMeasure(mea, mappingName, funType);
    	measures.addElement(rptMea);
    	return true;
    }

    /**
     * Compares the stored names to dim with equalsIgnoreCase. A null dim never matches, so it
     * returns false.
     */
    public boolean containsDimension(String dim) {
    	if (dimensions == null || dimensions.isEmpty()) {
    		return false;
    	}

    	for (int i = 0; i < dimensions.size(); i++) {
    		if (((RptDimension)dimensions.elementAt(i)).getName().equalsIgnoreCase(dim)) {
    			return true;
    		}
    	}

    	return false;
    }

    public boolean containsMeasure(String mea) {
    	if (measures == null || measures.isEmpty()) {
    		return false;
    	}


    	for (int i = 0; i < measures.size(); i++) {
    		if (((RptMeasure)measures.elementAt(i)).getName().equalsIgnoreCase(mea)) {
    			return true;
    		}
    	}

    	return false;
    }

    /**
     * Produces text such as "dimensions:(Region'REGION_COL)   measures: (Sales'AMT)", where an
     * apostrophe separates each name from its mapping name, and it handles lists that were never
     * created.
     */
    public String toString() {
    	StringBuffer buf = new StringBuffer();

    	RptDimension di;
    	RptMeasure me;
    	buf.append("dimensions:");
    	for (int i = 0; dimensions != null && i < dimensions.size(); i++) {
    		di = (RptDimension)dimensions.elementAt(i);
    		buf.append("(" + di.getName() + "'" + di.getmappingName() + ")");
    	}
    	buf.append("   measures: ");
    	for (int i = 0; measures != null && i < measures.size(); i++) {
    		me = (RptMeasure)measures.elementAt(i);
    		buf.append("(" + me.getName() + "'" + me.getmappingName() + ")");
    	}

    	return buf.toString();
    }
}
