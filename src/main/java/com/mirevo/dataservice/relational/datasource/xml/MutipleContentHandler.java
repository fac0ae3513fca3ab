package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRelation;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is handler is for handling a xml-file that contains one or more
 * collection-structures such as MemberCollection and NaturedStructure.
 */
public class MutipleContentHandler extends DefaultHandler
{
	/**
	 * The following 2 int-arrays are used to store the primary key and the
	 * foreign key of a particular member in a Natured Structure.
	 */
	private int[] foreignKeys;

	private int[] primaryKeys;

	/**
	 * The following 2 arrays are used to store the xpath of the foreign key
	 * and the primary key of a member in a natured structure.
	 */
	private String[] foreignKeyPaths;

	private String[] primaryKeyPaths;

	private String currentPath = "";

	/**
	 * The number of models passed into this handler.
	 */
	private int handlerCount = 0;

	/**
	 * Whether each handler is currently inside a member-record.
	 */
	private boolean[] inRecord;

	/**
	 * Whether the current element of each handler matches one of the fields
	 * of its record.
	 */
	private boolean[] fieldMatched;

	/**
	 * The 1st dimension of the array show whether this handler could append
	 * value to the last tuple.
	 */
	private boolean[] appendPending;

	/**
	 * For each handler, a stack of the finished member-tuples.
	 */
	private Stack[] finishedTuples;

	/**
	 * For each handler, the index of the field that the current character
	 * data belongs to.
	 */
	private int[] valueIndex;

	private boolean atElementStart = true;

	/**
	 * The xpath exp that identifiers a member record in the xml file.
	 */
	private String[] xpathExps;

	private ArrayList recordPaths;

	/**
	 * The name of the relation. This array has one dimension.
	 */
	private String[] relationNames;

	/**
	 * A String array that stores the record start in every round of parsing.
	 * This is the 1st dimension of the array.
	 */
	private String[] recordStartPaths;

	/**
	 * This is the name of child element of the member record tag.
	 */
	private ArrayList fieldNames;

	private ArrayList natureSplitPaths;

	/**
	 * A cache for the tuples that are going to be inserted to the RowDataSet.
	 * This is a 1st dimension array.
	 */
	private TempXMLTuple[] tuples;

	private boolean natureEnabled = true;

	/**
	 * The pool to cache the data fetched from XML-file. The first dimension is
	 * the number of the different handlers on one xml-file.
	 */
	private RelationPool[] relationPools;

	/**
	 * A record association with the RowDataSetPool
	 */
	private Record[] natureRecords;
	
	private JXmlRelationModel[] models;

	/**
	 * Each model in the vector gets its own slot in every per-handler array, all indexed alike.
	 */
	public MutipleContentHandler(Vector models) throws DSException
	{
		this(models, true);
	}

	public MutipleContentHandler(Vector models, boolean naturedEnabled)
			throws DSException
	{
		this.natureEnabled = naturedEnabled;
		handlerCount = models.size();

		inRecord = new boolean[handlerCount];
		fieldMatched = new boolean[handlerCount];
		appendPending = new boolean[handlerCount];
		valueIndex = new int[handlerCount];
		this.models=new JXmlRelationModel[handlerCount];

		xpathExps = new String[handlerCount];
		relationNames = new String[handlerCount];
		recordStartPaths = new String[handlerCount];
		natureRecords = new Record[handlerCount];
		relationPools = new RelationPool[handlerCount];
		recordPaths = new ArrayList(handlerCount);
		fieldNames = new ArrayList(handlerCount);
		finishedTuples = new Stack[handlerCount];
		primaryKeyPaths = new String[handlerCount];
		foreignKeyPaths = new String[handlerCount];
		foreignKeys = new int[handlerCount];
		primaryKeys = new int[handlerCount];
		tuples = new TempXMLTuple[handlerCount];
		natureSplitPaths = new ArrayList(handlerCount);

		for (int i = 0; i < handlerCount; i++)
		{
			inRecord[i] = false;
			fieldMatched[i] = false;
			appendPending[i] = false;
			finishedTuples[i] = new Stack();
			this.models[i] = (JXmlRelationModel) models.get(i);
			RelationMetaData rmd=new RelationMetaData(this.models[i].getAttributes());
			relationPools[i] = new RelationPool("",rmd);
			natureRecords[i] = relationPools[i].createRecord();
			tuples[i] = new TempXMLTuple(this.models[i].getAttributes());
			xpathExps[i] = (this.models[i]).getXPathExp();
			// The xpath is split on "//", and the resulting segments must appear in order within
			// the current path.
			recordPaths.add(xpathExps[i].split("//"));
			relationNames[i]=xpathExps[i].substring(xpathExps[i].lastIndexOf("/")+1,xpathExps[i].length());
			
			int count=((JXmlRelationModel)this.models[i]).getDataFields().length;
			String[] tmp=new String[count];
			for(int j=0;j<count;j++)
			{	
			  tmp[j]=((JXmlField)((JXmlRelationModel)this.models[i]).getDataFields()[j]).getXPathExp();
			  // Only the last step of each field xpath is kept, and it is matched against element
			  // names or "@" plus attribute names.
			  tmp[j]=tmp[j].substring(tmp[j].lastIndexOf("/")+1,tmp[j].length());
			}
			fieldNames.add(tmp);

			if (this.models[i].hasNatureStructure())
			{
				primaryKeyPaths[i] = this.models[i].getNaturePrimaryKey()
						.getXPathExp();
				foreignKeyPaths[i] = this.models[i].getNatureForeignKey()
						.getXPathExp();
				natureSplitPaths.add(foreignKeyPaths[i].split("//"));
				foreignKeys[i] = 0;
				primaryKeys[i] = 0;
			}
			else
			{
				// A String, not a String[], is stored here, so this slot must never be read by a
				// model without a nature structure.
				natureSplitPaths.add("");
			}
		}
	}

