/*
 * Builds an XML metadata tree in a MetadataContainerImpl from an XML Schema loaded through
 * XSSerializer. The schema file is loaded lazily from schemaUri on first need, and the root name
 * is checked against it before it is stored in the container. process then adds the root and every
 * other global element to the container, and builds each one's children, references and
 * attributes. Inline complex types are handled recursively. XPaths of typed nodes that need a
 * pattern are collected along the way and handed to the container at the end.
 */
package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.util.DSLog;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSSimpleType;
import jet.naming.EnumerationConstant;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;
import jet.universe.xml.XMLRefElement;

public class XSDCreator extends ModelCreatorImpl
{
   /**
    * Location of the schema to load; when it is null or blank, getSerializer raises 4101.
    */
   private String schemaUri;
   private String rootName;
   /**
    * Cached parser result, filled on first call to getSerializer and reused afterwards.
    */
   private XSSerializer serializer = null;
   private static DSLog log = DSLog.getDSLog( XSDCreator.class.getName() );
   private MetadataContainerImpl container;
   /**
    * Threshold for maxOccurs: a value equal to it means one occurrence, a larger value means
    * multi, and one less (0) means the particle is skipped.
    */
   static int defaultMaxOccurs = 1;
   /**
    * XPath expressions of elements and attributes whose type needs a pattern, accumulated across
    * build calls and passed to the container by process.
    */
   private ArrayList patternPaths = new ArrayList();
   private String separator = XSObject.COLON;

   /**
    * The schema location comes from the model source's URI info; without it, schemaUri stays null
    * and the root name must still be set before process.
    */
   public XSDCreator( XMLModelSource mSource )
   {
      SchemaURIInfo sInfo = mSource.getURIInfo();
      container = new MetadataContainerImpl();
      container.setModelSource (mSource);
      if( sInfo != null )
      {
         schemaUri = sInfo.getURI();
      }
   }
   /**
    * Takes the root name as given, without stripping or checking it against the schema as
    * setRootName does.
    */
   public XSDCreator( String uri, String rootName )
   {
      container = new MetadataContainerImpl();
      schemaUri = uri;
      this.rootName = rootName;
   }
   public static void main( String args[] )
   {
      new XSDCreator( "H:/classV8/DataService/env/db/po.xsd", "purchaseOrder" );
   }
   /**
    * The parameter holds a root element name. Null or blank gives 4107, and a name absent from the
    * schema's global elements gives 4106. The name is stored with its prefix removed.
    */
   public void setRootName( String dtdFile ) throws DSException
   {
      rootName = dtdFile;
      if( rootName != null && rootName.trim().length( ) > 0 )
      {
         rootName = stripPrefix(rootName);
         serializer = getSerializer( );
         if( serializer.getElement (rootName) == null )
             throw new DSException( 4106, new Object[]{rootName} );
         container.rootName.set (rootName);
      }
      else
      {
         throw new DSException( 4107, new Object[] { rootName } );
      }
   }
   /**
    * Exceptions from setExistXSFile are wrapped as 4094, and a missing or blank URI gives 4101.
    */
   private XSSerializer getSerializer( ) throws DSException
   {
      if( serializer == null )
      {
         if( schemaUri != null && schemaUri.trim().length( ) > 0 )
         {
            try
            {
               if( ( serializer = XSSerializer.setExistXSFile( schemaUri, false, false ) ) == null )
                  throw new DSException( 4105, new Object[]{ schemaUri } );
            }
            catch( Exception e )
            {
               throw new DSException( 4094, e );
            }
         }
         else
            throw new DSException( 4101, new Object[] { schemaUri } );
      }
      return serializer;
   }
   /**
    * Returns the serializer's element table keys as they stand, in Hashtable enumeration order.
    * The array is sized to the table, so the loop consumes the enumeration exactly.
    */
   public String[] getNameList() throws DSException
   {
      String names[] = null;
      serializer = getSerializer( );
      Hashtable elms = serializer.getElements();
      Enumeration enums = elms.keys();
      names = new String[elms.size()];
      for( int i = 0; i < names.length; i++ )
      {
         names[i] = (String)enums.nextElement();
      }
      return names;
   }

