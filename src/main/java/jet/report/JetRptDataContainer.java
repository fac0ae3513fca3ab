/*
 * Abstract base for report containers that adds four properties in its constructor: a child style,
 * a data inheritance flag, a dataset reference and a run-time instance name. Its setInt,
 * setPrimUnit, setChangeBy and writePrim overrides only delegate to the superclass.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public abstract class JetRptDataContainer extends JetRptTemplateContainer {
    public JetString          childStyle;
    public JetBoolean         dataInherit;
    public JetQualifyReference dataSet;
    public JetString          runTimeInstName;
	private static JRLogger logger=JRLogger.getLogger(JetRptDataContainer.class.getName());

    public JetRptDataContainer() {
        initFields();
    }

    public void setInt(String name, int v, int c) {
        super.setInt(name, v, c);
    }

    public void setPrimUnit(String fname, String uname) {
        super.setPrimUnit(fname, uname);
    }

    public void setChangeBy(String fname, String oname) {
        super.setChangeBy(fname, oname);
    }

    public short writePrim(short offset, HashVector uttab, DataOutput out)
        throws IOException
    {
        return super.writePrim(offset, uttab, out);
    }

    private static HashMap indexMap = null;
    public HashMap getIndecialMap() {
        // Built on the first call and cached in a static field. The superclass map is copied and
        // the four names are appended at indices starting from its size, so a parent map of 10
        // entries gives ChildStyle 10 through RunTimeInstName 13.
        if (indexMap != null) {
            return indexMap;
        }
        indexMap = new HashMap();
        HashMap map = super.getIndecialMap();
        indexMap.putAll(map);
        int index = map.size();
        indexMap.put("ChildStyle", new Integer(index++));
        indexMap.put("dataInherit", new Integer(index++));
        indexMap.put("dataSet", new Integer(index++));
        indexMap.put("RunTimeInstName", new Integer(index++));
        return indexMap;
    }

    private void initFields() {
        // Child style defaults to "None" and is marked transient; data inheritance defaults to
        // true.
        childStyle = new JetString(this, "ChildStyle", "None");
        dataInherit = new JetBoolean(this, "dataInherit", true);
        dataSet = new JetQualifyReference(this, "dataSet");
        runTimeInstName = new JetString(this, "RunTimeInstName");
        childStyle.setTransient(true);
    }

}
