package jet.jetc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.log.JRLogger;

/**
 * Writes an object tree in the binary JetC form that JetCReader reads: the header, the string
 * table (its first string names the encoding of the others), the objects with their properties
 * and children, and the catalog name section.
 * <P>
 * Every property of every object that is not transient is written by name: an int-valued one as an int, a long or
 * double number as such, a reference by the instance name it refers to, a value driven by
 * another object, a formatting formula or business logic as its change-by description, a byte
 * valued one as a byte section, any other by its unit string.
 */
public class JetCWriter
{
	private static JRLogger logger = JRLogger.getLogger(JetCWriter.class.getName());

	private Vector strings;

	private Hashtable stringIndex;

	public JetCWriter()
	{}

	/**
	 * Writes the tree to a file.
	 * 
	 * @param object
	 *            the root object
	 * @param fileName
	 *            the file to write
	 * @param instName
	 *            the instance name the root is saved under; its own when null or empty
	 */
	public void write(JetObject object, String fileName, String instName) throws WriteFailureException
	{
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(fileName);
			write(object, os, instName);
		} catch (IOException e)
		{
			throw new WriteFailureException(200027, new String[] { fileName, e.getMessage() }, e);
		} finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				} catch (IOException e)
				{
					throw new WriteFailureException(200027, new String[] { fileName, e.getMessage() }, e);
				}
			}
		}
	}

	/**
	 * Writes the tree to a file. No part of the JetC form holds a password, so the password is
	 * not written and the file is the one write(object, fileName, instName) makes.
	 */
	public void write(JetObject object, String instName, String fileName, byte[] password)
			throws WriteFailureException
	{
		// This overload takes instName before fileName; the three-argument one takes them the
		// other way round.
		write(object, fileName, instName);
	}

	/**
	 * Writes the tree to a stream. As for files, no password is written.
	 */
	public void write(JetObject object, OutputStream os, String instName, byte[] password)
			throws WriteFailureException
	{
		write(object, os, instName);
	}

	/**
	 * Writes the tree to a stream, which is left open.
	 */
	public synchronized void write(JetObject object, OutputStream os, String instName)
			throws WriteFailureException
	{
		// Synchronized because strings and stringIndex are fields, reset for each call.
		try
		{
			strings = new Vector();
			stringIndex = new Hashtable();
			// the first string names the encoding of all the others
			strings.addElement(BinaryJetC.encoding);

			// Objects are written to a buffer first: the header needs the string table and object
			// sizes, and the table is complete only after every object and property is visited.
			ByteArrayOutputStream objectBytes = new ByteArrayOutputStream();
			DataOutputStream objects = new DataOutputStream(objectBytes);
			objects.writeByte(BinaryJetC.ClassDescriptionTagIdentifier);
			String rootName = (instName == null || instName.length() == 0) ? object.getInstName() : instName;
			writeObject(object, rootName, objects, true);
			objects.flush();

			ByteArrayOutputStream lengths = new ByteArrayOutputStream();
			DataOutputStream lengthOut = new DataOutputStream(lengths);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (int i = 0; i < strings.size(); i++)
			{
				// Lengths are byte counts in the encoding, not character counts.
				byte[] b = ((String) strings.elementAt(i)).getBytes(BinaryJetC.encoding);
				lengthOut.writeInt(b.length);
				data.write(b);
			}
			lengthOut.flush();

			DataOutputStream out = new DataOutputStream(os);
			// Header of eight ints. The third is the whole string table in bytes: two strings of 5
			// and 3 bytes give 2 * 4 + 8 = 16.
			out.writeInt((int) BinaryJetC.JetCMagicNumber);
			out.writeInt(BinaryJetC.currentVersion);
			out.writeInt(lengths.size() + data.size());
			out.writeInt(strings.size());
			out.writeInt(objectBytes.size());
			out.writeInt(0);
			out.writeInt(BinaryJetC.buildNumber);
			out.writeInt(0);
			lengths.writeTo(out);
			data.writeTo(out);
			objectBytes.writeTo(out);

			JetProperty catalog = object.nameToProperty(BinaryJetC.universeName);
			// The catalog section is written only for a non-empty name; its length counts four
			// more than the name bytes.
			if (catalog != null && catalog.toString() != null && catalog.toString().length() > 0)
			{
				byte[] b = catalog.toString().getBytes(BinaryJetC.encoding);
				out.writeByte(BinaryJetC.GUNameTagIdentifier);
				out.writeInt(b.length + 4);
				out.write(b);
			}
			out.flush();
		} catch (IOException e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			throw new WriteFailureException(200027, new String[] { "", e.getMessage() }, e);
		}
	}

	private int indexOf(String s)
	{
		Integer i = (Integer) stringIndex.get(s);
		if (i == null)
		{
			// A string's index is its position in strings; an equal string later gets the same
			// index.
			i = new Integer(strings.size());
			strings.addElement(s);
			stringIndex.put(s, i);
		}
		return i.intValue();
	}

	/**
	 * An object: its class and instance name (in that order for children, the other way round for
	 * the root), its properties, its naming counts (root), its children and the end tag.
	 */
	private void writeObject(JetObject obj, String instName, DataOutputStream out, boolean root)
			throws IOException
	{
		// The name is indexed before the class, which fixes their order in the string table.
		int nameIdx = indexOf(instName);
		int classIdx = indexOf(obj.getClass().getName());
		if (root)
		{
			out.writeInt(nameIdx);
			out.writeInt(classIdx);
		} else
		{
			out.writeInt(classIdx);
			out.writeInt(nameIdx);
		}

		writeProperties(obj, out);

		if (root && obj instanceof JetRootable)
		{
			Hashtable counts = ((JetRootable) obj).getNamingCount();
			if (counts != null && counts.size() > 0)
			{
				out.writeByte(BinaryJetC.NameTableTagIndentifier);
				// Each entry is a string index and a count.
				out.writeInt(counts.size() * BinaryJetC.nameTableEntrySize);
				// Hashtable gives no fixed order, so the entries may come out in a different order
				// each time.
				for (Enumeration e = counts.keys(); e.hasMoreElements();)
				{
					String name = (String) e.nextElement();
					out.writeInt(indexOf(name));
					out.writeInt(((Integer) counts.get(name)).intValue());
				}
			}
		}

		if (obj instanceof JetContainable)
		{
			Vector children = ((JetContainable) obj).getChildren();
			// Children that are not JetObjects are left out.
			for (int i = 0; children != null && i < children.size(); i++)
			{
				Object o = children.elementAt(i);
				if (o instanceof JetObject)
				{
					out.writeByte(BinaryJetC.ChildrenTag);
					writeObject((JetObject) o, ((JetObject) o).getInstName(), out, false);
				}
			}
		}
		out.writeByte(BinaryJetC.EndClassBodyTagIdentifier);
	}

	private void writeProperties(JetObject obj, DataOutputStream out) throws IOException
	{
		// Fixed-size entries are collected into one length-prefixed property section; byte, long
		// and double values each go after it as their own tagged section.
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		DataOutputStream entryOut = new DataOutputStream(entries);
		ByteArrayOutputStream others = new ByteArrayOutputStream();
		DataOutputStream otherOut = new DataOutputStream(others);

		Hashtable props = obj.getProperties();
		for (Enumeration e = props.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			JetProperty prop = (JetProperty) props.get(name);
			// transient properties are not saved
			if (prop.isTransient())
				continue;
			int nameIdx = indexOf(name);

			if (prop instanceof BytedProperty)
			{
				byte[] b = ((BytedProperty) prop).toByteArray();
				if (b != null)
				{
					otherOut.writeByte(BinaryJetC.BytesTypedPropertyTagIdentifier);
					// The length covers the four-byte name index and the bytes.
					otherOut.writeInt(b.length + 4);
					otherOut.writeInt(nameIdx);
					otherOut.write(b);
				}
				// A JetString is also written as a regular entry below; other byted properties are
				// written only as bytes.
				if (!(prop instanceof JetString))
					continue;
			}

			// A reference is always written by the name it refers to, even when it changes by
			// something else.
			if (!(prop instanceof JetReference)
					&& (prop.isChangeByOther() || prop.isChagneByFmtt() || prop.isChangeByBL()))
			{
				writeEntry(entryOut, nameIdx, BinaryJetC.PTypeSpecial, indexOf(prop.saveFullChangeBy()));
			} else if (prop instanceof JetReference)
			{
				String ref = prop.toString();
				if (ref == null)
					writeEntry(entryOut, nameIdx, BinaryJetC.PTypeNull, 0);
				else
					writeEntry(entryOut, nameIdx, BinaryJetC.PTypeReference, indexOf(ref));
			} else if (prop instanceof JetNumber && !(prop.getNormalObject() instanceof Integer))
			{
				Object v = prop.getNormalObject();
				if (v instanceof Float)
				{
					writeEntry(entryOut, nameIdx, BinaryJetC.PTypeFloat, Float.floatToIntBits(((Float) v).floatValue()));
				} else
				{
					// Any number that is neither Float nor Long is written as a double.
					boolean isDouble = !(v instanceof Long);
					otherOut.writeByte(isDouble ? BinaryJetC.DoubleTypedPropertyTagIdentifier
							: BinaryJetC.LongTypedPropertyTagIdentifier);
					// 12 = 4 for the name index + 8 for the long or double.
					otherOut.writeInt(12);
					otherOut.writeInt(nameIdx);
					otherOut.writeLong(isDouble ? Double.doubleToLongBits(((Number) v).doubleValue())
							: ((Number) v).longValue());
				}
			} else if (prop instanceof Integerable)
			{
				writeEntry(entryOut, nameIdx, BinaryJetC.PTypeInt, ((Integerable) prop).getInt());
			} else
			{
				String s = prop.toUnitString();
				if (s != null)
					writeEntry(entryOut, nameIdx, BinaryJetC.PTypeString, indexOf(s));
			}
		}
		entryOut.flush();
		otherOut.flush();
		// With no entries the property section is left out entirely.
		if (entries.size() > 0)
		{
			out.writeByte(BinaryJetC.PropertyTagIndentifier);
			out.writeInt(entries.size());
			entries.writeTo(out);
		}
		others.writeTo(out);
	}

	private static void writeEntry(DataOutputStream out, int nameIdx, byte type, int value) throws IOException
	{
		// Each entry takes 9 bytes: name index, type byte, value.
		out.writeInt(nameIdx);
		out.writeByte(type);
		out.writeInt(value);
	}
}
