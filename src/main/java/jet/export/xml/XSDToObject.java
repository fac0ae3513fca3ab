/*
 * Builds a tree of report or catalog objects from a schema file or stream, and can write that tree
 * out through JetCWriter. The constructor reads the schema's notation to find the root element and
 * its root name. buildObject then walks the element tree recursively, creating each object from
 * its mapping tag and filling its properties from attribute defaults or element values. Reference
 * instance names are queued in pendingInstNames while the tree is built and are applied only after
 * createNamingSystem has run on the finished root. The static toObject and getRptCatName entry
 * points each build a fresh instance.
 */
package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.JetCWriter;
import jet.jetc.JetRptReportIOException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptReportPanel;
import jet.util.Propertiable;

import timer.Clocker;

public class XSDToObject extends OutputControl{
    private XSSerializer xsSerializer;
    private String rootName;
    private String sourcePath;
    private JetObject rootObject;
    
    /**
     * Queue of reference properties and their instance-name strings, filled by setPropValue for
     * property type 10. It is drained once the whole tree exists. A property stored twice keeps
     * only its last value.
     */
    private Hashtable pendingInstNames = new Hashtable( 6 );
    
    private boolean checkEnumType = true;
    
    static private
    	JRLogger logger = JRLogger.getLogger( XSDToObject.class.getName() );
    
    /**
     * Maps each class tag in ClassType.ClassTag to its class name, plus one extra "WherePortion"
     * entry. createObject uses it to pick the class to instantiate.
     */
    final static Hashtable classNamesByTag = new Hashtable();
    static {
	for ( int i = 0; i < ClassType.ClassTag.length; i++ )
	    classNamesByTag.put( ClassType.ClassTag[i], ClassType.getClassNameByClassTag( ClassType.ClassTag[i] ) );
	classNamesByTag.put( "WherePortion" , "jet.universe.JetUWherePortion");
    }
    
    /**
     * Loads the schema from a path and builds the whole object tree. Failure to load, a missing
     * notation or a missing root element each raise LoadXSDException.
     */
    public XSDToObject ( String i_xsdStr ) throws
    	LoadXSDException {
    	Clocker clocker = new Clocker(  );
    	try {
        XSSerializer xsSerializer = XSSerializer.setExistXSFile( i_xsdStr , false );
        if ( xsSerializer == null ) 
    	    throw new LoadXSDException( 200020 , new String[]{i_xsdStr} , null );
    	    
        final String notation = xsSerializer.getNotation();
    
        sourcePath = i_xsdStr;
        // report must exist before the notation branches below, because they use it to translate
        // tag names.
        report = new OutputReport( this );

        if ( notation == null )
            throw new LoadXSDException( 200017 , new String[]{i_xsdStr,notation} , null );

        XSElement tmpXSElement = null;
        // The notation chooses the root element. For the report notation the root name is the
        // element's own name. For the catalog notation it is the "name" value of the catalog
        // complex type. Any other notation leaves tmpXSElement null and falls into the exception
        // below.
        if ( notation.equalsIgnoreCase( CLSToXML.NOTATION ) ) {
        	tmpXSElement = xsSerializer.findElement( report.getTag( "report" , false ) );
            if ( tmpXSElement != null )
                this.rootName = tmpXSElement.getName();
        }
        else if ( notation.equalsIgnoreCase( CATToXML.NOTATION ) ) {
            tmpXSElement = xsSerializer.findElement( report.getTag("Catalog" , false ) );
            final XSComplexType catCT = xsSerializer.getComplexType( report.getTag("Catalog" , false ) );
            if ( catCT != null )
                rootName = catCT.getValue( report.getTag("name" , true ) );
        }
        
        if ( tmpXSElement == null )
        	throw new LoadXSDException( 200016 , new String[]{i_xsdStr} , null );
        this.xsSerializer = xsSerializer;
        outputs = new Stack();
        
        // The order matters here: build the full tree, create its naming system, and only then set
        // the queued reference instance names.
        this.rootObject = buildObject( null , tmpXSElement );
        this.rootObject.createNamingSystem();
        if (pendingInstNames.size() >0) {
            for (Enumeration eEnumeration = pendingInstNames.keys(); eEnumeration.hasMoreElements();) {
                JetReference jsReference = (JetReference)eEnumeration.nextElement();
                jsReference.setInstanceName((String)pendingInstNames.get(jsReference));
            }
        }
        
    	} catch ( IOException ie ) {
    		throw new LoadXSDException( 200020 , new String[]{i_xsdStr} , ie );
    	}
    	clocker.output(  i_xsdStr + " to Object :"  );
    }
    
