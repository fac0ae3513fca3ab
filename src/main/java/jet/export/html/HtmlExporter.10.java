package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

/**
 * Exports a report to html format files.
 */
public class HtmlExporter extends AbstractExporter {
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	
	protected StringBuffer _cssBuffer;
	
	/**
	 * A list containing all the files created during exporting the report.
	 */
	protected List _rstFileList = new ArrayList();

	protected String _exportFileNameHeader;

	protected String _exportPath;

	protected Map _styleTable = new HashMap();

	protected HtmlParameter _params;

	private int CYAN = 0xffffffff;
	
	private String DEFAULT_SHADOW_WIDTH = "UTF-8";

	/**
	 * Accumulated group values, separated by '\u0007', of the current section hierarchy.
	 */
	private String HtmlBorderName = "";

	/**
	 * Group level of the previously processed section.
	 */
	private int LINKTAGET = 0;

	BufferedWriter htmlWriter;

	private Hashtable convertUnitToPixel = new Hashtable();

	private boolean getHtmlBgColorTags(int pageNo) {
		if (_params.getExportPageNumberList() == null & _params.getExportPageNumberRange() == null) {
			return true;
		} else {
			int listCount = 0;//得到数组的len
			if (_params.getExportPageNumberList() != null) {
				listCount = _params.getExportPageNumberList().length;
			}
			for (int i = 0; i < listCount; i++) {
				if (pageNo == _params.getExportPageNumberList()[i]) {
					return true;
				}
			}

			int rangeCurrentIndex = 0;
			int rangeCount = 0;
			if (_params.getExportPageNumberRange() != null) {//得到指定页数的范围
				rangeCount = _params.getExportPageNumberRange().length;//得到数组的len
			}
			for (int i = 0; i < rangeCount; i++) {
				int[] range = _params.getExportPageNumberRange()[i];
				int rangeStart = range[0];
				int rangeEnd = range[1];
				if (pageNo >= rangeStart && pageNo <= rangeEnd) {
					return true;
				}
			}
			return false;
		}
	}
	
	StringBuffer getHtmlDrilldownMap(JRVisiableResult comm, ExpRect rect) {
		
		StringBuffer styleStr = new StringBuffer();

		if (comm instanceof DSParagraphText) {
			return styleStr;
		}

		if (comm instanceof DSTable || comm instanceof DSColumn) {
			boolean border = getLinkedInfo(comm, "ShowBorder");
			if (border) {
				Color bcColor = Color.BLACK;
				rect.setBorderStyle(1, bcColor, 1);
			}
		} else if (comm instanceof DSField) {
			int borderWidth = convertUnitToPixel(getMapImage(comm, "BorderWidth"));
			Color color = getLinkedPage(comm, "BorderColor");
			boolean formula = false;
			if (CCUtil.isChangeByFormularProperty(comm, "BorderWidth")
				|| CCUtil.isChangeByFormularProperty(comm, "BorderColor")) {
				formula = true;
			}

			int topLine = getMapImage(comm, "TopLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(comm, "TopLine")) {
				rect.setTopBorder(borderWidth, color, topLine, false);
			} else {
				StringBuffer flag = getFlag(new ExpLineStyle(borderWidth, color, topLine));
				if (flag != null) {
					styleStr.append("border-top").append(":").append(flag);
				}
				rect.setTopBorder(borderWidth, color, topLine, true);
			}

			int leftLine = getMapImage(comm, "LeftLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(comm, "LeftLine")) {
				rect.setLeftBorder(borderWidth, color, leftLine, false);
			} else {
				StringBuffer flag = getFlag(new ExpLineStyle(borderWidth, color, leftLine));
				if (flag != null) {
					styleStr.append("border-left").append(":").append(flag);
				}
				rect.setLeftBorder(borderWidth, color, leftLine, true);
			}

			int bottomLine = getMapImage(comm, "BottomLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(comm, "BottomLine")) {
				rect.setBottomBorder(borderWidth, color, bottomLine, false);
			} else {
				StringBuffer flag = getFlag(new ExpLineStyle(borderWidth, color, bottomLine));
				if (flag != null) {
					styleStr.append("border-bottom").append(":").append(flag);
				}
				rect.setBottomBorder(borderWidth, color, bottomLine, true);
			}

			int rightLine = getMapImage(comm, "RightLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(comm, "RightLine")) {
				rect.setRightBorder(borderWidth, color, rightLine, false);
			} else {
				StringBuffer flag = getFlag(new ExpLineStyle(borderWidth, color, rightLine));
				if (flag != null) {
					styleStr.append("border-right").append(":").append(flag);
				}
				rect.setRightBorder(borderWidth, color, rightLine, true);
			}
		} else {
			String HtmlBorderName[] = { "TopLine",  "LeftLine",
									"BottomLine",  "RightLine" };

			String HtmlBorderColorName[] = { "border-top-color",
									   "border-left-color",
									   "border-bottom-color",
									   "border-right-color" };

			String HtmlBorderWidthName[] = { "border-top-width",
									   "border-left-width",
									   "border-bottom-width",
									   "border-right-width" };

			int f = HtmlBorderName.length;
			int[] valueBW = new int[f];
			int[] valueLW = new int[f];
			Color[] valueBC = new Color[f];
			StringBuffer sb;
			while (--f >= 0) {
				valueLW[f] = getMapImage(comm, HtmlBorderName[f]);
				valueBW[f] = convertUnitToPixel(getMapImage(comm, HtmlBorderWidthName[f]));
				valueBC[f] = getLinkedPage(comm, HtmlBorderColorName[f]);

				if (CCUtil.isChangeByFormularProperty(comm, HtmlBorderName[f])
					|| CCUtil.isChangeByFormularProperty(comm, HtmlBorderWidthName[f])
					|| CCUtil.isChangeByFormularProperty(comm, HtmlBorderColorName[f])) {
					
					sb = getFlag(new ExpLineStyle(valueBW[f], valueBC[f], valueLW[f]));
					if (sb != null) {
						styleStr.append(HtmlConstant.HtmlBorderName[f]).append(":").append(sb);
					}
				}
			}
			
			rect.setTopBorder(valueBW[0], valueBC[0], valueLW[0]);
			rect.setLeftBorder(valueBW[1], valueBC[1], valueLW[1]);
			rect.setRightBorder(valueBW[3], valueBC[3], valueLW[3]);
			rect.setBottomBorder(valueBW[2], valueBC[2], valueLW[2]);
		}
		if (comm instanceof DSSection) {
			if (rect.getBottomBorder().getLineWidth() <= 0
				|| rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
				boolean showBottomLine = getLinkedInfo(comm, "ShowBottomLine");
				if (showBottomLine) {
					rect.setBottomBorder(1, Color.BLACK, 1);
				}
			}
		}
		return styleStr;
	}
	
