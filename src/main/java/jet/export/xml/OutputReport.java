package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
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
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.formula.FormulaInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.IntKeyHashtable;
import jet.util.LinkPar;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.w3c.dom.Element;

public class OutputReport extends XMLTags {

	private Communicator communicator = null;
	private boolean isPjf = false;
	private boolean onlyData = true;

	static String pageTag = "Page"; //$NON-NLS-1$
	static String reportTag = "Report"; //$NON-NLS-1$

	private static String idAttributeName = "id"; //$NON-NLS-1$

	private int imageCounter = 1;
	private OutputControl outputControl;

	private Hashtable imageNames;

	private MessageDigestMaker digestMaker = null;

	private Canvas canvas = null;
	String imagePath;

	String outputPath;

	Stack tempFiles;

	final static char[] separators = { '\'', '|', '/', '\\', ',', ';', ':',
			'`' };

	private String pendingTagName = null;

	private static int decimalDigits = 5;
	private static double epsilon = 0.000005;

	private Hashtable typeNameByClass = new Hashtable();

	public static final boolean bRun = true;

	private ImageEngine imageEngine = new ImageEngine();

	XMLCache xmlCache = new XMLCache();

	private static JRLogger logger = JRLogger.getLogger(OutputReport.class
			.getName());

	/**
	 * The names made up for objects that have none, gathered while building; ExportToXML logs
	 * them after the export.
	 */
	static Vector errors = new Vector();

	public static final String LINKPAR_DIM_REPLACE = "~@PAR~"; //$NON-NLS-1$
	public static final String JETVECTOR_DIM_REPLACE = "~@CR7~"; //$NON-NLS-1$

	public long xmltime = 0L;
	public long t1 = 0L;
	public long t2 = 0L;
	public long totaladdprops = 0L;
	public long totaladdpropsNum = 0L;
	public long l1 = 0L;
	public long l2 = 0L;
	public long totalcreateNode = 0L;
	public long totalcreateNodeNum = 0L;

	public OutputReport(OutputControl outputControl) {

		this.communicator = outputControl.communicator;
		if (communicator != null) {
			isPjf = communicator instanceof PJFCommunicator;
		} else {
			isPjf = false;
			this.onlyData = false;
		}
		this.imagePath = outputControl.fileBaseName;
		this.outputPath = outputControl.outputDir;
		this.tempFiles = outputControl.outputs;
		this.outputControl = outputControl;
	}

	protected void setOnlyData(boolean onlyData) {
		this.onlyData = onlyData;
	}

