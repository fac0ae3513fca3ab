package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.report.JetRptField;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;

/**
 * Makes the results of one field template: its value for the record, with the settings of the
 * run (language bundle, encodings, precision), and keeps the TOC node of an anchor field.
 */
public class JFieldCreater {
	private JetRptField field;
	private boolean beSave = false;
	private boolean noBuffer = false;
	private boolean highPrecision = false;
	private NLSBundleInfo nlsBundle;
	private JFieldValueNLSManager nlsManager;
	private int fromEncoding = -1;
	private int toEncoding = -1;
	private TOCNode tocNode;

	public JFieldCreater(JetRptField field) {
		this.field = field;
	}

	public void setBeSave(boolean b) {
		beSave = b;
	}

	public boolean canBeSaved() {
		return beSave;
	}

	/**
	 * Whether the value (not only its text) is kept with the result.
	 */
	public boolean canBeSavedDbValue() {
		// The value is kept only when saving is on and buffering is not turned off.
		return beSave && !noBuffer;
	}

	public void setNoBuffer(boolean b) {
		noBuffer = b;
	}

	public boolean getNoBuffer() {
		return noBuffer;
	}

	public void setHighPrecision(boolean b) {
		highPrecision = b;
	}

	public void setNlsBundle(NLSBundleInfo bundle) {
		nlsBundle = bundle;
	}

	public void setNlsManager(JFieldValueNLSManager manager) {
		nlsManager = manager;
	}

	public void setFromEncoding(int e) {
		fromEncoding = e;
	}

	public void setToEncoding(int e) {
		toEncoding = e;
	}

	public TOCNode getTOCNode() {
		return tocNode;
	}

	/**
	 * The result of the field for the record; availableWidth (when not -1) caps its width.
	 */
	public JRObjectResult createJRObjectResult(JReportEngine engine, ExecuteEnv env, JRecord record, int formIndex, int availableWidth) throws JRStopEngineException {
		JRObjectResult result = JRObjectResultCreater.createJRObjectResult(engine, field, record, null);
		if (result instanceof DSField) {
			DSField f = (DSField) result;
			// A negative availableWidth means no cap, and a field already narrower keeps its
			// width.
			if (availableWidth >= 0 && f.getWidth() > availableWidth)
				f.setWidth(availableWidth);
			// A negative formIndex leaves the field's form index as made.
			if (formIndex >= 0)
				f.setFormIndex(formIndex);
			f.setFromEncoding(fromEncoding);
			f.setToEncoding(toEncoding);
			// Runtime conversion is on only when both encodings are set; -1 means unset.
			if (fromEncoding != -1 && toEncoding != -1)
				f.setRuntimeComvert(true);
			if (nlsManager != null)
				f.setNlsManager(nlsManager);
			if (nlsBundle != null)
				f.setNlsBundle(nlsBundle);
			// The db field is told whether to keep its value, following canBeSavedDbValue().
			if (result instanceof jet.datastream.DSDBField)
				((jet.datastream.DSDBField) result).setCanBeSaveDbValue(canBeSavedDbValue());
		}
		return result;
	}

	/**
	 * The label of an area of a map: the field's result that shows the text.
	 */
	public JRObjectResult createMapAreaLabel(JReportEngine engine, ExecuteEnv env, JRecord record, int formIndex, int availableWidth, String text) throws JRStopEngineException {
		JRObjectResult result = createJRObjectResult(engine, env, record, formIndex, availableWidth);
		// A db field takes the text as its string value and any other field takes it as its text;
		// other results are returned as made.
		if (result instanceof jet.datastream.DSDBField)
			((jet.datastream.DSDBField) result).setStringValue(text);
		else if (result instanceof DSField)
			((DSField) result).setText(text);
		return result;
	}
}
