package jet.ie;

import java.util.Hashtable;
import java.util.Map;

/**
 * What the exporters of result files (RST) share: the file, the communicators and NLS managers
 * of the reports to save, keyed by report, the report infos and whether the data is zipped.
 */
public abstract class AbstractRSTExporter implements RSTExporter {

	/**
	 * The tag an RST file starts with.
	 */
	public static final byte[] PJF_TAG = PJFAux.PJF_TAG;

	protected String _fileName;
	protected Hashtable _communicators = new Hashtable();
	protected Hashtable _nlsManager = new Hashtable();
	protected boolean _isZipRst = false;
	protected Map _mapInfo;
	protected Map _attachInfo;
	protected String _catalogPath;

	public void setFileName(String fileName) {
		_fileName = fileName;
	}

	public void setCatalogPath(String catalogPath) {
		_catalogPath = catalogPath;
	}

	public void setReportInfos(Map infos) {
		_mapInfo = infos;
	}

	public void setReportAttachInfos(Map infos) {
		_attachInfo = infos;
	}

	public void zipRST(boolean b) {
		_isZipRst = b;
	}

	/**
	 * Drops what was set for saving.
	 */
	public void clear() {
		// Only what was set for saving is dropped. The file name, catalog path and zip flag stay
		// for the next save.
		_communicators.clear();
		_nlsManager.clear();
		_mapInfo = null;
		_attachInfo = null;
	}
}
