package jet.ie;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.MetaDataTool;

/**
 * Decodes the serialized records of a result file (RST) for a record model: the record layout
 * of VersionRecord, over the columns of the model. Columns are numbered from 1.
 */
public class RecordDataTool extends VersionRecord {

	public RecordDataTool(RecordModelInfo info) {
		super(metaDataOf(info));
	}

	private static com.mirevo.dataservice.api.schema.relational.JRelationMetaData metaDataOf(RecordModelInfo info) {
		try {
			return MetaDataTool.ColDesc2RelationMetaData(info.getColDescs());
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * Drops the record buffer once the record is not read any more.
	 */
	public void close() {
		resetRecordSize(0);
	}
}