	/**
	 * Receive notification of the end of a document.
	 * 
	 * @throws org.xml.sax.SAXException
	 *             Any SAX exception, possibly wrapping another exception.
	 */
	public void endDocument() throws SAXException
	{
		fieldNames.clear(); //Release Memory
		
		for(int i=0;i<handlerCount;i++)
		{
		  relationPools[i].appendFinished();
		}
	}

	/**
	 * Receive notification of the beginning of a document.
	 * 
	 * @throws org.xml.sax.SAXException
	 *             Any SAX exception, possibly wrapping another exception. The
	 *             SAX document handler superclass.
	 */
	public void startDocument() throws SAXException
	{
	}

	/**
	 * Receive notification of ignorable whitespace in element content.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException
	{

	}

	public void endPrefixMapping(String prefix) throws SAXException
	{

	}

	/**
	 * Receive notification of a skipped entity.
	 */
	public void skippedEntity(String name) throws SAXException
	{
	}

	/**
	 * Receive an object for locating the origin of SAX document events.
	 * 
	 * @param locator
	 *            An object that can return the location of any SAX document
	 *            event.
	 */
	public void setDocumentLocator(Locator locator)
	{
	}

	/**
	 * Receive notification of a processing instruction.
	 */
	public void processingInstruction(String target, String data)
			throws SAXException
	{
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException
	{

	}

	/**
	 * Receive notification of the start of an element.
	 */
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException
	{
		// currentPath holds the full raw-name path from the root, such as "/a/b/c".
		currentPath += "/" + rawName;
		atElementStart = true;

		for (int i = 0; i < handlerCount; i++)
		{
			if (this.models[i].hasNatureStructure())
			{
				dealHasNature(currentPath, rawName, i, atts);
			}
			else
			{
				dealHasNoNature(currentPath, rawName, i, atts);
			}
		}
	}

	/**
	 * Receive notification of character data inside an element.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		// SAX may split a field's text into several chunks, so it is trimmed only when the field ends.
		String tmpStr = new String(ch, start, length);

		// Now we can only deal with the Field value that is directly under the
		// member record, nesting field value is not supported.
		for (int i = 0; i < fieldMatched.length; i++)
		{
			if (this.fieldMatched[i])
			{
				// A pending append means the value belongs to the tuple that was just pushed, not
				// the one now being built.
				if (this.appendPending[i])
				{
					TempXMLTuple tempTuple = (TempXMLTuple) finishedTuples[i]
							.pop();
					if (this.atElementStart)
					{
						tempTuple.setValue(valueIndex[i], tmpStr);
					}
					else
					{
						tempTuple.appendValue(valueIndex[i], tmpStr);
					}
					finishedTuples[i].push(tempTuple);
					this.appendPending[i] = false;
				}
				else if (this.atElementStart)
				{
					tuples[i].setValue(this.valueIndex[i], tmpStr);
				}
				else
				{
					tuples[i].appendValue(this.valueIndex[i], tmpStr);
				}
			}
		}

		if (this.atElementStart)
		{
			this.atElementStart = false;
		}
	}

	/**
	 * Receive notification of the end of an element.
	 */
	public void endElement(String namespaceURI, String localName, String rawName)
			throws SAXException
	{
		// Pops the last step before the per-handler end logic runs, so that logic sees the parent
		// path.
		currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
		this.atElementStart = true;

		for (int i = 0; i < inRecord.length; i++)
		{
			dealEndElement(currentPath, i);
		}
	}

	/**
	 * Handles the start of an element for a model with a natured structure.
	 */
	public void dealHasNature(String currentPath, String rawName, int index,
			Attributes atts)
	{
		if (inRecord[index] == false)
		{
			if (matchesPath(currentPath, ((String[]) natureSplitPaths
					.get(index))))
			{
				primaryKeys[index]++;
			}

			if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
			{
				recordStartPaths[index] = currentPath;
				dealWithNatureAttribute(index, atts);
			}

		}
		else
		{
			// Depth below the record start; for example "/r/m/f" against "/r/m" gives 4 - 3 = 1, a
			// direct child field.
			int countPath = currentPath.split("/").length
					- recordStartPaths[index].split("/").length;

			if (countPath == 1)
			{
				String[] tmpFieldNames = (String[]) fieldNames.get(index);

				// Indexes 0 and 1 hold the generated foreign and primary keys, so name matching
				// starts at 2.
				for (int i = 2; i < tmpFieldNames.length; i++)
				{
					if (rawName.equals(tmpFieldNames[i]))
					{
						fieldMatched[index] = true;
						valueIndex[index] = i;
						break;
					}
				}

				if (matchesPath(currentPath, ((String[]) natureSplitPaths
						.get(index))))
				{
					primaryKeys[index]++;
				}

				if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
				{
					if (this.fieldMatched[index])
					{
						this.appendPending[index] = true;
					}

					TempXMLTuple tmpTmpl = tuples[index];
					recordStartPaths[index] = currentPath;
					// A nested record with the same path suspends the outer tuple on the stack
					// until the inner one ends.
					finishedTuples[index].push(tmpTmpl);
					tuples[index] = new TempXMLTuple(models[index].getAttributes());
					dealWithNatureAttribute(index, atts);
				}
			}
			else if (countPath > 1)
			{
				TempXMLTuple tmpTmpl = tuples[index];
				finishedTuples[index].push(tmpTmpl);
				tuples[index] = new TempXMLTuple(models[index].getAttributes());
				inRecord[index] = false;

				if (matchesPath(currentPath, ((String[]) natureSplitPaths
						.get(index))))
				{
					primaryKeys[index]++;
				}

				if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
				{
					recordStartPaths[index] = currentPath;
					dealWithNatureAttribute(index, atts);
				}
			}
		}
	}

	/**
	 * Handles the start of an element for a model without a natured structure.
	 */
	public void dealHasNoNature(String currentPath, String rawName, int index,
			Attributes atts)
	{
		if (inRecord[index] == false)
		{
			if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
			{
				inRecord[index] = true;
				recordStartPaths[index] = currentPath;
				dealWithAttribute(index, atts);
			}

		}
		else
		{
			int countPath = currentPath.split("/").length
					- recordStartPaths[index].split("/").length;

			if (countPath == 1)
			{
				String[] tmpFieldNames = (String[]) fieldNames.get(index);

				for (int i = 0; i < tmpFieldNames.length; i++)
				{
					if (rawName.equals(tmpFieldNames[i]))
					{
						fieldMatched[index] = true;
						valueIndex[index] = i;
						break;
					}
				}

				if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
				{
					if (this.fieldMatched[index])
					{
						this.appendPending[index] = true;
					}

					TempXMLTuple tmpTmpl = tuples[index];
					recordStartPaths[index] = currentPath;
					finishedTuples[index].push(tmpTmpl);
					tuples[index] = new TempXMLTuple(models[index].getAttributes());
					dealWithAttribute(index, atts);
				}
			}
			else if (countPath > 1)
			{
				TempXMLTuple tmpTmpl = tuples[index];
				finishedTuples[index].push(tmpTmpl);
				tuples[index] = new TempXMLTuple(models[index].getAttributes());
				inRecord[index] = false;

				if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
				{
					inRecord[index] = true;
					recordStartPaths[index] = currentPath;
					dealWithAttribute(index, atts);
				}
			}
		}
	}

	/**
	 * Method to insert the data fetched into a list modal structure so that
	 * user can then use the API to fetch these data.
	 * 
	 * @param currentPath
	 *            The current path that suggests where the method deal with the
	 *            FieldValue.
	 * @param index
	 *            The identifications of the handler
	 */
	public void dealEndElement(String currentPath, int index)
	{
		if (inRecord[index] == true)
		{
			if (this.fieldMatched[index] == true)
			{
				fieldMatched[index] = false;
				tuples[index].trimValue(valueIndex[index]);
			}

			// Leaving the record path emits the tuple; ending a nested record emits it and resumes
			// the outer tuple from the stack.
			if (matchesPath(currentPath, ((String[]) recordPaths.get(index))) == false)
			{
				this.addRecord(index);
				inRecord[index] = false;
			}
			else if (currentPath.equals(recordStartPaths[index]) == false)
			{
				this.addRecord(index);

				if (finishedTuples[index].size() > 0)
				{
					tuples[index] = (TempXMLTuple) (finishedTuples[index]
							.pop());
				}
			}
		}
		else
		{
			if (matchesPath(currentPath, ((String[]) recordPaths.get(index))))
			{
				inRecord[index] = true;
				if (finishedTuples[index].size() > 0)
				{
					tuples[index] = (TempXMLTuple) (finishedTuples[index]
							.pop());
				}
			}
		}
	}

	public void addRecord(int index)
	{
		// With natured mode on, empty tuples are skipped; with it off, every tuple is appended.
		if (this.natureEnabled)
		{
			if (this.tuples[index].hasContent())
			{
				try
				{
					System.currentTimeMillis();
					
					// The same Record object is refilled for every row, so appendRecord must take
					// its values before the next call.
					tuples[index].impToRecord(natureRecords[index]);

					this.relationPools[index].appendRecord(natureRecords[index]);
				}
				catch (DSException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			try
			{
				System.currentTimeMillis();
				
				this.tuples[index].impToRecord(natureRecords[index]);
				this.relationPools[index].appendRecord(natureRecords[index]);
			}
			catch (DSException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void dealWithNatureAttribute(int index, Attributes attributes)
	{
		inRecord[index] = true;

		// Each record start gets a new sequential foreign key; primaryKeys counts the foreign-key
		// path elements seen so far.
		foreignKeys[index]++;

		// By default the first value is the foreign key and the the second
		// value is the primary key
		this.tuples[index].setValue(0, String.valueOf(foreignKeys[index]));
		this.tuples[index].setValue(1, String.valueOf(primaryKeys[index]));
		int i = 0;
		String[] tempFieldNames = (String[]) fieldNames.get(index);

		int count = attributes.getLength();

		for (i = 0; i < count; i++)
		{
			String attString = "@" + attributes.getQName(i);

			for (int j = 2; j < tempFieldNames.length; j++)
			{
				if (attString.equals(tempFieldNames[j]))
				{
					tuples[index].setValue(j, attributes.getValue(i));
				}
			}
		}

	}

	public void dealWithAttribute(int index, Attributes attributes)
	{
		int i = 0;
		String[] tempFieldNames = (String[]) fieldNames.get(index);

		int count = attributes.getLength();
		for (i = 0; i < count; i++)
		{
			String attString = "@" + attributes.getQName(i);

			for (int j = 0; j < tempFieldNames.length; j++)
			{
				if (attString.equals(tempFieldNames[j]))
				{
					tuples[index].setValue(j, attributes.getValue(i));
				}
			}
		}
	}

	/**
	 * Checks whether the path contains the segments in order and ends with
	 * the last segment.
	 */
	private boolean matchesPath(String path, String[] seg)
	{
		// This branch is only reached when seg is empty, so seg[0] throws here.
		if (seg.length == 0)
		{
			if (path.equals(seg[0]))
			{
				return true;
			}

			return false;
		}

		int offset = 0;
		int index = 0;
		String tmpPath = path;

		for (int i = 0; i < seg.length; i++)
		{
			// Each segment is searched from the previous match onward, so the order of segments
			// matters but gaps are allowed.
			if ((index = tmpPath.indexOf(seg[i])) == -1)
			{
				return false;
			}

			tmpPath = tmpPath.substring(index, tmpPath.length());
		}

		// check the endIndex
		String endStr = seg[seg.length - 1];
		// After the loop tmpPath begins at the last segment's match, so this checks that the path
		// ends with that segment.
		String tmpStr = tmpPath
				.substring(tmpPath.length() - endStr.length(), tmpPath.length());
		int start = path.length() - endStr.length();
		if (endStr.equals(tmpStr) && (start == 0 || endStr.length() == 0
				|| endStr.startsWith("/") || path.charAt(start - 1) == '/'))
		{
			return true;
		}

		return false;
	}

	

	public RelationPool[] getAllResults()
	{
		return relationPools;
	}

	public PooledRelation[] getAllRowDataSet()
	{
		// A pool that fails to build leaves a null entry in the returned array.
		PooledRelation[] temp = new PooledRelation[relationPools.length];

		for (int i = 0; i < temp.length; i++)
		{
			try
			{
				temp[i] = (PooledRelation) this.relationPools[i]
						.createRelation();
			}
			catch (DSException e)
			{
				e.printStackTrace();
			}
		}
		
		return temp;
	}
}
