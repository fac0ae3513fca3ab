/*
 * Gives objects read from the stream access to per-section records, templates by version, the
 * communicator, the NLS manager, header info and a sub-index.
 */
package jet.datastream;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;

public interface DSDataStreamable
{

	public JRecord getRecord(int sectionNumber);

	public JRecord getCalculateRecord(int sectionNumber);

	public JRecord getSynRecord(int sectionNumber);

	public DSTemplatible getTemplate(short version);

	public Communicator getCommunicator();
	
	public JFieldValueNLSManager getNlsManager();

	public ReportHeaderInfo getHeaderInfo();
	
	public int getSubIndex();
}