   public MetadataContainer getMetadataContainer( )
   {
      return container;
   }

   /**
    * Requires a non-blank rootName that exists as a global element, or it raises 4107 or 4093.
    */
   public void process() throws DSException
   {
      if ((rootName != null && rootName.trim().length( ) > 0 ) )
      {
         serializer = getSerializer( );
         Enumeration enums;
         XSElement xsElement = serializer.getElement (rootName);
         // Works on a copy so that removing the root does not alter the serializer's own element
         // table.
         Hashtable elms = (Hashtable)((Hashtable) serializer.getElements().clone());
         elms.remove(rootName);
         HashMap elmsHash = new HashMap();
         if( xsElement != null )
         {
            XMLGlobalElement xmlRoot = new XMLGlobalElement( rootName,
                                                             EnumerationConstant.DATATYPE_STR_NAMES[17], "",
                                                             "Default", false, false, InterNode.delims[0], false );
            container.add (xmlRoot);
            elmsHash.put (xmlRoot, xsElement);
            // Every global element is added to the container before any build call, so
            // checkConflict can see all of them when locals are created.
            enums = elms.elements();
            while (enums.hasMoreElements())
            {
               XSElement globalXse = (XSElement)enums.nextElement();
               XMLGlobalElement xmlGE = new XMLGlobalElement(stripPrefix(globalXse.getName()));
               container.add (xmlGE);
               elmsHash.put(xmlGE,globalXse);
            }

            // HashMap iteration order is unspecified, so globals are built in no fixed order. The
            // root is built in this loop like the rest.
            Iterator iterator = elmsHash.keySet().iterator();
            while (iterator.hasNext())
            {
               XMLElement node = (XMLElement)iterator.next();
               XSElement nodeXse = (XSElement)elmsHash.get(node);
               build (node,nodeXse,false);
               node.setDefault (nodeXse.getDefault());
               node.setFixed (nodeXse.getFixed());
            }
            xmlRoot.setDefault (xsElement.getDefault());
            xmlRoot.setFixed (xsElement.getFixed());
            // Hands over the pattern paths collected by every build call above.
            container.setNeedPattPaths((String[])patternPaths.toArray(new String[0]),true);
         }
         else
            throw new DSException( 4093, new Object[] { rootName } );
      }
      else
         throw new DSException( 4107, new Object[] { rootName } );
   }

   /**
    * Fills node from xsElement: external-type content, ref elements, inline simple elements and
    * non-prohibited attributes. Passing isLocal=false to addSimpleElement makes it add content
    * onto node itself instead of creating a child.
    */
   private void build (XMLElement node,XSElement xsElement,boolean  isLocal)
   {
      if (xsElement.isExternalType())
         addSimpleElement(node,xsElement,isLocal);
      if ( xsElement.getRefElements().size() > 0)
         addRefElements(node, xsElement.getRefElements().elements());
      if ( xsElement.simpleElements.size() > 0)
         addSimpleElements(node,xsElement.simpleElements.elements());
      Enumeration enums = xsElement.getAttElements().elements();
      while (enums.hasMoreElements()) //add attribute
      {
         XSAttribute att = (XSAttribute)enums.nextElement();
         if (!att.isProhibit())
         {
            String localAttName = att.getName();
            XMLLocalAttribute nodeAtt = new XMLLocalAttribute(stripPrefix(localAttName));
            node.add (nodeAtt);
            setAttributeValues (nodeAtt,att);
         }
      }
      // External simple types are skipped here because addSimpleElement has already resolved and
      // set the real type; external complex types pass null.
      if (!xsElement.isExternalType() || serializer.getComplexType(xsElement.getType()) != null)
      {
         final String type = normalizeType(xsElement.isExternalType() ? null : xsElement.getType(),
                                           node.isSimple() );
         setElementProperties (type,node,xsElement); //set element properties
      }
      node.setSimContDef (xsElement.hasSimpleContent());
   }

