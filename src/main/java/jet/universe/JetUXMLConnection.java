/*
 * Connects a catalog to XML data that is described by a metadata child instead of a database
 * session, so connect and disconnect do nothing, isConnecting reports true, and field and type
 * lookups return empty vectors. The XML metadata, the transform relation schema and the support
 * info are each held as a child object; the two setters remove any old child before adding the new
 * one, and support info is created on first request. addTableViews builds the transform schema
 * from the first metadata tree when none is held yet, then turns each relation model into a table
 * whose columns come from the model's fields.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.Vector;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import jet.JRException;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.datasource.xml.XmlTransformationService;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.exception.AddTableViewException;

import toolkit.db.TableInfo;

/**
 * A connection of a data source to XML data: the data is described by its XML metadata (a
 * MetadataContainerImpl child) rather than reached through a database session.
 */
public class JetUXMLConnection extends JetUConnection
{
	public JetUXMLConnection()
	{
		super();
	}

	public JetUXMLConnection(String name, String desc)
	{
		super(name, desc);
	}

	public JetUConnection createNew()
	{
		JetUXMLConnection c = new JetUXMLConnection();
		// The new connection gets this connection's properties, so it starts with the same
		// settings as this one.
		JetObject.copyProperties(c, this);
		return c;
	}

	public MetadataContainerImpl getXMLMetadata()
	{
		Vector v = getChildrenOfType(MetadataContainerImpl.class);
		// Only the first child of the type counts; with no such child the result is null.
		return v.size() > 0 ? (MetadataContainerImpl) v.elementAt(0) : null;
	}

	public void setXMLMetadata(MetadataContainerImpl meta)
	{
		// Removing the old child first means getXMLMetadata sees only the new one afterwards;
		// passing null just clears the metadata.
		MetadataContainerImpl old = getXMLMetadata();
		if (old != null)
			remove(old);
		if (meta != null)
			add(meta);
	}

	public JetUTransformRelationSchema getTransformRelationSchema()
	{
		Vector v = getChildrenOfType(JetUTransformRelationSchema.class);
		return v.size() > 0 ? (JetUTransformRelationSchema) v.elementAt(0) : null;
	}

	public void setTransformRelationSchema(JetUTransformRelationSchema schema)
	{
		JetUTransformRelationSchema old = getTransformRelationSchema();
		if (old != null)
			remove(old);
		if (schema != null)
			add(schema);
	}

	public JetUSupportInfo getSupportInfo()
	{
		Vector v = getChildrenOfType(JetUSupportInfo.class);
		// With no support info child yet, an XML support info is created and added, so later calls
		// return that same object and this method never returns null.
		if (v.size() > 0)
			return (JetUSupportInfo) v.elementAt(0);
		JetUXMLSupportInfo info = new JetUXMLSupportInfo();
		add(info);
		return info;
	}

	// XML data is read per query; there is no session to open.
	public void connect()
	{
	}

	public void disconnect()
	{
	}

	public boolean isConnecting()
	{
		return true;
	}

	public Vector getFieldsOfTable(String tableQualifier, String owner, String tableName)
	{
		return new Vector();
	}

	public boolean cnntToSameDB(JetUConnection con)
	{
		// Two XML connections count as the same database only when they are the same object.
		return con == this;
	}

	public TableInfo createTableInfo(String qualifier, String owner, String tablename, int tableType)
	{
		return new TableInfo(qualifier, owner, tablename, tableType);
	}

	public void fetchSupportInfo()
	{
		// Fetching and updating support info both only make sure a support info child exists.
		getSupportInfo();
	}

	public void updateSupportInfo()
	{
		getSupportInfo();
	}

	/**
	 * The tables of XML data are the relation models of its transform schema, which the root
	 * element of its metadata gives when it has none yet (XmlTransformationService); the fields of
	 * a model are the columns. Returns the names of the tables added.
	 */
	public Vector addTableViews(String qualifier, String owner, String tableNamePattern, int tableType)
		throws ClassNotFoundException, SQLException, AddTableViewException
	{
		// Only a request whose tableType has the TABLE bit set is served; a request for views
		// alone throws INVALID_TYPE before anything is read.
		if ((tableType & JetUTableView.TABLE) == 0)
			throw new AddTableViewException(AddTableViewException.INVALID_TYPE);
		Vector added = new Vector();
		try
		{
			// The schema is built once; saveTransformSchemaToConnection stores it as a child,
			// which is what the getTransformRelationSchema call below reads on this and later
			// calls.
			if (getTransformRelationSchema() == null)
			{
				XmlTransformationService service = new XmlTransformationService(this);
				service.automaticTransfrom(getXMLMetadata().getTreeList()[0], getResourceName());
				service.saveTransformSchemaToConnection();
			}
			JRelationModel[] models = getTransformRelationSchema().getTransformRelationSchema().getRelationModels();
			for (int i = 0; i < models.length; i++)
			{
				// Each field of a model becomes one column with its name, data type, precision,
				// scale and nullability, in the model's field order.
				TransformDataField[] fields = ((TransformRelationModel) models[i]).getTransformDataFields();
				Vector cols = new Vector();
				for (int j = 0; j < fields.length; j++)
					cols.addElement(new DbColDesc(fields[j].getName(), fields[j].getDataType(), fields[j].getPrecision(), fields[j].getScale(), fields[j].isNullable()));
				TableInfo t = createTableInfo(qualifier, owner, models[i].getName(), JetUTableView.TABLE);
				t.setColumns(cols);
				// A table is added only when no table view of that name exists yet and
				// addTableView succeeds, so a second call for the same data adds nothing and
				// returns an empty vector.
				if (getTableViewBy3PartName(null, null, t.getTableName(), 3) == null && addTableView(t.getTableName(), t) != null)
					added.addElement(t.getTableName());
			}
		}
		catch (JRException e)
		{
			// A JRException from building the schema is reported as an UNKNOWN
			// AddTableViewException carrying its message.
			throw new AddTableViewException(AddTableViewException.UNKNOWN, e.getMessage());
		}
		return added;
	}

	public Vector getTypeInfo()
	{
		return new Vector();
	}

	protected boolean isSQLTypeCaseSensitive(int typeID)
	{
		// Type names count as case sensitive for every type id on this connection.
		return true;
	}

	public String getInstancePrefix()
	{
		return "XMLConnection";
	}
}
