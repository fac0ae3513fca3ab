/*
 * Keeps the modes attached to report components, their renderers, and the event-to-action items of
 * the current renderer, in step with the root report's mode and action containers. A component
 * reaches its mode through its refMode reference, and one mode may be shared by several
 * components. Before each edit the code checks how many objects refer to the mode. If that count
 * is not one, it deep-duplicates the mode, points the component at the copy and usually adds the
 * copy beside the original, so the edit stays local. Actions are registered in the action
 * container when items are added. When items are removed, each item keeps a clone of its action
 * and the original is taken out of the container. regroupModeContainer later folds equal modes
 * back together.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.RptRenderFactory;
import jet.reportset.JetRptReport;

final class ModeRendererLogicImpl implements ModeRendererLogic {
	/**
	 * Performs every parent/child add and remove in this class, so container membership always
	 * changes through it.
	 */
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	/**
	 * Registers actions in, and removes them from, a report's action container.
	 */
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();

	/**
	 * Builds a standalone mode whose only child is one new renderer of the given type; both are
	 * marked editable. The mode is not placed in any mode container here.
	 */
	public RptMode createMode(int renderType) {
		// create JetRptMode and JetRptRenderer
		JetRptMode mode = new JetRptMode();
		mode.setEditable();
		RptRenderer render = RptRenderFactory.createRptRenderer(renderType);
		((JetObject) render).setEditable();
		basicComponentLogic.add(mode, (JetObject) render);
		return mode;
	}

	/**
	 * If the JetRptModeContainer already holds a mode equal to the given mode,
	 * the referencing component is pointed at that existing mode and the given
	 * mode is removed; otherwise the given mode is added to the container.
	 * 
	 * @param layer
	 *            JetRptModeContainer
	 * @param mode
	 *            JetRptMode
	 * @return boolean
	 */
	private boolean mergeModeIntoContainer(JetRptModeContainer layer,
			JetRptMode mode) {
		JetRptMode m = null;
		Vector modeList = layer.getChildren();
		int size = modeList.size();
		JetRptMode lm;
		for (int x = 0; x < size; x++) {
			lm = (JetRptMode) modeList.get(x);
			if (lm.equalAs(mode)) {
				m = lm;
				break;
			}
		}
		if (m == null) {
			basicComponentLogic.add(layer, mode);
		} else {
			((JRObjectTemplate) mode.getRefObjects().get(0)).refMode.setObject(m);
			basicComponentLogic.remove(mode);
			mode = null;
		}
		return true;
	}

	/**
	 * Needs a template that already holds a mode and whose root report has a mode container; any
	 * other case returns false with nothing changed.
	 */
	public boolean addModeToContainer(JRObjectTemplate oject) {
		if (oject != null && oject.refMode.getObject() != null) {
			JetRptReport root = ObjectLogicFactory.getReportLogic()
					.getRootReport(oject);
			if (root == null) {
				return false;
			}
			JetRptModeContainer container = root.getModeContainer();
			JetRptActionContainer aContainer = root.getActionContainer();
			if (container == null) {
				return false;
			}
			JetRptMode mode = (JetRptMode) oject.refMode.getObject();
			JetRptReport oldRoot;
			if (mode.getParent() != null) {
				oldRoot = ObjectLogicFactory.getReportLogic().getRootReport(
						mode);
				// A mode already under the same root report is treated as registered, so the call
				// returns false rather than adding it twice.
				if (root == oldRoot) {
					return false;
				}
				// the mode belongs to another report, so work on a copy
				mode = (JetRptMode) mode.cloneThis();
				oject.refMode.setObject(mode);
			}
			// Merging comes before action registration, so the loop below walks the renderers of
			// the mode the template now uses.
			mergeModeIntoContainer(container, mode);
			Vector renderList = mode.getChildren();
			int size = renderList.size();
			RptRenderer render;
			for (int y = 0; y < size; y++) {
				render = (RptRenderer) renderList.get(y);
				registerRendererActions(render, aContainer);
			}
			return true;
		}
		return false;
	}

	/**
	 * Each item is repointed at the action that addActionToActionContainer returns, which may
	 * differ from the action it held before. A null event list means zero iterations.
	 */
	private void registerRendererActions(RptRenderer render, JetRptActionContainer aContainer) {
		Vector eventList = render.getSupportEvents();
		int size = eventList == null ? 0 : eventList.size();
		RptEventToActionItem item;
		RptAction action;
		for (int x = 0; x < size; x++) {
			item = (RptEventToActionItem) eventList.get(x);
			action = item.getRefAction();
			action = eventActionLogic.addActionToActionContainer(aContainer, action);
			item.setRefAction(action);
		}
		eventList = null;
	}

	/**
	 * Remove JetRptMode from JetRptModeContainer.
	 * 
	 * @param object
	 *            JetObject
	 * @return
	 */
	public boolean removeMode(JetObject object) {
		// Objects that are not templates, and templates without a mode, return false.
		if (object instanceof JRObjectTemplate) {
			JetRptMode mode = ((JRObjectTemplate) object).getJetRptMode();
			if (mode != null) {
				// When the mode is shared (or referenced by any count other than one), only the
				// template's private duplicate is released and removed, so the other components
				// keep the original.
				if (mode.getRefObjects().size() != 1) {
					mode = (JetRptMode) mode.deepDup();
					((JRObjectTemplate) object).refMode.setObject(mode);
				}
			} else {
				return false;
			}
			Vector renderList = mode.getChildren();
			int size = renderList.size();
			RptRenderer render;
			for (int x = 0; x < size; x++) {
				render = (RptRenderer) renderList.get(x);
				releaseRendererActions(mode, render);
			}
			basicComponentLogic.remove((JetObject) mode);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes only a mode referenced by exactly one object; a shared mode returns false and is
	 * left untouched.
	 */
	public boolean removeMode(RptMode rptMode) {
		JetRptMode mode = (JetRptMode) rptMode;
		if (mode.getRefObjects().size() == 1) {
			Vector renderList = mode.getChildren();
			int size = renderList.size();
			RptRenderer render;
			for (int i = 0; i < size; i++) {
				render = (RptRenderer) renderList.get(i);
				releaseRendererActions(rptMode, render);
			}
			basicComponentLogic.remove((JetObject) rptMode);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the mode that was actually renamed, which is a new copy when the mode was shared, or
	 * null for a non-template or a template without a mode.
	 */
	public RptMode renameModeDispName(JetObject object, String name) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode mode = ((JRObjectTemplate) object).getJetRptMode();
			if (mode == null) {
				return null;
			}
			if (mode.getRefObjects().size() == 1) {
				mode.setDispName(name);
			} else {
				JetRptMode cloneMode = (JetRptMode) mode.deepDup();
				basicComponentLogic.add(mode.getParent(), cloneMode);
				((JRObjectTemplate) object).refMode.setObject(cloneMode);
				cloneMode.setDispName(name);
				mode = cloneMode;
			}
			return mode;
		} else {
			return null;
		}
	}

	public RptRenderer changeRenderer(JetObject object, int renderType) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode mode = ((JRObjectTemplate) object).getJetRptMode();
			if (mode == null) {
				return null;
			}
			// Type checks come first: non-parameter fields refuse render types 8 and 9, and
			// multi-value containers accept only 8 or 9. A refused type returns the current
			// renderer unchanged, before any copy is made.
			if (object instanceof JetRptField) {
				if (!(object instanceof JetRptParameterField)) {
					if (renderType == 8) {
						return mode.getCurrentRender();
					} else if (renderType == 9) {
						return mode.getCurrentRender();
					}
				}
			} else if (object instanceof JetRptMultiValueContainer) {
				if (renderType != 8 && renderType != 9) {
					return mode.getCurrentRender();
				}
			}
			JetRptMode oldMode = null;
			RptRenderer tempRender = null;
			if (mode.getRefObjects().size() == 1) {
				tempRender = switchToRenderer(mode, renderType);
				hookOfComponentWithRender(object);
				return tempRender;
			} else {
				oldMode = mode;
				mode = (JetRptMode) oldMode.deepDup();
				((JRObjectTemplate) object).refMode.setObject(mode);
				basicComponentLogic.add(oldMode.getParent(), mode);
				oldMode = null;
				tempRender = switchToRenderer(mode, renderType);
				hookOfComponentWithRender(object);
				return tempRender;
			}
		}
		return null;
	}

	/**
	 * Reuses an existing renderer of the type if there is one. Otherwise it appends a new one,
	 * whose index equals the old count: with two renderers, the new one sits at index 2 and
	 * becomes current.
	 */
	private RptRenderer switchToRenderer(RptMode cmode, int renderType) {
		int index = cmode.getRenderPositionByType(renderType);
		RptRenderer tempRender = null;
		if (index < 0) {
			// no renderer of this type yet, append a new one
			index = cmode.getRenderCount();
			tempRender = RptRenderFactory
					.createRptRenderer(renderType);
			basicComponentLogic.add((JetContainable) cmode,
					(JetObject) tempRender);
		}
		cmode.setCurrentRendererAt(index);
		tempRender = cmode.getCurrentRender();
		return tempRender;
	}

	/**
	 * Returns false for non-templates and mode-less templates. A shared mode is duplicated first,
	 * so the removal affects only this component.
	 */
	public boolean removeRenderer(JetObject object, int reendeType) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode mode = ((JRObjectTemplate) object).getJetRptMode();
			if (mode == null) {
				return false;
			}
			if (mode.getRefObjects().size() == 1) {
				return removeRendererOfType(mode, reendeType);
			}
			JetRptMode oldMode = mode;
			mode = (JetRptMode) oldMode.deepDup();
			((JRObjectTemplate) object).refMode.setObject(mode);
			basicComponentLogic.add(oldMode.getParent(), mode);
			oldMode = null;
			return removeRendererOfType(mode, reendeType);
		} else {
			return false;
		}
	}

	private boolean removeRendererOfType(RptMode mode, int reendeType) {
		int pos = mode.getRenderPositionByType(reendeType);
		// Position 0 (the first renderer) is never removed, and -1 means no renderer of that type
		// exists.
		if (pos == 0) {
			return false;
		} else if (pos == -1) {
			return false;
		}
		int currentIndex;
		currentIndex = mode.getCurrentRenderIndex();
		// Computes which index becomes current after the removal shifts later renderers down.
		// Example: renderers at 0, 1 and 2 with 2 current; removing 1 gives index 1, which is the
		// same renderer as before. Removing a renderer after the current one keeps the index.
		// Removing the current one falls back to 0.
		if (pos < currentIndex) {
			pos = currentIndex - 1;
		} else if (pos > currentIndex) {
			pos = currentIndex;
		} else {
			pos = 0;
		}
		RptRenderer render = mode.getRenderByType(reendeType);
		if (render == null) {
			return false;
		}
		if (releaseAndRemoveRenderer(mode, render)) {
			mode.setCurrentRendererAt(pos);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Detaches every action of the renderer from the root's action container and leaves each item
	 * holding a clone. The renderer itself stays in place, and the result is always true.
	 */
	private boolean releaseRendererActions(RptMode mode, RptRenderer render) {
		JetRptReport root = ObjectLogicFactory.getReportLogic().getRootReport(
				(JetRptObject) mode);
		JetRptActionContainer aContainer = null;
		if (root != null) {
			aContainer = root.getActionContainer();
		}
		Vector vEAL = render.getSupportEvents();
		int size = vEAL == null ? 0 : vEAL.size();
		RptEventToActionItem item;
		RptAction ac;
		for (int x = 0; x < size; x++) {
			item = (RptEventToActionItem) vEAL.get(x);
			ac = item.getRefAction();
			// Cloning before removal keeps the item pointing at a usable action that no longer
			// belongs to the container. When no root is found, the container argument passed is
			// null.
			if (ac != null) {
				item.setRefAction(ac.cloneThis());
				eventActionLogic.removeActionFromActionContainer(aContainer, ac);
			}
		}
		return true;
	}

	/**
	 * Does the same action release as releaseRendererActions, then also removes the renderer from
	 * its mode.
	 */
	private boolean releaseAndRemoveRenderer(RptMode mode, RptRenderer render) {
		JetRptReport root = ObjectLogicFactory.getReportLogic().getRootReport(
				(JetRptObject) mode);
		JetRptActionContainer aContainer = null;
		if (root != null) {
			aContainer = root.getActionContainer();
		}
		Vector vEAL = render.getSupportEvents();
		int size = vEAL == null ? 0 : vEAL.size();
		RptEventToActionItem item;
		RptAction ac;
		for (int x = 0; x < size; x++) {
			item = (RptEventToActionItem) vEAL.get(x);
			ac = item.getRefAction();
			if (ac != null) {
				item.setRefAction(ac.cloneThis());
				eventActionLogic.removeActionFromActionContainer(aContainer, ac);
			}
		}
		basicComponentLogic.remove((JetObject) render);
		return true;
	}

	/**
	 * Returns an empty table rather than null when there is no template or no mode.
	 */
	public Hashtable getRenderProperties(JetObject object) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode mode = ((JRObjectTemplate) object).getJetRptMode();
			if (mode == null) {
				return new Hashtable();
			}
			return mode.getCurrentRender().getRenderProperties();
		} else {
			return new Hashtable();
		}
	}

	public boolean setRenderProperty(JetObject object, String propName,
			Object valueObj, boolean isOld) {
		// Uses 0 as the index argument.
		return setRenderProperty(object, propName, valueObj, isOld, 0);
	}

	public boolean setRenderProperty(JetObject object, String propName,
			Object valueObj, boolean isOld, int EQLIndex) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return false;
			}
			JetRptMode newMode = null;
			RptRenderer render;
			// The property is set on the current renderer of whichever mode the template ends up
			// using.
			if (oldMode.getRefObjects().size() == 1) {
				render = oldMode.getCurrentRender();
			} else {
				newMode = (JetRptMode) oldMode.deepDup();
				((JRObjectTemplate) object).refMode.setObject(newMode);
				basicComponentLogic.add(oldMode.getParent(), newMode);
				render = newMode.getCurrentRender();
			}
			return render.setRenderValueByProperty(propName, valueObj, isOld, EQLIndex);
		}
		return false;
	}

	public boolean addEventActionToCurrentRenderer(JetObject object,
			int eventType, int[] valueArray, RptAction action) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return false;
			}
			CheckIfAddEventActionPermit: {
				// The supported-type check runs on the original mode before any duplication, so a
				// refused event leaves sharing intact.
				if (!oldMode.getCurrentRender().isSupportEventType(eventType)) {
					return false;
				}
			}
			JetRptMode newMode = null;
			RptRenderer render;
			if (oldMode.getRefObjects().size() == 1) {
				render = oldMode.getCurrentRender();
			} else {
				newMode = (JetRptMode) oldMode.deepDup();
				((JRObjectTemplate) object).refMode.setObject(newMode);
				basicComponentLogic.add(oldMode.getParent(), newMode);
				render = newMode.getCurrentRender();
			}
			{
				RptEventToActionItem item = render
						.getEventToActionItemFromTable(eventType, valueArray,
								action);
				RptEventToActionItem tbaleItem = createEventToActionItem(
						eventType, valueArray, action);

				// If an item already matches this event type, values and action, it is replaced by
				// the fresh one; otherwise the fresh one is added.
				if (item == null) {
					return addEventActionItem(render, tbaleItem);
				} else {
					return replaceEventActionItem(render, item, tbaleItem);
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Registers the item's action with the root's action container only when a root report is
	 * found and the action is not null. The item is always added to the renderer, and the result
	 * is always true.
	 */
	private boolean addEventActionItem(RptRenderer render,
			RptEventToActionItem tbaleItem) {
		JetRptReport root = ObjectLogicFactory.getReportLogic().getRootReport(
				(JetRptObject) render);
		if (root != null) {
			JetRptActionContainer aContainer = root.getActionContainer();
			RptAction a = tbaleItem.getRefAction();
			if (a != null) {
				a = eventActionLogic.addActionToActionContainer(aContainer, a);
				tbaleItem.setRefAction(a);
			}
		}
		basicComponentLogic.add((JetContainable) render, (JetObject) tbaleItem);
		return true;
	}

	public boolean removeEventActionFromCurrentRenderer(JetObject object,
			int eventType, int[] valueArray, RptAction action) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return false;
			}
			JetRptMode newMode = null;
			RptRenderer render;
			if (oldMode.getRefObjects().size() == 1) {
				render = oldMode.getCurrentRender();
			} else {
				newMode = (JetRptMode) oldMode.deepDup();
				basicComponentLogic.add(oldMode.getParent(), newMode);
				((JRObjectTemplate) object).refMode.setObject(newMode);
				render = newMode.getCurrentRender();
			}
			// A null lookup result still yields true from removeEventActionItem, so this returns
			// true even when nothing matched.
			RptEventToActionItem item = render
					.getEventToActionItemFromTable(eventType, valueArray,
							action);
			return removeEventActionItem(render, item);
		} else {
			return false;
		}
	}

	/**
	 * Does nothing for a null item but still returns true. Callers such as replaceEventActionItem
	 * therefore never see false from here.
	 */
	private boolean removeEventActionItem(RptRenderer render, RptEventToActionItem item) {
		if (item != null) {
			JetRptActionContainer aContainer = null;
			JetRptReport root = ObjectLogicFactory.getReportLogic()
					.getRootReport((JetRptObject) render);
			if (root != null) {
				aContainer = root.getActionContainer();
			}
			RptAction action = item.getRefAction();
			if (action != null) {
				item.setRefAction(action.cloneThis());
				eventActionLogic
						.removeActionFromActionContainer(aContainer, action);
			}
			basicComponentLogic.remove((JetObject) item);
		}
		return true;
	}

	/**
	 * As in the other editors, the copy made here is added to the mode container. The loop
	 * walks a copy of the event list, since each removal takes the item out of the renderer.
	 */
	public Vector removeAllEventActionInCurrentRenderer(JetObject object) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return null;
			}
			JetRptMode newMode = null;
			RptRenderer render;
			if (oldMode.getRefObjects().size() == 1) {
				render = oldMode.getCurrentRender();
			} else {
				newMode = (JetRptMode) oldMode.deepDup();
				((JRObjectTemplate) object).refMode.setObject(newMode);
				basicComponentLogic.add(oldMode.getParent(), newMode);
				render = newMode.getCurrentRender();
			}
			Vector eventList = (Vector) render.getSupportEvents().clone();
			Vector eListHasSetAction = new Vector();
			RptEventToActionItem item;
			// Since removeEventActionItem always returns true, every item of the copied list ends
			// up in the returned vector, each now holding a cloned action.
			for (int x = 0; x < eventList.size(); x++) {
				item = (RptEventToActionItem) eventList.get(x);
				CancelActionSetEvent: {
					if (removeEventActionItem(render, item)) {
						eListHasSetAction.add(item);
					}
				}

			}
			return eListHasSetAction;
		} else {
			return null;
		}
	}

	public Vector addEventActionListToCurrentRender(JetObject object,
			Vector enventActionItemList, boolean isOld) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return null;
			}
			JetRptMode newMode = null;
			RptRenderer render;
			if (oldMode.getRefObjects().size() == 1) {
				render = oldMode.getCurrentRender();
			} else {
				newMode = (JetRptMode) oldMode.deepDup();
				((JRObjectTemplate) object).refMode.setObject(newMode);
				basicComponentLogic.add(oldMode.getParent(), newMode);
				render = newMode.getCurrentRender();
			}
			int size;
			RptEventToActionItem item;
			RptEventToActionItem tableItem;
			// With isOld, each given item replaces the renderer item matching its type, condition
			// and action, or is added if none matches. Only items whose replacement succeeded are
			// returned.
			if (isOld) {
				Vector equaledItemList = new Vector();
				RptEventToActionItem equaleItem;
				size = enventActionItemList == null ? 0
						: enventActionItemList.size();
				for (int x = 0; x < size; x++) {
					item = (RptEventToActionItem) enventActionItemList.get(x);
					int eventType = item.getEventType();
					int[] condition = item.getCondition();
					RptAction action = item.getRefAction();
					tableItem = render.getEventToActionItemFromTable(eventType,
							condition, action);
					equaleItem = item;

					if (replaceEventActionItem(render, tableItem, equaleItem)) {
						equaledItemList.add(equaleItem);
					}
				}
				return equaledItemList;
			} else {
				// Without isOld, each item is simply added, and each is listed in the result
				// whatever addEventActionItem returned.
				Vector notequaleItemList = new Vector();
				RptEventToActionItem notequaleItem;
				size = enventActionItemList == null ? 0
						: enventActionItemList.size();
				for (int x = 0; x < size; x++) {
					item = (RptEventToActionItem) enventActionItemList.get(x);
					notequaleItem = item;
					if (addEventActionItem(render, notequaleItem)) {

					}
					notequaleItemList.add(notequaleItem);
				}
				return notequaleItemList;
			}
		} else {
			return null;
		}
	}

	public boolean resetEventActionOfCurrentRender(JetObject object,
			int eventType, int[] valueArray, RptAction beforeAction,
			RptAction afterAction) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return false;
			}
			CheckIfResetEventActionPermit: {
				// A null new action or an unsupported event type returns false before any copy of
				// a shared mode is made.
				if (afterAction == null) {
					return false;
				}
				if (!oldMode.getCurrentRender().isSupportEventType(eventType)) {
					return false;
				}
			}
			JetRptMode newMode = null;
			RptRenderer render;
			if (oldMode.getRefObjects().size() == 1) {
				render = oldMode.getCurrentRender();
			} else {
				newMode = (JetRptMode) oldMode.deepDup();
				((JRObjectTemplate) object).refMode.setObject(newMode);
				basicComponentLogic.add(oldMode.getParent(), newMode);
				render = newMode.getCurrentRender();
			}
			// If no item holds beforeAction, the new item with afterAction is just added.
			RptEventToActionItem tableItem = render
					.getEventToActionItemFromTable(eventType, valueArray,
							beforeAction);
			RptEventToActionItem newEventToActionItem = createEventToActionItem(
					eventType, valueArray, afterAction);
			return replaceEventActionItem(render, tableItem,
					newEventToActionItem);
		} else {
			return false;
		}
	}

	/**
	 * Swaps the old item for the new one through the remove and add paths, so action-container
	 * registration stays consistent. A null old item reduces to a plain add.
	 */
	private boolean replaceEventActionItem(RptRenderer render,
			RptEventToActionItem tableItem,
			RptEventToActionItem newEventToActionItem) {
		if (tableItem == null) {
			return addEventActionItem(render, newEventToActionItem);
		}
		if (removeEventActionItem(render, tableItem)) {
			return addEventActionItem(render, newEventToActionItem);
		}
		return false;
	}

	/**
	 * Builds an item in the editable state, like createMode does for modes and renderers.
	 */
	protected RptEventToActionItem createEventToActionItem(int eventType,
			int[] condition, RptAction action) {
		JetRptEventToActionItem item = new JetRptEventToActionItem(eventType,
				condition, action);
		((JetObject) item).setEditable();
		return item;
	}

	/**
	 * Merges equal modes in the container so that components share one mode,
	 * and removes the modes that are no longer referenced.
	 */
	public void regroupModeContainer(JetRptModeContainer modeContainer) {
		if (modeContainer == null) {
			return;
		}
		Vector modeList = modeContainer.getChildren();
		int length = modeList.size();
		if (length == 0) {
			return;
		}
		JetRptMode tempMode = null;
		JetRptMode sameMode = null;
		JRObjectTemplate tempObject = null;
		// Marks modes already folded into another, so they are not used again as a target or a
		// source.
		boolean[] checkedList = new boolean[length];
		for (int x = 0; x < length; x++) {
			checkedList[x] = false;
		}
		Vector replacingList = new Vector();
		for (int x = 0; x < length; x++) {
			if (checkedList[x]) {
				continue;
			}
			tempMode = (JetRptMode) modeList.get(x);
			// A shared mode absorbs later equal modes that have one reference. Two equal modes
			// that are both shared are never merged here.
			if (tempMode.getRefObjects().size() > 1) {
				for (int i = x + 1; i < length; i++) {
					if (checkedList[i]) {
						continue;
					}
					sameMode = (JetRptMode) modeList.get(i);
					if (sameMode.getRefObjects().size() > 1) {
						continue;
					}
					if (sameMode.equalAs(tempMode)) {
						tempObject = (JRObjectTemplate) sameMode.getRefObjects()
								.get(0);
						tempObject.refMode
								.setObject(tempMode);
						replacingList.add(sameMode);
						checkedList[i] = true;
					}
				}
			} else {
				// For a single-reference mode, a later equal single-reference mode is folded into
				// it. A later equal shared mode absorbs it instead, and the scan for it stops.
				// Example: single-reference A before three-reference B, equal, so A's template
				// moves to B and A is queued.
				for (int i = x + 1; i < length; i++) {
					if (checkedList[i]) {
						continue;
					}
					sameMode = (JetRptMode) modeList.get(i);
					if (sameMode.equalAs(tempMode)) {
						if (sameMode.getRefObjects().size() == 1) {
							tempObject = (JRObjectTemplate) sameMode
									.getRefObjects().get(0);
							tempObject.refMode
									.setObject(tempMode);
							replacingList.add(sameMode);
							checkedList[i] = true;
						} else {
							tempObject = (JRObjectTemplate) tempMode
									.getRefObjects().get(0);
							tempObject.refMode
									.setObject(sameMode);
							replacingList.add(tempMode);
							checkedList[x] = true;
							break;
						}
					}
				}
			}
		}
		// Removal waits until after the scan so that indices into modeList stay valid during the
		// loops.
		for (int x = 0; x < replacingList.size(); x++) {
			tempMode = (JetRptMode) replacingList.get(x);
			basicComponentLogic.remove(tempMode);
		}
	}

	/**
	 * Null for non-templates and for templates without a mode.
	 */
	public RptRenderer getComponentCurrentRenderer(JetObject container) {
		if (container instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) container).getJetRptMode();
			if (oldMode != null) {
				return oldMode.getCurrentRender();
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Runs after changeRenderer switches renderers. It returns early when there is no mode or no
	 * current renderer.
	 */
	public void hookOfComponentWithRender(JetObject object) {
		if (object instanceof JRObjectTemplate) {
			JetRptMode oldMode = ((JRObjectTemplate) object).getJetRptMode();
			if (oldMode == null) {
				return;
			} else if (oldMode.getCurrentRender() == null) {
				return;
			}
			if (object instanceof JetRptField) {
			}
		}
	}
}
