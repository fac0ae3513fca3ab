/*
 * Provides the shared checks and property readers for the RTF export. isExport decides whether a
 * result object is written at all, and getRealObject follows reference objects to the data they
 * point at. The property readers come in two kinds: the plain ones go through CCUtil by property
 * name, and the "New" ones cast a Propertiable's stored value directly. getY works out a vertical
 * position that depends on the object's kind and on where it starts.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

public class BaseTool {
    /**
     * Checks run in this order: an Invisible object is skipped, and a subreport of type 33, 37 or
     * 45 in an error state is skipped. A visible object then needs a positive width and height,
     * except type 262178. A non-visible object is kept only when bit 16 of its type is set; type
     * 48 passes because 48 & 16 is 16.
     */
    protected final boolean isExport(JRObjectResult object) {
        boolean canBeApply = false;
        int objectType = object.getObjectType();
        if (getBooleanProperty(object, "Invisible")) {
            return false;
        }
        switch (objectType) {
            case 33:
            case 37:
            case 45:
                if (((DSSubReport) object).isError()) {
                    return false;
                }
                break;
        }
        if (object instanceof JRVisiableResult) {
            canBeApply = ((JRVisiableResult) object).getWidth() > 0 && ((JRVisiableResult) object).getHeight() > 0;
            if (!canBeApply) {
                if (objectType == 262178) {
                    canBeApply = true;
                }
                // Logs the rejected type and its width*height size only when error logging at
                // level 2 is on.
                if (!canBeApply && JRLog.isError(2)) {
                    JRLog.error(2, 2402204, String.valueOf(((JRVisiableResult) object).getObjectType()));
                    JRLog.error(2, 2402205, new StringBuffer().append(((JRVisiableResult) object).getWidth()).append("*").append(((JRVisiableResult) object).getHeight()).toString());
                }
            }
        } else {
            canBeApply = (objectType & 16) == 16;
        }
        return canBeApply;
    }

    protected JRObjectResult getRealObject(JRObjectResult object) {
        // Follows chains of type 8192 references until a non-reference object is reached. A
        // reference whose data is a DSChartPlatform is returned itself rather than the chart data.
        while (object.getObjectType() == 8192) {
            if (((DSReference) object).getRefData() instanceof DSChartPlatform) {
                return object;
            }
            object = ((DSReference) object).getRefData();
        }
        return object;
    }

    protected final List zOrder(List element) {
        return element;
    }

    protected boolean getBooleanProperty(JRObjectResult object, String key) {
        return CCUtil.getBooleanPropertyByName(object, key);
    }

    /**
     * The New readers cast the stored value straight away with no default value. getBorderInfo and
     * drawBorder check that the top-width property exists before switching to these readers.
     */
    protected boolean getNewBoolean(JRObjectResult object, String key) {
        return ((Boolean) object.getPropertyByName(key).getObject()).booleanValue();
    }

    protected String getStringProperty(JRVisiableResult object, String key) {
        return CCUtil.getStringPropertyByName(object, key);
    }

    protected String getNewStringProperty(JRVisiableResult object, String key) {
        return (String) object.getPropertyByName(key).getObject();
    }

    protected int getIntProperty(JRObjectResult object, String key) {
        return CCUtil.getIntPropertyByName(object, key);
    }

    protected int getNewIntProperty(JRVisiableResult object, String key) {
        return ((Number) object.getPropertyByName(key).getObject()).intValue();
    }

    protected Color getColorProperty(JRObjectResult object, String key) {
        return CCUtil.getColorPropertyByName(object, key);
    }

    protected Color getNewColorProperty(JRVisiableResult object, String key) {
        return (Color) object.getPropertyByName(key).getObject();
    }

    /**
     * Falls back to 0 when no renderType property exists; the RTF exporter names 0 as TEXT_RENDER
     * and 4 as TEXT_FIELD_RENDER.
     */
    protected int getRenderType(DSField object) {
        int renderType = 0;
        Propertiable property = object.getPropertyByName("renderType");
        if (property != null) {
            renderType = ((Integer) property.getObject()).intValue();
        }
        return renderType;
    }

    /**
     * Objects placed on a page and tables keep their own y. An object whose start position is 0
     * has the offset subtracted, and any other object that is not a section gets 0.
     */
    protected int getY(JRVisiableResult object, int offset) {
        int top;
        if (object.getParent() instanceof DSPage) {
            return object.getY();
        }
        if (object instanceof DSTable) {
            return object.getY();
        }
        if (object.getStartYPos() == 0) {
            return object.getY() - offset;
        }
        if (!(object instanceof DSSection)) {
            return 0;
        }
        int res = 0;
        if (object.getStartYPos() != 0) {
            int dlt = 0;
            if (object instanceof DSSection) {
                JRObjectResult parent = (JRObjectResult) ((DSSection) object).getParent();
                // A section inside a type 45 parent, or inside a type 33 parent when marked
                // Embedded, is placed at its y less the parent's start position. With y 300 and a
                // start of 100 the result is 200, and a negative difference becomes 0.
                if (parent.getObjectType() == 45 || (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(object, "Embedded"))) {
                    dlt = Math.max(0, ((DSSection) object).getY() - ((DSSubReport) parent).getStartYPos());
                }
            }
            if (dlt > 0) {
                top = dlt;
            } else {
                top = 0;
            }
            res = top;
        }
        return res;
    }
}
