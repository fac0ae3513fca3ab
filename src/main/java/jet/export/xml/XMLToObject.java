/*
 * Converts an XML export back into a tree of JetObject components and can write that tree to disk
 * with JetCWriter. A constructor parses the document and checks its Serial attribute. It then
 * finds a schema, either from the xsi location attribute or from a bundled resource chosen by file
 * suffix or class tag. The schema's notation picks the root element and the object name. Objects
 * are built either from schema elements (buildObject) or from the DOM (buildFromDom), both filling
 * properties through setValue. Reference properties are held in pendingReferences until
 * createNamingSystem has run on the finished tree.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.jetc.InvalidJetCVersionException;
import jet.jetc.InvalidPropertyValueException;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptArea;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.LinkPar;
import jet.util.Propertiable;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timer.Clocker;

/**
 * Each instance does all its parsing and tree building in a constructor, so the static toObject
 * and getRptCatName helpers only read the finished rootObject, objectName and schema fields.
 */
public class XMLToObject extends OutputControl {

    /**
     * Schema that drives the whole conversion; its notation selects the document kind, and
     * isDataSchema decides whether objects come from schema elements or from the DOM.
     */
    private XSSerializer schema;
    /**
     * Name used for the output file and for the root type lookup in getRptCatName; it comes from
     * the document's Name data or is fixed for prejoins and ACL documents.
     */
    private String objectName;
    /**
     * Source path whose extension writeToFile reuses; only the path constructor sets it.
     */
    private String filePath;
    private JetObject rootObject;
    // references whose instance names are set after the whole tree is built
    private Hashtable pendingReferences = new Hashtable(6);
    /**
     * When false, enum properties are set with type code 0 instead of the object's type; it is
     * cleared for catalog documents.
     */
    private boolean useTypes = true;
    private Document document = null;
    private static JRLogger log = JRLogger.getLogger(XMLToObject.class.getName());
	/**
	 * True when the Serial attribute is below 65553; only then are "Link" properties of JetRptArea
	 * objects read in link mode.
	 */
	boolean legacyFormat = false;
	/**
	 * Set for each property before its value is applied and read by setValue case 13, so it always
	 * reflects the property currently being loaded.
	 */
	boolean linkMode      = false;
	/**
	 * Maps each XML tag to the fully qualified JetObject class that createObject instantiates.
	 */
	public static final Hashtable mapping;

	static {
		mapping = new Hashtable();

		// Tags are built with getTag, the same conversion XML writers use, so a lookup by element
		// name finds the class.
		for ( int i=0;i < ClassType.ClassTag.length; i++ ) {
			mapping.put(getTag(ClassType.ClassTag[i]),ClassType.getClassNameByClassTag(ClassType.ClassTag[i]));
		}

		mapping.put(getTag("WherePortion"),"jet.universe.JetUWherePortion");
	}

