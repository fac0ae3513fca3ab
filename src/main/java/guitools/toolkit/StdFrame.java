package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDesgResource;
import jet.log.JRLogger;

/**
 * StdFrame as StdWindow's implementation, provides convenience management
 * for statusbars, toolbars, content ... What's more, it also provides
 * convenience setting or getting the attribute for various kinds of widgets
 * by their trigger names.
 */
public class StdFrame extends Frame implements StdWindow, AlarmClock {
	public StdFrame() {
		this("");
	}

	public StdFrame(String title) {
		super(title);
		setLayout(new StdWinLayout());
	}



	// === state managements

	/**
	 * Make sure the toolbars are always visible even when calling
	 * setVisible(false) after of calling setVisible(true), that is to say,
	 * StdFrame can be hidden but still keep the up-state of the toolbars.
	 */
	public void addNotify() {
		super.addNotify();
		// Re-show every floating toolbar after the native peer is created, so floating bars come
		// back when the frame is shown again. The order of the walk does not matter because
		// nothing is removed.
		for(int i = toolbars.size()-1; i >= 0; i--) {
			Toolbar bar = (Toolbar)toolbars.elementAt(i);
			if(bar.floating) {
				bar.floatOut();
			}
		}		
	}

	/**
	 * Return the icon status flag, false unless it was set.
	 */
	public boolean isIconStatus() {		
		return iconStatus;
	}

	/**
	 * Set the icon status flag.
	 */
	public void setIconStatus(boolean flag) {
		if(iconStatus != flag) {
			iconStatus = flag;
		}
	}

	/**
	 * Be activated by default here, but can be overridden in the subclass
	 * to do special treatment.
	 */
	public boolean isActivated() {
		return true;
	}

	/**
	 * Whether or not it's busy.
	 */
	public boolean isBusy() {
		return busy;
	}

