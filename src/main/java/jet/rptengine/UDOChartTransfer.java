/*
 * Copies grouped report data into a chart by walking the child groups of the engine's current
 * group. For each series it appends matching entries to three vectors taken from the chart: names,
 * indexes and float values. transportData stores those vectors and calls fillGroupTables, which
 * resolves the first and second group fields and picks a one-level or a two-level walk. In the
 * two-level walk, collectSubGroups fills each series and alignTables then pads every series to the
 * shared list of sub group names. The add helpers always write to the series that addGroupLists
 * opened last.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.ParamDesc;
import jet.udo.ChartInterface;

class UDOChartTransfer
{

    /**
     * This must run before the helpers below, since they write into the vectors stored here; each
     * call appends to whatever those vectors already hold.
     */
    public void transportData(JReportEngine jreportengine, ChartInterface chartinterface)
    {
        chart = chartinterface;
        groupNames = chartinterface.getGroupNames();
        groupColors = chartinterface.getGroupColors();
        groupValues = chartinterface.getGroupValues();
        fillGroupTables(jreportengine);
    }

    private void fillGroupTables(JReportEngine jreportengine)
    {
        Group group = jreportengine.getCurrentGroup();
        String s = chart.getFirstGroupName();
        String s1 = chart.getSecondGroupName();
        // When a report parameter has the same name as the group field, its value, upper-cased, is
        // used as the field name; otherwise the chart's name is kept.
        ParamDesc paramdesc = jreportengine.getParameter(s);
        if(paramdesc != null)
            s = paramdesc.getValue().toString().toUpperCase();
        if(s1 != null)
        {
            paramdesc = jreportengine.getParameter(s1);
            if(paramdesc != null)
                s1 = paramdesc.getValue().toString().toUpperCase();
        }
        // A second name that is null, empty or the text "null" in any case selects the one-level
        // walk.
        isOneGroup = s1 == null || s1.equals("") || s1.equalsIgnoreCase("null");
        secondGroupName = s1;
        JRecordModel jrecordmodel = group.getDbBuffer().getRecordModel();
        // Waits until the current group has broken before its children are peeked.
        SynRecord synrecord = new SynRecord(group.getDbBuffer(), (JReportEngine)null);
        JRecord jrecord = null;
        try
        {
            // If the record cannot be created, the error is only logged and the walk goes on with
            // a null record.
            jrecord = group.getDbBuffer().createRecord();
        }
        catch(Exception exception)
        {
            if(JRLog.isError(2))
                JRLog.error(2, exception);
        }
        // This is the position of the first group field in the record model; a child belongs to
        // the first level when its group-by field has this same position.
        int i = jrecordmodel.indexOfCell(s);
        synrecord.waitForBreak(group, false);
        // j counts every item that peekOut returns, not only matching groups, so the stored
        // indexes are positions among all children.
        int j = 0;
        if(isOneGroup)
        {
            boolean flag = false;
            do
            {
                Object obj = group.peekOut(j);
                // The header is added on the first pass, even when the first item is already a
                // GroupEnd, so the single series always exists. Names start with the first group
                // name and indexes start with 0, while values get no header entry.
                if(!flag)
                {
                    flag = true;
                    addGroupLists();
                    addGroupIndex(0);
                    addGroupName(s);
                }
                if(obj instanceof Group)
                {
                    Group group1 = (Group)obj;
                    String s3 = group1.getGroupByName();
                    group1.peekFirstAvailRecord(jrecord);
                    jrecord.refresh(false);
                    // Example: children G1 (value 2.5) at 0 and G2 (value 4.0) at 1 give names [s,
                    // G1, G2], indexes [0, 0, 1] and values [2.5, 4.0].
                    if(jrecordmodel.indexOfCell(s3) == i)
                    {
                        DbValue dbvalue = null;
                        DbValue dbvalue1 = group1.getGroupName();
                        addGroupValue(jrecord);
                        addGroupIndex(j);
                        addGroupName(dbvalue1.toString());
                    }
                } else
                if(obj instanceof GroupEnd)
                    break;
                j++;
            } while(true);
        } else
        {
            do
            {
                Object obj1 = group.peekOut(j);
                if(obj1 instanceof Group)
                {
                    Group group2 = (Group)obj1;
                    synrecord.waitForBreak(group2, false);
                    // A new series is opened only for child groups on the first group field.
                    Group group3 = (Group)obj1;
                    if(jrecordmodel.indexOfCell(group3.getGroupByName()) == i)
                    {
                        addGroupLists();
                        group3.peekFirstAvailRecord(jrecord);
                        jrecord.refresh(true);
                        // These are the header entries of the series: the first-level group name
                        // and its child position. The value list gets no header, so values[n]
                        // pairs with names[n + 1].
                        addGroupName(group3.getGroupName().toString());
                        addGroupIndex(j);
                        collectSubGroups(group3, synrecord);
                    }
                } else
                if(obj1 instanceof GroupEnd)
                {
                    // Padding happens once, after every series is collected, because only then is
                    // allGroupNames complete.
                    alignTables();
                    break;
                }
                j++;
            } while(true);
        }
    }

    /**
     * Fills the last opened series with those sub groups of one first-level group whose group-by
     * field is the second group field. Each new name is recorded in allGroupNames in first-seen
     * order, so that list spans all series.
     */
    private void collectSubGroups(Group group, SynRecord synrecord)
    {
        Object obj = null;
        int i = 0;
        JRecordModel jrecordmodel = group.getDbBuffer().getRecordModel();
        JRecord jrecord = null;
        try
        {
            jrecord = group.getDbBuffer().createRecord();
        }
        catch(Exception exception)
        {
            if(JRLog.isError(2))
                JRLog.error(2, exception);
        }
        // Uses the second group name as resolved by transportData, including parameter values.
        int j = jrecordmodel.indexOfCell(secondGroupName);
        do
        {
            Object obj1 = group.peekOut(i);
            if(obj1 instanceof Group)
            {
                Group group1 = (Group)obj1;
                synrecord.waitForBreak(group1, false);
                if(jrecordmodel.indexOfCell(group1.getGroupByName()) == j)
                {
                    group1.peekFirstAvailRecord(jrecord);
                    jrecord.refresh(false);
                    String s = group1.getGroupName().toString();
                    if(!allGroupNames.contains(s))
                        allGroupNames.addElement(s);
                    addGroupName(s);
                    // i is the position among this group's children, not a position in
                    // allGroupNames; alignTables later replaces these indexes.
                    addGroupIndex(i);
                    addGroupValue(jrecord);
                }
            } else
            if(obj1 instanceof GroupEnd)
                break;
            i++;
        } while(true);
    }

    // Rebuilds every series so that all of them cover the same list of sub group names;
    // missing values are filled with NaN.
    private void alignTables()
    {
        // Example: allGroupNames [A, B, C] and a series with names [X, A, C], indexes [5, 0, 2]
        // and values [1.0, 3.0] become names [X, A, B, C], indexes [5, 0, 1, 2] and values [1.0,
        // NaN, 3.0].
        int i = groupNames.size();
        int j = allGroupNames.size();
        for(int k = 0; k < i; k++)
        {
            Vector vector = (Vector)groupValues.elementAt(k);
            Vector vector1 = (Vector)groupNames.elementAt(k);
            Vector vector2 = new Vector(j);
            Float float1 = new Float((0.0D / 0.0D));
            for(int l = 0; l < j; l++)
                vector2.addElement(float1);

            // Starts at 1 to skip the header name; the matching value sits one slot earlier
            // because values carry no header. If a series holds a name twice, the later value
            // wins.
            for(int i1 = 1; i1 < vector1.size(); i1++)
            {
                String s = (String)vector1.elementAt(i1);
                for(int k1 = 0; k1 < j; k1++)
                    if(s.equals((String)allGroupNames.elementAt(k1)))
                        vector2.setElementAt(vector.elementAt(i1 - 1), k1);

            }

            groupValues.setElementAt(vector2, k);
        }

        // Only the header index is kept; the rest become positions in allGroupNames, so the same
        // sub group name gets the same index in every series.
        for(int i2 = 0; i2 < i; i2++)
        {
            Vector vector3 = (Vector)groupColors.elementAt(i2);
            Integer integer = (Integer)vector3.firstElement();
            vector3.removeAllElements();
            vector3.addElement(integer);
            for(int j2 = 0; j2 < j; j2++)
                vector3.addElement(new Integer(j2));

            groupColors.setElementAt(vector3, i2);
        }

        for(int l2 = 0; l2 < i; l2++)
        {
            Vector vector4 = (Vector)groupNames.elementAt(l2);
            String s1 = (String)vector4.firstElement();
            vector4.removeAllElements();
            vector4.addElement(s1);
            for(int k2 = 0; k2 < j; k2++)
                vector4.addElement(allGroupNames.elementAt(k2));

            groupNames.setElementAt(vector4, l2);
        }

    }

    /**
     * The three vectors of a series are added together, so they stay at the same position k in
     * each outer vector.
     */
    private void addGroupLists()
    {
        groupValues.addElement(new Vector());
        groupNames.addElement(new Vector());
        groupColors.addElement(new Vector());
    }

    private void addGroupName(String s)
    {
        Vector vector = (Vector)groupNames.lastElement();
        vector.addElement(s);
    }

    private void addGroupIndex(int i)
    {
        Vector vector = (Vector)groupColors.lastElement();
        vector.addElement(new Integer(i));
    }

    /**
     * The cell named by the chart's value name must hold a DbNumber; its value is stored as a
     * Float.
     */
    private void addGroupValue(JRecord jrecord)
    {
        Vector vector = (Vector)groupValues.lastElement();
        DbNumber dbnumber = (DbNumber)jrecord.getCell(chart.getValueName());
        vector.addElement(new Float(dbnumber.floatValue()));
    }

    /**
     * allGroupNames is created only here, so names collected by earlier transportData calls on the
     * same instance stay in it.
     */
    public UDOChartTransfer()
    {
        isOneGroup = true;
        allGroupNames = new Vector();
    }

    /**
     * Set by fillGroupTables; true until then.
     */
    public boolean isOneGroup;
    private Vector groupNames;
    private Vector groupColors;
    private Vector groupValues;
    private ChartInterface chart;
    private Vector allGroupNames;
    private String secondGroupName;
}