    private JetObject getRootObject ( ) {
    	return rootObject;
    }

    //create Object that is correct in the JetObject model.
    private JetObject buildObject( JetContainable i_JetContainable , XSElement i_element )
    	throws LoadXSDException {
        // Creates one object from the element's "Catalog" attribute default, names it from the
        // element name with its prefix stripped, and sets each property from the element's complex
        // type. It then recurses into each referenced element, passing the new object as the
        // container. A child is added to its parent only after the child's own subtree is
        // complete.
        JetObject jetObj = null;
        String mappingTag       = i_element.getAttDefault( "Catalog" );
        String objXSTypeName = null;
        XSComplexType ct        = null;
        int objType = 1; // object type used to look up enumeration values

        jetObj = createObject( mappingTag );
        
        jetObj.setInstName(stripPrefix(i_element.getName()));
        if ( jetObj != null ) {
            final Hashtable properties = jetObj.getProperties();
            // Properties are visited in the order returned by sortPropKey, not in hash order.
            final Object[] keys = XSSerializer.sortPropKey( properties , false );
            objXSTypeName = i_element.getType();
            ct = xsSerializer.getComplexType( objXSTypeName );

            
            for ( int i = 0 ; i < keys.length ; i++ ) {
                final String key = (String) keys[i];
                String tag = report.getTag( key , true );
                boolean flagIsAttr = false;
                if ( tag != null ) {
                    // Tags marked as attribute start tags have their header trimmed and are read
                    // as attribute defaults. All other tags are read as element values of the
                    // complex type.
                    if ( report.isAttStartTag(tag )) {
                        tag = OutputReport.trimHeader( tag );
                        flagIsAttr = true;
                    }
                    String defaultValue = null;
                    if ( flagIsAttr )
                        defaultValue = ct.getAttDefault( tag ) ;
                    else
                        defaultValue = ct.getValue( tag );
                    final Propertiable prop = ( Propertiable ) properties.get( key );
                    // objType is reset for every key. It only changes for enumeration properties
                    // whose key matches the first entry of enumPropNames, where it comes from the
                    // object itself.
                    objType = 1;
                    if (checkEnumType && prop.getPropType() == 3 &&
                            key.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0])) {
                        objType = report.getObjectType(jetObj);
                    }
                    // With no value, an untyped simple element's DEFAULT_ATTR is applied through
                    // setChangeByObject instead of setPropValue.
                    if (defaultValue == null) {
                        XSSimpleElement xsse = ct.getSimpleElement(key);
                        if (xsse != null && xsse.getType() == null) {
                            String o = xsse.getAttDefault(XSSerializer.DEFAULT_ATTR);
                            if (o != null && o.trim().length() > 0) {
                                prop.setChangeByObject(o.trim());
                            }
                        }
                    }
                    // Empty values are skipped, so the property keeps its default. This also keeps
                    // setPropValue from calling charAt(0) on an empty string.
                    if (defaultValue != null && defaultValue.length() > 0) {
                        setPropValue( defaultValue , key , prop , objType );
                        if (prop.isChangeByOther()) {
                            if (logger.isErrorEnabled()) {
                                logger.error("ASSERT\n"+key+" is Changed by "+prop.getObject());
                            }
                        }
                    }
                }
            } // for loop

