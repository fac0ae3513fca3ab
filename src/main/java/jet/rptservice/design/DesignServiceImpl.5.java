package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.jetc.ReadFailureException;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.RuntimeInfo;

/**
 * Design-time access to open report sets. engines maps a report set id to its JREngine. rptSetIds
 * lists the accepted ids, and exportTo requires an id to appear in both.
 */
public class DesignServiceImpl implements DesignService {
    private Hashtable engines = new Hashtable();
    private Vector rptSetIds = new Vector();

    public JetRptReportSet getReportSetByName(String rptSetPath) {
        return null;
    }

    /**
     * Uses sheet type 0.
     */
    public Vector getReportSheetNames(String rptSetId) {
        return getReportSheetNames(rptSetId, 0);
    }

    public Vector getReportSheetNames(String rptSetId, int type) {
        return null;
    }

    /**
     * Loads the report set from rptSetId and maps each report name to its ReportInformation.
     * Returns null after logging if the set cannot be read. The loaded set is freed once the map
     * is built.
     */
    public Hashtable getReportSheetInfo(String rptSetId) {
        JetRptReportSet rs = null;
        Hashtable rst = new Hashtable();
        try {
            rs = ReportTools.loadReportSet(rptSetId,
                    null, true, null);
        } catch (ReadFailureException e) {
            JRLog.error(1, "", e);
            return null;
        }
        ReportLogic rl = ObjectLogicFactory.getReportLogic();
        String[] rptNameList = rs.getAllReportsName();
        for (int i = 0; i < rptNameList.length; i++) {
            JetRptReport rpt = (JetRptReport) rs.getReport(rptNameList[i]);
            ReportInformation ri = new ReportInformation(rpt.getInstName());
            ri.setRptDisplayName(rpt.getDisplayName());
            ri.setStatus(rpt.getStatus());
            ri.setBurstingReport(rl.isBurstingReport(rpt));
            rst.put(rptNameList[i], ri);
        }
        rs.free();
        return rst;
    }

