package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser analyze xml file
 */

public class FetchXMLStruct
  extends DefaultHandler
{
  private Stack stack;
  private ElementNode rootNode = null;
  private static JRLogger logger = JRLogger.getLogger(FetchXMLStruct.class.getName());

  public void startDocument()
      throws SAXException
  {
    stack = new Stack();
  }

  public void endDocument()
      throws SAXException
  {
  }

  public void startElement(String uri, String localName, String qName,
                           Attributes attrs)
      throws SAXException
  {
    String eName = resolveName(localName, qName);
    ElementNode node = null;
    boolean found = false;
    if (!stack.empty())
    {
      // A repeated element name under the same parent reuses the existing node, so the tree has
      // one node per distinct path.
      node = ( (ElementNode) stack.peek()).findChildByName(eName);
      found = (node != null);
    }
    if (node == null)
    {
      node = new ElementNode(eName);
    }

    if (attrs != null)
    {
      for (int i = 0; i < attrs.getLength(); i++)
      {
        String aName = attrs.getLocalName(i); // Attr name
        if ("".equals(aName))
        {
          aName = attrs.getQName(i);
        }
        /*We need to strip the namespace*/

        if (aName.lastIndexOf(":") > -1)
        {
          aName = aName.substring(aName.lastIndexOf(":") + 1);
        }

        node.addAttribute(aName);
      }
    }

    if (!found)
    {
      if (!stack.empty())
      {
        ( (ElementNode) stack.peek()).appendChild(node);
      }
    }

    stack.push(node);
  }

  public void endElement(String uri, String localName, String qName)
      throws SAXException
  {
    String eName = resolveName(localName, qName);
    assert ( (ElementNode) stack.peek()).getName().equals(eName) :
        "Stack " + stack.peek() + " not equal to " +
        "end Element " + eName + " !!";
    // Every popped node becomes rootNode; the last pop is the document element, which is what
    // getRootNode returns.
    rootNode = (ElementNode) stack.pop();
  }

  public void characters(char[] ch, int start, int length)
      throws SAXException
  {
    String data = new String(ch, start, length);
    // Whitespace-only text does not mark an element as holding data, so formatting between tags is
    // ignored.
    if (data.trim().length() > 0)
    {
      ( (ElementNode) stack.peek()).setHaveData();
    }
  }

  public void processingInstruction(String target, String data)
      throws SAXException
  {
  }

  public void error(SAXParseException e)
      throws SAXParseException
  {
    // Throwing from error turns validation errors into parse failures that stop the parse.
    throw e;
  }

// dump warnings too
  public void warning(SAXParseException err)
      throws SAXParseException
  {
    if (logger.isErrorEnabled())
    {
      logger.error(err.getMessage()
                   + "\n** Warning" + ", line " + err.getLineNumber()
                   + ", uri " + err.getSystemId());
    }
  }

  /**
   * Resolve an element name.
   * @param localName        The element's local name.
   * @param qName            The element's qualified (prefixed) name, if any.
   * @return                 The resolved name -- either the local name
   *                         (preferably) or the qualified name.
   */
  private static String resolveName(String localName, String qName)
  {
    String name = localName;

    // Do we have a valid local name?
    if ("".equals(name))
    {
      // We don't have a local name.  Get rid of the namespace prefix
      // and use that instead.
      if (qName.lastIndexOf(":") > -1)
      {
        name = qName.substring(qName.lastIndexOf(":") + 1);
      }
      else
      {
        name = qName;
      }
    }

    return name;
  }

  public ElementNode getRootNode()
  {
    return rootNode;
  }

  // Keeps the parser from resolving external entities; parsers without these features are left as they are
  static void disableExternalEntities(SAXParserFactory factory)
  {
    try
    {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e)
    {
      // features not supported by this parser
    }
  }

  /**
   * Fetch the element structure of the xml file.
   * @param xmlFile String
   * @return ElementNode
   */
  public static ElementNode fetch(String xmlFile)
  {
    FetchXMLStruct ea = new FetchXMLStruct();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    disableExternalEntities(factory);
    try
    {
      SAXParser saxParser = factory.newSAXParser();
      String ss = xmlFile.toLowerCase();
      if (ss.startsWith("file:") || ss.startsWith("ftp:") ||
          ss.startsWith("http:"))
      {
        saxParser.parse(xmlFile, ea);
      }
      else
      {
        saxParser.parse(new File(xmlFile), ea);
      }
    }
    catch (SAXParseException spe)
    {

      // Error generated by the parser
      if (logger.isErrorEnabled())
      {
        logger.error("xmlParser\n" +
                     "** Parsing error" +
                     ", line " + spe.getLineNumber() +
                     ", uri " + spe.getSystemId() + "\n\t" +
                     spe.getMessage());
      }
      // Use the contained exception, if any
      Exception x = spe;
      if (spe.getException() != null)
      {
        x = spe.getException();
      }
      if (logger.isErrorEnabled())
      {
        logger.error("", x);
      }
    }
    catch (SAXException sxe)
    {
      // Use the contained exception, if any
      Exception x = sxe;
      if (sxe.getException() != null)
      {
        x = sxe.getException();
      }
      if (logger.isErrorEnabled())
      {
        logger.error("", x);
      }

    }
    catch (ParserConfigurationException pce)
    {
      if (logger.isErrorEnabled())
      {
        logger.error("", pce);
      }
      // Parser with specified options can't be built

    }
    catch (IOException ioe)
    {
      if (logger.isErrorEnabled())
      {
        logger.error("", ioe);
      }
      // I/O error

    }

    // After a failure this may be null or a partly built tree, depending on how far parsing got.
    return ea.getRootNode();
  }

}
