package jet.report.mode;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

/**
 * 实现模式对象
 */

public class JetRptMode extends JetRptContainer implements RptMode {

    /**
     * Index of current renderer
     */
    private JetNumber currentRenderIndex = new JetNumber(this, PropertyNameConstant.getNameByID(1899), 0);

    /**
     * Get MODE's display name,Default value is "", Recommended use localized char<br>
     * such as "线框"<br>
     *
     * @return Mode 's display name
     */
    public String getDisplayName() {
        return displayName.get();
    }

    /**
     * Set Mode 's display name,Default value is "", Recommended use localized char<br>
     * such as "线框"<br>
     *
     * @param name Mode 's displayname
     */
    public void setDispName(String name) {
        displayName.set(name);
    }

    /**
     * get the Current render
     *
     * @return the current renderer, or null if the stored index is out of range
     */
    public RptRenderer getCurrentRender() {
        // A stored index outside the child list yields null instead of an exception, so callers
        // must check for null.
        int v = currentRenderIndex.get();
        if (v >= 0 && v < getChildren().size()) {
            // Assumes every child is a renderer; any other child type here throws
            // ClassCastException.
            return (RptRenderer) getChildren().get(v);
        } else {
            return null;
        }
    }

    /**
     * Set the Current render
     *
     * @param pos of current renderer
     */
    public void setCurrentRendererAt(int pos) {
        currentRenderIndex.set(pos);
    }

    /**
     * Get the index of current renderer
     *
     * @return the pos of current renderer ' index
     */
    public int getCurrentRenderIndex() {
        return currentRenderIndex.intValue();
    }

    public boolean canBeBrowse() {
        return false;
    }

    public String getInstancePrefix() {
        return PropertyNameConstant.getNameByID(1274);
    }

    /**
     * get input renderer's position
     *
     * @param render input renderer
     * @return position of the first renderer with the same type as the input
     *         renderer, or -1 if there is none
     */
    public int positionOfRenderer(RptRenderer render) {
        Vector ch = getChildren();
        int count = ch.size();
        // Matching is by render type only, so the result may be a different renderer object of the
        // same type.
        int type = render.getRenderType();
        for (int i = 0; i < count; i++) {
            Object obj = ch.get(i);
            if (obj instanceof RptRenderer) {
                if (type == ((RptRenderer) obj).getRenderType()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * get specified type renderer's position
     *
     * @param type the type of wanted renderer
     * @return  position of the first renderer of that type, or -1 if there is none
     */
    public int getRenderPositionByType(int type) {
        Vector ch = getChildren();
        int count = ch.size();
        for (int i = 0; i < count; i++) {
            Object obj = ch.get(i);
            if (obj instanceof RptRenderer) {
                if (type == ((RptRenderer) obj).getRenderType()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @return return size of renderer list
     */
    public int getRenderCount() {
        return getChildren().size();
    }

    /**
     * get the renderer with the input type<br>
     *
     * @param type type of renderer to be got
     * @return return the first renderer of the input
     *          type in model,return null if not found that renderer
     */
    public RptRenderer getRenderByType(int type) {
        Vector ch = getChildren();
        int count = ch.size();
        for (int i = 0; i < count; i++) {
            Object obj = ch.get(i);
            if (obj instanceof RptRenderer) {
                if (type == ((RptRenderer) obj).getRenderType()) {
                    return (RptRenderer) obj;
                }
            }
        }
        return null;
    }

    /**
     * get first item of renderer collection
     *
     * @return return first renderer in renderer collection
     */
    protected RptRenderer getDefaultRender() {
        // Throws when the mode has no children; it also assumes the first child is a renderer.
        return (RptRenderer) getChildren().get(0);
    }

    /**
     * test if two mode as equals
     *
     * @param mode the mode to be tested
     * @return result of if two mode as equals
     */
    public boolean equalAs(RptMode mode) {
        //1.name equal?
        if (!mode.getDisplayName().equals(getDisplayName())) {
            return false;
        }
        //2.renderer count equal?
        int count = getRenderCount();
        if (count != mode.getRenderCount()) {
            return false;
        }
        //3.default renderer equal?
        if (getDefaultRender().getRenderType() != ((JetRptMode) mode).getDefaultRender().getRenderType()) {
            return false;
        }
        //4.current renderer equal?
        if (getCurrentRender().getRenderType() != mode.getCurrentRender().getRenderType()) {
            return false;
        }
        //5.all renderer equal?
        for (int i = 0; i < count; i++) {
            RptRenderer rd = (RptRenderer) getChildren().get(i);
            // Lookup is by type and takes the first match, so with duplicate types two modes can
            // compare equal while differing in order.
            RptRenderer det = mode.getRenderByType(rd.getRenderType());
            if (det == null) {
                return false;
            } else {
                if (!rd.equalAs(det)) {
                    return false;
                }
            }
        }
        return true;
    }

    public RptMode cloneThis() {
        // The deep copy still points each event item at the source's action; the loop below
        // replaces those with cloned actions.
        JetRptMode result = (JetRptMode) deepDup();
        Vector source = getChildren();
        Vector target = result.getChildren();
        // Pairs source and target children by position, which relies on deepDup keeping child
        // order and count.
        int size = target.size();
        for (int i = 0; i < size; i++) {
            RptRenderer sr = (RptRenderer) source.get(i);
            RptRenderer tr = (RptRenderer) target.get(i);
            Vector sevent = sr.getSupportEvents();
            Vector tevent = tr.getSupportEvents();
            int sec = sevent.size();
            for (int j = 0; j < sec; j++) {
                RptEventToActionItem sitem = (RptEventToActionItem) sevent.get(j);
                RptEventToActionItem titem = (RptEventToActionItem) tevent.get(j);
                // Throws if an event item has no referenced action.
                titem.setRefAction(sitem.getRefAction().cloneThis());
            }
        }
        return result;
    }

    private static final HashMap propertyIndexes = new HashMap(5);

    static {
        // The index order is fixed; anything reading properties by these numbers depends on it, so
        // append new names rather than reorder.
        int idx = 0;
        propertyIndexes.put("AnchorDispValue", new Integer(idx++)); //0
        propertyIndexes.put("currentRender", new Integer(idx++)); //1
        propertyIndexes.put("TOCAnchor", new Integer(idx++)); //2
        propertyIndexes.put("StyleName", new Integer(idx++)); //3
        propertyIndexes.put("DisplayName", new Integer(idx++)); //4
    }

    public HashMap getIndecialMap() {
        return propertyIndexes;
    }
}
