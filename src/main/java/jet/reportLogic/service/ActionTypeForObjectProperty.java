/*
 * Maps a property name, optionally narrowed by a target name, to an action mask and an integer op
 * code, both read from a built-in table of definition strings. The first constructor call parses
 * every definition into a static Hashtable keyed by property name, and later instances reuse that
 * table. Each definition gives a default mask for its property and may add per-target overrides
 * for the mask and the op. The int overloads convert between a mask and its index in the ordered
 * mask list.
 */
package jet.reportLogic.service;

import java.util.Hashtable;

import jet.util.JStringToolKit;

public class ActionTypeForObjectProperty {

	/**
	 * Each mask is the previous one shifted left with its low bit set (1, 3, 7, ...), so a higher
	 * index covers every lower mask's bits; the index of a mask in this array is what
	 * getPropertyActionLevel returns.
	 */
	private final static int[] levels = { 1, 3, 7, 15, 31, 63 };
	/**
	 * Shared by all instances and filled once by loadActionTable; maps property name to
	 * PropertyActionType.
	 */
	private static Hashtable actionTypes = null;
	// Each entry: "property;level;target,level,op;..." where only the property name is required.
	private static String[] actionDefinitions = {
			"Name;layoutaction;TableComp,layoutaction;TableCell,layoutaction",
			"X;layoutaction",
			"Y;layoutaction",
			"Width;layoutaction",
			"Height;layoutaction",
			"Background;styleaction",
			"position;layoutaction",
			"inline;layoutaction;TableGroupHeader,,110",
			"BorderColor;styleaction",
			"BorderWidth;layoutaction",
			"TopLine;layoutaction",
			"BottomLine;layoutaction",
			"LeftLine;layoutaction",
			"RightLine;layoutaction",
			"TOCAnchor;layoutaction",
			"SuppressedIfNoRecords;layoutaction",
			"ExportToXLS;styleaction",
			"ExportToCSV;styleaction",
			"Horizontal;layoutaction",
			"HasBorder;layoutaction",
			"HorizontalGap;layoutaction",
			"VerticalGap;layoutaction",
			"VerticalLayout;layoutaction",
			"BoundaryValue;layoutaction",
			"RowTotalOnTop;layoutaction",
			"ColumnTotalOnLeft;layoutaction",
			"RepeatRowHeader;layoutaction",
			"AvoidOrphanHeader;layoutaction",
			"BolockGap;layoutaction",
			"SuppressRowHeader;layoutaction",
			"SuppressColumnHeader;layoutaction",
			"IsTableStyle;layoutaction",
			"RepeatAgg;layoutaction",
			"CanExpandData;layoutaction",
			"IsoutSideAggTitle;layoutaction",
			"SuppressedIfNull;layoutaction",
			"CurrentRowBlockIndex;layoutaction",
			"CurrentColBlockIndex;layoutaction",
			"ItemsPerRowBlock;layoutaction",
			"ItemsPerColBlock;layoutaction",
			"AutoSizeBand;layoutaction",
			"SuppressedBlankSection;layoutaction",
			"ShowBottomLine;layoutaction",
			"IsExpandData;layoutaction",
			"ShrinkFooter;layoutaction",
			"Sort;layoutaction",
			"Special Funtion;layoutaction",
			"KeepGroupTogether;layoutaction",
			"RepeatWhileGF;layoutaction",
			"VerticalAutoSize;layoutaction",
			"HorizontalAutoSize;layoutaction",
			"RepeatContent;layoutaction",
			"HorizontalAlignment;layoutaction;TableCell,,108",
			"VerticalAlignment;layoutaction;TableCell,,109",
			"FontFace;styleaction",
			"FontSize;styleaction",
			"Bold;styleaction",
			"Italic;styleaction",
			"Foreground;styleaction",
			"CanCrossPage;styleaction",

			"FillType",
			"PlatformBackgroundFillPatternColor",
			"PlatformBackgroundFillPatternTransparency",
			"SortCategory",
			"SortSeries",
			"ReverseCategory",
			"ReverseSeries",
			"CategoryStartOffset",
			"CategoryEndOffset",
			"SeriesStartOffset",
			"SeriesEndOffset",
			"GroupValueFormat",
			"SeriesValueEncoding",
			"SwapGroup",
			"BorderType",
			"BorderStyle",
			"BorderColor",
			"BorderTransparency",
			"BorderThickness;layoutaction",
			"FillTransparency",
			"ScaleX",
			"ScaleY",
			"ScaleZ",
			"AngleX",
			"AngleY",
			"AngleZ",
			"Perspective",
			"Interactive",
			"BarWidth",
			"LineThickness",
			"ShowWall",
			"ShowFloor",
			"UseDepth",
			"BarDepth",
			"BarDepthDirection",
			"ValueLabelPositionList",
			"ValueLabelType",
			"ShowPieName",
			"ShowThresholdLine1",
			"ThresholdValue1",
			"ThresholdLineColor1",
			"ShowThresholdLine2",
			"ThresholdValue2",
			"ThresholdLineColor2",
			"FillTRansparent",
			"ShowAxis",
			"Placement",
			"MaxValue",
			"MinValue",
			"Increment",
			"UseStartValue",
			"StartValue",
			"ShowAxis",
			"Placement",
			"MaxValue",
			"MinValue",
			"Increment",
			"UseStartValue",
			"StartValue",
			"ShowAxis",
			"Placement",
			"SubPlacement",
			"LabelVSpacing",
			"LabelHSpacing",
			"ReverseLabels",
			"FontStyle",
			"FontRotation",
			"FontUnderline",
			"FontStrikeout",
			"FontEffect",
			"WordWrap",
			"FillType",
			"FontColor",
			"LabelTextShearing",
			"FontTransparency",
			"Text",
			"TextAlignment",
			"LabelBackgroundFillPatternType",
			"LabelBackgroundFillPatternColor",
			"LabelBackgroundFillPatternTransparency",

			"Underline;layoutaction",
			"Strikeout;layoutaction",
			"WordWrap;layoutaction",
			"Alignment;layoutaction",
			"AutoFit;layoutaction",
			"TransWhileToHtml",
			"Shadow;layoutaction",
			"ShadowColor",
			"FieldType",
			"Format;layoutaction;CTAggField,,111",
			"Padding-top;layoutaction",
			"Padding-left;layoutaction",
			"Padding-bottom;layoutaction",
			"Padding-right;layoutaction",
			"PictureName;layoutaction",
			"ScalingMode;layoutaction",
			"Rotation;layoutaction",
			"Alt;layoutaction",
			"Title;layoutaction",

			
			"RecordsPerPage",
			"PageBackground",
			"MaxPageNumber",
			"MaxRecords",
			"ResultBufferSize",
			"ParaListAuto",
			"CompressIfNoRecord",
			"EmbeddedFonts",
			"nationalLanguageSuppor",
			"ZipResult",
			"ExcelBufferSize",
			"FastPass",
			"RowsPerSheet",
			"AppletWidth",
			"AppletHeight",
			"PageType;layoutaction",
			"Orientation;layoutaction",
			"TopMargin;layoutaction",
			"LeftMargin;layoutaction",
			"BottomMargin;layoutaction",
			"RightMargin;layoutaction",
			"DefaultImagePath",
			"DefaultName",
			"Symbology",
			"ScaleMode",
			"QuietZone",
			"NarrowWidth",
			"Supplement",
			"BarHeight;layoutaction",
			"Message",
			"Ratio",
			"UseDefaultMessage",
			"CheckEnable",
			"Orientation",
			"HRDisplay",

			"Src",
			"Name",
			"ScalingMode;layoutaction",
			"Rotation",
			"Alt",
			"MaxScalingRatio",
			"Image_Display_Height;layoutaction",
			"Image_Display_Height;layoutaction",
			"Original_Size",
			
			"WebValue",
			"TextFieldType",
			"WebValue;layoutaction",
			"rTitle",
			"CharactorWidth",
			"Maxlength",
			"ReadOnly",
			"Disabled",
			"Autowarp",
			"Check_Condition",
			"ValueFromDB"


	};

