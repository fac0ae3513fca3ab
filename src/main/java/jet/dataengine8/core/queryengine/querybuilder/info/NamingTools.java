/*
 * Static helpers that build quoted, dot-separated SQL names for columns and tables from data
 * fields, raw name parts, relation models and universe resource entities. Each overload starts
 * from the innermost name, which the connection's quotedWhenNeed quotes. The connection's naming
 * pattern then decides the prefixes: one-part stops at table.field, two-part adds the schema, and
 * three-part adds the schema and then the catalog. Empty prefixes are skipped. Inputs the code
 * cannot name yield an empty string.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import static jet.dataengine.util.StringTools.isEmptyStringWithTrim;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;

public class NamingTools {
	/**
	 * Get the DS name of the <code>JRdbDataField</code>. The name is composed of 
	 *      AliaseName.FieldName, FieldName or FormulaName
	 */
	public static String getDSName(RdbConnection conn, JRdbDataField f)
	{
		RdbRelationModel relModel = (RdbRelationModel)f.getRelationModel();
		// A field with no relation model has no table to qualify it, so only its quoted name is
		// returned.
		if(relModel==null)
			return conn.quotedWhenNeed(f.getName());

		if (f instanceof RdbDataField) {
			if (((RdbDataField)f).useExpression()) {
				//for formula, use "Formula name"
				return conn.quotedWhenNeed(f.getName());
			}
		}


		// use the alias name as table name when the relation model is aliased
		String rdbTableName;
		RdbRelationModel rdbRelModel = (RdbRelationModel)f.getRelationModel();
		if(rdbRelModel.isAlias())  
			rdbTableName = rdbRelModel.getAliasName();
		else
			rdbTableName = rdbRelModel.getName();

		// Example: table Orders and field id give Orders.id, before any schema or catalog is
		// added.
		String cur = conn.quotedWhenNeed(rdbTableName)+'.' + conn.quotedWhenNeed(f.getName());
		// A one-part connection stops at table.field even when the model has a schema or catalog.
		if( conn.is1PartName())
			return cur;
		if( conn.is2PartName() )
		{
			if(!isEmptyStringWithTrim(relModel.getSchemaName()) )
				cur = conn.quotedWhenNeed(relModel.getSchemaName())+'.'+ cur;
			return cur;
		}
		if( conn.is3PartName() )
		{
			if(!isEmptyStringWithTrim(relModel.getSchemaName()) )
				cur = conn.quotedWhenNeed(relModel.getSchemaName())+'.'+ cur;
			// The catalog is prepended after the schema so it ends up outermost. For example,
			// schema dbo and catalog sales turn Orders.id into sales.dbo.Orders.id.
			if(!isEmptyStringWithTrim(relModel.getCatalogName()) )
				cur = conn.quotedWhenNeed(relModel.getCatalogName())+'.'+ cur;
			return cur;
		}
		// Reached only when no naming pattern matches. With assertions enabled this throws
		// AssertionError; otherwise the caller gets an empty string.
		assert !true : "Unknow name pattern in "+conn.getClass().getName();
		return "";
	}
	/**
	 * Get the DS name composed of the given catalog, owner, table and field names
	 */
	public static String getDSName(RdbConnection conn,String marketName,String ownerName,String tableName,String fieldName)
	{
		String cur = "";
		// The name is built from the inside out: field, then table, then owner, then catalog. A
		// table with no field name stands alone, with no trailing separator.
		if(!isEmptyStringWithTrim(fieldName))
			cur += conn.quotedWhenNeed(fieldName);

		if(!isEmptyStringWithTrim(tableName))
		{
			if(cur.length()>0)
				cur = conn.quotedWhenNeed(tableName)+'.'+ cur;
			else
				cur = conn.quotedWhenNeed(tableName);
		}

		if( conn.is1PartName())
			return cur;
		if( conn.is2PartName() ) {
			if(!isEmptyStringWithTrim(ownerName) )
				cur = conn.quotedWhenNeed(ownerName)+'.'+ cur;
			return cur;
		}
		if( conn.is3PartName() ) {
			if(!isEmptyStringWithTrim(ownerName) )
				cur = conn.quotedWhenNeed(ownerName)+'.'+ cur;
			if(!isEmptyStringWithTrim(marketName) )
				cur = conn.quotedWhenNeed(marketName)+'.'+ cur;
			return cur;
		}

		assert !true : "Unknow name pattern in "+conn.getClass().getName();
		return "";
	}

	/**
	 * Get the DS name of the <code>JRdbDataField</code>. The name is composed of 
	 *      AliaseName.FieldName, FieldName or FormulaName
	 */
	public static String getDSNameUseRDBRelationModelAliasName(RdbConnection conn, JRdbDataField f)
	{
		RdbRelationModel relModel = (RdbRelationModel)f.getRelationModel();
		if(relModel==null)
			return conn.quotedWhenNeed(f.getName());
		// Unlike the first overload, this always uses the model's alias name, whether or not the
		// model is aliased. It never adds a schema or catalog, whatever the connection's naming
		// pattern.
		return conn.quotedWhenNeed(f.getRelationModel().getAliasName())+'.' + conn.quotedWhenNeed(f.getName());
	}


	/**
	 * Get the DS name of the <code>Relationmodel</code>
	 */
	public static String getDSName(RdbConnection conn, RelationModel relM)
	{
		// Relation models that are not relational-database models have no DS name here and yield
		// an empty string.
		if (!(relM instanceof RdbRelationModel)) {
			return "";
		}
		RdbRelationModel rdbRelM = (RdbRelationModel)relM;
		if(relM==null)
			return null;
		// The table part uses the model's own name, not its alias.
		String cur = conn.quotedWhenNeed(relM.getName());

		if( conn.is1PartName())
			return cur;
		if( conn.is2PartName() )
		{
			if(!isEmptyStringWithTrim(rdbRelM.getSchemaName()) )
				cur = conn.quotedWhenNeed( rdbRelM.getSchemaName() )+'.'+ cur;
			return cur;
		}
		if( conn.is3PartName() )
		{
			if(!isEmptyStringWithTrim(rdbRelM.getSchemaName()) )
				cur = conn.quotedWhenNeed(rdbRelM.getSchemaName())+'.'+ cur;
			if(!isEmptyStringWithTrim(rdbRelM.getCatalogName()) )
				cur = conn.quotedWhenNeed(rdbRelM.getCatalogName())+'.'+ cur;
			return cur;
		}

		assert !true : "Unknow name pattern in "+conn.getClass().getName();
		return "";
	}

	public static String getDSName(RdbConnection conn, JetUResourceEntity unifField)
	{
		String cur;
		String flagName = null;
		String tableName = null;
		String schemaName = null;
		String catalogName = null;

		// Formulas and parameters are not columns, so they get an empty name.
		if(unifField instanceof JetUFormula || unifField instanceof JetUParameter)
			return "";

		// Only JetUField and JetUFldQueryField supply owner and qualifier. File-query and UDS
		// fields supply a table name only. Composite-column and HDS fields supply just the field
		// name. Procedure fields and any other kind return an empty string.
		if(unifField instanceof JetUField)
		{
			flagName = ((JetUField)unifField).getFldName();
			tableName = ((JetUField)unifField).getTable().getTableName();
			schemaName = ((JetUField)unifField).getTable().getOwner();
			catalogName = ((JetUField)unifField).getTable().getQualifier();
		}else{
			if( unifField instanceof JetUFileQueryField )
			{
				flagName = ((JetUFileQueryField)unifField).getFldName();
				tableName = ((JetUFileQueryField)unifField).getTableName();
			}else if(unifField instanceof JetUProcField){
				return "";
			}else if(unifField instanceof JetUUDSField){
				flagName = ((JetUUDSField)unifField).getFldName();
				tableName = ((JetUUDSField)unifField).getTableName();
			}else if(unifField instanceof JetUFldQueryField){
				flagName = ((JetUFldQueryField)unifField).getFldName();
				// The table name comes from the select column's table, while owner and qualifier
				// come from getTable().
				tableName = ((JetUFldQueryField)unifField).getPsqlSelColumn().getPsqlTable().name;
				schemaName = ((JetUFldQueryField)unifField).getTable().getOwner();
				catalogName = ((JetUFldQueryField)unifField).getTable().getQualifier();
			}else if(unifField instanceof JetUCompColQueryField){
				flagName = ((JetUCompColQueryField)unifField).getFldName();
			}else if(unifField instanceof JetUHDSField){
				flagName = ((JetUHDSField)unifField).getFldName();
			}else{
				return "";
			}
		}

		assert !isEmptyStringWithTrim(flagName) : "Field Name is Empty!";
		// With no table name, only the quoted field is returned, and schema and catalog are
		// skipped even on two- or three-part connections.
		if(isEmptyStringWithTrim(tableName))
			return conn.quotedWhenNeed(flagName);

		cur = conn.quotedWhenNeed(tableName) + '.' + conn.quotedWhenNeed(flagName);
		if(conn.is1PartName())
			return cur;
		// Here the two-part pattern prefixes the schema value, and the three-part pattern puts
		// the catalog outside the schema, as in the other overloads.
		if(conn.is2PartName() )
		{
			if(!isEmptyStringWithTrim(schemaName) )
				cur = conn.quotedWhenNeed(schemaName)+'.'+ cur;
			return cur;
		}
		if(conn.is3PartName() )
		{
			if(!isEmptyStringWithTrim(schemaName) )
				cur = conn.quotedWhenNeed(schemaName)+'.'+ cur;
			if(!isEmptyStringWithTrim(catalogName) )
				cur = conn.quotedWhenNeed(catalogName)+'.'+ cur;
			return cur;
		}

		// As in the other overloads, an unmatched naming pattern fails the assertion when
		// assertions are enabled and otherwise returns an empty string.
		assert !true : "Unknow name pattern in "+conn.getClass().getName();
		return "";
	}
}
