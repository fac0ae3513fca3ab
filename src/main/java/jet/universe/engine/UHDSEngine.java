/*
 * Reads a hierarchical data source as an XML document. getRoot turns the fields the run uses, and
 * those that appear only in its local where, into a tree of UFakeHDSTable levels keyed by full
 * name, numbering each level's columns from 1 with the mapping fields first.
 * getHierarchicalDataset then opens the document from the root's stream factory, or from the
 * source's URI with its @name parameters filled from paramsBuff. It parses the document with DOM
 * and returns a HierDataset, which walks the levels by element name and reads column text from the
 * current elements. The tree is built once per engine and then reused.
 */
package jet.universe.engine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jet.connect.DbValue;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRColDesc;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.DataHandler;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

/**
 * The engine that reads a hierarchical data source of the catalog (JetUHierDataSource): an XML
 * document at the source's URI (where @name takes the value of parameter name) or from the stream
 * factory of the root. The levels the run uses become a tree of UFakeHDSTable, and the document
 * is read through a JRHierarchicalDataset over that tree.
 */
public class UHDSEngine extends UQueryEngine
{
	/**
	 * The catalog source, set by setQuery.
	 */
	protected JetUHierDataSource uHDS;
	/**
	 * Built lazily by getRoot; stays null while the run uses no source field, so each call tries
	 * the build again.
	 */
	protected UFakeHDSTable root = null;
	protected Hashtable formulaWhere = new Hashtable();

