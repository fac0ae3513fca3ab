package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSField;

/**
 * Fields of one line that the columned export writes into one cell: a copy of the first field
 * that stands for them all, with the width of all of them together.
 */
public class MergeFieldInfor extends DSField
{
	private DSField field;

	public MergeFieldInfor(DSField field)
	{
		this.field = field;
		// This object becomes the copy that stands for the merged fields, while getField still
		// gives the first field itself.
		field.dup(this);
	}

	/**
	 * The first of the merged fields.
	 */
	public DSField getField()
	{
		return field;
	}
}
