package jet.export.mail;

import java.util.Map;

import jet.util.JFieldValueNLSManager;

/**
 * What the mailing of a report result (.rst) needs besides the result: the report's id and the
 * name it is saved under (which the result exporter takes with the communicator), its field value
 * translations and its report and attachment information.
 */
public class RSTReportInfor
{
	public String primaryCommunicator;
	public String secondaryCommunicator;
	public JFieldValueNLSManager nlsInfo;
	public Map reportInfos;
	public Map reportAttachInfos;
}