	// start of output report
	Element buildPage(DSPage page, int pageId) {

		if (page == null) {
			return null;
		}
		Vector vector = new Vector(6);

		Element pageNode = createChildElement(null, pageTag, null, false, null);
		addAttributeWithOptions(pageNode, idAttributeName, pageId + "", //$NON-NLS-1$
				"unsignedInt", true); //$NON-NLS-1$
		if (!onlyData) {
			if (page.getLocale() != null) {
				addAttribute(pageNode, "Locale", page.getLocale() //$NON-NLS-1$
						.getDisplayName(), "string"); //$NON-NLS-1$
			}
			if (page.getTimeZone() != null && !PropertyValue.hideTimeZone()) {
				addAttributeWithOptions(pageNode, "TimeZone", page //$NON-NLS-1$
						.getTimeZone().getDisplayName(page.getLocale()),
						"string", false); //$NON-NLS-1$
			}
		}

		for (int i = 0; i < page.size(); i++) {
			JRObjectResult objectResult = page.getObject(i);
			objectResult.getObjectType();
			try {
				appendObject(objectResult, pageNode);
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2405501, new Object[] { objectResult }, e);
				}
				JRLog.print(e);
			}
		}
		if (vector.size() > 0) {
			appendShapes(vector, pageNode);
		}

		if (pageNode.getChildNodes().getLength() == 0) {
			pageNode = null;
		}
		return pageNode;
	}

	private Element appendShapes(Vector vector, Element pNode) {
		Element object = createChildElement(pNode, "Shapes", "", true, null); //$NON-NLS-1$ //$NON-NLS-2$
		return appendObjects(vector, object);
	}

	private Element appendObjects(Vector vector, Element pNode) {
		if (pNode != null) {
			for (int i = 0; i < vector.size(); i++) {
				JRObjectResult objectResult = (JRObjectResult) vector
						.elementAt(i);
				appendObject(objectResult, pNode);
			}
			if (pendingTagName != null && pNode.getNodeName().equals(pendingTagName)) {
				pendingTagName = null;
			}
			return pNode;
		} else {
			return pNode;
		}
	}

	private void appendObject(JRObjectResult objectResult, Element pNode) {
		long time1 = System.currentTimeMillis();
		if (objectResult instanceof DSSection
				&& ((DSSection) objectResult).getChildren().size() == 0) {
			return;
		}
		if (onlyData && objectResult instanceof DSShape) {
			return;
		}
		int type = objectResult.getObjectType();
		Element tagNode;
		boolean isReference = false;

		if (objectResult instanceof DSReference) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6405500,
						new Object[] { objectResult,
								((DSReference) objectResult).getRefData() });
			}
			// follow the reference chain to the referenced object
			while (true) {
				if (type == 8192) {
					objectResult = ((DSReference) objectResult).getRefData();
				} else {
					break;
				}
				type = objectResult.getObjectType();
			}
			isReference = true;
		}
		if (isSuppressed(objectResult)) {
			return;
		}

		String pTypeName = PropertyValue.getCatalogName(objectResult
				.getObjectType());
		if (onlyData && pTypeName.equals("CHART")) { //$NON-NLS-1$
			return;
		}

		String tagName = getElementName(objectResult);

		if (objectResult instanceof DSPicture) {
			String textValue = savePicture((DSPicture) objectResult);
			tagNode = createChildElement(pNode, tagName, textValue, false,
					"string"); //$NON-NLS-1$
			addAttributeWithOptions(tagNode, "href", textValue, //$NON-NLS-1$
					"string", false); //$NON-NLS-1$
		} else if (objectResult instanceof DSField) {
			if (objectResult instanceof DSCTField) {
				DSCTField ctField = (DSCTField) objectResult;
				tagNode = createFieldElement(ctField, pNode, tagName);
				addAttribute(tagNode, "DBField", ctField.isDBField() + "", //$NON-NLS-1$ //$NON-NLS-2$
						"boolean"); //$NON-NLS-1$
			} else if (objectResult instanceof DSDBField) {
				DSDBField field = (DSDBField) objectResult;
				String format = xmlCache.getFormat(field);
				if (format != null) {
					tagNode = createFieldElement(field, pNode, tagName);
					if (tagNode != null) {
						int sqlType = xmlCache.getSqlType(field);
						if (sqlType > -1) {
							addAttribute(tagNode, "Type", XSTypes //$NON-NLS-1$
									.getType(sqlType), "string"); //$NON-NLS-1$
						}
						addAttribute(tagNode, "format", format, //$NON-NLS-1$
								"string"); //$NON-NLS-1$
					}
				} else {
					tagNode = createFieldElement(field, pNode, tagName);
				}
			} else {
				tagNode = createFieldElement((DSField) objectResult, pNode,
						tagName);
			}
		} else if (objectResult instanceof DSParagraphText) {
			String messageText = ((DSParagraphText) objectResult).getAllText();
			tagNode = createChildElement(pNode, tagName, messageText, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "Type", "DSParagraphText", //$NON-NLS-1$ //$NON-NLS-2$
					"string"); //$NON-NLS-1$
		} else if (objectResult instanceof DSSubReport
				&& objectResult.getObjectType() == 33) {

			String subName = CCUtil.getStringPropertyByName(objectResult, "RunTimeInstName"); //$NON-NLS-1$

			tagNode = createChildElement(pNode, tagName, "", false, //$NON-NLS-1$
					"string"); //$NON-NLS-1$
			pendingTagName = tagNode.getNodeName();
			addAttribute(tagNode, "Name", subName, "string"); //$NON-NLS-1$ //$NON-NLS-2$
			if (serializer.isNewXS() && !onlyData) {
				XSElement element = serializer.getElement(tagName);
				if (element != null) {
					element.setOccur(0);
				}
			}
		} else {
			if (!(objectResult instanceof DSSection)
					&& !(objectResult instanceof DSShape)
					&& !pTypeName.equals("CHART")) { //$NON-NLS-1$
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6405501,
							new Object[] {
									getClass().getName(),
									objectResult });
				}
			}
			tagNode = createChildElement(pNode, tagName, "", false, null); //$NON-NLS-1$
		}

		if (tagNode != null) {
			if (PropertyValue.hasCatalog(objectResult.getObjectType())) {
				addAttributeWithOptions(tagNode, "Catalog", pTypeName, //$NON-NLS-1$
						"Name", false); //$NON-NLS-1$
			}
		} else {
			return;
		}

		long time2 = System.currentTimeMillis();
		this.xmltime += time2 - time1;
		if (!onlyData) {
			if (isReference) {
				addChildElement("isReference", isReference + "", tagNode); //$NON-NLS-1$ //$NON-NLS-2$
			}
			DSTemplatible template = objectResult.getTemplate();
			String typeName = tagNode.getNodeName();
			String objectName = getObjectName(objectResult);
			if (serializer.isNewXS()) {
				serializer.mapTypeName(tagNode.getNodeName(), typeName);
			}
			XSComplexType complexType = serializer
					.getComplexType(typeName);

			Hashtable htProps;

			if (complexType == null && serializer.isNewXS()) {
				complexType = serializer.createComplexType(typeName, objectName);

				if (!isPjf)
					htProps = PropertyValue.getProperties((JetObject) template);
				else
					htProps = PropertyValue.checkProperties(template.getProperties());
				
				Object[] keys = XSSerializer.sortPropKey(htProps, false);

				int objType = template.getObjectType();
				
				for (int i = 0; i < keys.length; i++) {
					String propName = (String) keys[i];
					String _tagName = getTag(propName, true);

					boolean isAttribute = false;

					if (_tagName != null) {
						if (isAttStartTag(_tagName)) {
							_tagName = XMLTags.trimHeader(_tagName);
							isAttribute = true;
						}
						Propertiable prop = (Propertiable) htProps
								.get(propName);
						Object[] returnObj = getPropertyValue(propName, prop,
								objType);

						addXSComplextTypeProp(complexType, returnObj,
								objType, propName, _tagName, isAttribute, prop
										.isChangeByOther());
					}
				}

				if (!isPjf)
					htProps = PropertyValue.getPrimProperties((JetObject) template, template.getPrimProp());
				else
					htProps = PropertyValue.checkProperties(template.getPrimProp());
				
				keys = XSSerializer.sortPropKey(htProps, false);

				IntKeyHashtable htTemp = template.getChangByF();

				for (int i = 0; i < keys.length; i++) {
					String propName = (String) keys[i];
					String _tagName = getTag(propName, true);
					boolean isAttribute = false;
					if (_tagName != null) {
						if (isAttStartTag(_tagName)) {
							_tagName = XMLTags.trimHeader(_tagName);
							isAttribute = true;
						}
						int type2 = ((Integer) htProps.get(propName)).intValue();
						Object[] returnObj = getPropertyOutput(propName, type2, objectResult, template, htTemp, template.isByOther(type2, template));
						addXSComplextTypeProp(complexType, returnObj, objType,
								propName, _tagName, isAttribute, template.isByOther(type2, template));
					}
				}
			}

			if (complexType != null) {

				if (!isPjf)
					htProps = PropertyValue.getProperties((JetObject) template);
				else
					htProps = PropertyValue.checkProperties(template.getProperties());

				appendTemplateProperties(tagNode, htProps, objectResult, complexType);

				Hashtable htPrimProps;
				if (!isPjf)
					htPrimProps = PropertyValue.getPrimProperties((JetObject) template, template.getPrimProp());
				else
					htPrimProps = PropertyValue.checkProperties(template.getPrimProp());

				Enumeration _enum = htProps.keys();

				while (_enum.hasMoreElements()) {
					htPrimProps.remove(_enum.nextElement());
				}
				appendPrimProperties(tagNode, htPrimProps, objectResult, complexType);
			}
		}

		if (objectResult instanceof DSTableObject) {
			List rows = ((DSTableObject) objectResult).getCells();
			for (int i = 0; i < rows.size(); ++i) {
				List row = (List) rows.get(i);
				for (int j = 0; j < row.size(); ++j) {
					DSTableCell cell = (DSTableCell) row.get(j);
					appendObject(cell, tagNode);
				}
			}
		} else if (objectResult instanceof DSContainer) {
			if (((DSContainer) objectResult).getChildren().size() > 0) {
				Vector ouvObj = ((DSContainer) objectResult).getChildren();
				appendObjects(ouvObj, tagNode);
			}
		}
		if (!onlyData && pTypeName.equals("CHART") && serializer.isNewXS()) { //$NON-NLS-1$
			XSElement element = serializer.getElement(pNode.getNodeName());
			if (element.getRefElements().size() == 1) {
				element.setOccur(0);
			}
		}

	}

	XSComplexType ensureComplexType(String typeName, String className) {
		XSComplexType complexType = null;
		String className1 = (String) typeNameByClass.get(className);
		if (className1 != null) {
			complexType = serializer.getComplexType(className1);
			if (complexType == null) {
				complexType = serializer.getComplexType(typeName);
				if (complexType != null) {
					this.typeNameByClass.put(className, typeName);
				}
			}
		}
		if (complexType == null) {
			if (serializer.isNewXS()) {
				complexType = serializer.createComplexType(typeName);
				if (complexType == null) {
					complexType = serializer.getComplexType(typeName);
				}
				try {
					Class cls = Class.forName(className);
					JetObject jetObject = (JetObject) cls.newInstance();
					this.typeNameByClass.put(className, typeName);

					Hashtable properties = jetObject.getProperties();

					Object[] keys = XSSerializer
							.sortPropKey(properties, false);

					for (int i = 0; i < keys.length; i++) {
						String propName = (String) keys[i];
						String _tagName = getTag(propName, true);

						boolean isAttribute = false;

						if (_tagName != null) {
							if (isAttStartTag(_tagName)) {
								_tagName = XMLTags.trimHeader(_tagName);
								isAttribute = true;
							}
							Propertiable prop = (Propertiable) properties
									.get(propName);
							int objType = getObjectType(jetObject);
							Object[] returnObj = getPropertyValue(propName,
									prop, objType);
							
							addXSComplextTypeProp(complexType, returnObj,
									objType, propName, _tagName,
									isAttribute, ((JetProperty)prop).canChangeByOthers() && prop.getPropType() != 3 && !(prop instanceof JetReference) && !(prop instanceof JetReferences));
						}
					}
					return complexType;
				} catch (ClassNotFoundException e) {
					JRLog.trace(6, 6200000, e);
				} catch (InstantiationException e) {
					JRLog.trace(6, 6200000, e);
				} catch (IllegalAccessException e) {
					JRLog.trace(6, 6200000, e);
				}

			} else {
				complexType = serializer.getComplexType(typeName);
				this.typeNameByClass.put(className, typeName);
			}
		}
		
		return complexType;

	}

	void addPropertiesToElement(Element tagNode, Hashtable htProps,
			JetObject jetObject, XSComplexType complexType) {
		Object[] keys = XSSerializer.sortPropKey(htProps, false);
		for (int i = 0; i < keys.length; i++) {
			String propName = (String) keys[i];
			Propertiable prop = jetObject.nameToProperty(propName);
			if (prop.isChagneByFmtt() || prop.isChangeByBL()
					|| prop.isChangeByOther()) {
				Object[] returnStrs = { prop.saveFullChangeBy(),
						new Integer(prop.getPropType()) };
				String fullChangeBy = (String) returnStrs[0];
				if (fullChangeBy.indexOf("\u0007") != -1) { //$NON-NLS-1$
					fullChangeBy = fullChangeBy.replaceAll(
							"\u0007", String //$NON-NLS-1$
									.valueOf(OutputReport.separators[1]));
					returnStrs[0] = fullChangeBy;
				}
				append(tagNode, complexType, propName, returnStrs, true);
			} else {

				Object[] returnStrs = getPropertyValue(propName, prop,
						getObjectType(jetObject));
				append(tagNode, complexType, propName, returnStrs, false);
			}
		}
	}

	public int getObjectType(JetObject object) {
		if (object instanceof DSTemplatible) {
			int objType = ((DSTemplatible) object).getObjectType();
			if (objType == 71 || objType == 74
					|| objType == 74 || objType == 72
					|| objType == 70 || objType == 69)
				return objType;
		}
		if (hasFlag64(object)) {
			return 64;
		} else if (object instanceof JetRptInput) {
			return -2;
		} else if (object instanceof DSTemplatible) {
			return -1;
		} else {
			return 0;
		}
	}

	private static boolean hasFlag64(JetObject jetObject) {
		return jetObject instanceof DSTemplatible
				&& ((((DSTemplatible) jetObject).getObjectType()) & 0x40) != 0;
	}

	private boolean isSuppressed(JRObjectResult objectResult) {
		return this.xmlCache.getIsSuppressed(objectResult);
	}

	public void addXSComplextTypeProp(XSComplexType complexType,
			Object[] returnObj, int objType, String propName, String _tagName,
			boolean isAttribute, boolean isChangeByOthers) {
		String value = (String) returnObj[0];
		int type = ((Integer) returnObj[1]).intValue();
		String xsType = null;

		boolean isEnum = false;

		// enumeration property
		if (type == 3) {
			xsType = PropertyValue.getEnumTypeName(objType, propName);
			if (xsType == null) {
				return;
			}
			serializer.addEnumType(xsType);
			isEnum = true;
		} else {
			xsType = XSTypes.forPropType(type);
		}

		if (isAttribute) {
			XSAttribute attribute = new XSAttribute(_tagName, xsType, value);
			complexType.setAttribute(attribute);
		} else {
			serializer.addElement(complexType, _tagName, xsType,
					isEnum, value, isChangeByOthers);
		}

	}

	Element createRootElement(String xsdName) {
		Element root = null;
		root = createChildElement(null, reportTag, null, false, null);
		root.setAttribute(
				XSSerializer.NS_PREFIX + XSSerializer.NS_SEPARATOR + "xsi", SchemaSymbols.URI_XSI); //$NON-NLS-1$
		root.setAttribute("xsi" + XSSerializer.NS_SEPARATOR //$NON-NLS-1$
				+ SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, xsdName);

		ReportHeaderInfo info = communicator.getHeaderInfo(0);

		addAttributeWithOptions(root, "BuildTime", XMLTags //$NON-NLS-1$
				.formatDate(info.timeOfBuilt), "dateTime", true); //$NON-NLS-1$
		addAttributeWithOptions(root, "FetchTime", XMLTags //$NON-NLS-1$
				.formatDate(info.timeOfDataFetch), "dateTime", //$NON-NLS-1$
				true);
		addAttributeWithOptions(root, "TotalPage", communicator.getPageNum() //$NON-NLS-1$
				+ "", "unsignedInt", true); //$NON-NLS-1$ //$NON-NLS-2$
		addAttributeWithOptions(root, SchemaSymbols.ATT_VERSION, defaultNotation,
				"decimal", true); //$NON-NLS-1$

		if (!onlyData) {
			addAttribute(root, "Background", XMLTags //$NON-NLS-1$
					.formatColor(info.background), "hexBinary"); //$NON-NLS-1$
		}
		return root;
	}

	private static String formatUnit(int value) {
		double unitValue = Unit.convertUnitToInch(value);
		if (Math.abs(unitValue) < epsilon) {
			return "0"; //$NON-NLS-1$
		}

		String result = (unitValue + epsilon) + ""; //$NON-NLS-1$
		int pointPos = result.indexOf('.');
		if (pointPos > -1 && result.length() > pointPos + decimalDigits) {
			result = result.substring(0, pointPos + decimalDigits + 1);
		}
		return result;
	}

	private void appendPrimProperties(Element node, Hashtable htProps,
			JRObjectResult objectResult, XSComplexType complexType) {
		DSTemplatible template = objectResult.getTemplate();
		Object[] keys = XSSerializer.sortPropKey(htProps, false);
		for (int i = 0; i < keys.length; i++) {
			String propName = (String) keys[i];

			int type = ((Integer) htProps.get(propName)).intValue();
			Object[] cc = getPropertyOutput(propName, type, objectResult,
					template, null, false);
			append(node, complexType, propName, cc, template.isByOther(type, template));
		}
	}

	private Object[] getPropertyOutput(String propName, int type,
			JRObjectResult objectResult, DSTemplatible template, IntKeyHashtable htTemp, boolean isChangeByOth) {

		String value = null;
		int type2 = 0;

		switch (type) {
		case 1:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getX(objectResult));
			}
			break;
		case 2:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getY(objectResult));
			}
			break;
		case 3:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getWidth(objectResult));
			}
			break;
		case 4:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getHeight(objectResult));
			}
			break;
		case 5:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getInvisible(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 6:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = "false"; //$NON-NLS-1$
			}
			break;
		case 7:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = "false"; //$NON-NLS-1$
			}
			break;
		case 8:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getReport(objectResult);
			}
			break;
		case 9:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getSuppressEmpty(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 10:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getEmbedded(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 12:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getShowBottomLine(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 13:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getOnNewPage(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 14:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getUnderlay(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 15:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getCanCrossPage(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 16:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getSuppressBlankSection(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 17:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getFillWholePage(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 18:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getTileHorizontal(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 19:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getTileDetailSection(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 20:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getFontSize(objectResult));
			}
			break;
		case 21:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getBold(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 22:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getItalic(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 23:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getStrikeOut(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 24:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getUnderline(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 25:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getMaxWidth(objectResult));
			}
			break;
		case 26:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getAutoFit(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 27:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getWordWrap(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 28:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getTransWhileToHtml(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 29:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getShadow(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 30:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getFontFace(objectResult);
			}
			break;
		case 31:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getBorderWidth(objectResult));
			}
			break;
		case 32:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getSuppressedIfNull(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 33:
			type2 = 3;
			value = getTag(
					PropertyValue.getBorderStyleName(template.getTopLine(objectResult)),
					false);
			break;
		case 34:
			type2 = 3;
			value = getTag(PropertyValue.getBorderStyleName(template
					.getBottomLine(objectResult)), false);
			break;
		case 35:
			type2 = 3;
			value = getTag(
					PropertyValue.getBorderStyleName(template.getLeftLine(objectResult)),
					false);
			break;
		case 36:
			type2 = 3;
			value = getTag(PropertyValue.getBorderStyleName(template
					.getRightLine(objectResult)), false);
			break;
		case 37:
			type2 = 3;
			String name = PropertyValue.getAlignmentName(template.getAlignment(objectResult));
			value = getValue(name) + ""; //$NON-NLS-1$
			break;

		case 38:
			type2 = 3;
			String patternStyle = PropertyValue.getPatternStyleName(template
					.getPatternStyle(objectResult));
			patternStyle = getValue(patternStyle) + ""; //$NON-NLS-1$
			value = patternStyle;
			break;
		case 39:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatColor(template.getPatternColor(objectResult));
			}
			break;
		case 40:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatColor(template.getForeground(objectResult));
			}
			break;
		case 41:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getFormat(objectResult);
			}
			break;
		case 42:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatColor(template.getBorderColor(objectResult));
			}
			break;
		case 43:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getParameter(objectResult);
			}
			break;
		case 44:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getDisplayNull(objectResult);
			}
			break;
		case 45:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getColumnName(objectResult);
			}
			break;
		case 46:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getText(objectResult);
			}
			break;
		case 47:
			type2 = 3;
			String name3 = PropertyValue.getFieldTypeName(template.getFieldType(objectResult));
			value = getValue(name3) + ""; //$NON-NLS-1$
			break;
		case 48:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getIsXHeader(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 49:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getDepth(objectResult));
			}
			break;
		case 50:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getSuppressAggreate(objectResult) + ""; //$NON-NLS-1$
			}
			break;

		case 52:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatColor(template.getFillColor(objectResult));
			}
			break;
		case 53:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getOrderby(objectResult);
			}
			break;
		case 54:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getSortOrder(objectResult)); 
			}
			break;

		case 71:
			type2 = 7;
			Object imgObj = template.getImg(objectResult);
			if (imgObj != null) {
				if (isChangeByOth) {
					value = (String) htTemp.get(type);
				} else {
					value = saveImage((Image) imgObj, null, 4);
				}
			}
			break;
		case 72:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getAutoSize(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 73:
			break;
		case 74:
			break;
		case 75:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit((template
						.getTopAttachPosX(objectResult)));
			}
			break;
		case 76:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit((template
						.getTopAttachPosY(objectResult)));
			}
			break;

		case 77:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit((template
						.getBottomAttachPosX(objectResult)));
			}
			break;
		case 78:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit((template
						.getBottomAttachPosY(objectResult)));
			}
			break;

		case 79:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getRecordsPerPage(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 80:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getMaxPageNumber(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 81:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getQueryName(objectResult);
			}
			break;
		case 82:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getSqlStatement(objectResult);
			}
			break;
		case 83:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getRepeat(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 84:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getGroup(objectResult);
			}
			break;
		case 85:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getGroupNumber(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 86:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getHorizontalGap(objectResult));
			}
			break;
		case 87:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getVerticalGap(objectResult));
			}
			break;
		case 88:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getHasBorder(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 89:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getVerticalLayout(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 90:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getBoundaryValue(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 91:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getRowTotalOnTop(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 92:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getColumnTotalOnLeft(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 93:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getRepeatRowHeader(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 94:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getAvoidOrphanHeader(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 95:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getShowBorder(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 96:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatColor(template.getShadowColor(objectResult));
			}
			break;
		case 97:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getRtfFile(objectResult);
			}
			break;
		case 98:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getXDepth(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 99:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getYDepth(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 100:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				if (template.getBackground(objectResult) != null) {
					value = formatColor(template.getBackground(objectResult));
				} else {
					value = "Transparent"; //$NON-NLS-1$
				}
			}
			break;
		case 101:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getIndex(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 102:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getToBottom(objectResult)
						+ ""; //$NON-NLS-1$
			}
			break;
		case 103:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getSuppressInLastPage(objectResult)
						+ ""; //$NON-NLS-1$
			}
			break;
		case 104:
			type2 = 2;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatColor(template.getLineColor(objectResult));
			}
			break;
		case 105:
			type2 = 3;
			String name6 = PropertyValue.getLineStyleName(template.getLineStyle(objectResult));
			value = getValue(name6) + ""; //$NON-NLS-1$
			break;
		case 106:
			type2 = 4;
			value = formatUnit(template.getLineWidth(objectResult));
			break;
		case 107:
			type2 = 3;
			String name7 = PropertyValue.getBorderStyleName(template.getBorderStyle(objectResult));
			value = getValue(name7) + ""; //$NON-NLS-1$
			break;
		case 108:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getCornerFactor(objectResult));
			}
			break;
		case 109:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getStartAngle(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 110:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getArcAngle(objectResult) + ""; //$NON-NLS-1$
			}
			break;

		case 111:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getLabel(objectResult);
			}
			break;
		case 112:
			type2 = 3;
			String name8 = PropertyValue.getRecordLocationName(template.getRecordLocation(objectResult));
			value = getValue(name8) + ""; //$NON-NLS-1$
			break;

		case 143:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getExportToCSV(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 144:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getExportToXLS(objectResult) + ""; //$NON-NLS-1$
			}
			break;
		case 145:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getAlt(objectResult)).toString();
			}
			break;
		case 148:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getCacheSection(objectResult)).toString();
			}
			break;
		case 156:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getTopN(objectResult)); 
			}
			break;
		case 157:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getGroupType(objectResult));
			}
			break;
		case 158:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getOthersName(objectResult);
			}
			break;
		case 159:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getGroupBy(objectResult);
			}
			break;
		case 160:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getGroupOrder(objectResult);
			}
			break;
		case 161:
			type2 = 4;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = formatUnit(template.getSpecialFunc(objectResult));
			}
			break;
		case 162:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getNeedTopN(objectResult)).toString();
			}
			break;
		case 163:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getKeepOthers(objectResult)).toString();
			}
			break;
		case 164:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getGrant(objectResult);
			}
			break;
		case 165:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getCascade(objectResult)).toString();
			}
			break;
		case 166:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getKeepGroupTogether(objectResult)).toString();
			}
			break;
		case 167:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getRepeatWhileGF(objectResult)).toString();
			}
			break;
		case 168:
			type2 = 6;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = template.getGroupMask(objectResult);
			}
			break;
		case 169:
			type2 = 1;
			if (isChangeByOth) {
				value = (String) htTemp.get(type);
			} else {
				value = new StringBuffer().append(template.getUnderline(objectResult)).toString();
			}
			break;
		default:
			if (JRLog.isError(3)) {
				JRLog.error(3, 3405502, new Object[]{
						propName, new Integer(type)});
			}
			break;
		}
		return new Object[] { value, new Integer(type2) };
	}

	public Object[] getPropertyValue(String propName, Propertiable prop,
			int objType) {
		String value = ""; //$NON-NLS-1$
		Object obj = null;
		if (prop instanceof JetImgProperty) {
			if (outputControl instanceof ExportToXML) {
				obj = prop.getObject();
			} else {
				obj = ((JetImgProperty) prop).toUnitString();
			}
		} else {
			obj = prop.getObject();
		}

		int type = prop.getPropType();
		switch (type) {
		case 0:
			if (!((JetProperty)prop).isNull()) {
				value = prop instanceof JetBytes ? prop.toString()
						: (String) prop.toString();
				if (value != null && value.length() > 0
						&& prop instanceof JetBytes) {
				} else if (prop instanceof JetReferences && value != null) {
					int len = ((JetReferences) prop).getLength();
					JetObject[] jetObjs = (JetObject[]) obj;
					if (len > 0) {
						value = jetObjs[0].getInstName() + ""; //$NON-NLS-1$
						for (int i = 1; i < len; i++) {
							value += separators[0]
									+ jetObjs[i].getInstName()
									+ ""; //$NON-NLS-1$
						}
					}
				}
			} else if (prop instanceof FormulaInfo) {
				value = prop.toString();
			}
			break;
		case 1:
			if (obj != null) {
				value = obj + ""; //$NON-NLS-1$
			}
			break;
		case 2:
			if (obj instanceof Color) {
				value = formatColor((Color) obj);
			} else {
				if (obj == null) {
					value = "Transparent"; //$NON-NLS-1$
				} else {
					value = obj + ""; //$NON-NLS-1$
				}
			}
			break;
		case 3:
			value = ((JetEnumeration) prop).getCurKey();
			break;
		case 4:
			if (obj instanceof Number) {
				value = formatUnit(((Number) obj).intValue());
			} else {
				value = obj + ""; //$NON-NLS-1$
			} 
			break;
		case 5:
			value = obj + ""; //$NON-NLS-1$
			break;
		case 6:
			value = (String) obj;
			if (value != null && value.indexOf("\u0007") != -1) { //$NON-NLS-1$
				value = value.replaceAll(new String("\u0007"), //$NON-NLS-1$
						JETVECTOR_DIM_REPLACE);
			}
			break;
		case 7:
			if (obj instanceof JetImgProperty) {
				Object jetImgProp = ((JetImgProperty) obj).getObject();
				if (jetImgProp instanceof Image || jetImgProp == null) {
					if (outputControl instanceof ExportToXML) {
						if (jetImgProp != null) {
							value = new File(prop.toString()).getName();
						}
					} else {
						value = ((JetImgProperty) obj).get();
					}
				} else {
					value = obj + ""; //$NON-NLS-1$
				}
			} else {
				if (obj instanceof Image || obj == null) {
					if (outputControl instanceof ExportToXML) {
						if (obj != null) {
							value = new File(prop.toString()).getName();
						}
					} else {
						value = ((JetImgProperty) prop).get();
					}
				} else {
					if (obj != null) {
						value = obj + ""; //$NON-NLS-1$
					}
				}
			}
			break;
		case 8:
		case 13:
			if (prop instanceof JetCustomerProperty) {
				value = new String(((JetCustomerProperty) prop).toByteArray());
				if (value.indexOf(LinkPar.DELIM) != -1) {
					value = value.replaceAll(new String(LinkPar.DELIM), LINKPAR_DIM_REPLACE);
				}
			} else {
				if (prop.getObject() != null) {
					value = prop.getObject().toString();
				} else {
					value = ""; //$NON-NLS-1$
				}
			}
			break;
		case 9:
			if (obj != null) {
				Vector src = ((Vector) prop.getObject());
				int len = src.size();
				if (len > 0) {
					if (len == 1) {
						value = src.elementAt(0) + ""; //$NON-NLS-1$
					} else {
						char sep = OutputReport.chooseSeparator(src);
						value = sep + "" + len; //$NON-NLS-1$
						for (int i = 0; i < len; i++) {
							value += sep + (String) src.elementAt(i);
						}
					}
				}
			}
			break;
		case 10:
			if (obj != null) {
				value = prop + ""; //$NON-NLS-1$
			}
			break;
		case 12:
			if (obj != null) {
				if (prop instanceof jet.datastream.PropertyValue) {

					if (obj instanceof Vector) {
						Vector vector = (Vector) obj;

						value = ""; //$NON-NLS-1$
					}
				} else if (prop instanceof JetProperty) {
					Vector src = ((JetImgVector) prop).getPropInfoList();
					int len = src.size();
					if (len > 0) {
						if (len == 1) {
							value = src.elementAt(0) + ""; //$NON-NLS-1$
						} else {
							char sep = OutputReport.chooseSeparator(src);
							value = sep + "" + len; //$NON-NLS-1$
							for (int i = 0; i < len; i++) {
								value += sep + (String) src.elementAt(i);
							}
						}
					}
				}
			}
			break;
		case 14:
			if (obj != null && prop instanceof JetMappingTable) {
				Vector src = ((JetMappingTable) prop).getItemsVector();
				int len = src.size();
				if (len == 1) {
					value = src.elementAt(0) + ""; //$NON-NLS-1$
				} else if (len > 1) {
					char sep = OutputReport.chooseSeparator(src);
					value = sep + "" + len; //$NON-NLS-1$
					for (int i = 0; i < len; i++) {
						value += sep + (String) src.elementAt(i);
					}
				}
			}
			break;
		default:
			if (obj != null) {
				value = obj + ""; //$NON-NLS-1$
			}
		}
		return new Object[] { value, new Integer(type) };
	}

	private void append(Element tag, XSComplexType complexType,
			String propName, Object[] returnObj, boolean isChangeByOthers) {
		String value = (String) returnObj[0];
		String _tagName = getTag(propName, true);

		if (_tagName == null) {
			return;
		}
		String defaultValue = null;
		if (isAttStartTag(_tagName)) {
			defaultValue = complexType.getAttDefault(XMLTags
					.trimHeader(_tagName));
		} else {
			defaultValue = complexType.getValue(_tagName);
		}

		if ((value != null && ((value.length() > 0 && !value
				.equals(defaultValue)) || (value.length() == 0
				&& defaultValue != null && defaultValue.length() > 0)))) {
			if (isChangeByOthers) {
				value = serializer.EXPR_DELIM + value + serializer.EXPR_DELIM;
			}
			addChildElement(propName, value, tag);
		}
	}

	private int writeImage(Image img, DataOutputStream output, int type)
			throws IOException {
		ImageEncoder encoder = new ImageEncoder();
		if (type == 4) {
			byte[] bs = encoder.renderImageToGif(img);
			output.write(bs);
			return 4;
		}
		byte[] bs = encoder.renderImageToJpeg(img);
		output.write(bs);
		return 0;

	}

	void appendTemplateProperties(Element tag, Hashtable props, JRObjectResult result,
			XSComplexType complexType) {
		// start handling attributes
		this.t1 = System.currentTimeMillis();
		Object[] keys = XSSerializer.sortPropKey(props, false);
		Object[] returnObj = null;
		DSTemplatible template = result.getTemplate();
		Hashtable htImage = xmlCache.getPropObject(template);
		if (htImage != null) {
			for (int i = 0; i < keys.length; i++) {
				String key = (String) keys[i];
				returnObj = (Object[]) htImage.get(key);
				if (returnObj != null && returnObj.length > 0) {
					append(tag, complexType, key, returnObj, false);
				} else {
					returnObj = getPropertyValue(key, result
							.getPropertyByName(key), result.getObjectType());
					append(tag, complexType, key, returnObj, true);
				}
				this.totaladdpropsNum += 1L;
			}
		} else {
			htImage = new Hashtable();
			for (int i = 0; i < keys.length; i++) {
				String key = (String) keys[i];
				Propertiable prop = result.getPropertyByName(key);
				returnObj = getPropertyValue(key, prop, result.getObjectType());
				boolean isChanged = prop.isChagneByFmtt()
						|| prop.isChangeByBL() || prop.isChangeByOther();
				append(tag, complexType, key, returnObj, isChanged);
				if (!isChanged) {
					htImage.put(key, returnObj);
				}
				this.totaladdpropsNum += 1L;
			}
			xmlCache.putPropObject(template, htImage);
		}
		this.t2 = System.currentTimeMillis();
		this.totaladdprops += this.t2 - this.t1;

	}

	private String saveImage(Image image, String imageName, int imageType) {
		String fileName = null;
		ExportUtil.waitImage(image);
		if (this.digestMaker == null) {
			this.digestMaker = new MessageDigestMaker();
			this.imageNames = new Hashtable();
		}
		Integer imageId = new Integer(0);
		if (image != null) {
			imageId = this.digestMaker.generate(image);
			fileName = (String) this.imageNames.get(imageId);
		}

		if (fileName == null && image != null) {
			if (imageName != null && imageName.length() == 0) {
				imageName = null;
			} else if (imageName != null) {
				imageName = new File(imageName).getName();
				int pos = imageName.lastIndexOf('.');
				if (pos > -1) {
					imageName = imageName.substring(0, pos);
				}
			}

			boolean isExport = outputControl instanceof ExportToXML;

			String baseName = imageName == null ? "picture" + imageCounter //$NON-NLS-1$
					: imageName;
			if (imageName != null
					&& (this.imageNames.contains(baseName + ".gif") //$NON-NLS-1$
					|| this.imageNames.contains(baseName + ".jpg"))) { //$NON-NLS-1$
				baseName = imageName + imageCounter;
			}
			String path = isExport ? outputPath : Env.temporaryPath;

			File file = new File(path, baseName);
			if (file.exists()) {
				file.delete();
			}
			try {
				DataOutputStream output = new DataOutputStream(
						new FileOutputStream(file));

				ImageEncoder encoder = new ImageEncoder();
				writeImage(image, output, imageType);
				output.close();
			} catch (IOException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2405502, file, e);
				}
			}

			if ((imageType & 4) == 4
					|| (imageType & 0) == 0) {
				String newName = baseName
						+ ((imageType & 4) == 4 ? ".gif" //$NON-NLS-1$
								: ".jpg"); //$NON-NLS-1$
				File realFile = new File(path, newName);
				if (realFile.exists()) {
					realFile.delete();
				}
				file.renameTo(realFile);
				if (realFile.exists()) {
					if (isExport) {
						this.tempFiles.push(realFile.getPath());
					} else {
						realFile.delete();
					}
					imageCounter++;
					this.imageNames.put(imageId, newName);
					fileName = newName;
				}
			}
		}
		return fileName;
	}

	private String savePicture(DSPicture picture) {
		String imageName = null;
		int type = picture.getObjectType();
		if (type == 128 && !onlyData) {
			String htmlLink = this.isPjf ? null
					: CCUtil.getPropertiablePropertyByName(picture, "PictureName").toString(); //$NON-NLS-1$
			Number number = ((Number) picture.getPropertyByName("ScalingMode").getObject()); //$NON-NLS-1$
			int scalingMode = number.intValue();
			float maxScalingRatio = ((Number) picture
					.getPropertyByName("MaxScalingRatio").getObject()).floatValue(); //$NON-NLS-1$
			ImageInfo imgInfo = imageEngine.getImage(false, true, picture);
			int imgType = imgInfo.getType();
			if ((imgType & 4) == 4) {
				imgInfo = imageEngine.getImage(true, true, picture);
				imgType = imgInfo.getType();
			}
			imageName = saveImage(imgInfo.getImage(), htmlLink, imgType);
		} else if (type == 129) {
			String columnName = CCUtil.getStringPropertyByName(picture,
					"ColumnName"); //$NON-NLS-1$
			DbBinary binary = (DbBinary) picture.getRecord().getCell(columnName);
			if (binary.isNull()) {
				return imageName;
			}
			binary.hashCode();
			byte[] bytes = binary.get();

			int mediaType = ((Integer) picture
					.getPropertyByName("MediaType").getObject()).intValue(); //$NON-NLS-1$
			Image image = null;

			if (bytes != null) {
				// detect the format from the data
				if (mediaType == 2) {
					mediaType = PictureFileFormatDetector
							.getPictureFileType(bytes);
				}

				if (mediaType == 4 || mediaType == 0) {
					image = Toolkit.getDefaultToolkit().createImage(bytes);
					imageName = saveImage(image, columnName, 4);
				} else if (mediaType == 1) {
					if (canvas == null) {
						canvas = new Canvas();
					}
					MediaTracker tracker = new MediaTracker(canvas);
					BitmapReader imgSource = BitmapReader
							.loadFromBMP(new DataInputStream(
									new ByteArrayInputStream(bytes)));
					if (imgSource != null) {
						image = Toolkit.getDefaultToolkit().createImage(
								imgSource.getMemImgSrc());
						if (image != null) {
							tracker.addImage(image, 0);
							try {
								tracker.waitForID(0);
								imageName = saveImage(image, columnName,
										2);
							} catch (InterruptedException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, 2405503, e);
								}
							}
						}
					}
				}
				if (image == null) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2405504);
					}
				}
			}
		}

		return imageName;
	}

	String getElementName(JRObjectResult result) {
		String displayName = getDisplayName(result);
		if (displayName == null || displayName.length() <= 0) {
			displayName = this.getObjectName(result);
		}
		return normalizeName(displayName);
	}

	private String getObjectName(JRObjectResult result) {
		Propertiable prop = result.getTemplate().getPropertyByName("Name_"); //$NON-NLS-1$
		String name = null;

		if (prop != null) {
			name = (String) prop.getObject();
			name = normalizeName(name);
		}

		if (name == null) {
			if (result.getTemplate() instanceof JetObject) {
				name = ((JetObject) result.getTemplate()).getInstName();
			}
			if (name == null) {
				name = PropertyValue.getTypeName(result.getObjectType()) + '_' + result.getTemplateIndex();
				errors.add(name);
				if (JRLog.isError(2)) {
					JRLog.error(2, 2405505,
							new Object[] { result.getParent().getClass().getName(),
							               result.getClass().getName(),
							               name });
				}
			}
		}

		if (name != null) {
			if (pendingTagName != null) {
				name = pendingTagName + '_' + name;
			}
			registerName(name);
		}
		return name;
	}

	private String getDisplayName(JRObjectResult result) {
		Propertiable prop = result.getTemplate().getPropertyByName(
				"DisplayName"); //$NON-NLS-1$
		if (prop != null) {
			return prop.getObject().toString();
		}
		return ""; //$NON-NLS-1$
	}

	String normalizeName(String name) {
		if (name != null && name.trim().length() == 0) {
			name = null;
		} else if (name != null) {
			name = name.replace('.', '_');
		}
		return name;
	}

	private static char chooseSeparator(Vector vector) {
		for (int i = 0; i < separators.length; i++) {
			char ch = separators[i];
			int pos = -1;
			for (int j = 0; j < vector.size() && pos == -1; j++) {
				String str = (String) vector.elementAt(j);
				pos = str.indexOf(ch);
			}
			if (pos == -1) {
				return ch;
			}
		}
		return OutputReport.separators[1];
	}

	static boolean isSeparator(char c) {
		for (int i = 0; i < separators.length; i++) {
			if (separators[i] == c) {
				return true;
			}
		}
		return false;
	}

	private Element createFieldElement(DSField field, Element pNode,
			String tagName) {
		
		this.l1 = System.currentTimeMillis();
		
		String value = null;
		String attValue = ""; //$NON-NLS-1$
		value = field.toString().trim();
		Element tagNode;

		int type = field.getRenderType();
		if (type == 0) {
			attValue = "RenderText"; //$NON-NLS-1$
			tagNode = createChildElement(pNode, tagName, value, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "render", attValue, "string"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (type == 5) {
			attValue = "RenderTextArea"; //$NON-NLS-1$
			tagNode = createChildElement(pNode, tagName, value, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "render", attValue, "string"); //$NON-NLS-1$ //$NON-NLS-2$

		} else if (type == 4) {
			attValue = "RenderTextField"; //$NON-NLS-1$
			tagNode = createChildElement(pNode, tagName, value, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "render", attValue, "string"); //$NON-NLS-1$ //$NON-NLS-2$

		} else if (type == 6) {
			RenderCheckBox render = (RenderCheckBox) field.getRender();
			String strChecked = null;
			if (render.isChecked()) {
				strChecked = "true"; //$NON-NLS-1$
			} else {
				strChecked = "false"; //$NON-NLS-1$
			}
			tagNode = createChildElement(pNode, tagName, value, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "render", attValue, "string"); //$NON-NLS-1$ //$NON-NLS-2$
			addAttributeWithOptions(tagNode, "Checked", strChecked, //$NON-NLS-1$
					"string", true); //$NON-NLS-1$
		} else if (type == 7) {
			RenderRadioButton render = (RenderRadioButton) field.getRender();
			String strChecked = null;
			if (render.isChecked()) {
				strChecked = "true"; //$NON-NLS-1$
			} else {
				strChecked = "false"; //$NON-NLS-1$
			}
			tagNode = createChildElement(pNode, tagName, value, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "render", attValue, "string"); //$NON-NLS-1$ //$NON-NLS-2$

			addAttributeWithOptions(tagNode, "Checked", strChecked, //$NON-NLS-1$
					"string", true); //$NON-NLS-1$
		} else {
			String imgName = saveRenderImage(field.getRender());
			tagNode = createChildElement(pNode, tagName, imgName, false,
					"string"); //$NON-NLS-1$
			addAttribute(tagNode, "render", attValue, "string"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		this.l2 = System.currentTimeMillis();
		this.totalcreateNode += this.l2 - this.l1;
		this.totalcreateNodeNum += 1;
		return tagNode;
	}

	private String saveRenderImage(Render render) {
		String strImageName = null;
		Image image = null;
		String imgName = null;
		int imgType = -1;

		if (render instanceof RenderImage
				|| render instanceof RenderImageButton) {
			imageEngine.setResolusion(Unit.getResolution());
			ImageInfo imgInfo = imageEngine.getImage(false, true, render);
			imgType = imgInfo.getType();
			if ((imgType & 4) == 4) {
				imgInfo = imageEngine.getImage(true, true, render);
			}
			image = imgInfo.getImage();
		}

		if (image != null) {
			strImageName = saveImage(image, imgName, imgType);
		}
		return strImageName;
	}

	private String getClassName(String fullName) {
		return fullName.substring(fullName.lastIndexOf(".") + 1); //$NON-NLS-1$
	}

}
