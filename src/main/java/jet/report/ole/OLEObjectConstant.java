/*
 * Declares constant tables for the extra settings of embedded objects: per-kind lists of extra
 * standard property names, allowed values for a quality and a controls setting, the class ID
 * strings of four object kinds gathered in CLASSID_ARRAY, and per-kind lists of accepted file
 * extensions. Interface fields are implicitly public, static and final, so implementers and other
 * callers read them directly.
 */
package jet.report.ole;

/**
 * this interface define the constant for extra settings in OLEObject
 * 
 */
public interface OLEObjectConstant
{
	/**
	 * Each EXTRASTANDARD_PROPS list names the extra settings for one object kind, and all four
	 * lists start with PlugInPage.
	 */
	final String MEDIA_EXTRASTANDARD_PROPS[] =
		{
			"PlugInPage",
			"FileName",
			"AutoStart",
			"PlayCount",
			"AutoRewind",
			"ShowControls",
			"ShowAudioControls",
			"ShowPositionControls",
			"ShowTracker",
			"ShowDisplay",
			"ShowCaptioning",
			"ShowGotoBar",
			"ShowStatusBar" };
	final String REAL_EXTRASTANDARD_PROPS[] =
		{
			"PlugInPage",
			"Src",
			"AutoStart",
			"Center",
			"Loop",
			"NumLoop",
			"Controls" };
	final String FLASH_EXTRASTANDARD_PROPS[] =
		{ "PlugInPage", "Src", "Loop", "Play", "Quality" };
	final String APPLET_EXTRASTANDARD_PROPS[] = { "PlugInPage", "Code" };

	// flash quality string
	final String FLASH_QUALITY_STRING[] =
		{ "Low", "AutoLow", "AutoHigh", "Medium", "High", "Best" };
	// real controls string
	final String REAL_CONTROLS_STRING[] =
		{
			"All",
			"ControlPanel",
			"FFCtrl",
			"HomeCtrl",
			"ImageWindow",
			"InfoPanel",
			"InfoVolumePanel",
			"MuteCtrl",
			"MuteVolume",
			"PauseButton",
			"PlayOnlyButton",
			"PositionField",
			"PositionSlider",
			"RWCtrl",
			"StatusBar",
			"StatusField",
			"StopButton",
			"TACCtrl",
			"VolumeSlider" };

	// class IDs of the supported OLE objects
	final String FLASHOBJECT_CLASSID = "D27CDB6E-AE6D-11CF-96B8-444553540000";
	/**
	 * The class ID strings are written without braces, and CLASSID_ARRAY lists them in the order
	 * FLASH, MEDIA, REAL, APPLET.
	 */
	final String MEDIAOBJECT_CLASSID = "22D6F312-B0F6-11D0-94AB-0080C74C7E95";
	final String REALOBJECT_CLASSID = "CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA";
	final String APPLETOBJECT_CLASSID = "CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA";
	// all the classID
	final String CLASSID_ARRAY[] =
		{
			FLASHOBJECT_CLASSID,
			MEDIAOBJECT_CLASSID,
			REALOBJECT_CLASSID,
			APPLETOBJECT_CLASSID };

	// support extension
	final String REAL_SUPPORT_EXTENSION[] =
		{ "ram", "rm", "rt", "ra", "rp", "rv", "rmvb" };
	/**
	 * Extensions are lowercase and have no leading dot, so a file name's extension needs its dot
	 * removed and its case lowered before it can match an entry.
	 */
	final String MEDIA_SUPPORT_EXTENSION[] =
		{
			"asf",
			"aiff",
			"au",
			"asx",
			"wma",
			"wmv",
			"wax",
			"wav",
			"mp3",
			"midi",
			"mpg",
			"mov",
			"mpeg",
			"snd" };
	/**
	 * The APPLET and FLASH lists hold one extension each.
	 */
	final String APPLET_SUPPORT_EXTENSION[] = { "class" };
	final String FLASH_SUPPORT_EXTENSION[] = { "swf" };
}