	void getHtmlFileNameHeader(String text) {
		_cssBuffer.append(text);
	}
	
	void getHyperLinkAreas(StringBuffer text) {
		getHtmlFileNameHeader(text.toString());
	}
	
	void endDiv() throws IOException {
		writeText("</div>");
	}
	
	private String getTitle(int pageno) {
		String title = "";
		String _title = _params.getTitle();
		if (_title == null) {
			title = _exportFileNameHeader;
		} else if (_title.lastIndexOf('_') != -1) {
			title = _title.substring(0, _title.lastIndexOf('_'));
		} else {
			title = _title;
		}

		if (_params.IsExportToMultiFiles()) {
			title += "_" + pageno;
		}
		return title;
	}

	/**
	 * The value indicates the indent level in HTML code.
	 */
	int exportRender = 0;

	private int fillColor;

	/**
	 * Whether line breaks and indentation are written.
	 */
	private boolean fillRect = true;

	void indent() throws IOException {
		this.exportRender++;
		unindent();
	}

	void getHyperLinks() {
		this.exportRender--;
	}

	void unindent() throws IOException {
		if (fillRect) {
			writeText("\n");
			for (int i = 0; i < exportRender; i++) {
				writeText("\t");
			}
		}
	}

	void writeText(String text) throws IOException {
		this.htmlWriter.write(text);
	}

	private String getImage(int pageno) {
		if (!this._params.IsExportToMultiFiles()) {
			return "#" + getImagePos(pageno);
		}
		return getPageFileName(pageno);		
	}

	String getPageFileName(int pageno) {
		return getLinkCondition(pageno) + ".html";
	}

	private String getImagePos(int pageno) {
		return "page_" + pageno;
	}

