/*
 * Holds the design-time properties of one report object, decoded from a binary template stream,
 * and answers typed queries about them while a report is produced. readProperties fills a
 * name-keyed Hashtable with PropertyValue entries and decodes each one by its tag. For versioned
 * files below certain versions, it also renames, merges or rescales legacy chart properties and
 * adds defaults. The get methods then read that table, and many of them swap in the same-named
 * property from a JRObjectResult when the stored entry is flagged as changed by another object.
 * makeTemplate picks this class or DSFieldTemplate, and readProperties must run before any getter
 * that expects its property to be present, since the table starts empty.
 */
package jet.datastream;

import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.connect.Record;
import jet.controls.ChangedProperties;
import jet.util.BitmapReader;
import jet.util.HashVector;
import jet.util.ImageLoader;
import jet.util.IntKeyHashtable;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Implements DSTemplatible over a flat property table. The primitive-property and based-object
 * methods near the end give fixed empty or null answers, so code that needs them must use a
 * subclass.
 */
public class DSTemplate implements DSTemplatible {

	/**
	 * Numeric object kind fixed at construction. readProperties compares it with 69, 70, 71 and 72
	 * to pick a legacy rename table and to add per-kind defaults, and getImg compares it with 40
	 * to choose which image property to read.
	 */
	private int objectType;

	/**
	 * Set only through makeTemplate after construction, so a template built with the public
	 * constructor stays non-linkable.
	 */
	private boolean linkable = false;
	/**
	 * Version of the last stream read by readProperties, recorded only when the input is
	 * VersionControlable; otherwise it keeps 0. getColumnName and getColumnNameChBy treat 0 the
	 * same as a current file.
	 */
	private int fileVersion = 0;

	public DSTemplate(int objectType) {
		// The property table stays empty until readProperties or addProperty fills it.
		this.objectType = objectType;
	}

	/**
	 * Maps a property name to its Propertiable. The short-keyed methods translate through
	 * PropertyMapTable first, so both key styles share this one table, and storing under an
	 * existing name replaces the earlier entry.
	 */
	Hashtable properties = new Hashtable();

	public int getObjectType() {
		return objectType;
	}

	public Propertiable getProperty(short key) {
		// Returns null when the translated name has never been stored.
		String name = PropertyMapTable.getPropertyName(key);
		return getPropertyByName(name);
	}

	public Propertiable getPropertyByName(String key) {
		return (Propertiable) properties.get(key);
	}

	public void addProperty(String key, Propertiable prop) {
		// A later entry with the same name silently replaces the earlier one; readProperties
		// relies on this when a renamed legacy value lands on a name already present.
		properties.put(key, prop);
	}

	public void addProperty(short propType, Propertiable prop) {

		// Goes through the same name translation as getProperty(short), so an entry added here can
		// be read back by either its short key or its name.
		String key = PropertyMapTable.getPropertyName(propType);

		properties.put(key, prop);
	}

	public static final DSTemplate makeTemplate(int objType, boolean isLink) {
		DSTemplate template = null;
		// Bit 0x100 of the object type selects the field subclass. For example, 261 (0x105) builds
		// a DSFieldTemplate, while 71 has that bit clear and builds a plain DSTemplate.
		if ((objType & 0x100) == 256) {
			template = new DSFieldTemplate(objType);
		} else {
			template = new DSTemplate(objType);
		}

		// Set after construction because neither constructor takes the flag.
		template.linkable = isLink;
		return template;
	}