    /**
     * Runs the whole load at construction time: parse, check version, find schema, build tree,
     * resolve references. Any failure ends in a ReadFailureException or LoadXSDException, so a
     * built instance always has a root object.
     */
    public XMLToObject(String path) throws ReadFailureException, LoadXSDException {
        // Loading is refused outright when the environment disallows text files.
        if(!ReportEnv.getTextFile())
            throw new ReadFailureException(200073, 
                new String[] {
                   JResource.getMessage("XMLOPEN_RESTRICT")
                }, null);
        String errorText = null;
        try {
            document = XMLTools.getDocument(path);
        } catch(java.io.IOException te) {
            errorText = te.getMessage();
            throw new ReadFailureException(200074, te);
        }
        if(document == null) {
            if(log.isErrorEnabled())
                log.error("XMLToObject\n" + (errorText != null ? errorText : (
                    "Fail to parse XML Document!")));
            throw new LoadXSDException(200084);
        }
		// A missing or non-numeric Serial attribute counts as 0, which makes the document legacy
		// format.
		org.w3c.dom.Attr serialNode = document.getDocumentElement().getAttributeNode("Serial");
		if (serialNode != null)
		{
			String sim = serialNode.getValue();
			try{
				serial = Integer.parseInt(sim);
			}catch(NumberFormatException e){
				serial = 0;
			}
		}
		else serial = 0;

		// Anything newer than 65553 is rejected. The message splits serial into its upper and
		// lower 16 bits; for example 131072 is reported as 2 and 0.
		if(serial > 65553)
		{
			Exception ve = new InvalidJetCVersionException(200040,
					new String[] { String.valueOf(serial >> 16 ), String.valueOf(serial & 0XFFFF) },null);
			if(JRLog.isError(1)) JRLog.error(1,path,ve);
			throw new ReadFailureException(200034,new String[] {
				path, ve.getClass().getName(), ve.getMessage() }, ve);
		}
		legacyFormat = (serial < 65553) ;

		boolean schemaLoaded = false;
		String tmpSchemaLocation = "";
		// The schema location attribute is looked up by its prefixed name, "xsi" plus the
		// namespace separator plus the no-namespace schema location symbol.
		org.w3c.dom.Attr schemaNode = document.getDocumentElement().getAttributeNode("xsi"+ XSSerializer.NS_SEPARATOR + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
		if(schemaNode != null && (tmpSchemaLocation = schemaNode.getValue())!= null && tmpSchemaLocation.trim().length() > 0){
			// A location without any '/' or '\\' is treated as a bare file name and resolved
			// against Env.templatePath; if the resulting file does not exist, the suffix-based
			// fallback below is used.
			int sIndex = tmpSchemaLocation.lastIndexOf('/');
			if(sIndex == -1)
				sIndex = tmpSchemaLocation.lastIndexOf('\\');
			if(sIndex == -1)
				tmpSchemaLocation = Env.templatePath + tmpSchemaLocation;
			if(new File(tmpSchemaLocation).exists()){
				schema = null;
				try{
					schema = loadSchema(tmpSchemaLocation);
					schemaLoaded=true;
				} catch(NullPointerException ex){
					throw new LoadXSDException(200084);
				}
			}
		}

		if( ! schemaLoaded)
		/**
		 * Estimate Schema from path when header info. has missed.
		 */
		{
			// The suffix is compared in lower case. The ".cls.xml" test stands apart from the
			// following if/else chain, but that chain matches none of its branches for such a
			// path, so the report schema stays selected.
			if(path.toLowerCase().endsWith(".cls.xml"))
				schema = loadSchemaResource("resource/images/XReport.gif");
			if(path.toLowerCase().endsWith(".cat.xml"))
				schema = loadSchemaResource("resource/images/XCatalog.gif");
			else
			if(path.toLowerCase().endsWith(".acl.xml"))
				schema = loadSchemaResource("resource/images/xAcl.gif");
			else
			if(path.toLowerCase().endsWith(".pre.xml"))
				schema = loadSchemaResource("resource/images/XJetUPrejoins.gif");
		}

        // report is the inherited OutputReport field; it must be created before any getTag call in
        // this method or in the build methods, which all translate property keys through it.
        if(schema != null) {
            String schemaNotation = schema.getNotation();
            this.filePath = path;
            this.report = new OutputReport(this);
            if(schemaNotation != null) {
                XSElement root = null;
                if(schemaNotation.equalsIgnoreCase("ReportToXML")) {
                    // A report set root is preferred; only when none exists is a plain Report
                    // element searched, and the Name attribute of the first match becomes
                    // objectName.
                    NodeList nodelist = document.getElementsByTagName(report.getTag("ReportSet", false));
                    if(nodelist == null || nodelist.getLength() <= 0)
                        nodelist = document.getElementsByTagName(report.getTag("Report", false));
                    if(nodelist != null && nodelist.getLength() > 0) {
                        NamedNodeMap nodemap = nodelist.item(0).getAttributes();
                        Node node = nodemap.getNamedItem(report.getTag("Name", false));
                        if(node != null)
                            objectName = node.getNodeValue();
                    }
                } else
                if(schemaNotation.equalsIgnoreCase("CatalogToXML")) {
                    if(schema.isDataSchema()) {
                        root = schema.getRootElement(report.getTag("Catalog", false));
                        // the catalog name comes from the root type
                        XSComplexType rootType = schema.getComplexType(report.getTag("Catalog", false));
                        if(rootType != null)
                            objectName = rootType.getValue(report.getTag("name", true));
                    } else {
                        // Without a data schema, the text of the first Name element anywhere in
                        // the document is taken as the catalog name.
                        NodeList nodelist = document.getElementsByTagName(report.getTag("Name", false));
                        if(nodelist != null && nodelist.getLength() > 0)
                            objectName = nodelist.item(0).getFirstChild().getNodeValue();
                    }
                    useTypes = false;
                } else
                if(schemaNotation.equalsIgnoreCase("PreJoinsToXML")) {
                    root = schema.getRootElement(report.getTag("UPrejoins", false));
					objectName = "JetUPrejoins";
                } else
                if(schemaNotation.equalsIgnoreCase("ACLToXML")) {
                    root = schema.getRootElement(report.getTag("ACL", false));
					objectName = "JetAcl";
                }  else
					throw new LoadXSDException(200015, new String[] { path, schemaNotation }, null);//不能识别的文档类型
                // A data schema has to supply a root element, because buildObject starts from it;
                // DOM builds start from the document element instead.
                if(root == null && schema.isDataSchema()) {
					throw new LoadXSDException(200016,new String[]{ schema.getExistFullPath()},null);
                }
                try {
                    if(schema.isDataSchema())
                        rootObject = buildObject(null, root);
					else 
						rootObject = buildFromDom(null, document.getDocumentElement());

					// The naming system is created first so that the names stored in
					// pendingReferences can be assigned afterwards; setting them earlier would
					// happen before the tree has its naming system.
					rootObject.createNamingSystem(true);
                    if(pendingReferences.size() > 0) {
                        Enumeration e = pendingReferences.keys();
                        while(e.hasMoreElements()) {
                            JetReference reference = (JetReference)e.nextElement();
                            reference.setInstanceName((String)pendingReferences.get(reference));
                        }
                    }
                    // Runs only after every reference has its instance name, so that hook sees a
                    // fully linked tree.
                    JetObject.afterNewTree(rootObject);
					/**
					 * Set the original schema location into the rootObject.
					 */
					if(schemaLoaded)
						rootObject.schemaLocation = tmpSchemaLocation;
                } catch(Throwable e) {
                    // Every failure while building, including runtime errors, is wrapped with the
                    // source path.
                    throw new ReadFailureException(200101, new String[] { path }, e);
                }
            } else {
                throw new LoadXSDException(200017, new String[] { schema.getExistFullPath(), schemaNotation }, null);
            }
        } else {
			throw new LoadXSDException(200018,new String[] {path},null);
        }
    }

    /**
     * Loads an XSD file into an XSSerializer; a null or empty path gives null, which the
     * constructor later reports as a missing schema.
     */
    private XSSerializer loadSchema(String path) throws LoadXSDException {
        XSSerializer result = null;
        if(path != null && path.length() > 0) {
            try {
                result = XSSerializer.setExistXSFile(path, false);
                // For a catalog schema the directory part is passed to ObjectToXML; for example
                // "/t/Catalog.xsd" yields "/t/".
                if(path.endsWith("Catalog.xsd")) {
                    int len = "Catalog.xsd".length();
                    ObjectToXML.setXSDLocate(path.substring(0, path.length() - len));
                }
            } catch(IOException e) {
				throw new LoadXSDException(200020,new String[]{path},e);
            }
        }
        return result;
    }

	/**
	 * Reads a schema bundled on the class path, using the context class loader when this class has
	 * none.
	 */
	private XSSerializer loadSchemaResource( String resource) throws LoadXSDException {
		XSSerializer result = null;

		ClassLoader classloader = this.getClass().getClassLoader();
		if ( classloader==null )  classloader = Thread.currentThread().getContextClassLoader();
        InputStream input = classloader.getResourceAsStream(resource);

        try{
			result = XSSerializer.setExistXSInputStream(input,false);
        }catch(IOException ioe){
			throw new LoadXSDException(200070,ioe);
        }
		return (result);
	}

    private JetObject getObject() {
        return rootObject;
    }

	/**
	 * Create and also construct the JetObject tree from XSElement 
	 */
    private JetObject buildObject(JetContainable parent, XSElement element)
            throws LoadXSDException {
        // The element's "Catalog" attribute default holds the tag that picks the class from
        // mapping.
        String catalogName = element.getAttDefault("Catalog");
        JetObject result = null;
		result = createObject(catalogName);
		result.setEditable();
        // Only the text after the last underscore of the element name is used;
        // "Report_Body_Field1" becomes "Field1".
        result.setInstName(lastSegment(element.getName()));
        if(result != null) {
			int rptAreaObject = legacyFormat && result instanceof JetRptArea ? 1:0;
			/** 
			 * Base construction on component "Property"
			 */
            Hashtable properties = result.getProperties();
            // Properties are walked in the order given by XSSerializer.sortPropKey, so values are
            // applied in a fixed order.
            Object keys[] = XSSerializer.sortPropKey(properties, false);
            XSComplexType type = schema.getComplexType(element.getType());
            for(int i = 0; i < keys.length; i++) {
                String key = (String)keys[i];
                String name = report.getTag(key, true);
                boolean isAtt = false;
                // Keys with no XML tag are not serialized and are skipped.
                if(name == null)
                    continue;
                // Attribute-style tags carry a marker prefix that is trimmed before the attribute
                // lookup.
                if(report.isAttStartTag(name)) {
                    name = OutputReport.trimHeader(name);
                    isAtt = true;
                }
				linkMode = rptAreaObject != 0 && key.equals("Link");
                String value;
                if(isAtt)
                    value = type.getAttDefault(name);
                else
                    value = type.getValue(name);
                Propertiable property = (Propertiable)properties.get(key);
                // the property is Enum
                int type_code = useTypes ? -1 : 0;
                // Here the object type is used as the type code only for the enum property named
                // first in PropertyValue.enumPropNames; all other properties keep -1.
                if(useTypes && property.getPropType() == 3 &&
                    key.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0]))
                    type_code = report.getObjectType(result);
                if(value != null && value.length() > 0) {
                    // the property is attached with object or expression
                    if(value.length() > 2 && value.startsWith(schema.EXPR_DELIM) && value.endsWith(schema.EXPR_DELIM)) {
                        String realString = value.substring(1, value.length() - 1);
                        if(realString.indexOf(OutputReport.separators[1]) >= 0)
                            realString = realString.replace(OutputReport.separators[1], "\07".charAt(0));
						// In link mode the expression is upper-cased and wrapped into the link
						// format instead of being loaded as a change.
						if(linkMode) property.set("1:<0><" +realString.trim().toUpperCase() +LinkPar.BL_DELIM+">");
						else property.loadFullChangeBy(realString);
                    } else
						try{
	                        setValue(value, key, property, type_code);
						}catch(InvalidPropertyValueException pe){
							throw new LoadXSDException(200075,pe);
						}
                }
            }
			/** 
			 * Construct JetObject tree
			 */
            Vector child = element.getRefElements();
            if(child != null) {
                for(int i = 0; i < child.size(); i++) {
                    // Each ref names another schema element, which is resolved and built with this
                    // object as its parent.
                    XSElement refElement = schema.getElement(((RefElement)child.elementAt(i)).getName());
                    buildObject((JetContainable)result, refElement);
                }
            }
        }
        if(result != null && parent != null)
            parent.add(result);
        return result;
    }

    /**
    * Build up JetObject(s) from document DOM tree.
    * Property defaults come from the schema type, then
    * the values of the DOM element are applied;
    * sub-nodes are built in document order.
    */
    private JetObject buildFromDom(JetContainable parent, Element element)
            throws LoadXSDException, ReadFailureException{
        String tag = element.getNodeName();
        // The node name serves both as the complex type name and as the key into mapping.
        XSComplexType type = schema.getComplexType(tag);
        JetObject obj = createObject(tag);
		obj.setEditable();

        // set properties from the schema type
        setProperty(obj, type);

        // read name and set it
        String name = getNameAttribute(element);
        if(name != null)
            obj.setInstName(name);

        if(obj != null) {
			setProperty(obj, element);
            // build sub-objects from DOM
            Vector referencedObjWithType = schema.getElement(tag).getRefElements();
            if(referencedObjWithType != null) {
                NodeList referenceNodeList = element.getChildNodes();
                HashSet referenceNameSet = new HashSet();
                for(int i = 0; i < referencedObjWithType.size(); i++)
                    referenceNameSet.add(((RefElement)(referencedObjWithType.elementAt(i))).getName());
                Node tempConfig = null;
                for(int i = 0; i < referenceNodeList.getLength(); i++) {
                    tempConfig = referenceNodeList.item(i);
                    if(referenceNameSet.contains(tempConfig.getNodeName()))
                        buildFromDom((JetContainable)obj, (Element)tempConfig);
                }
            }
        }
        if(obj != null && parent != null)
            parent.add(obj);
        return obj;
    }

	/**
	 * Copies a NodeList into a Vector in the same order.
	 */
	private Vector toVector(NodeList nodes)
	{
		int length = nodes.getLength();
		Vector v = new Vector(length);
		for(int i=0; i < length; i++)
			v.add(nodes.item(i));

		return v;
	}

	/**
	 * Returns the nodes whose name matches, kept in their original order. The list is walked
	 * backwards and each hit is inserted at the front.
	 */
	private Vector filterNodesByName(Vector nodes, String name)
	{
		Vector v = new Vector();
		for(int i = nodes.size()-1; i > -1; i--){
			Node node = (Node) nodes.get(i);
			if(node==null) continue;
			// "position" must match case-sensitively; any other name is compared ignoring case.
			if (name.equalsIgnoreCase("position")) {
				if (node.getNodeName().equals(name)) v.insertElementAt(node, 0);
			} else {
				if (node != null && node.getNodeName().equalsIgnoreCase(name)) v.insertElementAt(node, 0);
			}
		}
		return v;
	}

	/**
	 * Use schema attribute node to set property of object
	 */
    private void setProperty(JetObject associatedObject,  XSComplexType type)throws LoadXSDException{
        if(associatedObject != null){
			// Base construction on component "Property"
			int rptAreaObject = legacyFormat && associatedObject instanceof JetRptArea ? 1:0;
            Hashtable properties = associatedObject.getProperties();
            Object keys[] = XSSerializer.sortPropKey(properties, false);
            for(int i = 0; i < keys.length; i++) {
                String key = (String)keys[i];
                String name = report.getTag(key, true);
                boolean isAtt = false;
                if(name == null)
                    continue;
                if(report.isAttStartTag(name)) {
                    name = OutputReport.trimHeader(name);
                    isAtt = true;
                }
				linkMode = rptAreaObject != 0 && key.equals("Link");
                String value;
                if(isAtt)
                    value = type.getAttDefault(name);
                else
                    value = type.getValue(name);
                Propertiable property = (Propertiable)properties.get(key);
                // the property is Enum
                int type_code = useTypes ? -1 : 0;
                if(useTypes && property.getPropType() == 3)
                    type_code = report.getObjectType(associatedObject);
                if(value != null && value.length() > 0) {
                // the property is attached with object or expression
                    if(value.length() > 2 && value.startsWith(schema.EXPR_DELIM) && value.endsWith(schema.EXPR_DELIM)) {
                        String realString = value.substring(1, value.length() - 1);
                        if(realString.indexOf(OutputReport.separators[1]) >= 0)
                            realString = realString.replace(OutputReport.separators[1], "\07".charAt(0));
						if(linkMode) property.set("1:<0><" +realString.trim().toUpperCase() +LinkPar.BL_DELIM+">");
						else property.loadFullChangeBy(realString);
                    } else
						try{
	                        setValue(value, key, property, type_code);
						}catch(InvalidPropertyValueException pe){
							// The error carries the raw value, the key and the type code.
							throw new LoadXSDException(200012,
		                            new String[]{ value, key, type_code+""}, pe);
						}
                }
            }
        }
    }

	/**
	 * Use DOM node to set property of object
	 */
    private void setProperty(JetObject associatedObject, Element element) throws ReadFailureException{
        if(associatedObject != null){
			// Base construction on component "Property"
			int rptAreaObject = legacyFormat && associatedObject instanceof JetRptArea ? 1:0;
            Hashtable properties = associatedObject.getProperties();
            Object keys[] = XSSerializer.sortPropKey(properties, false);
            for(int i = 0; i < keys.length; i++) {
                String key = (String)keys[i];
                String name = report.getTag(key, true);
                boolean isAtt = false;
                if(name == null)
                    continue;
                if(report.isAttStartTag(name)) {
                    name = OutputReport.trimHeader(name);
                    isAtt = true;
                }
				linkMode =  rptAreaObject != 0 && key.equals("Link");
                String value = null;
                if(isAtt) {
                    // Attribute-style properties are read from the element's attribute of the
                    // trimmed name.
                    Attr attribute = element.getAttributeNode(name);
                    if(attribute != null)
                        value = attribute.getValue();
                } else {
					// Element-style properties take the first child node value of the first
					// matching child element.
					Vector matchedNodes = filterNodesByName(toVector(element.getChildNodes()), name);
					if(matchedNodes.size() > 0){
						if(((Node)matchedNodes.get(0)).getFirstChild() == null)
							value = "";
						else 
							value = ((Node)matchedNodes.get(0)).getFirstChild().getNodeValue();
					}
                }
                Propertiable property = (Propertiable)properties.get(key);
                // the property is Enum
                int type_code = useTypes ? -1 : 0;
                if(useTypes && property.getPropType() == 3)
                    type_code = report.getObjectType(associatedObject);
                if(value != null) {
                    // the property is attached with object or expression
                    if(value.length() >= 2 && value.startsWith(schema.EXPR_DELIM) && value.endsWith(schema.EXPR_DELIM)) {
                        String realString = value.substring(1, value.length() - 1);
                        if(realString.indexOf(OutputReport.separators[1]) >= 0)
                            realString = realString.replace(OutputReport.separators[1], "\07".charAt(0));
                        if(linkMode) property.set("1:<0><" +realString.trim().toUpperCase() +LinkPar.BL_DELIM+">");
                        else property.loadFullChangeBy(realString);
                    } else
						try{
							setValue(value, key, property, type_code);
						}catch(InvalidPropertyValueException pe){
							throw new ReadFailureException(200014,
								new String[]{value, key, type_code+""}, pe);
						}
                }
            }
        }
    }

	/**
	 * Counts occurrences of separator in content. For "|2|a|b" and '|' matches are found at 0, 2
	 * and 4, giving 3.
	 */
	private static int countChar(String content, char separator) {
		int count = 0;
		for ( int i=0; i<content.length() && i != -1; i++) {
			i = content.indexOf(separator, i);
			if ( i > -1 ) {
				count ++;
			} else break;
		}
		return (count);
	}

	/**
	 * Converts an XML text value according to the property's type code. Several cases fall through
	 * to the next one, so each later set call replaces the earlier value. References (type 10) are
	 * only recorded here and resolved by the constructor.
	 */
	private void setValue(String value, String key, Propertiable property, int type_code) throws InvalidPropertyValueException {
		char separator; // the char before the number which
		int pos;        // indicates how many columns in ONE line
		int numColumns;

        switch(property.getPropType()) {
            // With no break, type 0 continues through cases 7, 13 (when not in link mode) and 8
            // into default. Each of those calls set again with the possibly rewritten value.
            case 0:
				if ( property instanceof JetReferences ) {
					// For JetReferences, apostrophes are turned into '\07' before the value is
					// set.
					if ( value.indexOf('\'') > -1 ) 
						value = value.replace( '\'', "\07".charAt(0));
					((JetReferences)property).set(value);		
				}
			case 7:
			{
				URL url = null;
				try{
					url = new URL(value);
				}catch(MalformedURLException me){
				}
				if ( url != null && 
					 (url.toString().startsWith("file://") ||
						  url.toString().startsWith("FILE://")) &&
					 url.getAuthority().indexOf(":") != -1 ){
					 // a file URL with a colon in its authority is turned back into a plain path
					value = url.getAuthority()+url.getFile();

				 }
				 property.set(value);
			}
			case 13:
				// In link mode the value is appended after an empty link header and the switch
				// ends here. Otherwise control falls into case 8.
				if ( linkMode ) {
					property.set("1:<-1><" +LinkPar.BL_DELIM+">"+value);
					break;
				}
			case 8:
			    {
					// The "~@PAR~" marker is turned back into LinkPar.DELIM.
					if ( value.indexOf("~@PAR~") != -1)
						value = value.replaceAll("~@PAR~",new String(LinkPar.DELIM));
					property.set(value);
				}
            default: 
				// For JetString properties the "~@CR7~" marker becomes '\07' before the final set.
				if ( property instanceof JetString && 
				     value.indexOf("~@CR7~") != -1 )
					value = value.replaceAll("~@CR7~",new String("\07"));				
				property.set(value);
                break;
            // Values other than "Transparent" drop their first two characters and parse the rest
            // as hex. For example "0xFF0000" gives 16711680, pure red.
            case 2: // as hex value
                if(!value.equalsIgnoreCase("Transparent"))
                    ((JetColor)property).set(new Color(Integer.parseInt(value.substring(2), 16)));
                else
                    ((JetColor)property).set("Transparent");
                break;
            case 14:
				// A value that starts with a separator may carry a column count between the first
				// two separators. For "|2|a|b" the count is 2 and countChar gives 3 = 2+1, so the
				// header is cut and the rest becomes "a\07b". When the counts disagree or parsing
				// fails, the value is set unchanged.
				if ( OutputReport.isSeparator(value.charAt(0))) {
					separator = value.charAt(0);
					pos = value.indexOf(separator,1);
					if ( pos > -1 ) {
						try{
							numColumns = Integer.parseInt(value.substring(1,pos));
							if ( numColumns > 0 ) {
								if ( countChar(value,separator) == numColumns+1) {
									value = value.substring(value.indexOf(separator,1)+1);								
									value = value.replace(separator,"\07".charAt(0));
								}
							}
						} catch (NumberFormatException nf) {
							JRLog.trace(6,6200000,nf);
						}
					}
				}
				property.set(value);

            // Case 14 also falls into this set, which sets the same value again.
            case 3:
                property.set(value);
                // can not use setCurrent
                break;
            case 4:
                ((JetUnitNumber)property).setUnitValue(Unit.convertInchToUnit(Double.parseDouble(value)));
                break;
            case 9:
            case 12:
				// Same column-header decoding as case 14, but an empty value is guarded and set as
				// is.
				if ( value.length() > 0 && OutputReport.isSeparator(value.charAt(0))) {
					separator = value.charAt(0);
					pos = value.indexOf(separator,1);
					if ( pos > -1 ) {
						try{
							numColumns = Integer.parseInt(value.substring(1,pos));
							if ( numColumns > 0 ) {
								if ( countChar(value,separator) == numColumns+1) {
									value = value.substring(value.indexOf(separator,1)+1);								
									value = value.replace(separator,"\07".charAt(0));
								}
							}
						} catch (NumberFormatException nf) {
							JRLog.trace(6,6200000,nf);
						}
					}
				}
                property.set(value);
                break;
            case 10:
		    {
				// The reference name is stored for resolution once the naming system exists;
				// setting it now would act before the tree is complete.
				pendingReferences.put(property, value);
				break;
			}
        }
    }

    /**
     * Returns the text after the last underscore, or the whole string when there is none.
     */
    private static String lastSegment(String str) {
        int divide = str.lastIndexOf('_');
        if(divide > -1)
            return str.substring(divide + 1);
        return str;
    }

    // return null if there is no such attribute
    private static String getNameAttribute(Element element) {
		// The first attribute whose name equals "Name", ignoring case, is used.
		String value = null;

        NamedNodeMap nodeMap = element.getAttributes();
        for(int i = 0; i < nodeMap.getLength(); i++) {
            Node attNode = (Node)nodeMap.item(i);
            if(attNode.getNodeName().equalsIgnoreCase("Name")) {
				value = attNode.getNodeValue();
                break;
            }
        }

		return (value);
    }

    /**
     * Prefers the tag from JResource. Otherwise it uses the name itself when it is a valid XML
     * name, or a converted valid form, and the result is trimmed.
     */
    public static String getTag(String name){
		String tag = JResource.getXMLTag(name);
		if (tag==null) tag = CharTools.isValidName(name) ? name : CharTools.getValidName(name);

        return (tag.trim());
    }

	/**
	 *	Instantiates the JetObject class mapped to the given XML tag.
	 */
    public static JetObject createObject(String tag) throws LoadXSDException {
		String classname = (String)mapping.get(tag);
        if(classname != null) {
            try {
				return (JetObject)Class.forName(classname).newInstance();
            } catch(ClassNotFoundException cne) {
                throw new LoadXSDException(200010,new String[] { classname },cne);
            } catch(InstantiationException ie) {
                throw new LoadXSDException(200076,new String[] { classname },ie);
            } catch(IllegalAccessException ae) {
                throw new LoadXSDException(200077,new String[] { classname },ae);
            }
        }
        throw new LoadXSDException(200011,new String[] { tag },null);
    }

    /**
     * Writes rootObject with JetCWriter into a directory, using objectName plus the extension of
     * the source path. The written path is added to the inherited outputs.
     */
    private void writeToFile(String name) throws WriteFailureException {
        Clocker time = new Clocker();
        String ext = extensionOf(filePath);
        if(!ext.startsWith("."))
            ext = '.' + ext;
        String dir;
        // name may be the target directory itself or a file inside it; for a file its parent
        // directory is used.
        if(new File(name).isDirectory())
            dir = name;
        else
            dir = new File(name).getParent();
        // getName drops any directory parts that objectName might contain, so the file always
        // lands in dir.
        File file = new File(dir, new File(objectName + ext).getName());
		// Universe catalogs need their own preparation before being written.
		if(rootObject instanceof JetUUniverse) {
            ((JetUUniverse)rootObject).PrepareBeforeSaveForXMLCat();
		}
		JetCWriter jetCWriter = new JetCWriter();
	    jetCWriter.write(rootObject, file.getAbsolutePath(),objectName);
        outputs.push(file.getAbsolutePath());
        time.output("XML Write to file : " + file + " : ");
    }

    /**
     * Returns the extension before a trailing ".xml", without its dot. For example "b.cat.xml"
     * gives "cat", and a name with no further dot gives ".cls".
     */
    private static String extensionOf(String filePath) {
        String result = ".cls";
        if(filePath.toLowerCase().endsWith(".xml"))
            filePath = filePath.substring(0, filePath.length() - ".xml".length());
        int start = filePath.lastIndexOf('.');
        if(start > -1)
            result = filePath.substring(start + 1);
        return result;
    }

    /**
     * Parses the file and returns the root object only.
     */
    public static JetObject toObject(String fileName) throws ReadFailureException, LoadXSDException {
        return (new XMLToObject(fileName)).getObject();
    }

    /**
     * Parses the file, writes the object into dir and returns the paths written.
     */
    public static Vector toObject(String fileName, String dir) throws ReadFailureException,LoadXSDException ,WriteFailureException {
        XMLToObject xclass = new XMLToObject(fileName);
        xclass.writeToFile(dir);
        return xclass.getOutputs();
    }

    /**
     * For a report root, the CatalogName value is read from the complex type named after the
     * report; other roots give null.
     */
    public static String getRptCatName(String fileName) throws ReadFailureException,LoadXSDException {
        XMLToObject xclass = new XMLToObject(fileName);
        JetObject obj = xclass.getObject();
        if(obj instanceof JetRptReportPanel) {
            XSComplexType rootType = xclass.schema.getComplexType(xclass.objectName);
            return rootType.getValue("CatalogName");
        }
        return null;
    }

	/**
	 *	Summary: Creates an in-storage object (instance of class JetObject ) from the input stream.
	 *	Parameters: stream - the input stream containing original data of the object.
	 *		classTag - ClassTag of the object to create
	 *	Return: the created instance of a subclass of JetObject if success.
	 */
    public static JetObject toObject(InputStream stream,int classTag) throws ReadFailureException,LoadXSDException {
        return (new XMLToObject(stream,classTag)).getObject();
    }

    /**
     * Follows the path constructor step for step, but error messages carry an empty or placeholder
     * name because there is no path.
     */
    private XMLToObject(InputStream stream, int classTag) throws ReadFailureException, LoadXSDException {
        if(!ReportEnv.getTextFile())
            throw new ReadFailureException(200073,
                new String[] { JResource.getMessage("XMLOPEN_RESTRICT")}, null);

        String errorText = null;
        try{
            document = XMLTools.getDocument(stream);
        } catch(java.io.IOException te) {
            errorText = te.getMessage();
            throw new ReadFailureException(200074, te);
        }
        if(document == null) {
            if(log.isErrorEnabled())
                log.error("XMLToObject\n" + (errorText != null ? errorText : (
                    "Fail to parse XML Document!")));
            throw new LoadXSDException(200084);
        }
		// A missing or non-numeric Serial counts as 0, so such documents load as legacy format.
		org.w3c.dom.Attr serialNode = document.getDocumentElement().getAttributeNode("Serial");
		if (serialNode != null)
		{
			String sim = serialNode.getValue();
			try{
				serial = Integer.parseInt(sim);
			}catch(NumberFormatException e){
				serial = 0;
			}
		}
		else serial = 0;

		// Versions above 65553 are rejected, with serial split into its upper and lower 16 bits
		// for the message.
		if(serial > 65553)
		{
			Exception ve = new InvalidJetCVersionException(200040,
					new String[] { String.valueOf(serial >> 16 ), String.valueOf(serial & 0XFFFF) },null);
			if(JRLog.isError(1)) JRLog.error(1,"",ve);
			throw new ReadFailureException(200034,new String[] {
				"", ve.getClass().getName(), ve.getMessage() }, ve);
		}
		legacyFormat = (serial < 65553) ;

		boolean schemaLoaded = false;
		String tmpSchemaLocation = "";
		org.w3c.dom.Attr schemaNode = document.getDocumentElement().getAttributeNode("xsi"+ XSSerializer.NS_SEPARATOR + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
		// A bare schema file name is resolved against Env.templatePath; the schema is loaded only
		// if that file exists.
		if(schemaNode != null && (tmpSchemaLocation = schemaNode.getValue())!= null && tmpSchemaLocation.trim().length() > 0){
			int sIndex = tmpSchemaLocation.lastIndexOf('/');
			if(sIndex == -1)
				sIndex = tmpSchemaLocation.lastIndexOf('\\');
			if(sIndex == -1)
				tmpSchemaLocation = Env.templatePath + tmpSchemaLocation;
			if(new File(tmpSchemaLocation).exists()){
				schema = null;
				try{
					schema = loadSchema(tmpSchemaLocation);
					schemaLoaded=true;
				} catch(NullPointerException ex){
					throw new LoadXSDException(200084);
				}
			}
		}

		if(!schemaLoaded)
		/**
		 * Estimate Schema from stream when header info. has missed.
		 */
		{
			// The fallback schema depends on the class tag: 9 report, 2 catalog, 4 ACL, 5
			// prejoins. Any other tag leaves schema null, which ends in LoadXSDException 200018.
			switch(classTag){
				case 9: schema = loadSchemaResource("resource/images/XReport.gif"); break;
				case 2: schema = loadSchemaResource("resource/images/XCatalog.gif"); break;
				case 4: 	schema = loadSchemaResource("resource/images/xAcl.gif"); break;
				case 5: schema = loadSchemaResource("resource/images/XJetUPrejoins.gif"); break;
			}
		}

		if ( schema != null ) {
			String schemaNotation = schema.getNotation();
			this.report = new OutputReport(this);
			if ( schemaNotation != null ) {
				XSElement root = null;
				if ( schemaNotation.equalsIgnoreCase("ReportToXML")) {
					// Unlike the path constructor, only Report elements are searched here; report
					// set roots are not.
					NodeList nodelist = document.getElementsByTagName(report.getTag("Report",false));
					if(nodelist != null && nodelist.getLength() > 0) {
						NamedNodeMap nodemap = nodelist.item(0).getAttributes();
						Node node = nodemap.getNamedItem(report.getTag("Name",false));
						if(node != null) objectName = node.getNodeValue();
					}
				} else if ( schemaNotation.equalsIgnoreCase("CatalogToXML")) {
					if ( schema.isDataSchema()) {
						root = schema.getRootElement( report.getTag("Catalog",false));
						XSComplexType rootType = schema.getComplexType(report.getTag("Catalog",false));
						if ( rootType != null ) objectName = rootType.getValue(report.getTag("name", true));
					} else {
						// Without a data schema, the text of the first Name element becomes the
						// catalog name.
						NodeList nodelist = document.getElementsByTagName(report.getTag("Name",false));
						if ( nodelist != null && nodelist.getLength() >0 ) 
							objectName = nodelist.item(0).getFirstChild().getNodeValue();
					}
                    useTypes = false;
				} else if ( schemaNotation.equalsIgnoreCase("PreJoinsToXML")) {
					root = schema.getRootElement( report.getTag("UPrejoins", false));
					objectName = "JetUPrejoins";
				} else if ( schemaNotation.equalsIgnoreCase("ACLToXML")) {
					root = schema.getRootElement( report.getTag("ACL",false));
					objectName = "JetAcl";
				} else throw new LoadXSDException(200015,new String[]{ filePath, schemaNotation },null);
				// A data schema must supply the root element that buildObject starts from.
				if ( root==null && schema.isDataSchema() ) throw new LoadXSDException(200016,new String[]{ schema.getExistFullPath()},null);

				try{
					if ( schema.isDataSchema() ) rootObject = buildObject(null,root);
                    else rootObject = buildFromDom(null, document.getDocumentElement());
                    // Names are created before the pending reference names are applied, matching
                    // the path constructor's order.
                    rootObject.createNamingSystem(true);
			        if(pendingReferences.size() > 0) {
            			Enumeration e = pendingReferences.keys();
            			while(e.hasMoreElements()) {
            				JetReference reference = (JetReference)e.nextElement();
                            reference.setInstanceName((String)
                                pendingReferences.get(reference));
		            	}
        			}
                    JetObject.afterNewTree(rootObject);
					if ( schemaLoaded ) rootObject.schemaLocation = tmpSchemaLocation;
				}catch(Throwable ef ){
					// Every build failure is wrapped with an empty name because a stream has no
					// path.
					throw new ReadFailureException(200101,new String[]{ ""}, ef);
				}
			}else 
				throw new LoadXSDException(200017,new String[]{ schema.getExistFullPath(), schemaNotation },null);
		} else 
			throw new LoadXSDException(200018,new String[]{ "<UNKOWN INPUTSTREAM>"},null);
    }
}
