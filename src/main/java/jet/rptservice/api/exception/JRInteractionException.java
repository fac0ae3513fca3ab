/*
 * Exception that carries a selection for an interaction. It holds a type code, a copy of the given
 * values and, optionally, a listener for parameter changes, and a scene id can be set after
 * construction.
 */
package jet.rptservice.api.exception;

import java.util.ArrayList;
import java.util.List;

import jet.util.ExtParameterChangedListener;

public class JRInteractionException extends JRScheduleException {

    public static final int TYPE_JOIN_PATH = 0;

    public static final int TYPE_PARAMETER = 1;

    /**
     * Integer.MAX_VALUE marks the scene id and the type as not set.
     */
    private int sceneId = Integer.MAX_VALUE;

    private List selectList = null;

    private int type = Integer.MAX_VALUE;

    private ExtParameterChangedListener parameterChangedListener = null;

    /**
     * Copies each array element into a fresh list in order, so later changes to the array are not
     * seen. A null array throws NullPointerException.
     */
    public JRInteractionException(int type, Object[] values) {
        this.type = type;
        selectList = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            selectList.add(values[i]);
        }
    }

    /**
     * Copies the values the same way as the other constructor. The listener may be null and is
     * returned as given.
     */
    public JRInteractionException(int type, Object[] values, ExtParameterChangedListener listener) {
        this.type = type;
        selectList = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            selectList.add(values[i]);
        }
        this.parameterChangedListener = listener;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getType() {
        return type;
    }

    public List getSelectList() {
        return selectList;
    }

    public ExtParameterChangedListener getParameterChangedListener() {
        return parameterChangedListener;
    }
}