	/**
	 * Decodes one property block. It reads a short count, then for each entry a short tag, a name,
	 * two booleans saying whether the value is held in string form and whether it is empty, and
	 * then a payload whose layout depends on the tag. The name is an index into strings when that
	 * array is given, else an inline UTF string. Every legacy conversion is gated on version, and
	 * the value -1 (non-versioned input) switches them all off.
	 */
	public void readProperties(DataInput dataInput, String[] strings) throws IOException {
		// Stays -1 for inputs that carry no version, which makes every "older version" test below
		// false; fileVersion is then left unchanged.
		int version = (-1);
		if (dataInput instanceof VersionControlable) {
			version = ((VersionControlable) dataInput).getVersion();
			fileVersion = version;
		}
		// The count is read even when it is zero, and the defaults added after the loop still
		// apply to an old versioned file with no entries.
		short count = dataInput.readShort();
		for (int i = 0; i < count; i++) {
			PropertyValue prop = null;
			short tag = dataInput.readShort();
			// read tag and property name
			if (tag == 0) {
				// A zero tag carries no name or value, so nothing more is read for it, but it
				// still uses up one of the count entries.
				continue;
			}

			// With a string table, the name is stored as a short index into it; an index outside
			// the array makes the read fail with an exception.
			String name = strings != null ? strings[dataInput.readShort()] : dataInput.readUTF();

			// Gets the new property names for files of older versions
			String[] newPropNames = null;
			// Only versioned files below 131091 look up renames, and only for object types 69 to
			// 72, each using its own ChangedProperties table. A non-null array both lists the name
			// or names the value will be stored under and turns on the legacy conversions further
			// down. A null result keeps the name unchanged.
			if (version < 131091 && version != (-1)) {
				if (objectType == 71) {
					newPropNames = (String[]) ChangedProperties.htDSChartPlatform.get(name);
				} else if (objectType == 72) {
					newPropNames = (String[]) ChangedProperties.htDSChartCoordinatepaper.get(name);
				} else if (objectType == 70) {
					newPropNames = (String[]) ChangedProperties.htDSChartLegend.get(name);
				} else if (objectType == 69) {
					newPropNames = (String[]) ChangedProperties.htDSChartLabel.get(name);
				}
			}

			// read whether the value is string
			boolean bString = dataInput.readBoolean();
			// read whether the value is null
			boolean bEmpty = dataInput.readBoolean();

			// A new PropertyValue is made for each entry. When the empty flag is set, no payload
			// is read and no value is set, so the entry is stored with only its tag.
			prop = new PropertyValue();
			prop.tag = tag;
			if (!bEmpty) {
				if (bString) {
					// When a renamed chart entry named Bold or Italic arrives in string form, its
					// string is read only to keep the stream aligned and is then dropped. The
					// value is forced to Integer 0, and error 3300008 is logged when level 3 is
					// enabled.
					if (newPropNames != null && (name.equals("Bold") || name.equals("Italic"))) {
						dataInput.readUTF();
						prop.setObject(new Integer(0));

						if (JRLog.isError(3)) {
							JRLog.error(3, 3300008);
						}
					} else {
						// Any other string-form value is handed to PropertyValue as a whole, and
						// the tag-specific payload is skipped.
						prop.loadFullChangeBy(dataInput.readUTF());
					}
					// From version 262416 on, a string-form value is followed by an int length and
					// that many bytes of a serialized object, which replaces the object set above.
					// A zero length sets the object to null, and a non-versioned input (-1) never
					// reads this block.
					if (version >= 262416) {
						int count2 = dataInput.readInt();
						if (count2 == 0) {
							prop.setObject(null);
						} else {
							byte[] b2 = new byte[count2];
							dataInput.readFully(b2);
							Object obj2 = readSerialized(b2);
							prop.setObject(obj2);
						}
					}
				} else {
					// Tag selects the payload layout: 1 is a boolean, 3 to 5 an int, 6 a UTF
					// string, 9 a list of UTF strings, 11 a double, 12 a list of images, 13 raw
					// bytes as text, 8 and 14 a wrapped serialized object, and 7 one image. Any
					// other tag reads nothing and leaves the value unset.
					switch (tag) {
					case 1:
						boolean value = dataInput.readBoolean();
						Integer iValue = null;
						if (newPropNames != null) {
							// Legacy Bold and Italic booleans listed in vBooleanToEnum are merged
							// into one int stored under the first new name. The value already
							// stored there is the starting point, read as 0 when nothing is stored
							// yet.
							if (ChangedProperties.vBooleanToEnum.contains(name)) {
								Propertiable p = (Propertiable) properties.get(newPropNames[0]);
								int oldV = p == null ? 0 : ((Integer) p.getNormalObject()).intValue();
								// Merge rule: from 0, a true Bold gives 1 and a true Italic gives
								// 2; from 1, a true Italic gives 3; from 2, a true Bold gives 3.
								// For example, Bold true then Italic true yields 1 and then 3,
								// while a false value leaves the stored number as it is.
								if (oldV == 0) {
									if (name.equals("Bold") && value) {
										oldV = 1;
									} else if (name.equals("Italic") && value) {
										oldV = 2;
									}
								} else if (oldV == 1) {
									if (name.equals("Italic") && value) {
										oldV = 3;
									}
								} else if (oldV == 2) {
									if (name.equals("Bold") && value) {
										oldV = 3;
									}
								}
								iValue = new Integer(oldV);
							}
						}

						// A merged value is stored as an Integer with its tag changed to 3, so
						// later code handling the entry treats it as an int and not a boolean.
						if (iValue == null) {
							prop.setObject(new Boolean(value));
						} else {
							prop.setObject(iValue);
							prop.tag = 3;
						}
						break;
					case 3:
					case 4:
					case 5:
						// Ints go through at most one unit change. Versioned files below 5 convert
						// the listed size properties with Unit.convertPixelToUnit, and because of
						// the else, only files from 5 up to below 131087 rescale tag-4 values.
						int iv = dataInput.readInt();
						if (version < 5 && version != (-1)) {
							if (name.equals("FontSize") || name.equals("BorderSize") || name.equals("LabelWidth")
									|| name.equals("LineWidth") || name.equals("BorderWidth")) {
								iv = Unit.convertPixelToUnit(iv);
							}
						} else if (version < 131087 && version != (-1) && tag == 4) {
							// Rescales from a 0 to 65535 range onto 0 to 5760, rounding to the
							// nearest int. For example, 65535 becomes 5760 and 100 becomes
							// round(8.789), which is 9.
							iv = (int) Math.round(iv * 5760.0 / 65535.0);
						}
						if (newPropNames != null) {
							// For a renamed property called Type, each listed legacy code is
							// replaced by one entry of ChartTypeInfo.BUILTINTYPES. Any code not
							// listed is kept as read.
							if (name.equals("Type")) {
								switch (iv) {
									case 0x00002:
										iv = ChartTypeInfo.BUILTINTYPES[0][3];
										break;
									case 0x10003:
										iv = ChartTypeInfo.BUILTINTYPES[0][6];
										break;
									case 0x20002:
										iv = ChartTypeInfo.BUILTINTYPES[0][4];
										break;
									case 0x30002:
										iv = ChartTypeInfo.BUILTINTYPES[1][3];
										break;
									case 0x40003:
										iv = ChartTypeInfo.BUILTINTYPES[1][6];
										break;
									case 0x50002:
										iv = ChartTypeInfo.BUILTINTYPES[1][4];
										break;
									case 0x60003:
										iv = ChartTypeInfo.BUILTINTYPES[2][3];
										break;
									case 0x70002:
										iv = ChartTypeInfo.BUILTINTYPES[3][2];
										break;
									case 0x80006:
										iv = ChartTypeInfo.BUILTINTYPES[4][1];
										break;
								}
							}
						}
						prop.setObject(new Integer(iv));
						break;
					case 6:
						String str = dataInput.readUTF();
						Vector vs = null;
						if (newPropNames != null) {
							// A renamed string listed in vStringToVector becomes a one-element
							// Vector. The entry's tag is then set to 9 below, so it reads like a
							// native list.
							if (ChangedProperties.vStringToVector.contains(name)) {
								vs = new Vector();
								if (name.equals("GroupValueFormat")) {
									// prefix the format with a type code guessed from its pattern
									if (str.indexOf("XX") > -1 || str.indexOf("..") > -1 || str.equals("X")) {
										vs.addElement("3" + str);
									} else if (str.indexOf("yy") > -1 || str.indexOf("MM") > -1 || str.indexOf("dd") > -1 || str.indexOf("hh") > -1
											|| str.indexOf("mm") > -1 || str.indexOf("ss") > -1 || str.indexOf("SS") > -1) {
										vs.addElement("2" + str);
									} else if (str.indexOf("#") > -1 || str.indexOf("0") > -1) {
										vs.addElement("1" + str);
									} else {
										vs.addElement("3" + str);
									}
								} else {
									vs.addElement(str);
								}
							}
						}

						// Without a rename the plain string is stored under its tag 6.
						if (vs == null) {
							prop.setObject(str);
						} else {
							prop.setObject(vs);
							prop.tag = 9;
						}
						break;

					case 9:
						// Reads an int count, then that many UTF strings. The Vector is sized from
						// the count, so a negative count makes the constructor throw.
						int count2 = dataInput.readInt();
						Vector vs2 = new Vector(count2);
						for (int j = 0; j < count2; j++) {
							if (newPropNames != null) {
								// Under a rename, each GroupColorList item is padded by formatId
								// and wrapped as "c" + id + "000". For example, "0xFF00" becomes
								// "0x00FF00" and is then stored as "c0x00FF00000".
								if (name.indexOf("GroupColorList") > -1) {
									String str2 = dataInput.readUTF();
									str2 = formatId(str2);
									vs2.addElement("c" + str2 + "000");
									continue;
								}
							}
							String item = dataInput.readUTF();
							vs2.addElement(item);
						}
						prop.setObject(vs2);
						break;
					case 11:
						double d = dataInput.readDouble();
						prop.setObject(new Double(d));
						break;
					case 12:
						// Each image has its own int length, and a length of zero adds a null
						// slot, so list positions match the stream even when some images are
						// missing.
						count2 = dataInput.readInt();
						vs2 = new Vector(count2);
						for (int j = 0; j < count2; j++) {
							Image img = null;
							int nSize = dataInput.readInt();
							if (nSize != 0) {
								byte[] data = new byte[nSize];
								dataInput.readFully(data);
								img = decodeImage(data);
							}
							vs2.add(img);
						}
						prop.setObject(vs2);
						break;

					case 13:
						// The bytes are turned into a String with the platform default charset. A
						// length of zero reads nothing and leaves the value unset.
						count2 = dataInput.readInt();
						if (count2 != 0) {
							byte[] b2 = new byte[count2];
							dataInput.readFully(b2);
							prop.setObject(new String(b2));
						}
						break;
					case 8:
					case 14:
						// The blob holds an object stream whose leading UTF string is read and
						// ignored, followed by a boolean null flag and then the object when the
						// flag is false. Any failure is logged at level 2 and leaves the value
						// unset, but the outer stream position is still correct because the whole
						// blob was read first.
						count2 = dataInput.readInt();
						if (count2 != 0) {
							byte[] b2 = new byte[count2];
							dataInput.readFully(b2);
							try {
								ByteArrayInputStream bais2 = new ByteArrayInputStream(b2);
								ObjectInputStream ois2 = new ObjectInputStream(bais2);
								ois2.readUTF();
								boolean null22 = ois2.readBoolean();
								if (!null22) {
									Object obj2 = ois2.readObject();
									prop.setObject(obj2);
								}
								ois2.close();
							} catch (Exception e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}

						break;
					case 7:
						Image image = null;
						// A zero length stores a null image, which getImg callers then receive as
						// is.
						int len = dataInput.readInt();
						if (len != 0) {
							byte[] data = new byte[len];
							dataInput.readFully(data);
							image = decodeImage(data);
						}
						prop.setObject(image);
					}
				}
			}
			// Provides new property names
			if (newPropNames == null) {
				// Entries without a rename are stored under the name read from the stream,
				// replacing any earlier entry with that name.
				addProperty(name, prop);
			} else {
				if (name.startsWith("NumberofGroups(")) {
					// A legacy group count is split across two names. Unless the value is changed
					// by another object, a positive count is stored under the second name reduced
					// by one, and the first name gets 0 when the count is positive or changed by
					// another, else -1. For example, 3 gives 2 and 0, and 0 gives 0 and -1.
					int num = ((Integer) prop.getNormalObject()).intValue();

					if (!((PropertyValue) prop).isChangeByOther() && num > 0) {
						prop.setObject(new Integer(num - 1));
					}
					addProperty(newPropNames[1], prop);

					PropertyValue p = new PropertyValue();
					p.tag = prop.tag;
					if (((PropertyValue) prop).isChangeByOther() || num > 0) {
						p.setObject(new Integer(0));
					} else {
						p.setObject(new Integer(-1));
					}
					addProperty(newPropNames[0], p);
				} else {
					// The same PropertyValue instance is stored under every new name, so a later
					// change made through one key is seen through all of them.
					for (int j = 0; j < newPropNames.length; j++) {
						addProperty(newPropNames[j], prop);
					}
				}
			}
		}

		// Old versioned chart files are given the fill and layout properties they never stored.
		// These run after the loop so they can inspect values that were just read, and they
		// overwrite any entry with the same name.
		if (version < 131091 && version != (-1)) {
			if (objectType == 71) {
				PropertyValue value = new PropertyValue();
				value.tag = 5;
				Propertiable p = (Propertiable) properties.get("Image");
				// FillPattern becomes 4 when an Image property with a non-null value was read,
				// else 1; ImageLayout is always 2 for this object type.
				if (p != null && p.getObject() != null) {
					value.setObject(new Integer(4));
				} else {
					value.setObject(new Integer(1));
				}
				addProperty("FillPattern", value);
				value = new PropertyValue();
				value.tag = 5;
				value.setObject(new Integer(2));
				addProperty("ImageLayout", value);

			} else if (objectType == 72 || objectType == 70
					|| objectType == 69) {
				PropertyValue value = new PropertyValue();
				value.tag = 5;
				value.setObject(new Integer(1));
				addProperty("FillPattern", value);

				if (objectType == 70) {
					Propertiable p = (Propertiable) properties.get("ShowLegend");
					// When ShowLegend was read and is false, both HideCategory and HideSeries are
					// set to true, sharing one PropertyValue.
					if (p != null && !((Boolean) p.getNormalObject()).booleanValue()) {
						value = new PropertyValue();
						value.tag = 1;
						value.setObject(new Boolean(true));
						addProperty("HideCategory", value);
						addProperty("HideSeries", value);
					}
				}
			}
		}
	}

	/**
	 * Left-pads a legacy colour id to eight characters by inserting zeros after its first two
	 * characters, which are kept as "0x". For example, "0xFF00" (length 6, gap 2) becomes
	 * "0x00FF00", and an id of eight or more characters is returned unchanged.
	 */
	private String formatId(String id) {
		String space = null;

		// The padding length equals the gap for gaps of 1 to 6, so the result is always 8
		// characters long: 2 for "0x", plus the gap, plus the original length minus 2.
		switch (8 - id.length()) {
		case 1:
			space = "0";
			break;
		case 2:
			space = "00";
			break;
		case 3:
			space = "000";
			break;
		case 4:
			space = "0000";
			break;
		case 5:
			space = "00000";
			break;
		case 6:
			space = "000000";
			break;
		case 7:
			space = "";
			break;
		default:
			space = "";
		}
		int gap = 8 - id.length();
		if (gap <= 0) {
			return id;
		}
		return "0x" + space + id.substring(2);
	}

	public Hashtable getProperties() {
		// Returns the live table itself, so changes made by the caller show up in every getter.
		return properties;
	}

	/******************************************************************************************
	 * DSTemplatible interface functions ***************************************************
	 ******************************************************************************************
	 */

	public boolean isLinkable() {
		return linkable;
	}

	public Vector getChildren() {
		// A plain template reports no child objects.
		return null;
	}

	public String getInstName() {
		// The instance name is stored under "Name_" and is null when absent; unlike most getters
		// it has no runtime override.
		Propertiable property = (Propertiable) properties.get("Name_");
		if (property != null) {
			return (String) property.getObject();
		}
		return null;
	}

	public int getX(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("X");
		// Override pattern shared by most getters below: if the stored entry is flagged as changed
		// by another object, the same-named property from result is used in its place. This getter
		// expects X to be stored and to hold an Integer.
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("X");
		}
		// Throws if X is missing from the template, or if the flag is set and result has no X.
		return ((Integer) property.getObject()).intValue();
	}

