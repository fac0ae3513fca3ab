package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.MetaDataTool;

/**
 * Decodes the serialized records of a result file (RST) for a record model: the record layout
 * of VersionRecord, over the columns of the model. Columns are numbered from 1.
 */
public class RecordDataTool extends VersionRecord {

	public RecordDataTool(RecordModelInfo info) {
		// Built once and handed to the private constructor, because the super call must come first
		// and needs the metadata for both the types and the read-only flags.
		this(metaDataOf(info));
	}

	private RecordDataTool(JRelationMetaData metaData) {
		super(metaData, typesOf(metaData), readOnlyOf(metaData));
	}

	private static JRelationMetaData metaDataOf(RecordModelInfo info) {
		return MetaDataTool.ColDesc2RelationMetaData(info.getColDescs());
	}

	/**
	 * The column types of the model, from 1. The model is built from column descriptions, so it
	 * answers for each of its columns; a model that does not is a wrong argument.
	 */
	private static int[] typesOf(JRelationMetaData metaData) {
		try {
			int n = metaData.getColumnCount();
			// Slot 0 stays unused so that index i holds column i; a model with no columns gives an
			// array of one slot.
			int[] types = new int[n + 1];
			for (int i = 1; i <= n; i++)
				types[i] = metaData.getColumnType(i);
			return types;
		} catch (DSException e) {
			// Only the message is kept; the DSException itself is not passed on as the cause.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private static boolean[] readOnlyOf(JRelationMetaData metaData) {
		try {
			int n = metaData.getColumnCount();
			boolean[] readOnly = new boolean[n + 1];
			for (int i = 1; i <= n; i++)
				readOnly[i] = metaData.getAttribute(i).isReadOnly();
			return readOnly;
		} catch (DSException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Drops the record buffer once the record is not read any more.
	 */
	public void close() {
		resetRecordSize(0);
	}
}
