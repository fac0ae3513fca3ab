/*
 * Captures a snapshot of a data set center before an action runs, and later tells whether the
 * action changed the data definition or the cube model. The constructor keeps a duplicate of the
 * data set and the sorted mapping names for each entry of mappingTypes. It also keeps the cube
 * model the center returns and four refresh/init flags. After the action, isRawDataEqual and
 * isCubeModelEqual compare the center's current state with that snapshot, while the flag getters
 * report the values saved at construction. Every comparison sorts the name arrays first, so only
 * which names are present matters, not their order.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.util.Tools;

public class BackupDataSetInfo {

	private JetRptDataSet savedDataSet;
	// mapping name types compared before and after an action
	private int[] mappingTypes = {0, 1, 2, 3, 4};
	/**
	 * Indexed like mappingTypes: entry i holds the sorted names the center returned for
	 * mappingTypes[i] when the snapshot was taken.
	 */
	String[][] savedMappingNames;
	CubeModel savedCubeModel = null;
	private boolean needRefresh = false;
	private boolean needRefreshCube = false;
	private boolean needInitQuery = false;
	private boolean needInitCubeQuery = false;

	BackupDataSetInfo(DataSetCenter dataSetCenter) {
		// A duplicate of the live data set is kept, so that isRawDataEqual reads values from
		// before the action rather than the object the action changes.
		savedDataSet = (JetRptDataSet) dataSetCenter.getDataSet().deepDupWithName();

		int size = mappingTypes.length;
		savedMappingNames = new String[size][];
		for (int i = 0; i < savedMappingNames.length; i++) {
			savedMappingNames[i] = dataSetCenter.getMappingNames(mappingTypes[i]);
			// Sorting lets sameStrings compare by position. The center must return a non-null
			// array with no null elements, or Arrays.sort throws.
			Arrays.sort(savedMappingNames[i]);
		}
		// Only the reference is stored here; isCubeModelEqual compares it with whatever the center
		// returns later.
		savedCubeModel = dataSetCenter.getCubeModel();
		// The four flags are fixed at snapshot time, so callers can read the state from before the
		// action even after the center has changed.
		needRefresh = dataSetCenter.needRefresh();
		needRefreshCube = dataSetCenter.needRefreshCube();
		needInitQuery = dataSetCenter.needInitQuery();
		needInitCubeQuery = dataSetCenter.needInitCubeQuery();
	}

	boolean isNeedRefresh() {
		return needRefresh;
	}

	boolean isNeedRefreshCube() {
		return needRefreshCube;
	}

	boolean isNeedInitCubeQuery() {
		return needInitCubeQuery;
	}

	boolean isNeedInitQuery() {
		return needInitQuery;
	}

	/**
	 * Returns false at the first difference and traces the before and after values at level 6. It
	 * checks, in order, the sorted mapping names of each type, then max records, max page number,
	 * records per page, data source name, query name and catalog name. For example, saved names
	 * {a,b} against current {b,a} pass because both get sorted, while {a,b} against {a,c} fail at
	 * that type. The saved name strings are the receivers of equals, so they must be non-null.
	 */
	boolean isRawDataEqual(DataSetCenter dataSetCenter) {
		JRLog.trace(6, "ActionExecutor.equalsForRawData()..., dataSet: "
				+ dataSetCenter.getDataSetName());
		int size = mappingTypes.length;
		String[][] names = new String[size][];
		for (int i = 0; i < names.length; i++) {
			names[i] = dataSetCenter.getMappingNames(mappingTypes[i]);
			// Sorted the same way as in the constructor so the position-wise check in sameStrings
			// lines up.
			Arrays.sort(names[i]);
			if (!sameStrings(names[i], savedMappingNames[i])) {
				JRLog.trace(6, "mapping names don't equal, type: " + mappingTypes[i]);
				JRLog.trace(6, "before do action: " + Tools.toString(savedMappingNames[i]));
				JRLog.trace(6, "after do action: " + Tools.toString(names[i]));
				return false;
			}
		}
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		if (savedDataSet.maxRecords.get() != dataSet.maxRecords.get()) {
			JRLog.trace(6, "maxRecords don't equal, before do action: "
					+ savedDataSet.maxRecords.get() + " after do action: " + dataSet.maxRecords.get());
			return false;
		}
		if (savedDataSet.maxPageNumber.get() != dataSet.maxPageNumber.get()) {
			JRLog.trace(6, "maxPageNumber don't equal, before do action: "
					+ savedDataSet.maxPageNumber.get() + " after do action: " + dataSet.maxPageNumber.get());
			return false;
		}
		if (savedDataSet.recordsPerPage.get() != dataSet.recordsPerPage.get()) {
			JRLog.trace(6,
					"recordsPerPage don't equal, before do action: " + savedDataSet.recordsPerPage.get()
							+ " after do action: " + dataSet.recordsPerPage.get());
			return false;
		}
		if (!savedDataSet.getDataSourceName().equals(dataSet.getDataSourceName())) {
			JRLog.trace(6, "dataSourceName don't equal, before do action: "
					+ savedDataSet.getDataSourceName() + " after do action: " + dataSet.getDataSourceName());
			return false;
		}
		if (!savedDataSet.getQueryName().equals(dataSet.getQueryName())) {
			JRLog.trace(6, "queryName don't equal, before do action: "
					+ savedDataSet.getQueryName() + " after do action: " + dataSet.getQueryName());
			return false;
		}
		if (!savedDataSet.getCatalogName().equals(dataSet.getCatalogName())) {
			JRLog.trace(6, "catalogName don't equal, before do action: "
					+ savedDataSet.getCatalogName() + " after do action: " + dataSet.getCatalogName());
			return false;
		}

		JRLog.trace(6, "End of ActionExecutor.equalsForRawData()..., return true.");
		return true;
	}

	/**
	 * Two null cube models count as equal, and exactly one null counts as different. Otherwise the
	 * dimensions and then the measures must match by name and by mapping name.
	 */
	boolean isCubeModelEqual(DataSetCenter dataSetCenter) {
		CubeModel cubeModel = dataSetCenter.getCubeModel();
		if (savedCubeModel == null && cubeModel != null)
			return false;
		if (savedCubeModel != null && cubeModel == null)
			return false;
		if (savedCubeModel == null && cubeModel == null)
			return true;
		// dimensions
		RptDimension[] dimensions = savedCubeModel.getDimensions();
		RptDimension[] newDimensions = cubeModel.getDimensions();
		if (!dimensionsEqual(dimensions, newDimensions))
			return false;
		// measures
		RptMeasure[] measures = savedCubeModel.getMeasures();
		RptMeasure[] newMeasures = cubeModel.getMeasures();
		if (!measuresEqual(measures, newMeasures))
			return false;
		return true;
	}

	/**
	 * Null handling mirrors isCubeModelEqual. The length check runs before any names are gathered,
	 * and names and mapping names are compared as two separately sorted lists.
	 */
	private boolean dimensionsEqual(RptDimension[] dimensions, RptDimension[] newDimensions) {
		if (dimensions == null && newDimensions != null)
			return false;
		if (dimensions != null && newDimensions == null)
			return false;
		if (dimensions == null && newDimensions == null)
			return true;
		if (dimensions.length != newDimensions.length)
			return false;
		if (!sameStrings(dimensionNames(dimensions), dimensionNames(newDimensions)))
			return false;
		if (!sameStrings(dimensionMappingNames(dimensions), dimensionMappingNames(newDimensions)))
			return false;
		return true;
	}

	/**
	 * Same rules as dimensionsEqual, applied to measures.
	 */
	private boolean measuresEqual(RptMeasure[] measures, RptMeasure[] newMeasures) {
		if (measures == null && newMeasures != null)
			return false;
		if (measures != null && newMeasures == null)
			return false;
		if (measures == null && newMeasures == null)
			return true;
		if (measures.length != newMeasures.length)
			return false;
		if (!sameStrings(measureNames(measures), measureNames(newMeasures)))
			return false;
		if (!sameStrings(measureMappingNames(measures), measureMappingNames(newMeasures)))
			return false;
		return true;
	}

	/**
	 * Returns the names sorted ascending; a null name would make Arrays.sort throw.
	 */
	private String[] dimensionNames(RptDimension[] dimensions) {
		String[] result = new String[dimensions.length];
		for (int i = 0; i < dimensions.length; i++)
			result[i] = dimensions[i].getName();
		Arrays.sort(result);
		return result;
	}

	private String[] dimensionMappingNames(RptDimension[] dimensions) {
		String[] result = new String[dimensions.length];
		for (int i = 0; i < dimensions.length; i++)
			result[i] = dimensions[i].getmappingName();
		Arrays.sort(result);
		return result;
	}

	private String[] measureNames(RptMeasure[] measures) {
		String[] result = new String[measures.length];
		for (int i = 0; i < measures.length; i++)
			result[i] = measures[i].getName();
		Arrays.sort(result);
		return result;
	}

	private String[] measureMappingNames(RptMeasure[] measures) {
		String[] result = new String[measures.length];
		for (int i = 0; i < measures.length; i++)
			result[i] = measures[i].getmappingName();
		Arrays.sort(result);
		return result;
	}

	/**
	 * Compares element by element in the given order, so callers pass arrays that are already
	 * sorted. For example, {x,y} against {x,y} is true, and {x,y} against {x} fails on length
	 * before any list is built. Two empty arrays return true early.
	 */
	private boolean sameStrings(String[] array1, String[] array2) {
		if (array1.length != array2.length)
			return false;
		if (array1.length == 0)
			return true;
		List list1 = toList(array1);
		List list2 = toList(array2);
		return list1.equals(list2);
	}

	/**
	 * Copies the array into a Vector so that List.equals does the element-wise comparison, with
	 * null elements allowed.
	 */
	private List toList(String[] strings) {
		Vector list = new Vector();
		for (int i = 0; i < strings.length; i++)
			list.addElement(strings[i]);
		return list;
	}
}
