/*
 * Fills a structure tree built by FetchXMLStruct with the values of an XML document. The static
 * fetch parses the file twice: first to build the tree, then with this handler, which follows the
 * SAX events through the tree by matching each opened element to a child of the node on top of its
 * stack. Text and attributes are stored only while collecting, which starts at the first element
 * or at the element named targetName. Each closing tag calls fillValues to keep lists aligned, and
 * the recorded list tells the fill which nodes repeat their last value rather than take the
 * default.
 */
package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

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

public class FetchXMLData
  extends DefaultHandler
{
  /**
   * Nodes of the currently open elements, innermost on top; created anew in startDocument.
   */
  private Stack stack;
  /**
   * Last element opened; unlike openNode it is not moved back on close, so characters can tell
   * text directly inside the newest element from text after a child has closed.
   */
  private ElementNode current = null;
  /**
   * Innermost element still open; characters write to it and endElement moves it to the parent.
   */
  private ElementNode openNode = null;
  private ElementNode root = null;
  /**
   * Passed to fillValues; when true, closing an element pads its subtree to a common count.
   */
  private boolean propagate = false;
  private boolean collecting = false;

  /**
   * Element name, compared ignoring case, whose open tag switches collecting on and whose close
   * tag switches it off; null means collect from the first element on.
   */
  private String targetName = null;

  /**
   * Nodes that received data, in order; recordNode trims it and fillTo uses it to choose between
   * repeating a last value and the default.
   */
  private Vector recorded = null;

  private static JRLogger logger = JRLogger.getLogger(FetchXMLData.class.getName());

  public FetchXMLData(ElementNode root, boolean propagate, String targetName)
  {
    this.root = root;
    this.propagate = propagate;
    this.targetName = targetName;
  }

  public FetchXMLData(ElementNode root, boolean propagate)
  {
    this(root, propagate, null);
  }

  // ===========================================================
  // SAX DocumentHandler methods
  // ===========================================================

  public void startDocument()
      throws SAXException
  {
    stack = new Stack();
    // Reset for each parse so state from an earlier document does not leak in.
    recorded = new Vector();
  }

  public void endDocument()
      throws SAXException
  {
  }

  public void startElement(String uri, String localName, String qName,
                           Attributes attrs)
      throws SAXException
  {
    String name = resolveName(localName, qName);
    //Check if Stack is empty
    ElementNode node = null;
    boolean found = false;
    if (!stack.empty())
    {
      // Child names are unique under a parent, so this occurrence's tree node is found by name
      // under the enclosing element; the first element maps to root.
      node = ( (ElementNode) stack.peek()).findChildByName(name);
      found = (node != null);
    }
    else
    {
      node = root;
    }
    // With no target, collecting turns on at the first element and stays on; with a target it
    // turns on at a matching name.
    if (targetName == null && !collecting)
    {
      collecting = true;
    }
    else if (name.equalsIgnoreCase(targetName))
    {
      collecting = true;
    }
    if (node == null)
    {
      if (logger.isErrorEnabled())
      {
        logger.error("Fetch XML Data\n" +
                     "Fail to find [" + name + "] in XML file!");
      }
    }
    else
    {
      // Reset runs for every occurrence, even outside collecting, so the next text starts a new
      // entry.
      node.resetData();
      if (collecting)
      {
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
              // Prefixes are cut the same way FetchXMLStruct does when it registers attributes, so
              // x:id becomes id and matches the AttValuesNode key.
              aName = aName.substring(aName.lastIndexOf(":") + 1);
            }

            node.setAttValue(aName, attrs.getValue(i));
          }
          recordNode(node);
        }
      }
    }

    current = node;
    openNode = current;
    stack.push(node);
  }

  public void endElement(String uri, String localName, String qName)
      throws SAXException
  {
    String name = resolveName(localName, qName);
    // Closing an occurrence fills defaults and, with propagate, pads its subtree before the parent
    // becomes the open node again.
    if (openNode.getName().equals(name))
    {
      openNode.fillValues(propagate, recorded);
      stack.pop();
      openNode = stack.isEmpty() ? null : (ElementNode) stack.peek();
    }
    else if (logger.isErrorEnabled())
    {
      // On a mismatch the stack is left unchanged and only a log entry is written.
      logger.error("Fetch XML Data\n" +
                   "*********** Not Equals node: " + stack.peek() +
                   ", " + name +
                   "\nsElements: " + stack +
                   "\nElement:" + recorded
          );
    }
    if (targetName != null)
    {
      // Collecting ends at a close tag with the target name; like the one that starts it, this
      // check ignores case.
      if (name.equalsIgnoreCase(targetName))
      {
        collecting = false;
      }
    }

  }

  /**
   * Appends a node the first time it receives data. When an already recorded node gets data again
   * and no later entry is its sibling, the entries after it are dropped. Example: with [a, b, c]
   * where b and c sit under a different parent than a, recording a again trims the list to [a]; if
   * b shared a's parent, nothing is removed.
   */
  private void recordNode(ElementNode node)
  {
    int index = recorded.indexOf(node);
    if (index != -1)
    {
      if (index != recorded.size() - 1)
      {
        if (!hasLaterSibling(recorded, index))
        {
          for (int i = recorded.size() - 1; i > index; i--)
          {
            recorded.removeElementAt(i);
          }
        }
      }
    }
    else
    {
      recorded.addElement(node);
    }

  }

  public void characters(char[] ch, int start, int length)
      throws SAXException
  {
    // SAX may deliver one element's text in several calls; setData joins them into a single entry.
    if (collecting && openNode != null)
    {
      String data = new String(ch, start, length);
      openNode.setData(data);
      // Records the node only while the latest opened element is still open, not for text that
      // follows a child's close tag.
      if (current.equals(openNode))
      {
        recordNode(openNode);
      }
    }
    else if (openNode == null && logger.isErrorEnabled())
    {
      logger.error("Fetch XML Data\n" +
                   "*********** UnExpected Node " + current +
                   "\nElemnts Stack : " + stack
          );
    }
  }

  /**
   * Scans the entries after index for one whose parent has the same full path as this node's
   * parent; a root node has no parent and never matches.
   */
  private boolean hasLaterSibling(Vector recorded, int index)
  {
    boolean found = false;
    ElementNode node = (ElementNode) recorded.elementAt(index);
    ElementNode parent = node.getParent();
    int i = index + 1;
    while (i < recorded.size() && !found && parent != null)
    {
      ElementNode nd = ( (ElementNode) recorded.elementAt(i)).getParent();
      found = (nd != null && parent.isEquals(nd));
      i++;
    }
    return found;

  }

  public void processingInstruction(String target, String data)
      throws SAXException
  {
  }

  // ===========================================================
  // SAX ErrorHandler methods
  // ===========================================================

