package jet.rptengine.creator;

import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.util.EngineErrorListener;

/**
 * The state that the creators of one layout run share: the engine whose results they make, the
 * report creator, the error listener, the stop flag, the page being asked for on demand, and
 * the stack of page panels whose headers and footers go on each page. A section object makes an
 * env of its own from its parent's (its own engine, the same stop and listener).
 *
 * Still to write (see NOTES.md of part engine): getGTNum, startANewPageContext,
 * getParameterKey, createTOCNode, prepareFormulaValue,
 * initialFormulaValueStorage. getGolbalPageNum compiles once the full JCommunicator (staged by
 * part engine) replaces the empty one.
 */
public class ExecuteEnv {
	/** The engine whose results the creators make. */
	public JReportEngine engine;

	private ExecuteEnv parent = null;
	private ReportCreator reportCreator = null;
	private AbstractCreator rootCreator = null;
	private EngineErrorListener rptListener = null;

	private boolean stopFlag = false;
	private boolean onDemand = false;
	private boolean dhtmlPipeLine = false;
	private boolean highPrecision = false;
	private boolean logicPage = false;
	private boolean needNLS = false;
	private boolean noRecord = false;
	/** The page asked for on demand, -1 for all. */
	private int demandPageNum = -1;

	/** The page panels of the section objects being laid out, innermost last. */
	protected Vector pagePanels = new Vector();

	public ExecuteEnv() {
	}

	/**
	 * An env for a section object inside the layout of parent: same engine until the section
	 * object sets its own, same report creator, listener and page settings.
	 */
	public ExecuteEnv(ExecuteEnv parent) {
		this.parent = parent;
		if (parent != null) {
			engine = parent.engine;
			reportCreator = parent.reportCreator;
			rootCreator = parent.rootCreator;
			rptListener = parent.rptListener;
			onDemand = parent.onDemand;
			dhtmlPipeLine = parent.dhtmlPipeLine;
			highPrecision = parent.highPrecision;
			logicPage = parent.logicPage;
			demandPageNum = parent.demandPageNum;
		}
	}

	public void setRptEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public void setReportCreator(ReportCreator reportCreator) {
		this.reportCreator = reportCreator;
	}

	public ReportCreator getReportCreator() {
		if (reportCreator == null && parent != null)
			return parent.getReportCreator();
		return reportCreator;
	}

	public void setRootCreator(AbstractCreator rootCreator) {
		this.rootCreator = rootCreator;
	}

	public AbstractCreator getRootCreator() {
		return rootCreator;
	}

	public void setRptListener(EngineErrorListener rptListener) {
		this.rptListener = rptListener;
	}

	public EngineErrorListener getRptListener() {
		return rptListener;
	}

	public void removeRptListener() {
		rptListener = null;
	}

	public void setStopFlag(boolean stop) {
		stopFlag = stop;
	}

	/**
	 * Stops this env; an env stops with its parent too.
	 */
	public void stop() {
		stopFlag = true;
	}

	public boolean beSotpping() {
		return stopFlag || (parent != null && parent.beSotpping());
	}

	public void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public void setDemandPageNum(int pageNum) {
		demandPageNum = pageNum;
	}

	public int getDemandPageNumber() {
		return demandPageNum;
	}

	public void setDhtmlPipeLine(boolean dhtmlPipeLine) {
		this.dhtmlPipeLine = dhtmlPipeLine;
	}

	public boolean isDhtmlPipeLine() {
		return dhtmlPipeLine;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setIsLogicPage(boolean logicPage) {
		this.logicPage = logicPage;
	}

	public boolean isLogicPage() {
		return logicPage;
	}

	public void setNeedNLS(boolean needNLS) {
		this.needNLS = needNLS;
	}

	public boolean isNeedNLS() {
		return needNLS;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public boolean isNoRecord() {
		return noRecord;
	}

	/**
	 * The number of the page being laid out, counted over the whole result (the main report's
	 * communicator).
	 */
	public int getGolbalPageNum() {
		return engine.communicator.getCurPageNum();
	}

	public void pushPagePanel(JetRptPagePanel panel) {
		pagePanels.addElement(panel);
	}

	public JetRptPagePanel popPagePanel() {
		if (pagePanels.isEmpty())
			return null;
		JetRptPagePanel panel = (JetRptPagePanel) pagePanels.lastElement();
		pagePanels.removeElementAt(pagePanels.size() - 1);
		return panel;
	}

	public int getPageContextSize() {
		return pagePanels.size();
	}

	/**
	 * Is the object suppressed for this record? (its Suppressed property, or the value of the
	 * formula that the property is bound to)
	 */
	public boolean isSuppressed(JetRptObject object, JRecord record) {
		return booleanProperty(object, "Suppressed", record);
	}

	/**
	 * Is the object invisible for this record? (as isSuppressed, for Invisible)
	 */
	public boolean isInvisible(JetRptObject object, JRecord record) {
		return booleanProperty(object, "Invisible", record);
	}

	private boolean booleanProperty(JetRptObject object, String name, JRecord record) {
		JetProperty prop = object.nameToProperty(name);
		if (!(prop instanceof JetBoolean))
			return false;
		if (prop.isChangeByOther() && prop.getObject() != null && record != null) {
			DbValue value = record.getCell(prop.getObject().toString().toUpperCase());
			if (value instanceof DbBit && !value.isNull())
				return ((DbBit) value).get();
		}
		return ((JetBoolean) prop).get();
	}

	/**
	 * Is the page being laid out one of the report creator's public pages (pages that no
	 * secured creator has taken)?
	 */
	public boolean isPublicPageForCurrentPage() {
		ReportCreator creator = getReportCreator();
		if (creator == null)
			return false;
		int[] pages = creator.getPublicPages();
		int current = getGolbalPageNum();
		for (int i = 0; pages != null && i < pages.length; i++)
			if (pages[i] == current)
				return true;
		return false;
	}
}
