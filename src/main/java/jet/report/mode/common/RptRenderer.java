/*
 * Declares a renderer that draws a report element as one of fifteen render kinds, each with its
 * supported events, actions and a table of render properties. Event-to-action bindings are looked
 * up by event type plus condition, and properties are set either from a JetProperty or by name and
 * value. Extending RptEventTypeDef puts the ON_ event codes in scope for every renderer.
 */
package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;

public interface RptRenderer extends RptEventTypeDef {
	/**
	 * Render kinds are numbered 0 to 14 without gaps, matching positions in RENDER_DISPNAME.
	 */
	public static final int RENDER_TEXT = 0;
	
	public static final int RENDER_RANK = 1;
	
	public static final int RENDER_BARCODE = 2;
	
	public static final int RENDER_IMAGE = 3;
	
	public static final int RENDER_TEXTFIELD = 4;
	
	public static final int RENDER_TEXTAREA = 5;
	
	public static final int RENDER_CHECKBOX = 6;
	
	public static final int RENDER_RADIOBTN = 7;
	
	public static final int RENDER_LIST = 8;
	
	public static final int RENDER_DROPDOWNLIST = 9;
	
	public static final int RENDER_IMAGEBUTTON = 10;
	
	public static final int RENDER_BUTTON = 11;
	
	public static final int RENDER_SUBMITBUTTON = 12;
	
	public static final int RENDER_RESETBUTTON = 13;
	
	public static final int RENDER_HIDDEN = 14;
	
	/**
	 * Holds 15 labels indexed by render type, so RENDER_DISPNAME[RENDER_CHECKBOX] is
	 * RENDER_DISPNAME[6], "CheckBox". Indices 11, 12 and 13 all read "Button", so a label cannot
	 * be mapped back to a single render type.
	 */
	public static final String[] RENDER_DISPNAME = {
		"Text", "Rank", "Barcode", "Image", "TextField", "TextArea", "CheckBox", "RadioButton",
		"List", "DropdownList", "ImageButton", "Button", "Button", "Button", "Hidden"
	};
	
	public int getRenderType();
	
	public int[] getSupportEventTypes();
	
	public boolean isSupportEventType(int eventType);
	
	public Vector getSupportEvents();
	
	public Vector getSupportActions();
	
	public boolean setRenderValueByProperty(JetProperty renderProp);
	
	public boolean setRenderValueByProperty(String category, Object value, boolean fireEvent);
	
	/**
	 * Unlike the two other overloads, this one takes a render type, so the value can be applied
	 * for a kind other than this renderer's own.
	 */
	public boolean setRenderValueByProperty(String propName, Object value, boolean fireEvent, int rendereType);
	
	public JetProperty getRenderPropertyByName(String category);
	
	public Hashtable getRenderProperties();
	
	/**
	 * Takes the condition as an int array, the same shape RptEventToActionItem stores, together
	 * with the action to pair with it.
	 */
	public RptEventToActionItem getEventToActionItemFromTable(int eventType, int[] condition, RptAction refAction);
	
	public RptAction getTheActionOnEvent(int eventType, int[] condition);
	
	public boolean equalAs(RptRenderer rhs);
}
