/*
 * Defines the event kinds as int codes numbered 0 to 77 without gaps, plus a parallel table of
 * display labels indexed by those codes. The codes follow the alphabetical order of their constant
 * names, so a code doubles as the position of its label. RptRenderer extends this interface, so
 * renderer code reads these constants unqualified.
 */
package jet.report.mode.common;

public interface RptEventTypeDef {
	/**
	 * ON_ABORT starts the sequence at zero, and each following constant is exactly one higher,
	 * which is what lets a code be used directly as an index into TYPE_NAME.
	 */
	public static final int ON_ABORT = 0;
	
	public static final int ON_ACTIVATE = 1;
	
	public static final int ON_AFTERPRINT = 2;
	
	public static final int ON_AFTERUPDATE = 3;
	
	public static final int ON_BEFOREACTIVATE = 4;
	
	public static final int ON_BEFORECOPY = 5;
	
	public static final int ON_BEFORECUT = 6;
	
	public static final int ON_BEFOREDEACTIVATE = 7;
	
	public static final int ON_BEFOREEDITFOCUS = 8;
	
	public static final int ON_BEFOREPASTE = 9;
	
	public static final int ON_BEFOREPRINT = 10;
	
	public static final int ON_BEFOREUNLOAD = 11;
	
	public static final int ON_BEFOREUPDATE = 12;
	
	public static final int ON_BLUR = 13;
	
	public static final int ON_BOUNCE = 14;
	
	public static final int ON_CELLCHANGE = 15;
	
	/**
	 * Labels do not always echo the constant name: ON_CHANGE (16) has the label "Data Change" at
	 * TYPE_NAME[16], so a lookup must go by index and not by matching text.
	 */
	public static final int ON_CHANGE = 16;
	
	public static final int ON_CLICK = 17;
	
	public static final int ON_CONTEXTMENU = 18;
	
	public static final int ON_CONTROLSELECT = 19;
	
	public static final int ON_COPY = 20;
	
	public static final int ON_CUT = 21;
	
	public static final int ON_DATAAVAILABLE = 22;
	
	public static final int ON_DATASETCHANGED = 23;
	
	public static final int ON_DATASETCOMPLETE = 24;
	
	public static final int ON_DBLCLICK = 25;
	
	public static final int ON_DEACTIVATE = 26;
	
	public static final int ON_DRAG = 27;
	
	public static final int ON_DRAGEND = 28;
	
	public static final int ON_DRAGENTER = 29;
	
	public static final int ON_DRAGLEAVE = 30;
	
	public static final int ON_DRAGOVER = 31;
	
	public static final int ON_DRAGSTART = 32;
	
	public static final int ON_DROP = 33;
	
	public static final int ON_ERROR = 34;
	
	public static final int ON_ERRORUPDATE = 35;
	
	public static final int ON_FILTERCHANGE = 36;
	
	public static final int ON_FINISH = 37;
	
	public static final int ON_FOCUS = 38;
	
	public static final int ON_FOCUSIN = 39;
	
	public static final int ON_FOCUSOUT = 40;
	
	public static final int ON_HELP = 41;
	
	public static final int ON_KEYDOWN = 42;
	
	public static final int ON_KEYPRESS = 43;
	
	public static final int ON_KEYUP = 44;
	
	public static final int ON_LAYOUTCOMPLETE = 45;
	
	public static final int ON_LOAD = 46;
	
	public static final int ON_LOSECAPTURE = 47;
	
	public static final int ON_MOUSEDOWN = 48;
	
	public static final int ON_MOUSEENTER = 49;
	
	public static final int ON_MOUSELEAVE = 50;
	
	public static final int ON_MOUSEMOVE = 51;
	
	public static final int ON_MOUSEOUT = 52;
	
	public static final int ON_MOUSEOVER = 53;
	
	public static final int ON_MOUSEUP = 54;
	
	public static final int ON_MOUSEWHEEL = 55;
	
	public static final int ON_MOVE = 56;
	
	public static final int ON_MOVEEND = 57;
	
	public static final int ON_MOVESTART = 58;
	
	public static final int ON_PASTE = 59;
	
	public static final int ON_PROPERTYCHANGE = 60;
	
	public static final int ON_READYSTATECHANGE = 61;
	
	public static final int ON_RESET = 62;
	
	public static final int ON_RESIZE = 63;
	
	public static final int ON_RESIZEEND = 64;
	
	public static final int ON_RESIZESTART = 65;
	
	public static final int ON_ROWENTER = 66;
	
	public static final int ON_ROWEXIT = 67;
	
	public static final int ON_ROWSDELETE = 68;
	
	public static final int ON_ROWSINSERTED = 69;
	
	public static final int ON_SCROLL = 70;
	
	public static final int ON_SELECT = 71;
	
	/**
	 * Alphabetical order puts SELECTION_CHANGE (72) before SELECTSTART (73) because "I" sorts
	 * before "S"; placing a new event in this order shifts every later value and its TYPE_NAME
	 * slot.
	 */
	public static final int ON_SELECTION_CHANGE = 72;
	
	public static final int ON_SELECTSTART = 73;
	
	public static final int ON_START = 74;
	
	public static final int ON_STOP = 75;
	
	public static final int ON_SUBMIT = 76;
	
	/**
	 * ON_UNLOAD, the highest code at 77, equals TYPE_NAME.length - 1; a new constant needs a
	 * matching label appended or inserted at the same position, or indexing by code runs out of
	 * bounds or returns a neighbour's label.
	 */
	public static final int ON_UNLOAD = 77;
	
	/**
	 * Holds 78 labels, one per code from 0 to 77 in the same order. For example
	 * TYPE_NAME[ON_CLICK] is TYPE_NAME[17], "Click", and TYPE_NAME[ON_ERROR] is TYPE_NAME[34],
	 * "onError". Because the array is indexed rather than keyed, removing or reordering one entry
	 * silently shifts the label of every later code.
	 */
	public static final String[] TYPE_NAME = {
		"Abort",  "Activate", "After Print", "After Update", "Before Activate",
		"Before Copy", "Before Cut", "Before Deactivate", "Before Editfocus", "Before Paste", 
		"Before Print", "Before Unload", "Before Update", "Blur", "Bounce", "Cell Change", "Data Change", 
		"Click", "onContextMenu", "onControlSelect", "Copy","Cut", "Data_Available", 
		"Dataset_Changed", "Dataset_Complete", "Double_Click", "Deactivate", "Drag", "Drag_End", 
		"Drag_Enter", "Drag_Leave", "Drag_Over", "Drag_Start", "Drop", "onError", 
		"Error Update", "Filter Change", "Finish", "Focus", "Focus_in", "Focus_Out", 
		"onHelp", "Key Down", "Key Press", "Key Up", "Layout Complete", "Load", 
		"Lose Capture", "Mouse Down", "Mouse Enter", "Mouse Leave", "Mouse Move", "Mouse Out", 
		"Mouse Over", "Mouse Up", "Mouse Wheel", "Move", "MoveEnd", "MoveStart", 
		"Paste", "Property Change", "Ready State Change", "Reset", "Resize", "Resize End", 
		"Resize Start", "Row Enter", "Row Exit", "Rows Delete", "RowsI nserted", "Scroll",
		"Select", "Selection Change", "Select Start", "Start", "Stop", "Submit", "Unload"
	};
}