    /**
     * Reads report info from the engine already running for rptSetId. Returns null when there is
     * no engine or no report set engine. The array follows the order of getAllReportsName.
     */
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId) {
        JREngine jrEngine = (JREngine) engines.get(rptSetId);
        if (jrEngine == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "DesignServiceImpl.getReportSet, rptSetId: " +
                                rptSetId + " jrEngine is null.");
            }
            return null;
        }
        JRptSetEngine jrSetEngine = jrEngine.getRptSetEngine();
        if (jrSetEngine == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "DesignServiceImpl.getReportSet, rptSetId: " +
                                rptSetId + " rptSetEngine is null.");
            }
            return null;
        }
        JetRptReportSet rptSet = jrSetEngine.getReportSet();
        JetUUniverse universe = jrSetEngine.getUniverse();
        String[] rptNames = rptSet.getAllReportsName();
        ReportInfo[] ris = new ReportInfo[rptNames.length];
        JetRptReport rpt = null;
        for (int i = 0; i < ris.length; i++) {
            rpt = rptSet.getReport(rptNames[i]);
            ris[i] = JREngine.getReportInfo(rpt, universe);
        }
        return ris;
    }

    public Vector getDataContainers(String rptSetId, String rptName) {
        return null;
    }

    public Vector getAvailableMappingNames(String rptSetId, String name,
                                           String containerName) {
        return null;
    }

    public Vector getColNameOnDataContainer(String rptSetId, String name,
                                            String containerName) {
        return null;
    }

    public Vector getFieldValues(String rptSetId, String name, String fieldName) {
        return null;
    }

    public ReportRst
    exportTo(Hashtable params) {
        if (JRLog.isTrace(6)) {
            // only the keys are logged, the values may hold passwords
            JRLog.trace(6, "DesignService.exportTo()..., params: " + params.keySet());
        }
        String rptSetId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        String viewName = (String) params.get("view_name");
        try {
            // Validation runs before the engine lookup. Once it passes, engines holds an entry for
            // rptSetId, so engine below is not null. On failure the result carries status -1 and
            // the exception.
            validateExportParams(params);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1,
                    e, null);
        }

        JREngine engine = (JREngine) engines.get(rptSetId);
        JetRptReportSet rptSet = engine.getReportSet();
        // A missing report name falls back to the report set's current report. A missing view name
        // falls back to that report's current view.
        if (rptName == null) {
            rptName = rptSet.getCurReportId();
        }
        if (viewName == null) {
            viewName = rptSet.getReport(rptName).getCurViewName();
        }
        ExportInfo ei = new ExportInfo();
        ei.setReportName(rptName);
        ei.setViewName(viewName);
        ei.setFileName((String) params.get("export_file_name"));
        ei.setStream((OutputStream) params.get("export_stream"));

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(
                rptName, viewName);
        JetRptReport rpt = reportViewEngine.getReport();
        RuntimeInfo exportRuntimeInfo = (RuntimeInfo) params.get("runtime_info");
        RuntimeInfo oriRuntimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
        // Whether the runtime info differs decides whether the report is laid out twice, once for
        // the export and once to go back.
        boolean sameRuntimeInfo = ReportTools.equals(exportRuntimeInfo, oriRuntimeInfo, rpt);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "exportRuntimeInfo: " + exportRuntimeInfo
                    + "\noriRuntimeInfo: " + oriRuntimeInfo
                    + "\nsameRuntimeInfo: " + sameRuntimeInfo);
        }

        String styleGroup = null;
        boolean oriIsIgnoreExportStyle = false;
        // Saved before the switch below changes it, so it can be restored after the export.
        oriIsIgnoreExportStyle = engine.isIgnoreExportStyle();
        // A non-numeric export_type throws NumberFormatException from Integer.parseInt. Neither
        // this method nor validateExportParams catches it.
        int exportType = Integer.parseInt(
                (String) params.get("export_type"));

        // When the requested runtime info differs from the one the view was laid out with, the
        // view is cached, export styles are ignored and the engine is switched to the export
        // runtime info. Every step here is undone after the switch, so the two blocks must change
        // together.
        if (!sameRuntimeInfo) {
            reportViewEngine.getReportViewCenter().cacheReportView(true);
            engine.isIgnoreExportStyle(true);
            engine.setRuntimeInfo(rptName, exportRuntimeInfo);
            getBlName(reportViewEngine);
        }

        boolean rst = false;
        switch (exportType) {
        case 0:
            HtmlParameter hp = buildHtmlParameter(params);
            rst = engine.exportToHtml(ei, hp);
            break;
        case 6:
            ExcelParameter ep = buildExcelParameter(params);
            rst = engine.exportToXls(ei, ep);
            break;
        case 2:
            PDFParameter pp = buildPdfParameter(params);
            rst = engine.exportToPDF(ei, pp);
            break;
        case 4:
            RtfParameter rpp = buildRtfParameter(params);
            rst = engine.exportToRtf(ei, rpp);
            break;
        case 3:
            PSParameter psp = buildPsParameter(params);
            rst = engine.exportToPS(ei, psp);
            break;
        case 5:
            TextParameter tp = buildTextParameter(params);
            rst = engine.exportToText(ei, tp);
            break;
        case 7:
            XmlParameter xp = buildXmlParameter(params);
            try {
                rst = engine.exportToXML(ei, xp);
            } catch (ClassNotFoundException e1) {
                JRLog.error(2, e1);
            }
            break;
        // validateExportParams already rejects every code outside 0 and 2 to 7, so this branch is
        // reached only if the two switches stop agreeing. It returns before the restore block
        // below.
        default:
            JRSInvalidParameterException ivExp = new JRSInvalidParameterException(
                    250013,
                    new String[] {String.valueOf(exportType)},
                    null);
            return new ReportRst(rptSetId, rptName, viewName, -1,
                                 ivExp, null);
        }

        RuntimeInfo runtimeInfo = null;
        // This undoes the switch made before the export. The cache is resumed, the
        // ignore-export-style flag gets back the value saved earlier, and the report is laid out
        // again with the original runtime info. The style group is set to styleGroup, which is
        // always null here, on both the engine and the view, not to the value they had before.
        if (!sameRuntimeInfo) {
            reportViewEngine.getReportViewCenter().resumeCacheReportView(true);
            engine.getThreadError();
            engine.setStyleGroup(styleGroup);
            rptSetEngine.setStyleGroup(rptName, viewName, styleGroup);
            engine.isIgnoreExportStyle(oriIsIgnoreExportStyle);
            engine.relayout(rptName, oriRuntimeInfo, false);
        }

        // Status 0 with this service on success. Otherwise status -1 with the engine's thread
        // error.
        if (!rst) {
            return new ReportRst(rptSetId, rptName, viewName, -1,
                                 engine.getThreadError(), null);
        } else {
            return new ReportRst(rptSetId, rptName, viewName, 0, null,
                                 this);
        }
    }

    /**
     * Preconditions for exportTo. The id must be non-null, listed in rptSetIds and have an engine
     * in engines. export_type must be present and one of 0 or 2 to 7, so 1 is rejected. At least
     * one of export_file_name or export_stream must be given, and either one alone is enough.
     */
    private void validateExportParams(Hashtable params) throws JRScheduleException {
        String rptSetId = (String) params.get("rpt_set_id");
        if (rptSetId == null || !rptSetIds.contains(rptSetId)) {
            throw new JRSInvalidParameterException(250001,
                    new String[] {rptSetId}
                    , null);
        }
        if (!engines.containsKey(rptSetId)) {
            throw new JRSInvalidParameterException(250001,
                    new String[] {rptSetId}
                    , null);
        }
        if (!params.containsKey("export_type")) {
            throw new JRSInvalidParameterException(250013,
                    new String[] {null}, null);
        }
        int exportType = Integer.parseInt(
                (String) params.get("export_type"));
        switch (exportType) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            break;
        default:
            throw new JRSInvalidParameterException(250013,
                    new String[] {String.valueOf(exportType)}
                    , null);
        }
        if (!params.containsKey("export_file_name")) {
            if (!params.containsKey("export_stream")) {
                throw new JRSInvalidParameterException(250014);
            }
        }
    }

    private HtmlParameter buildHtmlParameter(Hashtable params) {
        HtmlParameter hp = new HtmlParameter();
        hp.setDhtml(false);
        boolean noMargin = Tools.parseBoolean((String) params.get(
                "b_no_margin"), false);
        hp.setIsNoMargin(noMargin);
        boolean chartApplet = Tools.parseBoolean(
                (String) params.get("b_chart_applet"), false);
        hp.setIsExportAppletChart(chartApplet);
        boolean multiFile = Tools.parseBoolean(
                (String) params.get("b_multi_file"), true);
        hp.setIsExportToMultiFiles(multiFile);
        boolean usingTable = Tools.parseBoolean(
                (String) params.get("b_using_table"), false);
        hp.setIsTableFormatHtml(usingTable);
        boolean hyperlink = Tools.parseBoolean(
                (String) params.get("b_hyperlink"), true);
        hp.setHasHyperlink(hyperlink);
        boolean pageNo = Tools.parseBoolean(
                (String) params.get("b_pageno"), true);
        hp.setHasPageNumber(pageNo);
        boolean absolute = Tools.parseBoolean((String) params.get(
                "b_absolute"), true);
        hp.setIsAbsoluteFontSize(absolute);
        boolean drilldown = Tools.parseBoolean(
                (String) params.get("b_inc_drill_down_file"), false);
        hp.setIsIncludeDrillDownFile(drilldown);
        int browser = params.containsKey("browser") ?
                      Integer.parseInt(
                (String) params.get("browser")) :
                      0;
        hp.setBrowserType(browser);
        String title = (String) params.get("title");
        hp.setTitle(title);
        int fontSize = params.containsKey("resolution") ?
                       Integer.parseInt(
                (String) params.get("resolution")) :
                       -1;
        hp.setResolution(fontSize);
        int overFlowType = params.containsKey("over_flow_type") ?
                           Integer.parseInt(
                (String) params.get("over_flow_type")) :
                           1;
        hp.setOverflowType(overFlowType);
        boolean embededCss = Tools.parseBoolean((String) params.get(
                "embeded_css"), false);
        hp.setEmbededCSS(embededCss);
        int imageType = params.containsKey("image_type") ?
                        Integer.parseInt(
                (String) params.get("image_type")) :
                        0;
        hp.setExportImageType(imageType);
        String useHtmlTable = (String) params.get("use_html_table");
        // Applied only when the value is a valid boolean string. Otherwise the HtmlParameter keeps
        // its own default.
        if (Tools.isValidBooleanStr(useHtmlTable)) {
            boolean usingHtmlTable = Tools.parseBoolean(useHtmlTable, false);
            hp.setUseHtmlTable(usingHtmlTable);
        }

        String useScope = (String) params.get("use_scope");
        if (Tools.isValidBooleanStr(useScope)) {
            boolean iScope = Tools.parseBoolean(useScope, false);
            hp.setUseScope(iScope);
        }

        // NLS properties and page selections are set only when supplied, so a missing key keeps
        // the HtmlParameter defaults.
        Properties props = (Properties) params.get("nls_properties");
        if (props != null) {
            hp.setNLSProperties(props);
        }

        int[][] pageNumberRange = (int[][]) params.get("page_number_range");
        if (pageNumberRange != null) {
            hp.setExportPageNumberRange(pageNumberRange);
        }

        int[] pageNumberSet = (int[]) params.get("page_number_list");
        if (pageNumberSet != null) {
            hp.setExportPageNumberList(pageNumberSet);
        }

        return hp;
    }

    private PDFParameter buildPdfParameter(Hashtable params) {
        PDFParameter pp = new PDFParameter();
        Vector imgList = null;
        boolean noMargin = Tools.parseBoolean((String) params.get(
                "b_no_margin"), false);
        pp.setNoMargin(noMargin);
        boolean simPrint = Tools.parseBoolean(
                (String) params.get("b_print_mode"), false);
        pp.setIsSimPrintMode(simPrint);
        // Compression ratio defaults to 20 when compress_image is absent.
        int compressRatio = 20;
        String compressImage = (String) params.get("compress_image");
        if (compressImage != null) {
            compressRatio = Integer.parseInt(compressImage);
        }
        pp.setImageCompressRatio(compressRatio);
        boolean transparent = Tools.parseBoolean((String) params.get(
                "b_transparent"), false);
        pp.setTransparent(transparent);
        boolean toc = Tools.parseBoolean((String) params.get("b_toc"),
                                         false);
        pp.setToc(toc);
        boolean drill = Tools.parseBoolean(
                (String) params.get("b_drill"), false);
        pp.setDrill(drill);
        // The key is read exactly as spelled here. Callers must use the same spelling.
        String password = (String) params.get("parssword");
        pp.setPassword(password);

        // Unlike the HTML builder, the page list and range are passed on even when null.
        int[] pageNumberSet = (int[]) params.get("page_number_list");
        pp.setExportPages(pageNumberSet);
        int[][] pageNumberRange = (int[][]) params.get("page_number_range");
        pp.setExportPageRange(pageNumberRange);

        boolean sign = Tools.parseBoolean((String) params.get("b_sign"),
                                          false);
        if (sign) {
            String signatureMethod = (String) params.get("signature_method");
            InputStream inputstream = (InputStream) params.get("diginal_id_stream");
            String signer = (String) params.get("diginal_password");
            // With b_sign true, signature_method must be present and numeric, or Integer.parseInt
            // throws.
            pp.setDigitalSignature(Integer.parseInt(signatureMethod),
                                   inputstream,
                                   signer);
            String signaturereason = (String) params.get("signature_reason");
            pp.setSigningReason(signaturereason);
            String signaturelocation = (String) params.get("location");
            pp.setSigningLocation(signaturelocation);
            String signingcontact = (String) params.get("contact_information");
            pp.setSigningContact(signingcontact);
        }

        boolean isEncrypt = Tools.parseBoolean(
                (String) params.get("b_encrypt"), false);
        if (isEncrypt) {
            boolean strength128bits = Tools.parseBoolean((String) params.get(
                    "b_strength128bits"), true);
            String userPassword = (String) params.get("encrypt_user_password");
            String ownerPassword = (String) params.get("encrypt_owner_password");
            // Permission bits are ORed together, and only when an owner password is given. Without
            // one, the value stays 0. For example, print "4", change "8" and allow copy give 4 | 8
            // | 0x10 = 28.
            int privalige = 0x0;
            if (ownerPassword != null) {
                String allowPrinting = (String) params.get("encrypt_print_allow");
                if (allowPrinting != null) {
                    privalige |= Integer.parseInt(allowPrinting);
                }
                String changeAllow = (String) params.get("encrypt_change_allow");
                if (changeAllow != null) {
                    privalige |= Integer.parseInt(changeAllow);
                }

                boolean allowCopy = Tools.parseBoolean((String) params.get(
                        "encrypt_allow_copy"), false);
                if (allowCopy) {
                    privalige |= 0x10;
                }

                boolean allowScreen = Tools.parseBoolean((String) params.get(
                        "encrypt_allow_screen_reader"), false);
                if (allowScreen) {
                    privalige |= 0x200;
                }
            }
            pp.setEncryption(strength128bits, userPassword, ownerPassword,
                             privalige);
        }

        return pp;
    }

    private ExcelParameter buildExcelParameter(Hashtable params) {
        ExcelParameter ep = new ExcelParameter();

        // Despite the b_ prefix, this value is parsed as an integer wrap type, with 0 as the
        // default.
        int wordWrap = 0;
        String wordWrapStr = (String) params.get("b_word_wrap");
        if (wordWrapStr != null) {
            wordWrap = Integer.parseInt(wordWrapStr);
        }
        ep.setWordWrapType(wordWrap);
        boolean isBiff8 = Tools.parseBoolean((String) params.get(
                "b_biff8"), false);
        ep.setBiff8(isBiff8);
        // Header, footer, layout, label sharing, sheet naming and gridlines are applied only when
        // BIFF8 is off. With b_biff8 true they are ignored.
        if (!isBiff8) {
            String head = (String) params.get("page_header");
            String foot = (String) params.get("page_footer");
            ep.setPrintPageHeaderAndFooter(head, foot);
            boolean isNewExcelLayout = Tools.parseBoolean((String) params.get(
                    "b_new_excel_layout"), false);
            ep.setNewExcelLayout(isNewExcelLayout);
            boolean shareLabel = Tools.parseBoolean((String) params.get(
                    "b_share_label"), false);
            ep.setShareLable(shareLabel);
            int rptSheetNamePart = params.containsKey("param") ?
                                   Integer.
                                   parseInt((String) params.get("param")) : 0;
            ep.setParam(rptSheetNamePart);
            boolean isPrintGridlines = Tools.parseBoolean((String) params.get(
                    "b_print_grid_lines"), false);
            ep.setPrintGridlinesAble(isPrintGridlines);
        }
        return ep;
    }

    private XmlParameter buildXmlParameter(Hashtable params) {
        XmlParameter xp = new XmlParameter();
        boolean onlyData = Tools.parseBoolean((String) params.get(
                "b_only_data"), false);
        xp.setOnlyData(onlyData);
        String schemaFile = (String) params.get("exist_schema_file");
        xp.setSchemaFile(schemaFile);
        return xp;
    }

    private PSParameter buildPsParameter(Hashtable params) {
        PSParameter psp = new PSParameter();
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"),
                                              false);
        psp.setNoMargin(noMargin);
        return psp;
    }

    private RtfParameter buildRtfParameter(Hashtable params) {
        RtfParameter rpp = new RtfParameter();
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"),
                                              false);
        rpp.setNoMargin(noMargin);
        return rpp;
    }

    private TextParameter buildTextParameter(Hashtable params) {
        TextParameter tp = new TextParameter();
        boolean plainTextFile = Tools.parseBoolean((String) params.get("b_normal_text"),
                                                   true);
        tp.setNormalTextFile(plainTextFile);
        boolean isHeadFoot = Tools.parseBoolean((String) params.get("b_has_head_foot"),
                                                true);
        tp.setHasHeadFoot(isHeadFoot);
        boolean isCompress = Tools.parseBoolean((String) params.get("b_compress"),
                                                false);
        tp.setCompress(isCompress);
        boolean forWinExp = Tools.parseBoolean((String) params.get("b_for_win"),
                                               true);
        tp.setForWinExport(forWinExp);
        boolean forRpt = Tools.parseBoolean((String) params.get(
                "b_report"), false);
        tp.setRepeat(forRpt);
        boolean useQuoteMark = Tools.parseBoolean((String) params.get(
                "quote_mark"), true);
        tp.setUseQuoteMark(useQuoteMark);
        // Only the first character of delimiter is used. An empty string throws
        // StringIndexOutOfBoundsException. The default is a space.
        char delimit = params.containsKey("delimiter") ?
                       ((String) params.get("delimiter")).charAt(0) :
                       ' ';
        tp.setDelimiter(delimit);
        // Resolution and user-defined cell width and height default to -1 when absent.
        int resolution = params.containsKey("resolution") ?
                         Integer.
                         parseInt(
                (String) params.get("resolution")) :
                         -1;
        tp.setResolution(resolution);
        int cellWidth = params.containsKey("udch_width") ?
                        Integer.
                        parseInt(
                (String) params.get("udch_width")) :
                        -1;
        tp.setUDCHWidth(cellWidth);
        int cellHeight = params.containsKey("udch_height") ?
                         Integer.
                         parseInt(
                (String) params.get("udch_height")) :
                         -1;
        tp.setUDCHHeight(cellHeight);
        return tp;
    }

    public String[] getAvailableDrillMappingName(String rptSetId,
                                                 String rptName,
                                                 jet.report.JetRptObject o) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DesignService.getAvailableDrillMappingName()..., rptSetId: " +
                    rptSetId + " o: " + o);
        }
        // Returns null, not an exception, when no engine is registered for rptSetId.
        JREngine jrEngine = (JREngine) engines.get(rptSetId);
        if (jrEngine == null) {
            Tools.logTrace(6, "error: can't get JREngine!");
            return null;
        }
        return jrEngine.getAvailableDrillMappingName(rptName, o);
    }

    public boolean checkInsertDbfield(String rptSetId,
                                      String dataSourceName,
                                      String tableName,
                                      String dbObjName,
                                      String viewName) {
        return true;
    }

    /**
     * Get the business logic node for a qualified name in the On-The-Fly scope
     * of the data set bound to the named report object.
     *
     * @param rptSetId String
     * @param rptName String
     * @param objectName String
     * @param qualifiedName String
     * @param viewName String
     * @exception JRScheduleException
     * @return BLNode
     */
    public BLNode getRefDataElement(String rptSetId,
                                    String rptName,
                                    String objectName,
                                    String qualifiedName,
                                    String viewName) throws JRScheduleException {
        // Unlike the lookups above, a missing engine is logged and thrown rather than answered
        // with null.
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRSInvalidParameterException e = null;
        if (engine == null) {
            e = new JRSInvalidParameterException(250001,
                    new String[] {rptSetId}, null);
            JRLog.error(2, 86017, new String[] {rptSetId}, e);
            throw e;
        }
        ReportViewCenter reportViewCenter = clearFET(clearEngine(rptSetId,
                rptName), viewName);
        JetRptReport rpt = reportViewCenter.getReportView();
        JetRptObject ro = (JetRptObject) rpt.nameToObject(objectName);
        DataSet dataSet = ReportTools.getDataSet(ro);
        BLNode blNode = null;

        // Returns null when the named object has no data set.
        blNode = addDataContainer(rpt, dataSet, qualifiedName);

        return blNode;
    }

    private BLNode addDataContainer(JetRptReport rpt, DataSet dataSet,
                                    String qualifyName) {
        if (dataSet == null) {
            return null;
        }
        BLNode blNode = null;

        // The scope is built from the data set's universe, data source, query and business logic
        // name. The name is then resolved against the business logic qualified name.
        Scope scope = new Scope(rpt, dataSet.getCurrentUniverse(),
                                dataSet.getDataSourceName(), dataSet.
                                getQueryName(), dataSet.getBlName());
        blNode = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().
                 getBLNodeByBLQualifyName(scope, qualifyName);
        return blNode;
    }

    private BLNode addDetailInfo(JetRptReport rpt, DataSet dataSet,
                                 String qualifiedDisplayName) {
        if (dataSet == null) {
            return null;
        }
        BLNode blNode = null;

        Scope scope = new Scope(rpt, dataSet.getCurrentUniverse(),
                                dataSet.getDataSourceName(), dataSet.
                                getQueryName(), dataSet.getBlName());
        // Resolves against the qualified display name rather than the business logic qualified
        // name.
        blNode = scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
        return blNode;
    }

    /**
     * Returns the object itself when it is a group panel. Otherwise it returns the nearest
     * enclosing group panel, or null when no ancestor is one.
     */
    private JetRptGroupPanel addDimensions(JetRptObject ro) {
        if (ro instanceof JetRptGroupPanel) {
            return (JetRptGroupPanel) ro;
        } else {
            JetRptObject parent = (JetRptObject) ro.getParent();
            while (parent != null) {
                if (parent instanceof JetRptGroupPanel) {
                    return (JetRptGroupPanel) parent;
                }

                parent = (JetRptObject) parent.getParent();
            }
        }
        return null;
    }
}