	public int getY(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Y");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Y");
		}
		return ((Integer) property.getObject()).intValue();
	}

	public int getWidth(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Width");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Width");
		}
		return ((Integer) property.getObject()).intValue();
	}

	public int getHeight(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Height");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Height");
		}
		return ((Integer) property.getObject()).intValue();
	}

	public boolean getInvisible(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Invisible");
		// Returns false when Invisible is not stored, so templates without it count as visible.
		if(property != null){
			if (property != null && property.isChangeByOther()) {
				property = result.getPropertyByName("Invisible");
			}
			return ((Boolean) property.getObject()).booleanValue();
		}
		return false;
	}

	public boolean getUnderlay(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Underlay");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Underlay");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public String getFontFace(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("FontFace");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("FontFace");
		}
		return (String) property.getObject();
	}

	public int getFontSize(JRObjectResult result) {
		// This getter and the similar one-line getters below read only the template's own value,
		// with no runtime override, and expect the property to be present.
		return ((Integer) ((Propertiable) properties.get("FontSize")).getObject()).intValue();
	}

	public boolean getBold(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Bold");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Bold");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getItalic(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Italic");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Italic");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getStrikeOut(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("StrikeOut");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("StrikeOut");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getUnderline(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Underline");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Underline");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getWordWrap(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("WordWrap");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("WordWrap");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getShadow(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Shadow");

		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Shadow");
		}
		// Here a missing entry, whether absent from the template or absent from result after the
		// flag redirect, yields false.
		if (property == null) {
			return false;
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getTransWhileToHtml(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("TransWhileToHtml");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("TransWhileToHtml");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public int getMaxWidth(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("MaxWidth")).getObject()).intValue();
	}

	public int getBorderWidth(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("BorderWidth")).getObject()).intValue();
	}

	public int getTopLine(JRObjectResult result) {

		return ((Integer) ((Propertiable) properties.get("TopLine")).getObject()).intValue();
	}

	public int getBottomLine(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("BottomLine")).getObject()).intValue();
	}

	public int getLeftLine(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("LeftLine")).getObject()).intValue();
	}

	public int getRightLine(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("RightLine")).getObject()).intValue();
	}

	public boolean getSuppressedIfNull(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("SuppressedIfNull");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("SuppressedIfNull");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	/**
	 * Gets the alignment.
	 * 
	 * @return The alignment.
	 */
	public int getAlignment(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("Alignment")).getObject()).intValue();
	}

	public boolean getSuppressedIfNull(JRObjectResult result, Record rec) {
		// This Record overload and the other Record overloads below drop the record and delegate
		// to the plain getter.
		return getSuppressedIfNull(result);
	}

	public Color getPatternColor(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("PatternColor");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("PatternColor");
		}
		return (Color) property.getObject();
	}

	public int getPatternStyle(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("PatternStyle")).getObject()).intValue();
	}

	public Color getForeground(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Foreground");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Foreground");
		}
		return (Color) property.getObject();
	}

	public String getFormat(JRObjectResult result, Record rec) {
		return getFormat(result);
	}
	
	public String getFormat(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Format");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Format");
		}
		return (String) property.getObject();
	}

	public String getDisplayNull(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("DisplayNull");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("DisplayNull");
		}
		return (String) property.getObject();
	}

	public String getDisplayNull(JRObjectResult result, Record rec) {
		return getDisplayNull(result);
	}

	public String getColumnName(JRObjectResult result) {
		Propertiable property = null;
		// Files versioned below 262145 store the column under ColumnName; newer or non-versioned
		// ones (fileVersion 0) use RuntimeColumnName. No runtime override is consulted here.
		if (fileVersion < 262145 && fileVersion != 0) {
			property = (Propertiable) properties.get("ColumnName");
		} else {
			property = (Propertiable) properties.get("RuntimeColumnName");
		}
		return (String) property.getObject();
	}

	public String getText(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Text");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Text");
		}
		// Text may be absent, in which case null is returned and not an empty string.
		if (property != null) {
			return (String) property.getObject();
		}
		return null;
	}

	public String getText(JRObjectResult result, Record rec) {
		return getText(result);
	}


	public int getFieldType(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("FieldType");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("FieldType");
		}
		return ((Integer) property.getObject()).intValue();
	}

	public Color getBorderColor(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("BorderColor");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("BorderColor");
		}
		return (Color) property.getObject();
	}

	public String getParameter(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("Parameter")).getObject();
	}

	public int getDepth(JRObjectResult result) {
		// Reads the Height property, so with the same result it returns the same value as
		// getHeight.
		Propertiable property = (Propertiable) properties.get("Height");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Height");
		}
		return ((Integer) property.getObject()).intValue();
	}

	public int getTopAttachPosX(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("TopAttachPosX")).getObject()).intValue();
	}

	public int getTopAttachPosY(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("TopAttachPosY")).getObject()).intValue();
	}

	public int getBottomAttachPosX(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("BottomAttachPosX")).getObject()).intValue();
	}

	public int getBottomAttachPosY(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("BottomAttachPosY")).getObject()).intValue();
	}

	public int getRecordsPerPage(JRObjectResult result) {
		// Cast through Number instead of Integer, so any numeric value type stored for this key,
		// such as a Double, is narrowed to an int.
		return ((Number) ((Propertiable) properties.get("RecordsPerPage")).getObject()).intValue();
	}

	public int getMaxPageNumber(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("MaxPageNumber")).getObject()).intValue();
	}

	public String getQueryName(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("QueryName")).getObject();
	}

	public String getSqlStatement(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("SqlStatement")).getObject();
	}

	public Image getImg(JRObjectResult result) {
		String strImg = "";
		// Object type 40 keeps its picture under ImageSource; every other type uses PictureName.
		// The value is whatever decodeImage produced and may be null.
		if (objectType == 40) {
			strImg = "ImageSource";
		} else {
			strImg = "PictureName";
		}
		Propertiable property = (Propertiable) properties.get(strImg);
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName(strImg);
		}
		return (Image) property.getObject();
	}

	public Color getBackground(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Background");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Background");
		}
		return (Color) property.getObject();
	}

	public boolean getExportToCSV(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("ExportToCSV");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("ExportToCSV");
		}
		// When ExportToCSV is missing, false is returned instead of failing.
		if (property != null) {
			return ((Boolean) property.getObject()).booleanValue();
		}
		return false;
	}

	public boolean getExportToXLS(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("ExportToXLS");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("ExportToXLS");
		}
		if (property != null) {
			return ((Boolean) property.getObject()).booleanValue();
		}
		return false;
	}

	public boolean getHasBorder(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Hasborder");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Hasborder");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public int getHorizontalGap(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("HorizontalGap")).getObject()).intValue();
	}

	public int getVerticalGap(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("VerticalGap")).getObject()).intValue();
	}

	public int getBoundaryValue(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("BoundaryValue");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("BoundaryValue");
		}
		// The override value is also read through Number, so an Integer or a Double from either
		// source is accepted.
		return ((Number) property.getObject()).intValue();
	}

	public boolean getShowBorder(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("ShowBorder")).getObject()).booleanValue();
	}

	public Color getShadowColor(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("ShadowColor");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("ShadowColor");
		}
		return (Color) property.getObject();
	}

	public String getRtfFile(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("RtfFile")).getObject();
	}

	public int getXDepth(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("XDepth")).getObject()).intValue();
	}

	public int getYDepth(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("YDepth")).getObject()).intValue();
	}

	public int getIndex(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("Index")).getObject()).intValue();
	}

	public Color getFillColor(JRObjectResult result) {
		return (Color) ((Propertiable) properties.get("FillColor")).getObject();
	}

	public String getOrderby(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Orderby");
		if (property != null) {
			return (String) property.getObject();
		}
		return null;
	}

	public int getSortOrder(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("SortOrder")).getObject()).intValue();
	}

	public String getGroup(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("Group")).getObject();
	}

	public Color getLineColor(JRObjectResult result) {
		return (Color) ((Propertiable) properties.get("LineColor")).getObject();
	}

	public int getLineStyle(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("LineStyle")).getObject()).intValue();
	}

	public int getLineWidth(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("LineWidth")).getObject()).intValue();
	}

	public int getBorderStyle(JRObjectResult result) {
		return ((Integer) ((Propertiable) properties.get("BorderStyle")).getObject()).intValue();
	}

	public int getGroupNumber(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("GroupNumber")).getObject()).intValue();
	}

	public int getStartAngle(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("StartAngle")).getObject()).intValue();
	}

	public int getArcAngle(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("ArcAngle")).getObject()).intValue();
	}

	public int getCornerFactor(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("CornerFactor")).getObject()).intValue();
	}

	public int getRecordLocation(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("RecordLocation")).getObject()).intValue();
	}

	public String getMainColumn(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("MainColumn")).getObject();
	}

	public String getSubColumn(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("SubColumn")).getObject();
	}

	public String getOperator(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("Operator")).getObject();
	}

	public int getIsColumn(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("IsColumn")).getObject()).intValue();
	}

	public int getPageType(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("PageType")).getObject()).intValue();
	}

	public int getOrientation(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("Orientation")).getObject()).intValue();
	}

	public String getLeftMargin(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("LeftMargin")).getObject();
	}

	public String getTopMargin(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("TopMargin")).getObject();
	}

	public String getRightMargin(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("RightMargin")).getObject();
	}

	public String getBottomMargin(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("BottomMargin")).getObject();
	}

	public String getCatalogName(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("CatalogName")).getObject();
	}

	public String getDataDriver(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("DataDriver")).getObject();
	}

	public String getNoRecordTip(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("NoRecordTip")).getObject();
	}

	public String getTplName(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("TplName")).getObject();
	}

	public String getGroupID(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("GroupID")).getObject();
	}

	public String getItemID(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("ItemID")).getObject();
	}

	public int getAppletWidth(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("AppletWidth")).getObject()).intValue();
	}

	public int getAppletHeight(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("AppletHeight")).getObject()).intValue();
	}

	public int getResultBufferSize(JRObjectResult result) {
		return ((Number) ((Propertiable) properties.get("ResultBufferSize")).getObject()).intValue();
	}

	public boolean getBackgroundChBy() {
		// This method and the other ChBy methods report only the changed-by-another flag of the
		// stored template entry, without consulting a result. Those without a null check expect
		// the property to be present.
		return ((Propertiable) properties.get("Background")).isChangeByOther();
	}

	public boolean getExportToCSVChBy() {
		// Absent entries count as not changed, for this and the other ChBy methods that check for
		// null first.
		if ((Propertiable) properties.get("ExportToCSV") == null) {
			return false;
		}
		return ((Propertiable) properties.get("ExportToCSV")).isChangeByOther();
	}

	public boolean getExportToXLSChBy() {
		if ((Propertiable) properties.get("ExportToXLS") == null) {
			return false;
		}
		return ((Propertiable) properties.get("ExportToXLS")).isChangeByOther();
	}

	public boolean getShadowChBy() {
		if ((Propertiable) properties.get("Shadow") == null) {
			return false;
		}
		return ((Propertiable) properties.get("Shadow")).isChangeByOther();
	}

	public boolean getFontFaceChBy() {
		return ((Propertiable) properties.get("FontFace")).isChangeByOther();
	}

	public boolean getFontSizeChBy() {
		return ((Propertiable) properties.get("FontSize")).isChangeByOther();
	}

	public boolean getBoldChBy() {
		return ((Propertiable) properties.get("Bold")).isChangeByOther();
	}

	public boolean getItalicChBy() {
		return ((Propertiable) properties.get("Italic")).isChangeByOther();
	}

	public boolean getStrikeOutChBy() {
		return ((Propertiable) properties.get("StrikeOut")).isChangeByOther();
	}

	public boolean getUnderlineChBy() {
		return ((Propertiable) properties.get("Underline")).isChangeByOther();
	}

	public boolean getBorderWidthChBy() {
		return ((Propertiable) properties.get("BorderWidth")).isChangeByOther();
	}

	public boolean getForegroundChBy() {
		return ((Propertiable) properties.get("Foreground")).isChangeByOther();
	}

	public boolean getAlignmentChBy() {
		return ((Propertiable) properties.get("Alignment")).isChangeByOther();
	}

	public boolean getTopLineChBy() {
		if ((Propertiable) properties.get("TopLine") == null) {
			return false;
		}
		return ((Propertiable) properties.get("TopLine")).isChangeByOther();
	}

	public boolean getBottomLineChBy() {
		if ((Propertiable) properties.get("BottomLine") == null) {
			return false;
		}
		return ((Propertiable) properties.get("BottomLine")).isChangeByOther();
	}

	public boolean getLeftLineChBy() {
		if ((Propertiable) properties.get("LeftLine") == null) {
			return false;
		}
		return ((Propertiable) properties.get("LeftLine")).isChangeByOther();
	}

	public boolean getRightLineChBy() {
		if ((Propertiable) properties.get("RightLine") == null) {
			return false;
		}
		return ((Propertiable) properties.get("RightLine")).isChangeByOther();
	}

	public boolean getBorderColorChBy() {
		return ((Propertiable) properties.get("BorderColor")).isChangeByOther();
	}

	public boolean getPictureNameChBy() {
		return ((Propertiable) properties.get("PictureName")).isChangeByOther();
	}

	public boolean getShadowColorChBy() {
		return ((Propertiable) properties.get("ShadowColor")).isChangeByOther();
	}

	public boolean getLineColorChBy() {
		return ((Propertiable) properties.get("LineColor")).isChangeByOther();
	}

	public boolean getLineStyleChBy() {
		return ((Propertiable) properties.get("LineStyle")).isChangeByOther();
	}

	public boolean getBorderStyleChBy() {
		return ((Propertiable) properties.get("BorderStyle")).isChangeByOther();
	}

	public boolean getColumnNameChBy() {
		// Uses the same version split as getColumnName, so both always read the same one of the
		// two column properties.
		if (fileVersion < 262145 && fileVersion != 0) {
			return ((Propertiable) properties.get("ColumnName")).isChangeByOther();
		} else {
			return ((Propertiable) properties.get("RuntimeColumnName")).isChangeByOther();
		}
	}

	public boolean getOrderbyChBy() {
		return ((Propertiable) properties.get("Orderby")).isChangeByOther();
	}

	public boolean getMainColumnChBy() {
		return ((Propertiable) properties.get("MainColumn")).isChangeByOther();
	}

	public boolean getRelativeFieldChBy() {
		return ((Propertiable) properties.get("RelativeField")).isChangeByOther();
	}

	public boolean getGroupByChBy() {
		return ((Propertiable) properties.get("GroupBy")).isChangeByOther();
	}

	public boolean getParameterChBy() {
		return ((Propertiable) properties.get("Parameter")).isChangeByOther();
	}

	public String getLabel(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Label");
		// Returns an empty string instead of null when Label is absent.
		if (property != null) {
			return (String) property.getObject();
		}
		return "";
	}

	public boolean getShowBottomLine(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("ShowBottomLine")).getObject()).booleanValue();
	}



	public boolean getTileDetailSection(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("TileDetailSection")).getObject()).booleanValue();
	}

	public boolean getTileHorizontal(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("TileHorizontal")).getObject()).booleanValue();
	}

	public boolean getCacheSection(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("CacheSection");
		// Returns false when CacheSection is not stored.
		if (property != null) {
			return ((Boolean) property.getObject()).booleanValue();
		}
		return false;
	}

	public boolean getEmbedded(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Embedded");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Embedded");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public String getReport(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("Report")).getObject();
	}

	public String getFunction(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("Function")).getObject();
	}

	public String getRelativeField(JRObjectResult result) {
		return (String) ((Propertiable) properties.get("RelativeField")).getObject();
	}

	public boolean getIsXHeader(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("IsXHeader");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("IsXHeader");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getSuppressAggreate(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("SuppressAggreate");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("SuppressAggreate");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getAutoFit(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("AutoFit");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("AutoFit");
		}
		// Returns false when AutoFit is absent from the template or, after the flag redirect, from
		// result.
		if (property != null) {
			return ((Boolean) property.getObject()).booleanValue();
		}
		return false;
	}

	public boolean getSuppressed(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Suppressed");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Suppressed");
		}
		if (property != null) {
			return ((Boolean) property.getObject()).booleanValue();
		}
		return false;
	}

	public boolean getOnNewPage(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("OnNewPage");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("OnNewPage");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getCanCrossPage(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("CanCrossPage");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("CanCrossPage");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getSuppressBlankSection(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("SuppressBlankSection");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("SuppressBlankSection");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getFillWholePage(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("FillWholePage");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("FillWholePage");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getSuppressEmpty(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("SuppressEmpty");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("SuppressEmpty");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getAutoSize(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("AutoSize");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("AutoSize");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getVerticalLayout(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("VerticalLayout");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("VerticalLayout");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getRowTotalOnTop(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("RowTotalOnTop")).getObject()).booleanValue();
	}

	public boolean getColumnTotalOnLeft(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("ColumnTotalOnLeft")).getObject()).booleanValue();
	}

	public boolean getRepeatRowHeader(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("RepeatRowHeader")).getObject()).booleanValue();
	}

	public boolean getAvoidOrphanHeader(JRObjectResult result) {
		return ((Boolean) ((Propertiable) properties.get("AvoidOrphanHeader")).getObject()).booleanValue();
	}

	public boolean getRepeat(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Repeat");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Repeat");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getSuppressInLastPage(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("SuppressInLastPage");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("SuppressInLastPage");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getToBottom(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("ToBottom");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("ToBottom");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public String getAlt(JRObjectResult result, Record rec) {
		return getAlt(result);
	}
	
	public String getAlt(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Alt");
		// result is consulted only when the template itself has an Alt entry; otherwise an empty
		// string is returned.
		if (property != null) {
			if (property.isChangeByOther()) {
				property = result.getPropertyByName("Alt");
			}
			return (String) property.getObject();
		}
		return "";
	}

	public String getDataSourceName(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("DataSourceName");

		// Returns an empty string when DataSourceName is absent; the index and count getters that
		// follow use 0 as their missing-value default.
		return property == null ? "" : (String) property.getObject();
	}

	public int getColumnIndex(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("ColumnIndex");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public int getRowIndex(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("RowIndex");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public int getColumnNumber(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("ColumnNumber");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public int getRowNumber(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("RowNumber");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public boolean getKeepGroupTogether(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("KeepGroupTogether");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("KeepGroupTogether");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public int getTopN(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("TopN");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public int getGroupType(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("GroupType");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public String getOthersName(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("OthersName");
		return property == null ? "" : (String) property.getObject();
	}

	public String getGroupBy(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("GroupBy");
		return property == null ? "" : (String) property.getObject();
	}

	public String getGroupOrder(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("GroupOrder");
		return property == null ? "" : (String) property.getObject();
	}

	public int getSpecialFunc(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("SpecialFunc");
		return property == null ? 0 : ((Integer) property.getObject()).intValue();
	}

	public boolean getNeedTopN(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("NeedTopN");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("NeedTopN");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getKeepOthers(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("KeepOthers");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("KeepOthers");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public String getGrant(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Grant");
		return property == null ? "" : (String) property.getObject();
	}

	public boolean getCascade(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("Cascade");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("Cascade");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public boolean getRepeatWhileGF(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("RepeatWhileGF");
		if (property != null && property.isChangeByOther()) {
			property = result.getPropertyByName("RepeatWhileGF");
		}
		return ((Boolean) property.getObject()).booleanValue();
	}

	public String getGroupMask(JRObjectResult result) {
		Propertiable property = (Propertiable) properties.get("GroupMask");
		return property == null ? "" : (String) property.getObject();
	}

	// bit 1(1) change by other, bit 2(2) change by format, bit 3(4) change by block var
	public short getPrimPropS() {
		// The template itself reports none of the flag bits.
		return 0;
	}

	/**
	 * Gets the primitive properties; this template has none.
	 * 
	 * @return an empty hashtable
	 */
	public Hashtable getPrimProp() {
		// Returns a new empty table on each call, so changes made to it are not kept.
		return new Hashtable();
	}

	public IntKeyHashtable getChangByF() {
		// Returns a new empty table on each call.
		return new IntKeyHashtable();
	}

	public boolean isByOther(int id, DSTemplatible byWho) {
		// Returns false for every id and every object.
		return false;
	}

	/**
	 * Saves the primitive properties of the object; this template writes none.
	 */
	public short writePrim(short recordId, HashVector outputData, DataOutput output) throws IOException {
		// Writes nothing to output and returns 0.
		return 0;
	}

	private Image decodeImage(byte[] data) throws IOException {
		// The detected file type picks the decoder: type 1 is read by BitmapReader, type 4 by the
		// AWT toolkit, and any other type by ImageIO, which gives null when no reader accepts the
		// bytes.
		int type = PictureFileFormatDetector.getPictureFileType(data);
		Image img = null;
		if (type == 1) {
			// use jet's BMP decoder
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
			BitmapReader bmp = BitmapReader.loadFromBMP(input);
			if (bmp != null) {
				// MediaTracker needs a Component, so a throwaway Canvas is made. Waiting on the
				// tracker makes the image fully loaded before it is returned, since toolkit images
				// otherwise load asynchronously.
				Canvas canvas = new Canvas();
				img = Toolkit.getDefaultToolkit().createImage(bmp.getMemImgSrc());
				MediaTracker track = new MediaTracker(canvas);
				track.addImage(img, 0);
				try {
					track.waitForID(0);
				} catch (InterruptedException e) {
					// An interrupt stops the wait and is logged; the image is still returned,
					// possibly not fully loaded.
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}
		else if (type == 4) {
			// decode with the AWT toolkit
			img = Toolkit.getDefaultToolkit().createImage(data);
			// Same blocking wait as in the type 1 branch, applied to the toolkit image decoded
			// from the raw bytes.
			Canvas canvas = new Canvas();
			MediaTracker track = new MediaTracker(canvas);
			track.addImage(img, 0);
			try {
				track.waitForID(0);
			} catch (InterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		else {
			// other format
			img = ImageIO.read(new ByteArrayInputStream(data));
		}
		//backup image type
		if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
			// getWidth(null) and getHeight(null) give -1 while a size is unknown, so only images
			// whose size is known have their detected type recorded with ImageLoader.
			ImageLoader.backupImageType(img, new Integer(type));
		}
		return img;

	}

	public short getTopLineChangeByType() {
		// Returns -1 when TopLine is absent, else the bit mask built by changeFlags; the other
		// ChangeByType methods below follow the same rule for their own property.
		Propertiable p = getPropertyByName("TopLine");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getBottomLineChangeByType() {
		Propertiable p = getPropertyByName("BottomLine");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getLeftLineChangeByType() {
		Propertiable p = getPropertyByName("LeftLine");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getRightLineChangeByType() {
		Propertiable p = getPropertyByName("RightLine");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getFontFaceChangeByType() {
		Propertiable p = getPropertyByName("FontFace");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getFontSizeChangeByType() {
		Propertiable p = getPropertyByName("FontSize");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getBoldChangeByType() {
		Propertiable p = getPropertyByName("Bold");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getItalicChangeByType() {
		Propertiable p = getPropertyByName("Italic");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getUnderlineChangeByType() {
		Propertiable p = getPropertyByName("Underline");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getForegroundChangeByType() {
		Propertiable p = getPropertyByName("Foreground");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	public short getBackgroundByType() {
		Propertiable p = getPropertyByName("Background");
		if (p == null) {
			return (-1);
		}
		return changeFlags(p);
	}

	/**
	 * Combines three change flags into a bit mask: 1 for changed by another object, 2 for changed
	 * by format, and 4 for changed by block variable. For example, a property changed by another
	 * object and by a block variable gives 1 | 4, which is 5.
	 */
	private short changeFlags(Propertiable p) {
		short ret = 0;
		if (p.isChangeByOther()) {
			ret = 1;
		}
		if (p.isChagneByFmtt()) {
			ret = (short) (ret | 2);
		}
		if (p.isChangeByBL()) {
			ret = (short) (ret | 4);
		}
		return ret;
	}

	public DSTemplatible getBasedArea() {
		// A plain template is not based on any area, mapped database field or mapped text field,
		// so this method and the two after it return null.
		return null;
	}
	
	public DSTemplatible getBasedMapDBField() {
		return null;
	}
	
	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public Hashtable getDefaultProperties() {
		// Returns null rather than an empty table, so callers must check for null.
		return null;
	}
	/**
	 * Decodes a blob made of a boolean null flag followed by the object when the flag is false.
	 * Any exception is traced at level 6 and yields null, the same result as a blob that is marked
	 * null.
	 */
	private Object readSerialized(byte[] b) {
		Object obj = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			ObjectInputStream ois = new ObjectInputStream(bais);
			boolean null2 = ois.readBoolean();
			if (!null2) {
				Object obj2 = ois.readObject();
				obj = obj2;
			}
			ois.close();
		}catch(Exception e) {
			JRLog.trace(6, 6200000, e);
		}
		return obj;
	}
}
