/*
 * Wraps a data buffer with one cursor opened on it at construction and a list, empty at first, for
 * callers to fill.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;

public class ValueListInfo {
	
	private JDbBufferData data = null;
	private JDbBufferCursor createCursor = null;
	private java.util.List listBuffer = new ArrayList();
	
	public ValueListInfo(JDbBufferData data){
		this.data = data;
		// If cursor creation throws DSException, the stack trace is printed and getCursor returns
		// null.
		try {
			this.createCursor = data.createCursor();
		} catch (DSException e) {
			e.printStackTrace();
		}
	}
	
	public JDbBufferCursor getCursor() {
		return createCursor;
	}
	
	public java.util.List getListBuffer() {
		return listBuffer;
	}
	
}
