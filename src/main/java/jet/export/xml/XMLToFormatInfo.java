package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.ReadFailureException;
import jet.naming.ClassType;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.util.LinkPar;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLToFormatInfo extends FormatOutputCtrl
{
	public XMLToFormatInfo() 
	{ 
		classNames.put("Map", "jet.reportLogic.objectInfo.MapInfo");
		classNames.put("Area", "jet.reportLogic.objectInfo.AreaInfo" );
	}
	private Document document = null;
	private OutputFormatInfo formatInfo;
	public Object loadFrom(String iSource) throws ReadFailureException, LoadXSDException {
		String errorInfo = null;
		try {
			document = XMLTools.getDocument(iSource); 
		}catch (IOException x) {
			String msg = x.getMessage();
			throw new ReadFailureException( 200074, x);
		}
		if( document == null ) { 
			if ( JRLog.isError( 2 ) ) 
				JRLog.error( 2, (("XMLToInfo\n") + errorInfo) == null ? "Fail to parse XML Document!" : errorInfo );
			throw new LoadXSDException( 200084 ); 
		}
		serializer = loadSerializer("resource/images/XMapInfo.gif");
		
		if (serializer == null) {
			throw new LoadXSDException( 200018, new String[]{iSource}, null);
		}
		
		Object obj = null;
		String notation = serializer.getNotation();
		formatInfo = new OutputFormatInfo();
		
		if (notation == null) {
			throw new LoadXSDException( 200017, new String[]{serializer.getExistFullPath(), notation}, null);
		}
		if (!notation.equalsIgnoreCase(FormatOutputCtrl.notationName)) {
			throw new LoadXSDException( 200015, new String[]{iSource, notation}, null);
		}
		try 
		{
			obj = parseElement(document.getDocumentElement());
		}
		catch (Throwable ex) 
		{
			throw new ReadFailureException( 200101, new String[]{iSource}, ex);
		}
 		return obj;
	}
	
	private XSSerializer loadSerializer( String fileName ) 
		throws LoadXSDException
	{
		ClassLoader classLoader = this.getClass().getClassLoader();
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		InputStream is = classLoader.getResourceAsStream(fileName);		
		try {
			return XSSerializer.setExistXSInputStream(is, false);			
		} catch (IOException e) {
			throw new LoadXSDException( 200070, e );
		}
					
	}

	private Object parseElement(final Element element) throws LoadXSDException, ReadFailureException {
		String typeStr = element.getAttribute(SchemaSymbols.ATT_TYPE);
		int type = (typeStr.trim().length() == 0) ? 0 : Integer.parseInt(typeStr);		
		if (type == Integer.parseInt("0")){
			return createObject(element);
		}
		
		return add(element);		
	}
	private JetObject createObject(final Element element) 
		throws LoadXSDException, ReadFailureException
	{
		String elementName = element.getNodeName();
		XSComplexType ct = serializer.getComplexType(elementName);		
		JetObject obj=(JetObject)instantiate(ClassType.getClassNameByClassTag(elementName));		
		obj.setEditable();
		setProperty(obj, ct);
		setProperty(obj, element);
		
		Vector refElements = serializer.getElement(elementName).getRefElements();	
		if (refElements != null && (obj instanceof JetContainable)) {
			NodeList childNodes = element.getChildNodes();
			HashSet refElementSet = new HashSet();

			for (int i=0; i< refElements.size(); i++) {
				refElementSet.add(((RefElement)refElements.elementAt(i)).getName());		
			}
			
			Object infoObj = null;
			for (int i=0; i<childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				String childNodeName = childNode.getNodeName();				
				// only referenced elements are read, other child nodes are skipped
				if (refElementSet.contains(childNodeName)) {
					infoObj = createObject((Element)childNode);
					if (infoObj != null) {
						((JetContainable)obj).add((JetObject)infoObj);
					}
				}
			}
		}
		return obj;						
	}
    private FormattedInfo add(final Element element) throws LoadXSDException, ReadFailureException{
		String elementName = element.getNodeName();
		
		XSComplexType ct = serializer.getComplexType(elementName);		
        FormattedInfo fi=(FormattedInfo)instantiate((String)classNames.get(elementName));

		List simpleElements = ct.simpleElements;
		for (int i=0; i< simpleElements.size(); i++) {									
			XSSimpleElement el = (XSSimpleElement)simpleElements.get(i);
			String propTag = el.getName();
			String propValue = ct.getValue(propTag);
			Vector tmpV = filterByName(nodeListToVector(element.getChildNodes()), propTag);
			if (tmpV.size() > 0 && ((Node)tmpV.get(0)).getFirstChild() != null) {
				propValue = ((Node)tmpV.get(0)).getFirstChild().getNodeValue();
			}
			String propValue1 = this.formatInfo.escapeDelimiters(propValue);				
			if (propValue1.length()>2 && propValue1.startsWith(serializer.EXPR_DELIM) 
					&& propValue1.endsWith(serializer.EXPR_DELIM)) {
				fi.setXMLProperty(propTag, propValue1.substring(1, propValue1.length()-1), true);					
			} else {
				fi.setXMLProperty(propTag, propValue1, false);											
			}				
		}

		
		List infos = new Vector();
		Vector refElements = serializer.getElement(elementName).getRefElements();	
		HashSet refElementSet = new HashSet();
		for (int i=0; refElements != null && i< refElements.size(); i++) {
			refElementSet.add(((RefElement)refElements.get(i)).getName());		
		}
		
		Object infoObj = null;
		NodeList childNodes = element.getChildNodes();
		for (int i=0; i<childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			String childNodeName = childNode.getNodeName();				
			if (refElementSet.contains(childNodeName)) {
				infoObj = parseElement((Element)childNode);
				if (infoObj != null) {
					infos.add(infoObj);
				}
			}
	    }

		fi.setXMLChildren(infos);
		return fi;
						
	}
	private Object instantiate(String className) throws LoadXSDException {
		if (className != null) {
			try 
			{				
				return Class.forName( className ).newInstance();					
			} 
			catch ( ClassNotFoundException e ) 
			{
				throw new LoadXSDException( 200010, new String[] { className }, e );				
			} 
			catch (InstantiationException e) 
			{				
				throw new LoadXSDException( 200076, new String[] { className }, e );
			} 
			catch (IllegalAccessException e) 
			{
				throw new LoadXSDException( 200077, new String[] { className }, e );
			}
		}
		throw new LoadXSDException ( 200011, new String[] {className}, null);
	}
	
	private void setProperty( JetObject jo, XSComplexType ct)
		throws LoadXSDException
	{
		Object[] propKeys = XSSerializer.sortPropKey( jo.getProperties(), false );
		for( int  i = 0; i < propKeys.length; i++ )
		{
			String propKey = (String)propKeys[ i ];
			String propTag = this.formatInfo.getTag(propKey, true);									
							
			String propValue = ct.getValue(propTag);
			if (propValue != null && propValue.length()>0) {
				String propValue1 = this.formatInfo.escapeDelimiters(propValue);
				JetProperty jp = jo.nameToProperty( propKey );								
				if (propValue1.length()>2 && propValue1.startsWith(serializer.EXPR_DELIM) 
					&& propValue1.endsWith(serializer.EXPR_DELIM)) {
					jp.setChangeByObject(propValue1.substring(1, propValue1.length()-1));					
				}  else {
					applyValue( propValue1, jp );					
				}
			}
		}
	}
	
	private void applyValue( String value, JetProperty jp) {
		switch( jp.getPropType() )
		{
			case 0:
				if (jp instanceof JetReferences) 
				{
					if (value.indexOf('\'') > -1) {
						value = value.replace('\'', "\u0007".charAt( 0 ));
					}
					((JetReferences)jp).set(value);
				}
				// falls through
			case 7:
			{
				URL url = null;
				try {
					url = new URL(value);
				} catch (MalformedURLException me) {
					//ignore
				}
				if (url != null) {
					if ((url.toString().startsWith("file://")) 
						|| (url.toString().startsWith("FILE://"))) {
						String fh = url.getAuthority();																						
						if (fh.indexOf(":") != -1) {
							value = url.getAuthority()+url.getFile();
						} 
					}
				}
				jp.set( value );
				break;
			}
			case 2:
			{
				if (!value.equalsIgnoreCase("Transparent")) {
					((JetColor)jp).set( new Color( Integer.parseInt(value.substring(2), 16) ) );				
				}
				break;
			}
			case 14:
			{
				// a leading separator, a count and that many separators mark a delimited list
				if (OutputReport.isSeparator(value.charAt(0))) {
					char sep = value.charAt(0);
					int pos = value.indexOf(sep, 1);
					if (pos > -1) {
						try
						{
							int count = Integer.parseInt(value.substring(1, pos));
							if (count > 0 && countChar(value, sep) == count+1) {
								value = value.substring(value.indexOf(sep, 1) + 1);
								value = value.replace(sep, "\u0007".charAt( 0 ));							
							}
							
						} catch (NumberFormatException e) {				
							JRLog.trace( 6, 6200000, e );
						}
					}
				}
				jp.set(value);
			}
				// falls through
			case 3:
			{
				jp.set( value );
				break;
			}
			case 4:
			{
				jp.setUnitValue(String.valueOf(Unit.convertInchToUnit(Double.parseDouble(value))));
				break;
			}
			case 8:
			case 13:
				if (value.indexOf("~@PAR~") != -1) {
					value = value.replaceAll("~@PAR~", new String(LinkPar.DELIM) );					
				}
				jp.set(value);
				break;
			case 9:
			case 12:
			{
				// a leading separator, a count and that many separators mark a delimited list
				if (value.length() > 0 && OutputReport.isSeparator(value.charAt(0))) {
					char sep = value.charAt(0);
					int pos = value.indexOf(sep, 1);
					if (pos > -1) {
						try
						{
							int count = Integer.parseInt(value.substring(1, pos));
							if (count > 0 && countChar(value, sep) == count+1) {
								value = value.substring(value.indexOf(sep, 1) + 1);
								value = value.replace(sep, "\u0007".charAt( 0 ));							
							}
							
						} catch (NumberFormatException e) {				
							JRLog.trace( 6, 6200000, e );
						}
					}
				}
				jp.set(value);
				break;
			}
			case 10:
				break;
			default:
			{
				if (jp instanceof JetString) 
				{
					if (value.indexOf("~@CR7~") != -1) {
						value = value.replaceAll("~@CR7~", "\u0007");
					}
				}
				jp.set( value );					
				break;
			}
		}
	}

	private int countChar(String chars, char sep) {
		int count = 0;
		for (int pos=0; pos<chars.length() && pos != -1; pos++) {
			pos = chars.indexOf(sep, pos);
			if (pos > -1)
				count ++;
			else
				break;

		}
		return count;
	}
	
	private void setProperty( JetObject jo, Element element) throws ReadFailureException
	{
		if (jo != null) {
			Object[] propKeys = XSSerializer.sortPropKey( jo.getProperties(), false );
			for( int  i = 0; i < propKeys.length; i++ )
			{
				String propKey = (String)propKeys[ i ];
				String propTag = this.formatInfo.getTag(propKey, true);									
				if (propTag == null) {
					continue;
				}
				boolean isAttr = false;
				if (formatInfo.isAttStartTag(propTag)) {
					propTag = OutputFormatInfo.trimHeader(propTag);					
					isAttr = true;
				}				
				
				String propValue = null;
				if (isAttr) {				
					Attr attr = element.getAttributeNode(propTag);
					if (attr != null) {
						propValue = attr.getValue();
					}
				} else {
					Vector v = filterByName(nodeListToVector(element.getChildNodes()), propTag);
					if (v.size() > 0) {
						if (((Node)v.get(0)).getFirstChild() == null) {
							propValue = "";
						} else {
							propValue = ((Node)v.get(0)).getFirstChild().getNodeValue();
						}
					}
				}
				JetProperty jp = jo.nameToProperty( propKey );								
				if (propValue != null) {
					String propValue1 = this.formatInfo.escapeDelimiters(propValue);
					if (propValue1.length()>=2 && propValue1.startsWith(serializer.EXPR_DELIM)
							&& propValue1.endsWith(serializer.EXPR_DELIM)) {
						jp.setChangeByObject(propValue1.substring(1, propValue1.length()-1));					
					} else{
						applyValue( propValue1, jp );					
					}
				}
				
			}
		}
	}
	
	private Vector nodeListToVector(NodeList nl) {
		int size = nl.getLength();
		Vector v = new Vector(size);
		for (int i=0; i<size; i++) {
			v.add(nl.item(i));
		}
		
		return v;
	}
	private Vector filterByName(Vector oV, String name) {
		Vector rV = new Vector();
		for (int i=oV.size()-1; i>-1; i--) {
			Node oNode = (Node)oV.get(i);
			if (oNode != null) {
				if (name.equalsIgnoreCase("position")) {
					
					if ( oNode.getNodeName().equals(name)) {
						rV.insertElementAt(oNode, 0);
					} 
				} else if (oNode != null){
					if (oNode.getNodeName().equalsIgnoreCase(name)) {
						rV.insertElementAt(oNode, 0);
					}
				}
					
			}
				
		}
		
		return rV;		
	}

	static Hashtable classNames = new Hashtable();	
}