            // Each RefElement is looked up by name in the serializer and built recursively. This
            // means the current object is cast to JetContainable whenever it has references.
            final Vector refElements = i_element.getRefElements();
            if ( refElements != null ) {
                for ( int i = 0 ; i < refElements.size() ; i++ ) {
                    final RefElement refE = ( RefElement ) refElements.elementAt( i );
                    final XSElement refElement = xsSerializer.getElement( refE.getName() );
                    buildObject( ( JetContainable )jetObj , refElement );
                }
            }
        }
        // The root call passes a null container, so the root object is returned but never added
        // anywhere.
        if (jetObj != null && i_JetContainable != null )
            i_JetContainable.add( jetObj );
        
        return jetObj;
    }
    
    /**
     * Converts the schema string according to the property's type code. Type 2 is treated as a
     * color, 3 as an enumeration, 4 as a unit number, 9 as a separator-counted list and 10 as a
     * deferred instance name. Every other code goes straight to prop.set.
     */
    private void setPropValue( String value , String propName , Propertiable prop , int objType ) {
        switch( prop.getPropType() ) {
            // For a JetReferences property, single quotes are replaced by the BEL character before
            // set is called. Case 0 has no break, so execution continues into default and
            // prop.set(value) runs as well.
            case 0 : {
                if ( prop instanceof JetReferences ) {
                    if (value.indexOf('\'') > -1)
                        value = value.replace('\'',"\7".charAt(0));
                    ((JetReferences)prop).set(value);
                }
            }
            default: {
                prop.set( value );
                break;
            }
            // "Transparent" leaves the color untouched. Otherwise the first two characters are
            // dropped and the rest is parsed as hex, so "0x00FF00" becomes new Color(0x00FF00).
            case 2: {
                if ( !value.equalsIgnoreCase( "Transparent" ) ) {
                    JetColor jetColor = ( JetColor ) prop;
                    final Color color = new Color( Integer.parseInt( value.substring( 2 ) , 16 ) );
                    jetColor.set( color );
                }
                break;
            }
            // The string is mapped to its internal enumeration value through PropertyValue using
            // objType. set is called only when that value differs from the current one.
            case 3: {
                Object  enumValue = PropertyValue.getInterValue( propName , value , objType);
                
                if ( ( enumValue.equals( ( (JetEnumeration) prop ).get( ) ) ) )
                    // equals do nothing
                    ;
                else
                    ( ( JetEnumeration) prop ).set( enumValue );
                break;
            }
            // The value is parsed as a double and passed through Unit.convertInchToUnit. It is
            // then rounded by adding 0.5 and truncating, so a converted value of 95.6 is stored as
            // 96.
            case 4: {
                final JetUnitNumber objUnitNum = ( JetUnitNumber ) prop;
                objUnitNum.setUnitValue( (int)(Unit.convertInchToUnit( Double.parseDouble( value) )+ 0.5 ));
                break;
            }
            // A value that starts with a separator is read as a count followed by that many items.
            // For "|2|a|b" the count is 2 and '|' occurs 3 times, so the value becomes "a", BEL,
            // "b". A mismatched or non-numeric count leaves the string as it is.
            case 9: {
                if ( OutputReport.isSeparator( value.charAt(0) ) ) {
                    final char ch = value.charAt(0);
                    final int index1 = value.indexOf(ch , 1);
                    if ( index1 > -1) {
                        try {
                            final int dataLength = Integer.parseInt(value.substring(1,index1));
                            // drop the leading count and turn the separators into BEL when the count matches
                            if (dataLength > 0 && countOccurrences(value,ch) == dataLength+1) {
                                value = value.substring(value.indexOf(ch , 1)+1);
                                value = value.replace(ch,"\7".charAt(0));
                            }
                        } catch (NumberFormatException ee) { 
                            // value like |237345|...|237345|
                        }
                    }
                }
                
                prop.set( value );
                break;
            }
            case 10: {
                // instance names are resolved after the whole object tree is built
                pendingInstNames.put(prop, value);
                break;
            }
        }
    }
    /**
     * Counts the occurrences of ch by repeated indexOf from just past each hit. "|2|a|b" with '|'
     * finds positions 0, 2 and 4, giving 3.
     */
    private static int countOccurrences(String buf,char ch) {
        int occurrences = 0;
        for (int index = 0;index<buf.length() && index != -1;index++) {
            index = buf.indexOf(ch , index);
            if ( index > -1)
                occurrences++;
            else
                break;
        }
        return occurrences;
    }
    
    /**
     * Keeps only the text after the last underscore, so "rpt_Label" becomes "Label". A name with
     * no underscore is returned unchanged.
     */
    private
	static String stripPrefix(String aInStr)
    {
	final int iPosUnder = aInStr.lastIndexOf( '_' );
	return
		iPosUnder > -1
		?
			aInStr.substring( iPosUnder + 1 )
		:
			aInStr;
    }
    
    
    /** This function to create Jet Object by ClassTag.
     * @param classTag 
     */
    static public JetObject createObject( String classTag ) throws LoadXSDException {
        // Looks up the class name for the tag and instantiates it reflectively, which needs an
        // accessible no-argument constructor. An unknown tag raises code 200011. Any reflection
        // failure raises 200010 with the exception's class name.
        final String clsName = (String) classNamesByTag.get( classTag );
        if ( clsName != null ) {
        	try {
        		return ( JetObject ) Class.forName( clsName ).newInstance();
        	} catch ( ClassNotFoundException ce ) {
            	throw new LoadXSDException( 200010 , new String[]{ce.getClass().getName()} , ce );
        	} catch ( InstantiationException ce ) {
            	throw new LoadXSDException( 200010 , new String[]{ce.getClass().getName()} , ce );
        	} catch ( IllegalAccessException ce ) {
            	throw new LoadXSDException( 200010 , new String[]{ce.getClass().getName()} , ce );
        	}
        } else {
            throw new LoadXSDException( 200011 , new String[]{classTag} , null );
        }
    }
    
    // writing the content of current Object to file in one path
    private void writeToFile(String outputPath,String wantedExtension) throws WriteFailureException {
        // With no extension given, one is derived from the source path, and a leading dot is added
        // if missing. The file is named rootName plus that extension.
        Clocker clocker = new Clocker();
        String absoluteExtension;
        if (wantedExtension == null || wantedExtension.trim().length() == 0)
            absoluteExtension = defaultExtension(sourcePath);
        else
            absoluteExtension = wantedExtension;
        
        if (!absoluteExtension.startsWith("."))
            absoluteExtension = '.' + absoluteExtension;
        // A directory is used as it is. Any other path is replaced by its parent, so a file path
        // means "write next to this file".
        String dir = new File(outputPath).isDirectory() ? outputPath: (new File(outputPath)).getParent();
        File file = new File(dir, rootName+ absoluteExtension );

        JetCWriter jCW = new JetCWriter();
        jCW.write(rootObject,file.getAbsolutePath(),rootName);
        // The written path is recorded in outputs.
        outputs.push(file.getAbsolutePath());
        clocker.output( "XML Write to file : " + file + " : " );
    }
    
    /**
     * Takes the text after the last underscore of the file name, minus its own extension. For
     * example, "sales_cat.xsd" gives "cat". A name with no underscore gives ".cls".
     */
    private static String defaultExtension(String fullName) {
    	String extension = ".cls" ;
    	final String xx  = new File(fullName).getName();
    	final int index = xx .lastIndexOf('_');
    	if (index > -1) {
            extension = xx.substring(index + 1);
            int pos = extension.lastIndexOf('.');
            if (pos > -1)
                extension = extension.substring(0,pos);
        }
    	return  extension ;
    }
    
    static public JetObject toObject( String xsdStr) throws LoadXSDException {
        final XSDToObject xsdToObject = new XSDToObject(xsdStr);
        return xsdToObject.getRootObject();
    }
    
    static public Vector	toObject( String xsdStr, String outputPath)
    	throws JetRptReportIOException {
    	// A null extension makes writeToFile fall back to defaultExtension of the source path.
    	return toObject( xsdStr, outputPath, null );
    }
    
    static public Vector	toObject( String xsdStr, String outputPath,
    					  String extension)
    	throws JetRptReportIOException {
        final XSDToObject xsdToObject = new XSDToObject(xsdStr);
        xsdToObject.writeToFile(outputPath,extension);
        // Returns the outputs stack, which after writeToFile holds the one written file path.
        return xsdToObject.getOutputs();
    }
    
    static public String   getRptCatName( String i_xml )
      throws LoadXSDException {
    	final XSDToObject object = new XSDToObject( i_xml );
    	String result = null;
    	// The catalog name is read only when the root is a report panel. It comes from the
    	// "CatalogName" value of the complex type named by rootName. Every other root gives null.
    	if ( object.getRootObject() instanceof JetRptReportPanel ) {
    	    result = object.xsSerializer.getComplexType( object.rootName ).getValue( "CatalogName" );
    	}
    	return result;
    }
    
    static public JetObject toObject(InputStream inputStream ) throws LoadXSDException {
        final XSDToObject xsdToObject = new XSDToObject(inputStream);
        return xsdToObject.getRootObject();
    }
    
    
    /**
     * Does the same work as the path constructor but reads from a stream. It uses a fixed
     * placeholder in error messages and leaves sourcePath unset, so it is reached only through
     * toObject(InputStream), which never writes a file.
     */
    private XSDToObject ( InputStream i_is ) throws
    	LoadXSDException {
    	Clocker clocker = new Clocker(  );
    	try {
        XSSerializer xsSerializer = XSSerializer.setExistXSInputStream( i_is , false );
        if ( xsSerializer == null ) 
    	    throw new LoadXSDException( 200020 , new String[]{"<UNKOWN INPUTSTREAM>"} , null );
    	    
        final String notation = xsSerializer.getNotation();
    
        report = new OutputReport( this );

        if ( notation == null )
            throw new LoadXSDException( 200017 , new String[]{"<UNKOWN INPUTSTREAM>",notation} , null );

        XSElement tmpXSElement = null;
        if ( notation.equalsIgnoreCase( CLSToXML.NOTATION ) ) {
        	tmpXSElement = xsSerializer.findElement( report.getTag( "report" , false ) );
            if ( tmpXSElement != null )
                this.rootName = tmpXSElement.getName();
        }
        else if ( notation.equalsIgnoreCase( CATToXML.NOTATION ) ) {
            tmpXSElement = xsSerializer.findElement( report.getTag("Catalog" , false ) );
            final XSComplexType catCT = xsSerializer.getComplexType( report.getTag("Catalog" , false ) );
            if ( catCT != null )
                rootName = catCT.getValue( report.getTag("name" , true ) );
        }
        
        if ( tmpXSElement == null )
        	throw new LoadXSDException( 200016 , new String[]{"<UNKOWN INPUTSTREAM>"} , null );
        this.xsSerializer = xsSerializer;
        outputs = new Stack();
        
        this.rootObject = buildObject( null , tmpXSElement );
        this.rootObject.createNamingSystem();
        if (pendingInstNames.size() >0) {
            for (Enumeration eEnumeration = pendingInstNames.keys(); eEnumeration.hasMoreElements();) {
                JetReference jsReference = (JetReference)eEnumeration.nextElement();
                jsReference.setInstanceName((String)pendingInstNames.get(jsReference));
            }
        }
        
    	} catch ( IOException ie ) {
    		throw new LoadXSDException( 200020 , new String[]{"<UNKOWN INPUTSTREAM>"} , ie );
    	}
    	clocker.output(  "<INPUTSTREAM> to Object :"  );
    }

}