// treat validation errors as fatal
  public void error(SAXParseException e)
      throws SAXParseException
  {
    // Rethrowing stops the parse; fetch catches the exception and logs it.
    throw e;
  }

// dump warnings too
  public void warning(SAXParseException err)
      throws SAXParseException
  {
    if (logger.isErrorEnabled())
    {
      logger.error("Fetch XML Data\n** Warning" + ", line " + err.getLineNumber() + ", uri " +
                   err.getSystemId());
    }
  }

  private static String resolveName(String localName,
                                    String qName)
  {
    String name = localName;
    if ("".equals(name))
    {
      name = qName;
    }
    return name;
  }

  ElementNode getRoot()
  {
    return root;
  }

  /**
   * Fetch the element tree of the xml file with its values.
   * @param xmlFile String
   * @return ElementNode
   */
  public static ElementNode fetch(String xmlFile)
  {
    return (ElementNode) fetch(xmlFile, null,
                               null);
  }

  /**
   * Returns the filled root when nodes is null, otherwise an array with one value vector per
   * requested path, in the given order. Paths are element paths, or an element path plus '.' and
   * an attribute name, compared ignoring case; a request may carry extra leading segments, since
   * matching checks only the end.
   */
  public static Object fetch(String xmlFile, String targetName, Vector nodes)
  {
    FetchXMLStruct ea = new FetchXMLStruct();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Both parses share this factory, so neither resolves external entities where the parser
    // supports turning them off.
    FetchXMLStruct.disableExternalEntities(factory);

    FetchXMLData ed = null;
    boolean propagate = true;
    Vector[] values = null;

    try
    {
      SAXParser saxParser = factory.newSAXParser();

      String ss = xmlFile.toLowerCase();
      // Names starting with file:, ftp: or http: in any case go to the parser as system IDs;
      // anything else is opened as a local File.
      boolean isURL = ss.startsWith("file:") || ss.startsWith("ftp:") ||
          ss.startsWith("http:");
      if (isURL)
      {
        saxParser.parse(xmlFile, ea);
      }
      else
      {
        saxParser.parse(new File(xmlFile), ea);
      }
      ElementNode node = ea.getRootNode();
      if (nodes != null && node != null)
      {
        int count = nodes.size();
        values = new Vector[count];
        for (int i = 0; i < count; i++)
        {
          // Each slot starts as an empty vector, which is what a path matching nothing in the tree
          // returns.
          values[i] = new Vector(6);
        }
        // Works on a copy so the uppercasing and the nulling done by findIndex leave the caller's
        // vector unchanged.
        nodes = (Vector) nodes.clone();
        for (int i = 0; i < count; i++)
        {
          nodes.setElementAt( ( (String) nodes.elementAt(i)).toUpperCase(), i);
        }
        // Must run before the second parse: it disables what was not requested and stores
        // references to the live value vectors, which that parse then fills.
        collectValues(node, nodes, values);
      }
      ed = new FetchXMLData(node, propagate, targetName);
      if (isURL)
      {
        saxParser.parse(xmlFile, ed);
      }
      else
      {
        saxParser.parse(new File(xmlFile), ed);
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
                     ", uri " + spe.getSystemId() + "\n" +
                     "\t" + spe.getMessage());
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
    // ed is null only if the failure came before the second handler was made; a failing second
    // parse still returns what was filled so far.
    if (ed != null)
    {
      if (nodes == null)
      {
        return ed.getRoot();
      }
      else
      {
        return values;
      }
    }
    return null;
  }

  private static void collectValues(ElementNode node, Vector nodes,
                                    Vector[] values)
  {
    // Example: element path ROOT.ITEM with attribute id is looked up as ROOT.ITEM and
    // ROOT.ITEM.ID.
    String fullPath = ElementNode.getFullPath(node).toUpperCase();
    int index = findIndex(fullPath, nodes);
    if (index > -1)
    {
      // Stores the node's own vector, so values filled later appear in the result; an element that
      // never held text yields a detached empty vector.
      values[index] = node.getValue();
    }
    else
    {
      // A disabled element takes no text, but its children are still visited below and may be
      // requested.
      node.setEnabled(false);
    }
    for (Enumeration ee = node.getAttNames(); ee.hasMoreElements(); )
    {
      String name = (String) ee.nextElement();
      String newPath = fullPath + ElementNode.pathDelimer +
          name.toUpperCase();
      index = findIndex(newPath, nodes);
      if (index > -1)
      {
        values[index] = node.getAttValue(name);
      }
      else
      {
        AttValuesNode nd = node.getAttNode(name);
        // A non-accepting attribute drops every value, fills included.
        nd.setAccepting(false);
      }
    }
    Vector children = node.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      collectValues( (ElementNode) children.elementAt(i), nodes, values);
    }
  }

  // Finds the first path ending with fullPath and clears it so it matches only once
  private static int findIndex(String fullPath, Vector nodes)
  {

    // Example: node path ROOT.ITEM.NAME matches a request DATA.ROOT.ITEM.NAME; that slot becomes
    // null so no later node can take it.
    int k = -1;

    boolean found = false;
    while (!found && k < nodes.size() - 1)
    {
      k++;
      String str = (String) nodes.elementAt(k);
      if (str == null)
      {
        continue;
      }
      found = str.endsWith(fullPath);
      if (found)
      {
        nodes.setElementAt(null, k);
      }
    }
    return found ? k : -1;
  }

}
