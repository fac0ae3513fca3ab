/*
 * A RecordImpl built from either record-model form that can carry the EmptyDbBufferCursor it
 * depends on, handed out through the JDbBufferCursor interface.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
*  Class for null records
*/
public class RecordFake  extends  RecordImpl
{
	private EmptyDbBufferCursor dependCursor;
	
	public RecordFake(RecordModelInfo recordModel)
	{
		super(recordModel);
	}
	
	public RecordFake(RecordModel recordModel) {
		super(recordModel);
	}

	public JDbBufferCursor getDependCursor() {
		return dependCursor;
	}
	
	public void setDependCursor(EmptyDbBufferCursor c) {
		dependCursor = c;
	}

}