	/**
	 * Splits a definition into property, default level and target entries; valueSeparator then
	 * splits each target entry into name, level and op.
	 */
	private String fieldSeparator = ";";
	private String valueSeparator = ",";

	/**
	 * Holds one property's default mask plus per-target overrides for the mask and the op; the
	 * property argument of the constructor is not stored.
	 */
	private class PropertyActionType {

		private int defaultValue;
		/**
		 * Target name to mask; a target is added only when its entry carries a non-blank level.
		 */
		private Hashtable typeValues = new Hashtable();
		/**
		 * Target name to op; every target entry listed in a definition gets an op here, 11 when
		 * none is given or it does not parse.
		 */
		private Hashtable opValues = new Hashtable();

		private PropertyActionType(String property, int defaultValue) {
			this.defaultValue = defaultValue;

		}

		private void setValueType(String property, int actionType) {
			typeValues.put(property, new Integer(actionType));

		}

		/**
		 * A null or unlisted target falls back to the property's default mask.
		 */
		private int getValueType(String property) {
			if (property == null)
				return this.defaultValue;
			Integer actionType = (Integer) typeValues.get(property);
			if (actionType != null) {
				return actionType.intValue();
			}
			return this.defaultValue;
		}

		private void setOpValue(String property, int op) {
			opValues.put(property, new Integer(op));

		}