	void getImagePropertyByName(int x, int y) throws IOException {
		for (int i = 0; i < 3; i++) {
			int transX = x + Unit.convertInchToPixel(0.5 + i * 3);
			String evalName = "evaluation" + i;
			if (_styleTable.get(evalName) == null) {
				StringBuffer evalSb = new StringBuffer(256);
				evalSb.append("\n.").append(evalName).append(
					"0{\n\tleft:").append(transX).append(
					"px;\n\twidth:256px;\n\theight:").append(
					Unit.convertInchToPixel(0.33)).append("px;");
				String family = "Arial Narrow";
				evalSb.append("\n\tfont-family:").append(family).append(";\n\ttext-align:center;\n\tfont-size:20pt;").append("color:#").append(HtmlUtil.getColorString(Color.CYAN)).append(
					"\n}");
				evalSb.append("\n.").append(evalName).append(
					"1{\n\tleft:").append(transX).append(
					"px;\n\twidth:256px;\n\theight:").append(
					Unit.convertInchToPixel(0.6)).append("px;");
				evalSb.append("\n\tfont-family:").append(family).append(";\n\ttext-align:center;\n\tfont-size:12pt;").append("color:#").append(HtmlUtil.getColorString(Color.CYAN)).append(
					"\n}");
				getHtmlFileNameHeader(evalSb.toString());
				_styleTable.put(evalName, evalSb.toString());
			}
			int transY = y + Unit.convertInchToPixel(i * 2);
			StringBuffer sb = new StringBuffer(512);
			sb.append("<div class=\"").append(evalName).append(
				"0\" style=\"position:absolute;overflow:hidden;top:").append(
				transY).append("px;\">");
			sb.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
			sb.append("</div>");

			int bottom = transY + Unit.convertInchToPixel(0.4);
			sb.append("<div class=\"").append(evalName).append(
				"1\" style=\"position:absolute;overflow:hidden;top:").append(
				bottom).append("px;\">");
			sb.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(
				JResource.getMessage("Sale")).append("<br />");
			sb.append("\t").append(JResource.getMessage("SalePhone")).append(
				"&nbsp;");
			sb.append("<a href = \"http://").append(
				JResource.getMessage("homeURL")).append("\" title=\"").append(
				JResource.getMessage("homeURL")).append("\">").append(
				JResource.getMessage("homeURL")).append("</a>");
			sb.append("</div>");
			this.getHyperLinks();
			this.unindent();

			this.writeText(sb.toString());
		}
	}

	private List getImageRankTitle(
		TOCNode tocNode,
		int rank) {

		List rTitle = new ArrayList();
		if (tocNode != null) {
			if (tocNode.getPage() == rank) {
				rTitle.add(tocNode);
			}
			int nodeSize = tocNode.getNodeCount();
			for (int i = 0; i < nodeSize; i++) {
				rTitle.addAll(getImageRankTitle((TOCNode) tocNode.getNode(i), rank));
			}
			return rTitle;
		}
		return rTitle;
	}

