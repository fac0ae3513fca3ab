package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.DSTemplatible;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.report.JetRptInput;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.util.LinkPar;

import org.w3c.dom.Element;

public class OutputFormatInfo extends XMLTags {

	static final char DELIM[] = { '\'', '|', '/', '\\', ',', ';', ':', '`' };

	private static int precision = 5;

	private static double rounding = 5.0D / Math.pow(10D, precision + 1);

	// maps a JetObject class name to the name of its schema complex type
	private Hashtable complexTypeNames = new Hashtable();

	XSComplexType ensureComplexType(String referenceName, String objectName) {
		String typeName = (String) complexTypeNames.get(objectName);
		XSComplexType complexType = null;
		if (typeName != null) {
			complexType = serializer.getComplexType(typeName);
			if (complexType == null) {
				complexType = serializer.getComplexType(referenceName);
				if (complexType != null)
					complexTypeNames.put(objectName, referenceName);
			}
		}
		if (complexType == null) {
			if (serializer.isNewXS()) {
				complexType = serializer.createComplexType(referenceName);
				if (complexType == null)
					complexType = serializer.getComplexType(referenceName);
				try {
					Class classZ = Class.forName(objectName);
					JetObject objSrc = (JetObject) classZ.newInstance();
					complexTypeNames.put(objectName, referenceName);
					Hashtable properties = objSrc.getProperties();
					Object keyForProp[] = XSSerializer.sortPropKey(properties, true);
					for (int i = 0; i < keyForProp.length; i++) {
						String key = (String) keyForProp[i];
						String tag = getTag(key, true);
						boolean isAttribute = false;
						if (tag != null) {
							if (isAttStartTag(tag)) {
								tag = XMLTags.trimHeader(tag);
								isAttribute = true;
							}
							JetProperty jetproperty = (JetProperty) properties.get(key);
							int objectType = getObjectType(objSrc);
							String value = getPropertyValue(key, jetproperty);
							boolean assigned = jetproperty.canChangeByOthers() && jetproperty.getPropType() != 3 && !(jetproperty instanceof JetReference) && !(jetproperty instanceof JetReferences);
							addXSComplextTypeProp(complexType, jetproperty.getPropType(), value, objectType, key, tag, isAttribute, assigned);
						}
					}
				} catch (ClassNotFoundException e) {
					JRLog.trace(6, 6200000, e);
				} catch (InstantiationException e) {
					JRLog.trace(6, 6200000, e);
				} catch (IllegalAccessException e) {
					JRLog.trace(6, 6200000, e);
				}
			} else {
				complexType = serializer.getComplexType(referenceName);
				complexTypeNames.put(objectName, referenceName);
			}
		}
		return complexType;
	}

	void addPropertiesToElement(Element element, Hashtable PropObject, JetObject objSrc, XSComplexType contentType) {
		Object keyForProp[] = XSSerializer.sortPropKey(PropObject, true);
		for (int i = 0; i < keyForProp.length; i++) {
			String propName = (String) keyForProp[i];
			JetProperty property = objSrc.nameToProperty(propName);
			addNonDefaultProperty(element, contentType, propName, unescapeDelimiters(getPropertyValue(propName, property)), property.isChangeByOther());
		}

	}

	void addFormattedInfo(Element element, FormattedInfo formatinfo, XSComplexType contentType) {
		Hashtable actProp = formatinfo.getToXMLProperties();
		Hashtable actPropMarks = formatinfo.getToXMLPropMarks();
		Object keyForProp[] = XSSerializer.sortPropKey(actProp, true);
		for (int i = 0; i < keyForProp.length; i++) {
			String propName = (String) keyForProp[i];
			String value = unescapeDelimiters((String) actProp.get(propName));
			Boolean Mark = (Boolean) actPropMarks.get(propName);
			addNonDefaultProperty(element, contentType, propName, value, Mark != null && Mark.booleanValue());
		}

	}

	String unescapeDelimiters(String temp) {
		return temp == null ? null : temp.replace("\u0007".charAt(0), DELIM[0]);
	}

	String escapeDelimiters(String temp) {
		return temp.replace(DELIM[0], "\u0007".charAt(0));
	}

	public int getObjectType(JetObject objSrc) {
		if (objSrc instanceof DSTemplatible) {
			int ID = ((DSTemplatible) objSrc).getObjectType();
			if (ID == 71 || ID == 74 || ID == 74 || ID == 72 || ID == 70 || ID == 69)
				return ID;
		}
		if (isCompositeObject(objSrc))
			return 64;
		if (objSrc instanceof JetRptInput)
			return -2;
		return objSrc instanceof DSTemplatible ? -1 : 0;
	}

	private static boolean isCompositeObject(JetObject objSrc) {
		return objSrc instanceof DSTemplatible && (((DSTemplatible) objSrc).getObjectType() & 0x40) != 0;
	}

	public void addXSComplextTypeProp(XSComplexType complexType, int propType, String propertyValue, int objectType, String key, String tag, boolean isAttribute, boolean assigned) {
		String xsType;
		boolean isEnum = false;
		if (propType == 3) {
			xsType = PropertyValue.getEnumTypeName(objectType, key);
			if (xsType == null)
				return;
			serializer.addEnumType(xsType);
			isEnum = true;
		} else {
			xsType = XSTypes.forPropType(propType);
		}
		if (isAttribute) {
			complexType.setAttribute(new XSAttribute(tag, xsType, propertyValue));
		} else {
			serializer.addElement(complexType, tag, xsType, isEnum, propertyValue, assigned);
		}

	}