		/**
		 * A null or unlisted target gives op 11.
		 */
		private int getOp(String property) {
			if (property == null)
				return 11;
			Integer op = (Integer) opValues.get(property);
			if (op != null) {
				return op.intValue();
			}
			return 11;
		}

	}

	/**
	 * Parses the definitions in order, and the first entry for a property name fixes its default
	 * mask; later entries with that name only add target overrides. For example
	 * "Orientation;layoutaction" comes before "Orientation", so Orientation keeps mask 3.
	 */
	private void loadActionTable() {
		// actionDefinitions is set to null at the end of a load, so this early return is what
		// keeps a second constructor call from reading the discarded array.
		if (actionTypes != null)
			return;
		actionTypes = new Hashtable();
		String[] ad = null;
		for (int i = 0; i < actionDefinitions.length; i++) {
			ad = JStringToolKit.splitString(actionDefinitions[i],
					fieldSeparator);
			int adLen = ad.length;
			if (ad.length <= 0)
				continue;
			PropertyActionType propertyActionType = (PropertyActionType) actionTypes
					.get(ad[0]);
			if (propertyActionType == null) {
				propertyActionType = new PropertyActionType(ad[0],
						parseLevel(ad.length > 1 ? ad[1] : null));
				actionTypes.put(ad[0], propertyActionType);
			}

			// Fields from index 2 on are target entries; for
			// "Name;layoutaction;TableComp,layoutaction" the target TableComp gets mask 3 and op
			// 11.
			for (int vi = 2; vi < adLen; vi++) {

				String[] temp = JStringToolKit
						.splitString(ad[vi], valueSeparator);
				String name = temp.length > 0 ? temp[0] : null;
				String level = temp.length > 1 ? temp[1] : null;
				String opValue = temp.length > 2 ? temp[2] : null;
				if (name != null) {
					// A blank level leaves the target on the property's default mask rather than
					// forcing 31.
					if (level != null && level.trim().length() != 0)
						propertyActionType.setValueType(name,
								parseLevel(level));
					int op = 11;
					if (opValue != null) {
						try {
							op = Integer.parseInt(opValue);
						} catch (NumberFormatException e) {
							// keep the default op
						}
					}
					propertyActionType.setOpValue(name, op);
				}
			}
		}
		// Drops the definition strings once parsed; the table alone is used from here on.
		actionDefinitions = null;
	}

	/**
	 * Maps the known action words to masks 1, 3, 7, 15 and 31; null or any other word yields 31,
	 * and 63 is never produced here.
	 */
	private static int parseLevel(String level) {
		int defaultLevel = 31;
		if (level == null)
			return defaultLevel;
		if (level.compareTo("styleaction") == 0) {
			defaultLevel = 1;
		} else if (level.compareTo("layoutaction") == 0) {
			defaultLevel = 3;
		} else if (level.compareTo("gotoaction") == 0) {
			defaultLevel = 7;
		} else if (level.compareTo("browsedataaction") == 0) {
			defaultLevel = 15;
		} else if (level.compareTo("wholedataaction") == 0) {
			defaultLevel = 31;
		}
		return defaultLevel;
	}

	public ActionTypeForObjectProperty() {
		loadActionTable();
	}

	/**
	 * Returns -1 when the first argument is not a defined property; otherwise the mask for the
	 * target given as the second argument, e.g. ("Name", "TableComp") gives 3 and ("Background",
	 * any target) gives 1.
	 */
	public int getPropertyActionType(String name, String property) {
		int actionLevel = -1;
		PropertyActionType propertyActionType = (PropertyActionType) actionTypes
				.get(name);
		if (propertyActionType == null)
			return actionLevel;
		return propertyActionType.getValueType(property);
	}

	/**
	 * Unlike getPropertyActionType, an unknown property gives op 11 rather than -1, so callers
	 * cannot tell it from a listed property that has no op set.
	 */
	public int getPropertyActionOp(String name, String property) {
		int value = 11;
		PropertyActionType propertyActionType = (PropertyActionType) actionTypes
				.get(name);
		if (propertyActionType == null)
			return value;
		return propertyActionType.getOp(property);
	}

	/**
	 * Reverse lookup of a mask to its index, e.g. 7 gives 2 and 63 gives 5; a value that is not
	 * exactly one of the masks, such as 5, gives -1.
	 */
	public int getPropertyActionLevel(int actionType) {
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] == actionType) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Inverse of getPropertyActionLevel for indexes 0 to 5; any index outside that range yields
	 * mask 31, the same mask as index 4.
	 */
	public int getPropertyActionType(int actionLevel) {
		if (actionLevel < 0 || actionLevel >= levels.length)
			return 31;
		return levels[actionLevel];
	}

}
