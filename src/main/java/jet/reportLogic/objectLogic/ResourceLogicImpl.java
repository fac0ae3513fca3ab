/*
 * Checks whether report objects, display fields, groups, crosstab fields and charts still match a
 * data set. Objects, display fields, groups and charts are handed to a new DataSetChangeValidation
 * on each call. Crosstab header, summary and special fields instead go through one private helper,
 * which validates the field name against the data set's query and then inspects the resource it
 * names. Chart results arrive as a Hashtable and are copied into an IntKeyHashtable with the same
 * keys and values.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetChangeValidation;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.IntKeyHashtable;

/**
 * This is the class which defines some operation information of report object.
 */
class ResourceLogicImpl implements ResourceLogic {

    public boolean isDataMatch(JetRptObject engeoObj, JetRptDataSet ds) {
        DataSetChangeValidation checker = new DataSetChangeValidation();
        return checker.isDataMatch(engeoObj, ds);
    }

    public boolean isDataMatch(DisplayFieldInfo field, JetRptDataSet dataSet) {
        DataSetChangeValidation checker = new DataSetChangeValidation();
        return checker.isDataMatch(field, dataSet);
    }

    public boolean isDataMatch(GroupInfo group, JetRptDataSet dataSet) {
        DataSetChangeValidation checker = new DataSetChangeValidation();
        // A group is matched through its group field info, not through the group object itself.
        return checker.isDataMatch(group.getGroupFieldInfo(), dataSet);
    }

    public boolean isDataMatch(CTHdFldInfo field, JetRptDataSet dataSet) {
        return isFieldValidForQuery(dataSet, field.get_fldname());
    }

    /**
     * A field matches only if the universe accepts it for the data set's data source and query and
     * it names a database field or a formula that can be summarized; an unsummarizable formula,
     * any other resource, or no resource gives false.
     */
    private boolean isFieldValidForQuery(JetRptDataSet dataSet, String fieldName) {
        // The query check takes a vector of fields, so the single name is wrapped in one.
        Vector fields = new Vector(0);
        fields.add(fieldName);
        try {
            dataSet.getCurrentUniverse().checkIfMappingFldsValidToQuery(dataSet.getDataSourceName(),
                                                                        dataSet.getQueryName(), fields);
        } catch (InvalidEntityException ex) {
            JRLog.trace(6, ex);
            return false;
        } catch (CannotFindQuery ex) {
            JRLog.trace(6, ex);
            return false;
        }

        Object obj = dataSet.getResourceByName(fieldName);
        if (obj != null && obj instanceof JetUResourceEntity) {
            JetUResourceEntity fld = (JetUResourceEntity)obj;
            if (fld instanceof JetUFormula) {
                if(((JetUFormula) fld).canSummary())
                    return true;
                else
                    return false;
            } else if (fld instanceof JetUDBField) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isDataMatch(CTSumFldInfo field, JetRptDataSet dataSet) {
        return isFieldValidForQuery(dataSet, field.get_relativeField());
    }

    public boolean isDataMatch(CTSpecialFldInfo field, JetRptDataSet dataSet) {
        return isFieldValidForQuery(dataSet, field.get_relativeField());
    }

    public IntKeyHashtable checkDataMatch(JetRptChartPlatform chart, DataSet dataSet) {
        DataSetChangeValidation checker = new DataSetChangeValidation();
        Hashtable chartResult = checker.isDataMatch(chart, (JetRptDataSet) dataSet);
        IntKeyHashtable result = new IntKeyHashtable(chartResult.size());
        Enumeration enumKeys = chartResult.keys();
        while (enumKeys.hasMoreElements()) {
            // Keys must be Integer objects or this cast fails; they are the CHART_CATEGORY,
            // CHART_SERIES and CHART_SHOWVALUE codes declared by the interface.
            Integer nxtKey = (Integer) enumKeys.nextElement();
            Object value = chartResult.get(nxtKey);
            result.put(nxtKey, value);
        }
        return result;
    }

    public IntKeyHashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition chartDef, JetRptDataSet newVersionDS) {
        // Chart data is stored unless the chart inherits its data from its container.
        return isDataMatch(chart, chartDef, newVersionDS, !chart.dataInherit.get());
    }

    public IntKeyHashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition chartDef, JetRptDataSet newVersionDS,
                                       boolean isStoreChartData) {
        DataSetChangeValidation checker = new DataSetChangeValidation();
        // isStoreChartData goes unchanged to the validator; the copy below only changes the table
        // type of the result.
        Hashtable chartResult = checker.isDataMatch(chart, chartDef, newVersionDS, isStoreChartData);
        IntKeyHashtable result = new IntKeyHashtable(chartResult.size());
        Enumeration enumKeys = chartResult.keys();
        while (enumKeys.hasMoreElements()) {
            Integer nxtKey = (Integer) enumKeys.nextElement();
            Object value = chartResult.get(nxtKey);
            result.put(nxtKey, value);
        }
        return result;
    }

}