   /**
    * Particles with maxOccurs 0 are skipped. External types get their own child through
    * addSimpleElement. Others become a local element whose type is set directly, or which is
    * recursively built when it is an inline XSElement.
    */
   private void addSimpleElements (XMLElement parent,Enumeration enums)
   {
      while (enums.hasMoreElements())
      {
         final XSSimpleElement xse = (XSSimpleElement)enums.nextElement();
         String maxOccurs = xse.getMaxOccurs();
         if (isZeroMaxOccurs(maxOccurs))
             continue;

         if (xse.isExternalType())
         {
            addSimpleElement (parent,xse,true);
         }
         else
         {
            XMLLocalElement localXE = new XMLLocalElement(stripPrefix(xse.getName()));
            final String type = normalizeType(xse.getType(), localXE.isSimple());
            localXE.setMulti(isMulti(maxOccurs));
            // Runs before the add, so getSubEltByName only finds earlier siblings with the same
            // name.
            checkConflict (parent,localXE);
            parent.add (localXE);
            if (xse instanceof XSElement) // its complex type written inline
               build (localXE, (XSElement) xse, false);
            else
               setElementProperties (type, localXE, xse);
         }
      }
   }

   /**
    * Adds only named references with their multiplicity; the referenced global element's content
    * is built on its own in process.
    */
   private void addRefElements (XMLElement parent,Enumeration enums)
   {
      while (enums.hasMoreElements())
      {
         RefElement refE = (RefElement)enums.nextElement();
         String maxOccurs = refE.getMaxOccurs();
         if (isZeroMaxOccurs(maxOccurs))
             continue;

         String refEName = refE.getName();
         XMLRefElement xmlRefE = new XMLRefElement (stripPrefix(refEName));
         xmlRefE.setMulti (isMulti(maxOccurs));
         parent.add (xmlRefE);
      }
   }

   /**
    * If the type names a complex type, its refs, its base type's simple elements (for an
    * extension), its own simple elements and its attributes go onto pE. Otherwise the type is
    * resolved through list, then enum, then simple type lookups.
    */
   private void addSimpleElement (XMLElement parent,XSSimpleElement xSE,boolean isLocal)
   {
      XMLElement pE = new XMLLocalElement(stripPrefix(xSE.getName()));
      if (isLocal)
      {
         String maxOccurs = xSE.getMaxOccurs();
         if (isZeroMaxOccurs(maxOccurs))
             return;
         pE.setMulti (isMulti(maxOccurs));
         checkConflict (parent,pE);
         parent.add (pE);
      }
      else
         pE = parent;
      XSComplexType xsct = serializer.getComplexType(xSE.getType());
      if (xsct != null)
      {
         if (xsct.getRefElements().size() > 0)
            addRefElements(pE, xsct.getRefElements().elements());
         if (xsct.isExternalType() && xsct.isExtension())
         {
            XSComplexType parentCT = serializer.getComplexType(xsct.getType());
            if (parentCT != null && parentCT.simpleElements.size() > 0)
               addSimpleElements(pE,parentCT.simpleElements.elements());
         }
         // The base type's simple elements are added first, so inherited children precede the
         // type's own.
         if ( xsct.simpleElements.size() > 0)
            addSimpleElements(pE,xsct.simpleElements.elements());
         Enumeration enums = xsct.getAttElements().elements();
         while (enums.hasMoreElements()) //add attribute
         {
            XSAttribute att = (XSAttribute)enums.nextElement();
            if (!att.isProhibit())
            {
               String localAttName = att.getName();
               XMLLocalAttribute nodeAtt = new XMLLocalAttribute(stripPrefix(localAttName));
               pE.add (nodeAtt);
               setAttributeValues (nodeAtt,att);
            }
         }
      }
      else
      {
         String type = xSE.getType();
         XSSimpleElement listType = serializer.getListType(type);
         XSSimpleElement simpleType = listType;
         if (simpleType == null)
            simpleType = serializer.getEnumType(type);
         if (simpleType != null)
         {
            // For a list type, type becomes the item type and the node is marked as an array. For
            // an enum type, type becomes its base type.
            type = simpleType.getType();
            pE.setArray (listType != null);
         }
         else
         {
            final XSSimpleType simple = serializer.getSimpleType(type);
            type = simple == null ? null : simple.getType();
         }
         // Must precede setElementProperties, which sets the array flag again from
         // xSE.isListType().
         xSE.setListType(listType != null);
         setElementProperties (normalizeType(type, pE.isSimple()), pE,xSE);
      }
   }

