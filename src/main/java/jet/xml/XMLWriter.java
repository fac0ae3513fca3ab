/*
 * Keeps one PrintWriter that setOutput sets; setOutput must be called before writeNode, because
 * out starts as null. writeNode hands the node to the recursive write, which switches on the node
 * type and prints each kind at once. Text and attribute values pass through escape, and attributes
 * are put in order by sortAttributes. The encoding field is used only in the text of the
 * declaration.
 */
package jet.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM node as XML text. A document gets an XML declaration with the encoding of the
 * output, unless the output is canonical; canonical output also sorts the attributes of each
 * element and leaves out the document type. The output is flushed after each node, not closed.
 */
public class XMLWriter
{
	private PrintWriter out;
	/**
	 * The name printed in the declaration; each setOutput sets it again.
	 */
	private String encoding = "UTF-8";
	private boolean canonical = false;

	public void setOutput(OutputStream stream)
	{
		try {
			// Output to a stream is always encoded as UTF-8, so the declaration names the encoding
			// that is really written.
			out = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 must exist on every Java platform, so this is not expected.
			throw new RuntimeException(e.getMessage());
		}
		encoding = "UTF-8";
	}

	public void setOutput(Writer writer)
	{
		// Used when the writer is not an OutputStreamWriter, whose encoding can't be known.
		encoding = "UTF-8";
		if (writer instanceof OutputStreamWriter) {
			String enc = ((OutputStreamWriter) writer).getEncoding();
			if (enc != null) {
				try {
					// Turns the writer's historical charset name (e.g. "UTF8") into the canonical
					// one ("UTF-8"); a name that Charset rejects is kept as it is.
					encoding = Charset.forName(enc).name();
				} catch (RuntimeException e) {
					encoding = enc;
				}
			}
		}
		// A PrintWriter is used as given; any other writer is wrapped in one.
		out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
	}

	public void setCanonical(boolean canonical)
	{
		this.canonical = canonical;
	}

	public void writeNode(Node node)
	{
		writeNode(node, false);
	}

	/**
	 * Writes the node; with openRoot the end tag of the document's root element is left out, for
	 * the caller to add more content and write it.
	 */
	public void writeNode(Node node, boolean openRoot)
	{
		write(node, openRoot);
		out.flush();
	}

	private void write(Node node, boolean openRoot)
	{
		if (node == null)
			return;
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			if (!canonical)
				out.print("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Only the document element can stay open; other top-level children, such as
				// comments or the document type, are always written whole.
				write(child, openRoot && child == ((Document) node).getDocumentElement());
				if (!canonical && child.getNodeType() != Node.TEXT_NODE)
					out.print('\n');
			}
			break;
		case Node.DOCUMENT_TYPE_NODE:
			if (!canonical) {
				DocumentType type = (DocumentType) node;
				out.print("<!DOCTYPE " + type.getName());
				if (type.getPublicId() != null)
					out.print(" PUBLIC \"" + type.getPublicId() + "\" \"" + type.getSystemId() + "\"");
				else if (type.getSystemId() != null)
					out.print(" SYSTEM \"" + type.getSystemId() + "\"");
				out.print('>');
			}
			break;
		case Node.ELEMENT_NODE:
			out.print('<');
			out.print(node.getNodeName());
			Attr[] attrs = sortAttributes(node.getAttributes());
			for (int i = 0; i < attrs.length; i++) {
				out.print(' ');
				out.print(attrs[i].getNodeName());
				out.print("=\"");
				out.print(escape(attrs[i].getNodeValue(), true));
				out.print('"');
			}
			NodeList list = node.getChildNodes();
			// An element with no children becomes "<a/>" only in non-canonical output and when it
			// is not the open root; canonical output writes "<a></a>", and an open root must keep
			// its start tag closed with ">" so content can follow.
			if (list.getLength() == 0 && !canonical && !openRoot) {
				out.print("/>");
				break;
			}
			out.print('>');
			for (int i = 0; i < list.getLength(); i++)
				write(list.item(i), false);
			if (!openRoot) {
				out.print("</");
				out.print(node.getNodeName());
				out.print('>');
			}
			break;
		case Node.ENTITY_REFERENCE_NODE:
			// Canonical output replaces an entity reference with its expanded children; otherwise
			// the reference is kept as "&name;".
			if (canonical) {
				NodeList refs = node.getChildNodes();
				for (int i = 0; i < refs.getLength(); i++)
					write(refs.item(i), false);
			} else
				out.print("&" + node.getNodeName() + ";");
			break;
		case Node.CDATA_SECTION_NODE:
			// Canonical output writes a CDATA section as plain escaped text.
			if (canonical)
				out.print(escape(node.getNodeValue(), false));
			else
				out.print("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.TEXT_NODE:
			out.print(escape(node.getNodeValue(), false));
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			out.print("<?" + node.getNodeName());
			String data = node.getNodeValue();
			if (data != null && data.length() > 0)
				out.print(" " + data);
			out.print("?>");
			break;
		case Node.COMMENT_NODE:
			if (!canonical)
				out.print("<!--" + node.getNodeValue() + "-->");
			break;
		default:
			break;
		}
	}

	/**
	 * The attributes in document order, or by name when the output is canonical.
	 */
	private Attr[] sortAttributes(NamedNodeMap attrs)
	{
		// A node with no attribute map gives an empty array.
		int len = attrs == null ? 0 : attrs.getLength();
		Attr[] array = new Attr[len];
		for (int i = 0; i < len; i++)
			array[i] = (Attr) attrs.item(i);
		if (canonical) {
			// A stable insertion sort by name (b, a, c gives a, b, c); String.compareTo orders by
			// UTF-16 code units, so upper case comes before lower case.
			for (int i = 1; i < len; i++) {
				Attr a = array[i];
				int j = i - 1;
				for (; j >= 0 && array[j].getNodeName().compareTo(a.getNodeName()) > 0; j--)
					array[j + 1] = array[j];
				array[j + 1] = a;
			}
		}
		return array;
	}

	private String escape(String s, boolean attribute)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				// Quotes need escaping only in attribute values, which are written between double
				// quotes.
				sb.append(attribute ? "&quot;" : "\"");
				break;
			// A carriage return is always a character reference, so a parser's line-end handling
			// can't turn it into a newline.
			case '\r':
				sb.append("&#13;");
				break;
			case '\n':
			case '\t':
				// In attribute values a newline or tab becomes "&#10;" or "&#9;", because
				// attribute-value normalization would turn the raw character into a space.
				if (attribute)
					sb.append("&#" + (int) c + ";");
				else
					sb.append(c);
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