	/**
	 * Set whether or not in a busy state.
	 */
	public void setBusy(boolean bool) {
		// Entering the busy state hides any tooltip first. moveTipWin refuses to schedule a tip
		// while busy, so no tip can reappear until busy is cleared.
		busy = bool;
		if(bool) {
			hideTipWin();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	// ==== statusbar managements

	/**
	 * Add the Statusbar bar to this window.
	 */
	public void addBar(Statusbar bar) {
		if(!statusbars.contains(bar)) {
			statusbars.addElement(bar);
			add(bar);
		}
	}
	
	/**
	 * Remove the Statusbar bar from this window.
	 */
	public void removeBar(Statusbar bar) {
		if(statusbars.contains(bar)) {
			statusbars.removeElement(bar);
			remove(bar);
		}
	}

	/**
	 * Get the index statusbar.
	 */
	public Statusbar getStatusbar(int index) {
		return	(Statusbar)statusbars.elementAt(index);
	}

	/**
	 * Get the number of statusbar of this window.
	 */
	public int getStatusbarCount() {
		return statusbars.size();
	}

	/**
	 * Return whether or not contains the specified statusbar
	 */
	public boolean contains(Statusbar bar) {
		return statusbars.contains(bar);
	}

	/**
	 * Return the index in the all Statusbar of this window.
	 */
	public int indexOf(Statusbar bar) {
		return statusbars.indexOf(bar);
	}


	/**
	 * Get the popup menu which is responsible for managing Statusbar.
	 */
	public PopupMenu getSbPopupmenu() {
		if(sbPopupMenu == null) {
			// The menu is built once and cached. Statusbars added later are not listed, because
			// addBar(Statusbar) never clears sbPopupMenu.
			sbPopupMenu =	new PopupMenu(JDesgResource.getLabel("Statusbar"));
			for(int i = 0; i < statusbars.size(); i++) {
				Statusbar	 bar = (Statusbar)statusbars.elementAt(i);
				StdCheckboxMenuItem	item = new StdCheckboxMenuItem(
					JDesgResource.getLabel("menustatusbar"), bar.isVisible(),
					this, new Object[]{null, bar});
				// Each item calls setVisible(ItemEvent, <bar class>) on this frame by reflection.
				// If the bar's runtime class has no exact matching public method, getMethod
				// returns null.
				item.setMethod(getMethod("setVisible", bar));
				putTrigger(bar.getName(), item);
				sbPopupMenu.add(item);
			}
		}
		return sbPopupMenu;
	}


	// === toolbar managements

	/**
	 * Add the Toolbar bar to this window.
	 */
	public void addBar(Toolbar bar) {
		if(!toolbars.contains(bar)) {
			bar.stdWindow = this;
			toolbars.addElement(bar);
			if(bar.floating) {
				bar.floatOut();
			} else {
				add(bar);
			}
			// Dropping the cached menu makes the next getTbPopupmenu call rebuild it with the new
			// toolbar.
			tbPopupMenu = null;
		}
	}
	
	/**
	 * Remove the Toolbar bar from this window.
	 */
	public void removeBar(Toolbar bar) {
		if(toolbars.contains(bar)) {
			// The floating window is disposed before the bar leaves the list. The bar is also
			// removed from the frame's children, and the cached menu is dropped.
			bar.dispose();
			toolbars.removeElement(bar);
			remove(bar);
			tbPopupMenu = null;
			bar.stdWindow = null;
			if(isShowing()) {
				doLayout();
			}
		}
	}

	/**
	 * Get the index toolbar.
	 */
	public Toolbar getToolbar(int index) {
		return (Toolbar)toolbars.elementAt(index);
	}

	/**
	 * Get the number of toolbar of this window.
	 */
	public int getToolbarCount() {
		return toolbars.size();
	}

	/**
	 * Return whether or not contains the specified toolbar
	 */
	public boolean contains(Toolbar bar) {
		return toolbars.contains(bar);
	}

	/**
	 * Return the index in the all Toolbar of this window.
	 */
	public int indexOf(Toolbar bar) {
		return toolbars.indexOf(bar);
	}

	/**
	 * Get the popup menu which is responsible for managing Toolbar.
	 */
	public PopupMenu getTbPopupmenu() {
		if(tbPopupMenu == null) {			
			tbPopupMenu =	new PopupMenu(JDesgResource.getLabel("Toolbar"));
			for(int i = 0; i < toolbars.size(); i++) {
				Toolbar bar = (Toolbar)toolbars.elementAt(i);
				String	barName = bar.getName();
				Menu	group =	new Menu(barName);
				// One parameter array is shared by every item in this bar's group. Its first slot
				// is null, and the trigger appears to fill it with the event.
				Object[] parms = new Object[] { null, bar };
				StdCheckboxMenuItem	item;
				
				item = new StdCheckboxMenuItem(
					JDesgResource.getLabel("menuvisible"), bar.isVisible(),
					this, parms);
				
				item.setMethod(getMethod("setVisible", bar));
				// Trigger names are "<bar>.visible", "<bar>.<attach name>" and "<bar>.float".
				// setVisible, setAttach and setFloat below use the same names to keep the check
				// marks in step.
				putTrigger(barName+".visible", item);
				group.add(item);
				group.addSeparator();
				// Attach codes 0 to 3 are top, left, bottom and right, matching the switch in
				// StdWinLayout.
				for(int j = 0; j <= 3; j++) {
					String	 attachName = Toolbar.getAttachName(j);
					item = new StdCheckboxMenuItem(attachName,
						bar.attach == j, this, parms);
					item.setMethod(getMethod("setAttach", bar));
					putTrigger(barName+'.'+attachName, item);
					group.add(item);
				}
				group.addSeparator();
				item = new StdCheckboxMenuItem(
					JDesgResource.getLabel("menutbfloating"),
					bar.floating, this, parms);
				item.setMethod(getMethod("setFloat", bar));
				putTrigger(bar.getName()+".float", item);
				group.add(item);

				tbPopupMenu.add(group);
			}
		}
		return tbPopupMenu;
	}

	// === state triggers acts when receiving ItemEvent.

	public void setVisible(ItemEvent event, Statusbar bar) {
		setVisible(bar, event.getStateChange() == ItemEvent.SELECTED);
	}

	public void setVisible(ItemEvent event, Toolbar bar) {
		setVisible(bar, event.getStateChange() == ItemEvent.SELECTED);
	}
	
	public void setAttach(ItemEvent event, Toolbar bar) {
		setAttach(bar, (String)event.getItem());
	}
	
	public void setFloat(ItemEvent event, Toolbar bar) {
		setFloat(bar, event.getStateChange() == ItemEvent.SELECTED);
	}

	
	/**
	 * This method will be fired when user drags the float toolbar's titlebar.
	 * Sub class can overrides this method to do speical transaction.
	 */
	public void floatMoved(Toolbar bar, int x, int y) {}

	public void setVisible(Statusbar bar, boolean bool) {
		bar.setVisible(bool);
		setState(bar.getName(), bool);
		// Layout only runs while the frame is on screen. A hidden frame is laid out when it is
		// next shown.
		if(isShowing())	doLayout();
	}

	public void setVisible(Toolbar bar, boolean bool) {
		bar.setVisible(bool);
		setState(bar.getName()+".visible", bool);
		if(bar.floating) {
			if(bool) {
				bar.floatOut();
			} else {
				bar.dispose();
			}
		} else if(isShowing()) {
			// Layout runs twice for docked bars. The second pass uses sizes settled by the first,
			// for example a toolbar whose preferred size depends on the width it was given.
			doLayout();
			doLayout();
		}
	}

	public void setAttach(Toolbar bar, String attachName) {
		// The old attach item is cleared before the bar moves and the new one is set after. This
		// keeps exactly one attach item checked.
		setState(bar.getName()+'.'+bar.getAttachName(), false);
		bar.setAttach(Toolbar.getAttach(attachName));
		setState(bar.getName()+'.'+attachName, true);
	}

	public void setFloat(Toolbar bar, boolean bool) {
		bar.setFloating(bool);
		setState(bar.getName()+".float", bool);
		if(isShowing()) {
			doLayout();
		}
	}

	// === ActionTrigger's propeties

	/**
	 * Set the enabled state for all the underlying ActionTriggers
	 */
	public void setEnabled(String name, boolean bool) {
		Vector group = getTriggers(name);
		// setState calls this with names such as "<bar>.visible" before any popup menu has
		// registered them. getTriggers returns null for an unknown name, and the null check
		// skips it.
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ActionTrigger)group.elementAt(i)).setEnabled(bool);
		}
	}

	/**
	 * Set the enabled state for all the ActionTriggers assoiciated with this
	 * StdFrame.
	 */
	public void setEnabledAll(boolean bool) {
		for(Enumeration enum0 = triggers.elements();
			enum0.hasMoreElements(); ) {
			Vector group = (Vector)enum0.nextElement();
			if(group == null)
				continue;
			for(int i = group.size()-1; i >= 0; i--) {
				((ActionTrigger)group.elementAt(i)).setEnabled(bool);	
			}
		}
	}

	/**
	 * Determine whether this trigger is enabled, the first underlying
	 * ActionTrigger determines the result.
	 */
	public boolean isEnabled(String name) {
		Vector group = getTriggers(name);
		// The first trigger in the group stands for all of them. An empty group throws
		// ArrayIndexOutOfBoundsException.
		return group == null ? false :
			((ActionTrigger)group.elementAt(0)).isEnabled();
	}

	// === StateTrigger's properties
	
	/**
	 * Set the state for all underlying statetriggers.
	 */
	public void setState(String name, boolean bool) {	
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((StateTrigger)group.elementAt(i)).setState(bool);
		}
	}

	/***
	 * Get the state by the trigger name. The first underlying trigger will
	 * be used to determine it's state.
	 */
	public boolean getState(String name) {
		Vector group = getTriggers(name);
		return group == null ? false :
			((StateTrigger)group.elementAt(0)).getState();
	}


	// === ChoiceTrigger or ListTrigger properties.

	/**
	 * Selects the index item(ChoiceTrigger and ListTrigger compatible)
	 */
	public void select(String name, int index) {
		Vector group = getTriggers(name);
		// Nothing is done when the index is already selected, which avoids redundant selection. An
		// exception from any single trigger is swallowed so the rest are still updated.
		if(group == null || getSelectedIndex(name) == index)
			return;
		for(int i = group.size()-1; i >= 0 ; i--) {
			try {
				((ChoiceTrigger)group.elementAt(i)).select(index);
			} catch(Exception ex) {
			}
		}
	}

	/**
	 * Selects the item which is equal to item (ChoiceTrigger and ListTrigger
	 * both are compatible)
	 */
	public void select(String name, String item) {
		Vector group = getTriggers(name);
		// Nothing is done when the item is already selected. A null item throws
		// NullPointerException.
		if(group == null || item.equals(getSelectedItem(name))) return;
		for(int i = group.size()-1; i >= 0; i--) {
			// polymorphism
			((ChoiceTrigger)group.elementAt(i)).select(item);
		}
	}

	/**
	 * Deselects the index item. Only be used by ListTrigger.
	 */
	public void deselect(String name, int index) {
		Vector group = getTriggers(name);
		if(group == null)
			return;
		
		for(int i = group.size()-1; i >= 0; i--) {
			((ListTrigger)group.elementAt(i)).deselect(index);
		}
	}
	
	/**
	 * Deselects the item which is equal to item.
	 */
	public void deselect(String name, String item) {	
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ListTrigger)group.elementAt(i)).deselect(item);
		}
	}
	
	/**
	 * Determines if the specified item in this list trigger is selected.Only be
	 * used by ListTrigger.
	 */
	public boolean	isIndexSelected(String name, int index) {
		Vector group = getTriggers(name);
		if(group == null) {
			return false;
		} else {
			return ((ListTrigger)group.elementAt(0)).isIndexSelected(index);
		}
	}

	/**
	 * Get the selected index in the trigger's items.
	 */
	public int getSelectedIndex(String name) {
		Vector group = getTriggers(name);
		if(group == null) {
			return -1;
		} else {
			return ((ChoiceTrigger)group.elementAt(0)).getSelectedIndex();
		}
	}
	
	/**
	 * get the selected indexes when the trigger is a list.
	 */
	public int[]	getSelectedIndexes(String name) {
		Vector group = getTriggers(name);
		if(group == null) {
			return null;
		} else {
			return ((ListTrigger)group.elementAt(0)).getSelectedIndexes();
		}
	}
	
	/***
	 * Get the selected object, compatible with both ChoiceTrigger and
	 * ListTrigger.
	 */
	public Object getSelectedItem(String name) {
		Object item = null;
		Vector group = getTriggers(name);
		if(group == null)
			return null;
		Object[] objs = ((ItemSelectable)group.elementAt(0)).getSelectedObjects();
		if(objs != null) {
			// Only the first selected object is returned. A selection array that is empty rather
			// than null throws ArrayIndexOutOfBoundsException.
			item = objs[0];
		}
		return item;
	}
	
	/**
	 * Get the selected objects, but this operation isn't compatible with
	 * both ChoiceTrigger and ListTrigger. If selects more than one items,
	 * ListTrigger or CheckboxGroupTrigger is valid, otherwise ChoiceTrigger
	 * or CheckboxGroupTrigger is valid.
	 */
	public Object[]	getSelectedItems(String name) {
		Vector group = getTriggers(name);
		if(group == null) {
			return null;
		} else {
			return ((ItemSelectable)group.elementAt(0)).getSelectedObjects();
		}
	}

	/**
	 * Adds the specified item to this trigger. This method is only valid
	 * for ChoiceTrigger and ListTrigger.
	 */
	public void add(String name, Object item) {
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ChoiceTrigger)group.elementAt(i)).add(item);
		}
	}

	/**
	 * Insert the specified item to this trigger. This method is only valid
	 * for ChoiceTrigger and ListTrigger.
	 */
	public void insert(String name, Object item, int index) {
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ChoiceTrigger)group.elementAt(i)).insert(item, index);
		}
	}
	
	/**
	 * Remove the specified item from this trigger. This method is only valid
	 * for ChoiceTrigger and ListTrigger.
	 */
	public void remove(String name, Object obj) {
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ChoiceTrigger)group.elementAt(i)).remove(obj);
		}	
	}
	
	/**
	 * Remove the indexed item from this trigger. This method is only valid
	 * for ChoiceTrigger and ListTrigger.
	 */
	public void remove(String name, int index) {
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ChoiceTrigger)group.elementAt(i)).remove(index);
		}
	}
	
	/**
	 * Remove all items from this ChoiceTrigger. This method is only valid
	 * for ChoiceTrigger and ListTrigger.
	 */
	public void removeAll(String name) {
		Vector group = getTriggers(name);
		if(group == null)
			return;
		for(int i = group.size()-1; i >= 0; i--) {
			((ChoiceTrigger)group.elementAt(i)).removeAll();
		}		
	}

	/**
	 * Return the number of underlying items, only valid for ChoiceTrigger
	 * and ListTrigger now.
	 */
	public int getItemCount(String name) {
		Vector group = getTriggers(name);
		return group == null ? 0 :
			((ChoiceTrigger)group.elementAt(0)).getItemCount();
	}
	
	// === end of choicetrigger properties

	// === trigger group managements
	
	/**
	 * Put the trigger to the group which belong to name.
	 */
	public void putTrigger(String name, Trigger trigger) {
		// Groups are keyed by name, and the same trigger is never added twice to one group. A new
		// group starts with capacity 1 because most names have a single widget.
		Vector group = (Vector)triggers.get(name);
		if(group == null) {
			group = new Vector(1);
			triggers.put(name, group);
		}
		if(!group.contains(trigger)) {	
			group.addElement(trigger);
		}
	}

	/**
	 * Return all triggers at the current StdFrame which beglone to this name.
	 */
	Vector getTriggers(String name) {
		Vector group = (Vector)triggers.get(name);
		// Unknown names return null, and callers' null checks skip them. This also applies to
		// names used by setState.
		return group;
	}

	/**
	 * Throws a RuntimeException when no trigger group exists for name.
	 */
	void update(Vector group, String name) {
		if(group == null)
			throw new RuntimeException("The "+name+" trigger doesn't exist in the table");
	}


	// === title and text trigger properties

	/**
	 * Sets the text associated with the trigger indexed by name.
	 */
	public void setText(String name, String text) {
		// Prompts live in a separate table from triggers. An unknown name is silently ignored here
		// instead of throwing.
		MsgCell promptText = getPrompt(name);
		if(promptText != null)
			promptText.setText(text);
	}

	/**
	 * Gets the text for the text trigger indexed by the name.
	 */
	public String getText(String name) {
		MsgCell promptText = getPrompt(name);
		return promptText == null ? null : promptText.getText();
	}


	/**
	 * Changes the progress meter's percent complete.
	 */
	public void progress(String name, int percent) {
		MsgCell promptText = getPrompt(name);
		if(promptText != null)
			promptText.progress(percent);
	}

	/**
	 * Starts the ProgressCell's progress by automatically updating
	 * the progressbar's position.
	 */
	public void startProgress(String name, long size) {
		MsgCell promptText = getPrompt(name);
		if(promptText != null)		
			promptText.startProgress(size);
	}

	/**
	 * Stops the progress meter's progresssing.
	 */
	public void stopProgress(String name) {
		MsgCell promptText = getPrompt(name);
		if(promptText != null)
			promptText.stopProgress();
	}

	/**
	 * Put the msgcell cell to the trigger group name.
	 */
	public void putPrompt(String name, MsgCell cell) {
		prompts.put(name, cell);
	}

	/**
	 * Get the prompt trigger.
	 */
	MsgCell getPrompt(String name) {
		return (MsgCell)prompts.get(name);
	}



	// === client area management

	/**
	 * Return the client component, null if none was added.
	 */
	public Component getClient() {
		return client;
	}
	
	protected void addImpl(Component comp, Object desc, int index) {
		// Toolbars and statusbars are laid out by StdWinLayout. Any other component replaces the
		// previous client, so at most one client exists.
		if(!(comp instanceof Toolbar) && !(comp instanceof Statusbar)) {
			if(client != null && client != comp) {
				remove(client);
			}
			client = comp;
		}
		super.addImpl(comp, desc, index);
		if(isShowing()) {
			doLayout();
		}
	}

	public void remove(int index) {
		// The client reference is cleared before the actual removal so getClient never returns a
		// detached component. remove(Component) in Container delegates to this method.
		if(client != null && getComponent(index) == client) {
			client = null;
		}
		super.remove(index);
	}

	public void removeAll() {
		client = null;
		// All bar lists are cleared along with the children. Floating toolbar windows are not
		// disposed, and cached popup menus are kept.
		toolbars.removeAllElements();
		statusbars.removeAllElements();
		super.removeAll();
	}

	public Method getMethod(String methodName, Class[] parms) {
		String key = methodName;
		// The cache key is the method name followed by the parameter class names, e.g.
		// "setVisible" + "java.awt.event.ItemEvent" + the bar class name. Lookup is only by public
		// methods of the runtime class.
		for(int i = 0; i < parms.length; i++) {
			key += parms[i].getName();
		}
		Method _method = (Method)methodCache.get(key);
		if(_method == null) {		
			try {
				_method = getClass().getMethod(methodName, parms);
			} catch (NoSuchMethodException ex) {
				if(logger.isErrorEnabled()) {
					logger.error("The method name is "+methodName+"\n", ex);
				}
				return null;
			}
			methodCache.put(key, _method);
		}
		return _method;
	}

	public Method getMethod(String methodName, Trigger trigger) {
		Method _method = null;
		Class[] parms = new Class[1];

		try {
			// Choice and state triggers fire ItemEvent; all other triggers fire ActionEvent.
			parms[0] = !(trigger instanceof ChoiceTrigger) &&
				!(trigger instanceof StateTrigger) ? Class.forName("java.awt.event.ActionEvent") :
				Class.forName("java.awt.event.ItemEvent");
			_method = getMethod(methodName, parms);
		} catch (ClassNotFoundException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		} catch (SecurityException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		}
		return _method;
	}

	public Method getMethod(String methodName, String clsName) {
		Method _method = null;
		Class[] parms = new Class[1];
		
		try {
			parms[0] = Class.forName(clsName);
			_method = getMethod(methodName, parms);
		} catch (ClassNotFoundException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		} catch (SecurityException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		}
		return _method;
	}

	public Method getMethod(String methodName, Statusbar bar) {
		Method _method = null;
		Class[] parms = new Class[2];
		
		try {
			parms[0] = Class.forName("java.awt.event.ItemEvent");
			parms[1] = bar.getClass();
			_method = getMethod(methodName, parms);
		} catch (ClassNotFoundException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		} catch (SecurityException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		}
		return _method;
	}

	public Method getMethod(String methodName, Toolbar bar) {
		Method _method = null;
		Class[] parms = new Class[2];
		
		try {
			parms[0] = Class.forName("java.awt.event.ItemEvent");
			parms[1] = bar.getClass();
			_method = getMethod(methodName, parms);
		} catch (ClassNotFoundException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		} catch (SecurityException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);
			}
		}
		return _method;
	}
	
	/**
	 * Show the TipWindow at the desination x, y
	 */
	public void showTipWin(int x, int y, String tipText) {
		if(tipWindow == null) {
			tipWindow = new TipWindow(this, tipText);
			moveTipWin(x, y);
		} else {
			moveTipWin(x, y);
			tipWindow.setText(tipText);
		}
	}	
	
	/**
	 * Not showing the TipWin at the very beginning, and wait
	 * for the delay. Difference with showTipWin
	 */
	public void moveTipWin(int mx, int my) {
		if(tipWindow == null || !isActivated() || busy) return;
	
		if(tipMeter != null) { // is still in counting
			tipMeter.stop();
		}
		Dimension scrSize = Unit.screenSize();
		Dimension winSize = tipWindow.getSize();
		int targetX, targetY;
		// The tip is clamped to the screen's right and bottom edges only. A negative mx or my is
		// left as is.
		targetX = mx + winSize.width <= scrSize.width ? mx : scrSize.width - winSize.width;
		targetY = my + winSize.height <= scrSize.height ? my : scrSize.height - winSize.height;
		// The tip is hidden and moved at once, and shown only when the Hourmeter calls clock()
		// after tipDelay ms. Restarting the meter on every move means it shows only after the
		// pointer rests.
		tipWindow.setVisible(false);
		tipWindow.setLocation(targetX, targetY);

		// tipMeter is static, so all StdFrames share one timer. A move in one frame cancels a
		// pending tip in another.
		tipMeter = new Hourmeter(tipDelay, this);
		tipMeter.start();
	}
	
	/**
	 * Show a TipWindow at the left-top point x, y. The display is related
	 * to the tool with some position attr
	 */
	public void showTipWin(Toolbar curTool, int mx, int my, String tipText, String promptText) {
		if(tipWindow == null) {
			tipWindow = new TipWindow(this, tipText);
			moveTipWin(curTool, mx, my);
		} else {
			moveTipWin(curTool, mx, my);
			tipWindow.setText(tipText);
		}
		setText("prompt", promptText);
	}
	
	public boolean isVisibleTipWin() {
		return tipWindow == null ? false : tipWindow.isVisible();
	}
	
	/**
	 * Not drawing the tooltips till pass delay time.
	 */
	public void moveTipWin(Toolbar curTool, int cx, int cy) {
		if(tipWindow == null || !isActivated() || busy) return;
		
		if(tipMeter != null) { // is still in counting
			tipMeter.stop();
		}
		boolean isVert = curTool.isVertical();
		Dimension anctSize = ((Component)Toolbar.hoverTrigger).getSize();
		Dimension tipSize = tipWindow.getSize();
		Dimension scrSize = Unit.screenSize();
		int targetX, targetY;
		if(isVert) {
			// A vertical toolbar puts the tip to the right of the anchor on the left half of the
			// screen, and to the left otherwise. Vertical position is clamped to 0..screen height
			// minus tip height.
			targetX = (cx < (scrSize.width >> 1)) ? cx + anctSize.width : cx - anctSize.width - tipSize.width;
			targetY = cy < 0 ? 0 : cy + tipSize.height > scrSize.height ? scrSize.height - tipSize.height : cy;
		} else {
			targetX = cx < 0 ? 0 : cx + tipSize.width > scrSize.width ? scrSize.width - tipSize.width : cx;
			// A horizontal toolbar puts the tip below the anchor on the upper half of the screen,
			// and above it otherwise.
			targetY = cy < (scrSize.height >> 1) ? cy + anctSize.height : cy - anctSize.height - tipSize.height;
		}
		
		tipWindow.setVisible(false);
		tipWindow.setLocation(targetX, targetY);
		tipMeter = new Hourmeter(tipDelay, this);
		tipMeter.start();
	}
	
	/**
	 * Hide the TipWindow and set the "prompt" text to the ready label.
	 */
	public void hideTipWin() {
		if(tipMeter != null) {
			tipMeter.stop();
			tipMeter = null;
		}
		if(tipWindow != null) {
			tipWindow.setVisible(false);
		}
		// The "prompt" cell is reset even when no tip was showing. setText ignores a missing
		// prompt cell.
		setText("prompt", JDesgResource.getLabel("ready"));
	}
	
	/**
	 * Does nothing here.
	 */
	public void find() {
		
	}
	
	/**
	 * clock(), called after 500 milliseconds alarming.
	 */
	public void clock() {
		if(tipWindow != null)
			tipWindow.setVisible(true);
	}

	// busy state
	private boolean busy;

	private boolean iconStatus;

	// store all statusbars and toolbars at the lists
	protected Vector statusbars = new Vector(1), toolbars = new Vector();

	final Hashtable methodCache = new Hashtable();
	
	// store the all triggers correspond to names

	protected final Hashtable triggers = new Hashtable();

	
	protected final Hashtable prompts = new Hashtable();
	
	// popup menus for the toolbars and the statusbars
	PopupMenu tbPopupMenu, sbPopupMenu;
	
	// prompt delay, in millsecond
	static long tipDelay = 500;
	
	// time meter, for alarm TipWindow's raise.
	static Hourmeter tipMeter;
	
	// client component, null if not exist
	Component client;
	
	/**
	 * frameClass is filled lazily the first time and reused after that. A class that cannot be
	 * found becomes NoClassDefFoundError during static initialization.
	 */
	private static JRLogger logger = JRLogger.getLogger(StdFrame.frameClass == null
		? (frameClass = classForName("guitools.toolkit.StdFrame"))
			.getName()
		: StdFrame.frameClass.getName());

	static Class classForName(String name) {
	    try {
		return Class.forName(name);
	    } catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	    }
	}

	static Class frameClass;

	TipWindow tipWindow;
}
