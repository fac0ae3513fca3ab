/*
 * Declares the operations on an object's modes and renderers: creating a mode for a render type,
 * adding, removing and renaming modes, changing or removing an object's renderer, and reading or
 * setting renderer properties. Event actions on the current renderer are added, removed or reset
 * by event type together with an int array of values.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

public interface ModeRendererLogic {
	public RptMode createMode(int renderType);
	public boolean addModeToContainer(JRObjectTemplate oject);
	/**
	 * A mode can be removed through the object that holds it or through the mode itself.
	 */
	public boolean removeMode(JetObject object);
	public boolean removeMode(RptMode rptMode);
	public RptMode renameModeDispName(JetObject object, String name);
	public RptRenderer changeRenderer(JetObject object, int renderType);
	public boolean removeRenderer(JetObject object, int reendeType);
	public Hashtable getRenderProperties(JetObject object);
	public boolean setRenderProperty(JetObject object, String propName, Object valueObj, boolean isOld);
	/**
	 * This overload adds an int index to the property setter above.
	 */
	public boolean setRenderProperty(JetObject object, String propName, Object valueObj, boolean isOld, int EQLIndex);
	public boolean addEventActionToCurrentRenderer(JetObject object, int eventType, int[] valueArray, RptAction action);
	public boolean removeEventActionFromCurrentRenderer(JetObject object, int eventType, int[] valueArray, RptAction action);
	/**
	 * Returns a Vector rather than a boolean.
	 */
	public Vector removeAllEventActionInCurrentRenderer(JetObject object);
	public Vector addEventActionListToCurrentRender(JetObject object, Vector enventActionItemList, boolean isOld);
	public boolean resetEventActionOfCurrentRender(JetObject object, int eventType, int[] valueArray, RptAction beforeAction, RptAction afterAction);
	public void regroupModeContainer(JetRptModeContainer modeContainer);
	public RptRenderer getComponentCurrentRenderer(JetObject container);
	public void hookOfComponentWithRender(JetObject object);
}

