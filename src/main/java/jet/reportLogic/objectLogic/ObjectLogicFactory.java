/*
 * Gives out one shared instance of each report logic, each created the first time its getter is
 * called. The implementation classes are package private, so code outside the package reaches them
 * only through these getters. Every getter is a static synchronized method that checks its own
 * field, builds the implementation when the field is null, and returns the same object on every
 * later call. Nothing resets the fields, so an instance lives as long as the class is loaded. All
 * getters lock the class object, so only one of them runs at a time.
 */
package jet.reportLogic.objectLogic;

/**
 * Hands out the one instance of each report logic. The implementations are package private,
 * so this is the only way in; each is made on first use.
 */
public class ObjectLogicFactory {
	/**
	 * Each field holds the instance its getter made. It stays null until that getter's first call
	 * and is never cleared.
	 */
	private static BasicComponentLogic basicComponentLogic;
	private static SimpleComponentLogic simpleComponentLogic;
	private static DataContainerLogic dataContainerLogic;
	private static ViewLogic viewLogic;
	private static CrosstabLogic crosstabLogic;
	private static SectionObjectLogic sectionObjectLogic;
	private static ReportLogic reportLogic;
	private static ReportSetLogic reportSetLogic;
	private static ModeRendererLogic modeRendererLogic;
	private static EventActionLogic eventActionLogic;
	private static TableLogic tableLogic;
	private static TabularLogic tabularLogic;
	private static ChartComponentLogic chartComponentLogic;
	private static SubReportLogic subReportLogic;
	private static PageLogic pageLogic;
	private static ConditionalFormattingLogic conditionalFormattingLogic;
	private static OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic;
	private static DataSetLogic dataSetLogic;
	private static FormLogic formLogic;
	private static OLEObjectLogic oleObjectLogic;
	private static MapLogic mapLogic;
	private static MultiValueContainerLogic multiValueContainerLogic;
	private static ParagraphLogic paragraphLogic;

	/**
	 * The private constructor keeps the class from being instantiated, so the static getters are
	 * the only entry point.
	 */
	private ObjectLogicFactory() {
	}

	/**
	 * Because the method is synchronized, two threads that both reach the first call still get a
	 * single instance. Java locks are reentrant, so a constructor that calls another getter on the
	 * same thread does not block itself.
	 */
	public static synchronized BasicComponentLogic getBasicComponentLogic() {
		if (basicComponentLogic == null)
			basicComponentLogic = new BasicComponentLogicImpl();
		return basicComponentLogic;
	}

	/**
	 * MultiValueContainerLogicImpl looks this instance up on every use instead of caching it, so
	 * it always gets the shared one.
	 */
	public static synchronized SimpleComponentLogic getSimpleComponentLogic() {
		if (simpleComponentLogic == null)
			simpleComponentLogic = new SimpleComponentLogicImpl();
		return simpleComponentLogic;
	}

	/**
	 * The logic common to all data containers; it also answers JetFilterExpLogic.
	 */
	public static synchronized DataContainerLogic getDataContainerLogic() {
		// MultiValueContainerLogicImpl and ParagraphLogicImpl extend DataContainerLogicImpl, but
		// the instances those getters return are separate objects from this one.
		if (dataContainerLogic == null)
			dataContainerLogic = new DataContainerLogicImpl();
		return dataContainerLogic;
	}

	public static synchronized ViewLogic getViewLogic() {
		if (viewLogic == null)
			viewLogic = new ViewLogicImpl();
		return viewLogic;
	}

	public static synchronized CrosstabLogic getCrosstabLogic() {
		if (crosstabLogic == null)
			crosstabLogic = new CrosstabLogicImpl();
		return crosstabLogic;
	}

	public static synchronized SectionObjectLogic getSectionObjectLogic() {
		if (sectionObjectLogic == null)
			sectionObjectLogic = new SectionObjectLogicImpl();
		return sectionObjectLogic;
	}

	public static synchronized ReportLogic getReportLogic() {
		if (reportLogic == null)
			reportLogic = new ReportLogicImpl();
		return reportLogic;
	}

	public static synchronized ReportSetLogic getReportSetLogic() {
		if (reportSetLogic == null)
			reportSetLogic = new ReportSetLogicImpl();
		return reportSetLogic;
	}

	public static synchronized ModeRendererLogic getModeRendererLogic() {
		if (modeRendererLogic == null)
			modeRendererLogic = new ModeRendererLogicImpl();
		return modeRendererLogic;
	}

	public static synchronized EventActionLogic getEventActionLogic() {
		if (eventActionLogic == null)
			eventActionLogic = new EventActionLogicImpl();
		return eventActionLogic;
	}

	public static synchronized TableLogic getTableLogic() {
		if (tableLogic == null)
			tableLogic = new TableLogicImpl();
		return tableLogic;
	}

	public static synchronized TabularLogic getTabularLogic() {
		if (tabularLogic == null)
			tabularLogic = new TabularLogicImpl();
		return tabularLogic;
	}

	public static synchronized ChartComponentLogic getChartComponentLogic() {
		if (chartComponentLogic == null)
			chartComponentLogic = new ChartComponentLogicImpl();
		return chartComponentLogic;
	}

	public static synchronized SubReportLogic getSubReportLogic() {
		if (subReportLogic == null)
			subReportLogic = new SubReportLogicImpl();
		return subReportLogic;
	}

	public static synchronized PageLogic getPageLogic() {
		if (pageLogic == null)
			pageLogic = new PageLogicImpl();
		return pageLogic;
	}

	public static synchronized ConditionalFormattingLogic getConditionalFormattingLogic() {
		if (conditionalFormattingLogic == null)
			conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
		return conditionalFormattingLogic;
	}

	public static synchronized OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		if (onTheFlyFormulaMeasureLogic == null)
			onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogicImpl();
		return onTheFlyFormulaMeasureLogic;
	}

	public static synchronized DataSetLogic getDataSetLogic() {
		if (dataSetLogic == null)
			dataSetLogic = new DataSetLogicImpl();
		return dataSetLogic;
	}

	public static synchronized FormLogic getFormLogic() {
		if (formLogic == null)
			formLogic = new FormLogicImpl();
		return formLogic;
	}

	/**
	 * The getter name spells the type as Ole, while the field and class use OLE.
	 */
	public static synchronized OLEObjectLogic getOleObjectLogic() {
		if (oleObjectLogic == null)
			oleObjectLogic = new OLEObjectLogicImpl();
		return oleObjectLogic;
	}

	/**
	 * ParagraphLogicImpl has a package-private constructor, so this getter is how code outside the
	 * package gets paragraph editing.
	 */
	public static synchronized ParagraphLogic getParagraphLogic() {
		if (paragraphLogic == null)
			paragraphLogic = new ParagraphLogicImpl();
		return paragraphLogic;
	}

	public static synchronized MapLogic getMapLogic() {
		if (mapLogic == null)
			mapLogic = new MapLogicImpl();
		return mapLogic;
	}

	/**
	 * The instance returned here creates its fields through getSimpleComponentLogic and is also a
	 * data container logic, through its superclass.
	 */
	public static synchronized MultiValueContainerLogic getMultiValueContainerLogic() {
		if (multiValueContainerLogic == null)
			multiValueContainerLogic = new MultiValueContainerLogicImpl();
		return multiValueContainerLogic;
	}
}
