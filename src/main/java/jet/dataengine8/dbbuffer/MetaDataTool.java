/*
 * Converts column metadata both ways between the relational form (JRelationMetaData, JAttribute)
 * and the DbColDesc form used by record models. The two convert2RelationMetaData overloads take a
 * record model's column descriptions and pass them to ColDesc2RelationMetaData. Array columns are
 * a flag plus an element type on one side, and type code 2003 plus a base type on the other.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class MetaDataTool {

	public static DbColDesc[] getCols(JRelationMetaData metaData) throws DSException {
		int count = metaData.getColumnCount();
		DbColDesc[] colDescs = new DbColDesc[count];
		for (int i = 0; i < count; i++){
			// Attributes are numbered from 1, so column i of the result comes from attribute i +
			// 1.
			colDescs[i] = createrDbColDesc(metaData.getAttribute(i + 1));
		}
		return colDescs;
	}


	public static DbColDesc createrDbColDesc(JAttribute att) {
		DbColDesc colDesc = new DbColDesc(att.getAliasName(),
				Types.typeToSQLType(att.getDataType()), att.getPrecision(),
				att.getScale(), att.isNullable(), att.isCurrency());
		int encodeType = att.getUseEncodingType();
		// Encoding type 0 leaves automatic encoding on. Type 1 turns it off and marks the column
		// encoded. Any other value turns it off without marking the column encoded.
		colDesc.setNotAutoEncode(encodeType != 0);
		colDesc.setEncode(encodeType == 1);
		colDesc.setConvertEncoding(att.getFromEncoding(), att
				.getToEncoding());
		// For an array column, the SQL type is replaced by the element's base type, and the array
		// flag records that the column was an array.
		if (colDesc.getSqlType() == 2003) {
			colDesc.setArray(true);
			colDesc.setSqlType(att.getBaseType());
		}
		colDesc.setReadOnly(att.isReadOnly());
		colDesc.setConstant(att.isConstant());
		return colDesc;
	}

	public static JRelationMetaData convert2RelationMetaData(
			RecordModelInfo recordModel) {
		return ColDesc2RelationMetaData(recordModel.getColDescs());
	}

	public static JRelationMetaData convert2RelationMetaData(
			JRecordModel recordModel) {
		return ColDesc2RelationMetaData(recordModel.getColDescs());
	}

	public static JRelationMetaData ColDesc2RelationMetaData(DbColDesc[] colDescs) {
		JAttribute[] atts = new JAttribute[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {

			String name = colDescs[i].getColName();
			int accessType = Types.sqlTypeToType(colDescs[i].getSqlType());
			
			if (colDescs[i].isArray()) {
				// This reverses createrDbColDesc: the stored SQL type is the element type, so it
				// goes to setBaseType below, while the attribute type becomes 2003.
				accessType = 2003;
			}
			int size = colDescs[i].getPrecision();
			int decimalDigits = colDescs[i].getScale();
			int nullable = colDescs[i].getNullable();
			int currencyType = 0;
			
			boolean currency = colDescs[i].isCurrency();
			boolean readOnly = colDescs[i].isReadOnly();
			boolean groupable =  colDescs[i].isGroupable()|| colDescs[i].isConstant() || colDescs[i].isGroupLevel() ;
			atts[i] = new Attribute(name, accessType, size, decimalDigits,
					currencyType, nullable, currency, readOnly, groupable);
			if (colDescs[i].isArray()) {
				atts[i].setBaseType(Types.sqlTypeToType(colDescs[i].getSqlType()));
			}
		}
		return new RelationMetaData("noName", atts);
	}
}