   /**
    * Marks both the new element and any existing sibling with the same name. A global element of
    * that name in the container is also marked, though the new element is not marked for that case
    * alone.
    */
   private void checkConflict (XMLElement parent,XMLElement elm)
   {
      final String name = elm.getName();
      final XMLElement child = parent.getSubEltByName(name);
      if (child != null)
      {
         child.setConflict(true);
         elm.setConflict (true);
      }
      final XMLElement peer = container.getEltNodeByName (name);
      if (peer != null)
         peer.setConflict (true);
   }

   /**
    * "0" gives true because 0 equals defaultMaxOccurs - 1. Null, "unbounded" and any other number
    * give false. A non-numeric value is logged as 4097 and also gives false.
    */
   private boolean isZeroMaxOccurs(String val)
   {
      boolean isZero = false;
      if (val != null)
      {
         if (val.equalsIgnoreCase("unbounded"))
            isZero = false;
         else
         {
            try   {  isZero = Integer.parseInt(val) == defaultMaxOccurs - 1;}
            catch (NumberFormatException e)
            {  log.error (4097,e); }
         }
      }
      return isZero;
   }

   /**
    * "unbounded" or a number above 1, such as "3", gives true. "1", "0" and null give false. A
    * non-numeric value is logged as 4096 and gives false.
    */
   private boolean isMulti (String val)
   {
      boolean isMulti = false;
      if (val != null)
      {
         if (val.equalsIgnoreCase("unbounded"))
            isMulti = true;
         else
         {
            try   {
               final int value = Integer.parseInt(val);
               if( value == defaultMaxOccurs)
                  isMulti = false;
               else if (value > defaultMaxOccurs)
                  isMulti = true;
            }
            catch (NumberFormatException e) { log.error (4096,e); }
         }
      }
      return isMulti;
   }

   /**
    * Used for elements. The array flag comes from the schema particle, and default and fixed
    * values are copied after the type is set.
    */
   private void setElementProperties (String type,XMLElement elm, XSSimpleElement xsElm)
   {
      elm.setArray ( xsElm.isListType() );
      elm.setType (type);
      if (XSDTypes.isNeedPattern(type))
         patternPaths.add (elm.getXPathExpression());
      elm.setDefault (xsElm.getDefault());
      elm.setFixed (xsElm.getFixed());
   }

   /**
    * Attributes get their type through checkedType rather than normalizeType, and otherwise follow
    * the same steps as setElementProperties.
    */
   private void setAttributeValues (XMLAttribute xmlAtt,XSAttribute xsAtt)
   {
       String type = checkedType( xsAtt.getType () );
       xmlAtt.setType ( type );
       xmlAtt.setArray ( xsAtt.isListType() );
       if (XSDTypes.isNeedPattern(type))
          patternPaths.add(xmlAtt.getXPathExpression());
       xmlAtt.setDefault ( xsAtt.getDefault() );
       xmlAtt.setFixed ( xsAtt.getFixed() );
   }


   /**
    * Keeps the text after the first separator occurrence. With the separator at index 2, the
    * result starts at index 3. Names without it are returned unchanged.
    */
   private String stripPrefix (String elmName)
   {
      int index = elmName.indexOf(separator);
      if (index > -1)
         return elmName.substring(index+1);
      else
         return elmName;

   }
}