	public UHDSEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds,
		Vector groupParams, Vector subLinks, boolean bUseResultFile)
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
		FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery,
		SubLinkError
	{
		super(unvs, dataSourceName, queryName, mappingFlds, groupParams, subLinks, bUseResultFile);
	}

	protected void setQuery(String dataSourceName, String queryName)
	{
		super.setQuery(dataSourceName, queryName);
		uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(dataSourceName, queryName);
	}

	void initParamNamesInQry()
	{
		// Only registers the source's parameters; this engine adds none to uncacheableParamNames.
		initQuery();
	}

	protected void initQuery()
	{
		JetUDatabase db = unvs.getDatabase(dataSourceName);
		Vector names = uHDS.getParams();
		for (int i = 0; i < names.size(); i++)
		{
			// Looked up in the database by the source's parameter names; a name with no parameter
			// there is skipped.
			JetUParameter p = db.getParameterByResourceName((String) names.elementAt(i));
			if (p != null)
				putParameter(p.getResourceNameInUpperCase(), p);
		}
	}

	/**
	 * The where formulas of the branches: formula text to branch name.
	 */
	public void setFormulaWhere(Hashtable formulaWhere)
	{
		// A null map is replaced by an empty one, so the field is never null after this call.
		this.formulaWhere = formulaWhere == null ? new Hashtable() : formulaWhere;
	}

	public void setParameterValue(String paramName, Object value) throws InvalidParameterException
	{
		// A DbValue keeps its type; anything else goes as its toString text, and null stays null.
		if (value instanceof DbValue)
			setParameterValue(paramName, (DbValue) value);
		else
			setParameterValue(paramName, value == null ? null : value.toString());
	}

	protected void createDbQuery()
	{
		// No SQL is built for this source; creating the query only builds the level tree.
		getRoot();
	}

	/**
	 * The tree of the levels read by the run, built from the fields it uses; null when it uses
	 * none.
	 */
	public UFakeHDSTable getRoot()
	{
		if (root == null)
		{
			Hashtable tables = new Hashtable();
			// Both passes share one tables map, so where-only fields join the same levels; a field
			// present in both tables gets a column in each pass.
			addColumns(htDbFields, false, tables);
			if (htDbFieldsInLocalWhere != null)
				addColumns(htDbFieldsInLocalWhere, true, tables);
		}
		return root;
	}

	private void addColumns(Hashtable fields, boolean inWhere, Hashtable tables)
	{
		// in the order of the mapping fields (the columns of the records the run fills, which the
		// reader gives by their index in their level), then the others
		Vector keys = new Vector();
		// Mapping fields come first, in their own order, then the remaining keys in the
		// hashtable's enumeration order, which is unspecified.
		for (int i = 0; mappingFlds != null && i < mappingFlds.size(); i++)
			if (fields.containsKey(mappingFlds.elementAt(i)))
				keys.addElement(mappingFlds.elementAt(i));
		for (Enumeration e = fields.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (!keys.contains(key))
				keys.addElement(key);
		}
		for (int k = 0; k < keys.size(); k++)
		{
			String key = (String) keys.elementAt(k);
			// Entries that are not JetUHDSField get no column.
			if (!(fields.get(key) instanceof JetUHDSField))
				continue;
			JetUHDSField f = (JetUHDSField) fields.get(key);
			JetUHDSTable uTable = f.getHDSTable();
			UFakeHDSTable table = getTable(uTable.getFullName(), uTable, tables);
			// The index passed is the column count after this append, so a level's columns are
			// numbered 1, 2, 3 in the order built here.
			table.appendColumn(key, f.getFullName(), inWhere, f.getSqlType(), f.getFormat(), f.isArray(),
				f.isAttribute(), table.getCols().size() + 1);
		}
	}

	/**
	 * The level of full name fullName, made with the levels above it when missing.
	 */
	private UFakeHDSTable getTable(String fullName, JetUHDSTable uTable, Hashtable tables)
	{
		UFakeHDSTable t = (UFakeHDSTable) tables.get(fullName);
		if (t != null)
			return t;
		// Example: for a.b.c with no level yet, the call recurses to a.b and then to a; a has no
		// dot, so it is made without a parent and becomes root, then a.b is made under it and
		// a.b.c under a.b. The UFakeHDSTable constructor adds each new level to its parent's
		// children, so child order is creation order.
		int dot = fullName.lastIndexOf('.');
		UFakeHDSTable parent = null;
		if (dot > 0)
		{
			Object p = uTable.getParent();
			// When the catalog parent is not a JetUHDSTable, the parent level is made with no
			// catalog table and keeps attrib false.
			parent = getTable(fullName.substring(0, dot), p instanceof JetUHDSTable ? (JetUHDSTable) p : null, tables);
		}
		t = new UFakeHDSTable(fullName, parent);
		if (uTable != null)
			t.setAttrib(uTable.isAttrib());
		tables.put(fullName, t);
		if (parent == null)
			root = t;
		return t;
	}

	/**
	 * Reads the document and answers the dataset over the tree of getRoot(). A stop asked through
	 * the DataHandler of the root ends the read with the cancel message HDSEngine expects.
	 */
	public JRHierarchicalDataset getHierarchicalDataset() throws JRUserDataSourceException
	{
		UFakeHDSTable tree = getRoot();
		// A run that uses no source field gets no dataset.
		if (tree == null)
			return null;
		InputStream in = null;
		try
		{
			InputStreamFactory factory = tree.getStreamFactory();
			in = factory != null ? factory.createInputStream() : openURI(resolveURI());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The parser loads no external general or parameter entities and no external DTD,
			// handles no XInclude and does not expand entity references; a parser that lacks one
			// of these features throws, and the catch below wraps that failure.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(in);
			// Checked after the whole parse: a stop requested in the meantime gives the cancel
			// exception instead of a dataset.
			if (DataHandler.getInstanceByRoot(tree).isStopped())
				throw new JRUserDataSourceException("SAX parser process Cancelled by HDSEngine");
			return new HierDataset(doc, tree);
		}
		catch (JRUserDataSourceException e)
		{
			// This engine's own exceptions pass through unwrapped, so the cancel message reaches
			// the caller unchanged.
			throw e;
		}
		catch (Exception e)
		{
			// Every other failure, including an unreadable URI or a parse error, becomes a
			// JRUserDataSourceException; String.valueOf turns a null message into the text null.
			throw new JRUserDataSourceException(String.valueOf(e.getMessage()), e);
		}
		finally
		{
			// The stream is closed on every path; a failure to close is ignored, and a failed open
			// leaves in null.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * The URI of the source with each @name replaced by the value of parameter name.
	 */
	protected String resolveURI()
	{
		String uri = uHDS.getURI();
		// Without an @ the URI is returned unchanged, null included.
		if (uri == null || uri.indexOf('@') < 0)
			return uri;
		StringBuffer src = new StringBuffer(uri);
		StringBuffer region = new StringBuffer();
		StringBuffer out = new StringBuffer();
		String name;
		// Each round appends the text before the next parameter, held in region, and then that
		// parameter's value, looked up by its upper-case name; a name with no buffered value is
		// written back as @name. The text left in region after the last round ends the URI.
		// Example: files/@NAME.xml with NAME set to east gives files/east.xml.
		while ((name = toolkit.db.DbTools.getFirstParameterNameInString(src, region)) != null)
		{
			out.append(region);
			ParamDesc pd = (ParamDesc) paramsBuff.get(name.toUpperCase());
			out.append(pd == null ? "@" + name : pd.getStrValue());
		}
		return out.append(region).toString();
	}

	private static InputStream openURI(String uri) throws IOException
	{
		try
		{
			// A string that is not a well-formed URL, such as a plain relative path with no
			// protocol, is opened as a local file instead.
			return new URL(uri).openStream();
		}
		catch (MalformedURLException e)
		{
			return new FileInputStream(uri);
		}
	}

	/**
	 * No result set: rows come only through getHierarchicalDataset.
	 */
	protected void _getResultSet()
	{
	}

	protected void setUserDefinedSqlString()
	{
	}

	protected Vector getTotalCols()
	{
		return uHDS.getFields();
	}

	public JRColDesc[] getColDescs()
	{
		// Describes every field of the source, used or not; slot 0 stays null so entry i + 1 is
		// field i, and no fields gives null.
		Vector fields = getTotalCols();
		if (fields.size() == 0)
			return null;
		JRColDesc[] cds = new JRColDesc[fields.size() + 1];
		for (int i = 0; i < fields.size(); i++)
		{
			JetUHDSField f = (JetUHDSField) fields.elementAt(i);
			cds[i + 1] = new JRColDesc(f.getResourceName(), f.getSqlType(), f.getPrecision(), f.getScale(), f.getNullable());
		}
		return cds;
	}

	/**
	 * The rows of a level (cell) are the elements of its name below the current row of the level
	 * above; the root's only row is the document element when its name matches. A column is an
	 * attribute, or the text of a child element, of the element reached by the column's path
	 * below its level.
	 */
	static class HierDataset implements JRHierarchicalDataset, JRHierarchicalDatasetMetaData
	{
		private Document doc;
		/**
		 * Levels by full name.
		 */
		private Hashtable tables = new Hashtable();
		/**
		 * Per level: the elements collected under the parent row they were taken from (kept in
		 * rowParents), and the index of the current one (kept in positions), which is -1 before
		 * the first row.
		 */
		private Hashtable rows = new Hashtable();
		private Hashtable rowParents = new Hashtable();
		private Hashtable positions = new Hashtable();
		/**
		 * The level last passed to next; every column read refers to its current row.
		 */
		private String cell = null;
		/**
		 * Set by each text read and answered by wasNull.
		 */
		private boolean wasNull = false;

		HierDataset(Document doc, UFakeHDSTable root)
		{
			this.doc = doc;
			// Registers every level of the tree by full name, so next can find any of them.
			addTables(root);
		}

		private void addTables(UFakeHDSTable t)
		{
			tables.put(t.getName(), t);
			for (int i = 0; i < t.getRealTabs().size(); i++)
				addTables((UFakeHDSTable) t.getRealTabs().elementAt(i));
		}

		public JRHierarchicalDatasetMetaData getMetaData()
		{
			return this;
		}

		private Element current(String name)
		{
			Vector v = (Vector) rows.get(name);
			Integer pos = (Integer) positions.get(name);
			// Null before the level's first next, after its end, or when the level was never
			// reached.
			if (v == null || pos == null || pos.intValue() < 0 || pos.intValue() >= v.size())
				return null;
			return (Element) v.elementAt(pos.intValue());
		}

		public boolean next(String name)
		{
			UFakeHDSTable t = (UFakeHDSTable) tables.get(name);
			if (t == null)
				return false;
			// Set before any row check, so even a next that returns false moves the cell.
			cell = name;
			// The root's parent row is the document itself; any other level reads under the
			// current row of its parent level, and a parent with no current row gives no rows.
			Object parentRow = t.getParent() == null ? doc : current(t.getParent().getName());
			if (parentRow == null)
				return false;
			// Compared by identity: when the parent level has moved to another element, the rows
			// are collected again and the position is reset. Example: for orders.order.item, the
			// items of the first order are read at positions 0, 1 and so on; after next on
			// orders.order the current order differs, so its items are collected afresh.
			if (rowParents.get(name) != parentRow)
			{
				Vector v = new Vector();
				if (parentRow == doc)
				{
					Element de = doc.getDocumentElement();
					// The root has at most one row: the document element, and only when its name
					// is the root's element name.
					if (de != null && de.getNodeName().equals(t.getElementName()))
						v.addElement(de);
				}
				else
					v = childElements((Element) parentRow, t.getElementName());
				rows.put(name, v);
				rowParents.put(name, parentRow);
				positions.put(name, new Integer(-1));
			}
			// Advances even past the end, so further calls keep returning false until the parent
			// row changes.
			int pos = ((Integer) positions.get(name)).intValue() + 1;
			positions.put(name, new Integer(pos));
			return pos < ((Vector) rows.get(name)).size();
		}

		private static Vector childElements(Element e, String name)
		{
			// Direct children only, in document order.
			Vector v = new Vector();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name))
					v.addElement(n);
			}
			return v;
		}

		private UFakeHDSColumn column(int index) throws SQLException
		{
			UFakeHDSTable t = cell == null ? null : (UFakeHDSTable) tables.get(cell);
			Vector cols = t == null ? null : t.getAllCols();
			// Columns are 1-based over getAllCols, the level's own columns followed by those of
			// its attribute levels; an index out of range, or no cell yet, throws.
			if (cols == null || index < 1 || index > cols.size())
				throw new SQLException("No column " + index + " in " + cell);
			return (UFakeHDSColumn) cols.elementAt(index - 1);
		}

		/**
		 * The text of column index of the current row of the cell last moved, null when absent.
		 */
		private String text(int index) throws SQLException
		{
			UFakeHDSColumn col = column(index);
			Element e = current(cell);
			String name = col.getFullName();
			// The path is the column's full name below the cell when it starts with the cell's
			// name and a dot, otherwise the field name. Example: cell orders.order and column
			// orders.order.customer.name give customer.name, so the walk steps to the first
			// customer child, then reads the text of its first name child, or its name attribute
			// for an attribute column.
			String path = name.startsWith(cell + ".") ? name.substring(cell.length() + 1) : col.getFieldName();
			StringTokenizer st = new StringTokenizer(path, ".");
			String value = null;
			// A missing step, or no current row, ends the walk with value null.
			while (e != null && st.hasMoreTokens())
			{
				String part = st.nextToken();
				if (!st.hasMoreTokens())
				{
					if (col.isAttribute())
						value = e.hasAttribute(part) ? e.getAttribute(part) : null;
					else
					{
						Vector v = childElements(e, part);
						value = v.isEmpty() ? null : ((Element) v.elementAt(0)).getTextContent();
					}
				}
				else
				{
					Vector v = childElements(e, part);
					e = v.isEmpty() ? null : (Element) v.elementAt(0);
				}
			}
			// Blank text counts as null except for character columns, which keep the empty string;
			// the value returned is trimmed.
			wasNull = value == null || (value.trim().length() == 0 && !isText(col.getSqlType()));
			return wasNull ? null : value.trim();
		}

		private static boolean isText(int sqlType)
		{
			return sqlType == java.sql.Types.CHAR || sqlType == java.sql.Types.VARCHAR
				|| sqlType == java.sql.Types.LONGVARCHAR;
		}

		private java.util.Date date(int index, String jdbcPattern) throws SQLException
		{
			String s = text(index);
			if (s == null)
				return null;
			String format = column(index).getFormat();
			try
			{
				// The column's format wins, and with none the caller's JDBC pattern is used.
				// SimpleDateFormat.parse(String) may stop before the end of the text, ignoring
				// whatever follows a match.
				return new SimpleDateFormat(format == null || format.length() == 0 ? jdbcPattern : format).parse(s);
			}
			catch (ParseException e)
			{
				throw new SQLException(e.getMessage());
			}
		}

		private BigDecimal number(int index) throws SQLException
		{
			String s = text(index);
			if (s == null)
				return null;
			try
			{
				// Example: 12.5 parses, while 1,000 fails with an SQLException.
				return new BigDecimal(s);
			}
			catch (NumberFormatException e)
			{
				throw new SQLException(e.getMessage());
			}
		}

		public boolean getBoolean(int index) throws SQLException
		{
			String s = text(index);
			// True only for true in any case, or for 1; absent values and any other text give
			// false.
			return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
		}

		public byte getByte(int index) throws SQLException
		{
			BigDecimal d = number(index);
			// A missing value gives 0 with wasNull set; larger values wrap as BigDecimal.byteValue
			// does, so 300 gives 44.
			return d == null ? 0 : d.byteValue();
		}

		public byte[] getBytes(int index) throws SQLException
		{
			String s = text(index);
			// Encoded with the platform's default charset.
			return s == null ? null : s.getBytes();
		}

		public short getShort(int index) throws SQLException
		{
			BigDecimal d = number(index);
			return d == null ? 0 : d.shortValue();
		}

		public int getInt(int index) throws SQLException
		{
			BigDecimal d = number(index);
			return d == null ? 0 : d.intValue();
		}

		public long getLong(int index) throws SQLException
		{
			BigDecimal d = number(index);
			// Fractions are cut off: 12.9 gives 12.
			return d == null ? 0 : d.longValue();
		}

		public float getFloat(int index) throws SQLException
		{
			BigDecimal d = number(index);
			return d == null ? 0 : d.floatValue();
		}

		public double getDouble(int index) throws SQLException
		{
			BigDecimal d = number(index);
			return d == null ? 0 : d.doubleValue();
		}

		public BigDecimal getBigDecimal(int index) throws SQLException
		{
			return number(index);
		}

		public Date getDate(int index) throws SQLException
		{
			java.util.Date d = date(index, "yyyy-MM-dd");
			return d == null ? null : new Date(d.getTime());
		}

		public Time getTime(int index) throws SQLException
		{
			java.util.Date d = date(index, "HH:mm:ss");
			return d == null ? null : new Time(d.getTime());
		}

		public Timestamp getTimestamp(int index) throws SQLException
		{
			java.util.Date d = date(index, "yyyy-MM-dd HH:mm:ss");
			return d == null ? null : new Timestamp(d.getTime());
		}

		public String getString(int index) throws SQLException
		{
			return text(index);
		}

		public Array getArray(int index) throws SQLException
		{
			// Array columns are never read here: every call throws.
			throw new SQLException("Array values are not read from a hierarchical data source");
		}

		public InputStream getBinaryStream(int index) throws SQLException
		{
			byte[] b = getBytes(index);
			return b == null ? null : new java.io.ByteArrayInputStream(b);
		}

		public boolean wasNull()
		{
			return wasNull;
		}

		public void close()
		{
			// Only the row state is dropped: a later next on any level collects its rows again
			// from the start.
			rows.clear();
			rowParents.clear();
			positions.clear();
		}
	}
}