	// Converts a unit value to inches, keeping at most "precision" decimal digits.
	private static String toInches(int value) {
		double val = Unit.convertUnitToInch(value);
		if (Math.abs(val) < rounding)
			return "0";
		String retVal = (val + rounding) + "";
		int dotIndex = retVal.indexOf('.');
		if (dotIndex > -1 && retVal.length() > dotIndex + precision)
			retVal = retVal.substring(0, dotIndex + precision + 1);
		return retVal;
	}

	public String getPropertyValue(String propName, JetProperty propInfo) {
		String ret = "";
		Object propObject = propInfo.getObject();
		switch (propInfo.getPropType()) {
		case 9:
			if (propObject != null) {
				Vector values = (Vector) propInfo.getObject();
				int len = values.size();
				if (len > 0)
					if (len == 1) {
						ret += values.elementAt(0) + "";
					} else {
						char delim = findDelimiter(values);
						ret = delim + "" + len;
						for (int i = 0; i < len; i++)
							ret += delim + (String) values.elementAt(i);
					}
			}
			break;
		case 12:
			if (propObject != null) {
				Vector values = ((JetImgVector) propInfo).getPropInfoList();
				int len = values.size();
				if (len > 0)
					if (len == 1) {
						ret += values.elementAt(0) + "";
					} else {
						char delim = findDelimiter(values);
						ret = delim + "" + len;
						for (int i = 0; i < len; i++)
							ret += delim + (String) values.elementAt(i);
					}
			}
			break;
		case 10:
			break;
		case 7:
			if (propObject instanceof Image || propObject == null)
				ret = ((JetImgProperty) propInfo).get();
			else if (propObject != null)
				ret += propObject + "";
			break;
		case 1:
			if (propObject != null)
				ret += propObject + "";
			break;
		case 3:
			ret = ((JetEnumeration) propInfo).getCurKey();
			break;
		case 5:
			ret += propObject + "";
			break;
		case 2:
			if (propObject instanceof Color) {
				Color color = (Color) propObject;
				ret = XMLTags.formatColor(color);
			} else if (propObject == null)
				ret = "Transparent";
			else
				ret += propObject + "";
			break;
		case 4:
			if (propObject instanceof Number)
				ret = OutputFormatInfo.toInches(((Number) propObject).intValue());
			else
				ret = propObject + "";
			break;
		case 14:
			Vector values = ((JetMappingTable) propInfo).getItemsVector();
			int len = values.size();
			if (len == 1) {
				ret += values.elementAt(0) + "";
				break;
			}
			if (len > 1) {
				char delim = findDelimiter(values);
				ret = delim + "" + len;
				for (int i = 0; i < len; i++) {
					ret += delim + (String) values.elementAt(i);
				}
			}
			break;
		case 8:
		case 13:
			String custom = new String(((JetCustomerProperty) propInfo).toByteArray());
			if (custom.indexOf(LinkPar.DELIM) != -1) {
				custom = custom.replaceAll(new String(LinkPar.DELIM), LINKPAR_DIM_REPLACE);
			}
			ret = custom;
			break;
		case 0:
			if (propInfo.isNull())
				break;
			ret = propInfo instanceof JetBytes ? propInfo.toString() : propInfo.toString();
			if (ret != null && ret.length() > 0 && propInfo instanceof JetBytes)
				break;
			if (propInfo instanceof JetReferences && ret != null) {
				int length = ((JetReferences) propInfo).getLength();
				JetObject objArray[] = (JetObject[]) propObject;
				if (length > 0) {
					ret = objArray[0].getInstName() + "";
					for (int i = 1; i < length; i++)
						ret += DELIM[0] + objArray[i].getInstName() + "";
				}
			}
			break;
		case 6:
			ret = (String) propObject;
			if (ret != null && ret.indexOf("\u0007") != -1)
				ret = ret.replaceAll(new String("\u0007"), JETVECTOR_DIM_REPLACE);
			break;
		default:
			if (propObject != null)
				ret = String.valueOf(propObject);
			break;
		}
		return ret;
	}

	// Adds the property as a child element when its value differs from the schema default.
	private void addNonDefaultProperty(Element element, XSComplexType contentType, String propName, String propValue, boolean assigned) {
		String value;
		String tag = getTag(propName, true);
		if (tag == null)
			return;
		if (isAttStartTag(tag))
			value = contentType.getAttDefault(XMLTags.trimHeader(tag));
		else {
			value = contentType.getValue(tag);
		}
		if (propValue != null && (propValue.length() > 0 && !propValue.equals(value) || propValue.length() == 0 && value != null && value.length() > 0)) {
			if (assigned)
				propValue = serializer.EXPR_DELIM + propValue + serializer.EXPR_DELIM;
			addChildElement(propName, propValue, element);
		}
	}

	// Picks the first delimiter that occurs in none of the strings.
	private static char findDelimiter(Vector vector) {
		for (int i = 0; i < DELIM.length; i++) {
			char now = DELIM[i];
			int j = -1;
			for (int num = 0; num < vector.size() && j == -1; num++)
				j = ((String) vector.elementAt(num)).indexOf(now);

			if (j == -1)
				return now;
		}
		return DELIM[1];
	}

	public static final boolean bRun = true;

	public static final String LINKPAR_DIM_REPLACE = "~@" + "PAR" + "~";

	public static final String JETVECTOR_DIM_REPLACE = "~@" + "CR" + "7" + "~";

}