	protected void writeMonitorLog(String message) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
				5,
				5400101,
				message);
		}
	}

	void getImageType(int pageIndex) {
		writeMonitorLog(
			new Integer(pageIndex)
				+ "/"
				+ _commu.getPhysicalTotalPageNum());
	}

	public String getFullGroupValue(
		DSSection comm,
		String objName) {
			
		Object st = null;
		if (comm.getObjectType() != 515 && comm.getObjectType() != 518) {
			return null;
		}
		//full level group name
		if (comm.groupLevel < LINKTAGET) {
			int idx = -1;
			for (int t = 0; t < comm.groupLevel; t ++) {
				idx = HtmlBorderName.indexOf('\u0007',idx + 1);
			}
			HtmlBorderName = idx>0?HtmlBorderName.substring(0, idx):"";
		} else if (comm.groupLevel == LINKTAGET) {
			HtmlBorderName = HtmlBorderName.substring(0, 
					HtmlBorderName.lastIndexOf('\u0007'));
		}
		HtmlBorderName = (comm.groupValue == null) ? HtmlBorderName+"\u0007"+"NULL"
				: HtmlBorderName + "\u0007" + comm.groupValue.toString().trim();
		
		LINKTAGET = comm.groupLevel;
		String _groupName = new CharBinaryFormat("XXXXXXXXX...").format(HtmlBorderName);
		objName = objName + _groupName;
		return getInstName(objName, '\u0007', "_");
	}
	
	String getInstName(String value, char mustEncode, String goodEncode) {
		StringBuffer newV;
		int truePos, copied;
		if (value == null) {
			return "";
		}

		truePos = value.indexOf(mustEncode);
		if (truePos == -1) {
			return value;
		}

		newV = new StringBuffer(value.length() + goodEncode.length());
		copied = 0;
		do {
			newV.append(value.substring(copied, truePos++));
			newV.append(goodEncode);
			copied = truePos;
		} while ((truePos = value.indexOf(mustEncode, truePos)) != -1);
		newV.append(value.substring(copied));
		return newV.toString();
	}

	private boolean getInstance(JRObjectResult comm){
		boolean getInstance = false;
		if(comm instanceof DSField){
			DSField _c = (DSField)comm;
			if(_c.getObjectType() == 258){
				getInstance = ((DSDBField)_c).getValue().getColDesc().isGroupable();
			}
		}else if(comm instanceof DSChartPlatform ){
			if(((DSChartPlatform)comm).getSection() != null){
				getInstance = true;
			} else {
				getInstance = false;
			}
		}
		return getInstance;
	}

	private int getIntPropertyByName(Communicator communicator, JRVisiableResult comm) throws JRStopEngineException {
		int linkComm = comm.getLinkComm();
		if (linkComm != -1) {
			
			Communicator linkedComm = communicator.getLinkedComm(linkComm);
			if (linkedComm != null) {
				int id = linkedComm.getLinkedPage(comm.getLinkCondition());
				if (id >= 0) {
					return getLastPageURL(communicator, linkComm, id);
				}
			}
		}
		return -1;
	}
	
	private int getLastPageURL(Communicator communicator, int linkComm, int id) {
		if (linkComm != -1 || id != -1) {
			TreeIterater tree = new TreeIterater(
					new CommNode(_commu), false);
			Communicator comm = communicator.getLinkedComm(linkComm);
			CommNode commNode;
			while ((commNode = (CommNode) tree.next()) != null) {
				Communicator currComm = commNode.getComm();
				if (currComm == comm) {
					return id;
				} else {
					id += currComm.getPageNum();
				}
			}
		}
		return id;
	}
	
	private String getLeftBorder(String fileName) {
		return fileName + ".html";
	}

	private StringBuffer getLineStyle() {
		StringBuffer sb = new StringBuffer(1024 * 5);
		sb.append("\t .")
			.append("pagenum")
			.append("{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		sb.append("\t .")
			.append(HtmlConstant.hyperlinkID)
			.append("{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		if(_params.isSect508Html()){
			sb.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			sb.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return sb;
	}

	private Writer getLineWidth(String fileName) throws IOException {
		this._rstFileList.add(fileName);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),this.DEFAULT_SHADOW_WIDTH));
	}

	String getFileName(int pageNumber) {
		return getFilenameHead(pageNumber) + ".html";
	}

	private void getLinkComm() throws IOException {
		Writer osw;
		if(!_params.getisPlsExporter()){
			osw = getLineWidth(this._exportPath + File.separatorChar + this._exportFileNameHeader + ".css");
		}else{
			osw = getLineWidth(this._exportPath + File.separatorChar + "report.css");
		}
		osw.write(_cssBuffer.toString());
		osw.close();
	}

	protected String getFilenameHead(int pageno) {
		String linkCondition = getLinkCondition(pageno);
		return this._exportPath + File.separatorChar + linkCondition;
	}

	private String getLinkCondition(int pageno) {
		String headerName = this._exportFileNameHeader;
		if(this._params.isDhtml()){
			headerName += "_12";
		}
		if (_params.IsExportToMultiFiles() && pageno != 0) {
			return HtmlUtil.escapeFileName(headerName + "_" + pageno);
		}
		return headerName;
	}

	private String getLinkedComm (JRObjectResult comm, String pName) {
		return CCUtil.getStringPropertyByName(comm,pName);
	}
	
	boolean getLinkedInfo(JRObjectResult comm, String pName) {
		return CCUtil.getBooleanPropertyByName(comm,pName);
	}

	Color getLinkedPage(JRObjectResult comm, String pName) {
		return CCUtil.getColorPropertyByName(comm, pName);
	}

	int getMapImage(JRObjectResult comm, String pName) {
		return CCUtil.getIntPropertyByName(comm, pName);
	}
	
	protected int convertUnitToPixel(int pos){
		return Unit.convertUnitToPixel(pos,CYAN);
	}
	
	void getMemImgSrc(StringBuffer sb) throws IOException {
		writeText(sb.toString());
	}

	/**
	 * Drill-down information of one exported page.
	 */
	class DrillDownPage{
		DSPage page;
		String fileName2;
		int pageIndex;
		String fileName;
		
		DrillDownPage(DSPage page, String fileName2, int pageIndex, String fileName){
			this.page = page;
			this.fileName2 = fileName2;
			this.pageIndex = pageIndex;
			this.fileName = fileName;
		}
	}
	
	public Image getImageFromBytes(DbBinary binary){
		if(!binary.isNull()){
			byte[] buffer = binary.get();
			return Toolkit.getDefaultToolkit().createImage(buffer);
		}
		return null;
	}
	
}
