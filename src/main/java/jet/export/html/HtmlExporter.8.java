package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.util.ImageLoader;
import jet.util.MessageDigestMaker;

public class HtmlExporter extends AbstractExporter{

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

	/**
	 * Name of the all generated files
	 */
	protected List _rstFileList = new ArrayList();

	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;

	private int imageResolution = -1;

   /**
	 * drill down pages class
	 */
	class DrillDownPage{

  		DSPage page;

		String fileName2;

		int pageIndex;

		String fileName;

		DrillDownPage(DSPage page,String fileName2,int pageIndex,String fileName){
			this.page = page;
			this.fileName2 = fileName2;
			this.pageIndex = pageIndex;
			this.fileName = fileName;
		}
	}

	/**
	 * The drill down pages of the current processing page.<br>
	 * Every element is DrillDownPage.<br>
	 */
	protected List _drillDownPagesOfCurrentPage = new ArrayList();


	// The current processing page count
	protected int _currentProcessPageCount = 0;

	// page num:for the export of drill down file links
	protected int _pageNum = 0;

   private MessageDigestMaker digestMaker = new MessageDigestMaker();
   private CommEnumeration commEnumeration;
   ImageEngine imageEngine;

	private Hashtable lookupTable = new Hashtable();


   private JRVisiableResult currentResult;

   int exportState = 0;

	private int getBorderWidth(JRVisiableResult datastream){

		int br = 0;
		if(datastream!=null){
			DSTemplatible template = datastream.getTemplate();
			if(borderWidthCache.get(template)==null){
				ExpRect rect = new ExpRect();
				getBorders(datastream,rect);
				if(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
					br = 0;
				else
					br = rect.getLeftBorder().getLineWidth();
				borderWidthCache.put(template, new Integer(br));
			}else
				br = ((Integer)borderWidthCache.get(template)).intValue();
		}
		return br;
	}

	/**
	 * Left border width, cached per template.
	 */
	Map borderWidthCache = new HashMap();

	/**
	 * Drill down file names, keyed by stream, page, record and template index.
	 */
	Map drillPageNames = new HashMap();

	private Render currentRender;

	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * Writes the opening anchor of a field: a hyperlink if it has one,
	 * else a drill down link.
	 */
	private boolean writeLinkStart(DSField field) throws JRStopEngineException,IOException{
		if(writeHyperlinkStart(field))
			return true;
		if(writeDrillDownLinkStart(field))
			return true;
		return false;
	}

	/**
	 * Writes the anchor to the drill down file of a detail or group section.
	 */
	private boolean writeDrillDownLinkStart(DSField field) throws JRStopEngineException,IOException{

		DSSection section = field.getSection();

		if(_params.isIncludeDrillDownFile() && CCUtil.getBooleanPropertyByName(field,"GotoDetail") && section!=null){
			DSPage drillDownPage = null;
			Object obj = null;
			if((section.getObjectType()==515||section.getObjectType()==518)
				&& hasDrillDown(field)){
				// no page number, no drill down link
				if(_pageNum!=-1){
					DrillDownPage drillDownPageFromGetLinkValueMap = null;
					String fileName2 = null;

					String multipleKey = new StringBuffer().append(section.getDataStream().getSubIndex()).
						append("_").append(_pageNum).append("_").append(section.getRecordIndex()).
							append("_").append(section.getTemplateIndex()).toString();
					Object id = drillPageNames.get(multipleKey);
					if(id==null){
						String name = getFullGroupValue(section,getLinkCondition(0));
						drillPageNames.put(multipleKey,name);
						fileName2 = HtmlUtil.escapeFileName(name);
					}else{
						String filename = drillPageNames.get(multipleKey).toString();
						fileName2 = HtmlUtil.escapeFileName(filename);
					}

					drillDownPage = _commu.getDrillDownPage(section.getDataStream().getSubIndex(),
						_pageNum,section.getRecordIndex(),section.getTemplateIndex(),((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),section);

					drillDownPageFromGetLinkValueMap = new DrillDownPage(drillDownPage,getDrillDownFileName(fileName2),_pageNum,fileName2);

					writeText(new StringBuffer().append("<a name=\"").
						append(drillDownPageFromGetLinkValueMap.fileName).append("\"> </a>").toString());

					writeText(new StringBuffer().append("<a href=\"").append(getDrillDetailUrl(drillDownPageFromGetLinkValueMap)).
						append("\" ").toString());

					writeLinkAttributes(field);

					if(_params.isOnlyExportHtmlBody())
						writeText(" target=\"_blank\"");

					writeText(">");

					_drillDownPagesOfCurrentPage.add(drillDownPageFromGetLinkValueMap);

					return true;
				}
			}
		}
		return false;
	}

	protected String getDrillDetailUrl(DrillDownPage page){
		String uri = _params.getURI();
		if(uri!=null && uri.length()!=0)
			return new StringBuffer().append(uri).append(page.fileName2).toString();
		return page.fileName2;
	}

	/**
	 * Writes the opening anchor of the hyperlink of the result, if it has one.
	 */
	private boolean writeHyperlinkStart(JRVisiableResult result) throws JRStopEngineException, IOException  {

		boolean b = false;

      	boolean enable = true;

      	if(result.getPropertyByName("EnableHyperlinkOnHTML")!=null){

      		enable = ((Boolean)result.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
      	}
		if(enable){
         	String condi;
			int findEnable = -1;

			if(commEnumeration!=null)
				findEnable = getLinkedPageIndex(commEnumeration.getCurrentCommunicator(),result);

			if(findEnable!=-1){
				if(!_params.IsExportToMultiFiles())
            		writeText(new StringBuffer().append("<a href=\"").
               			append("#").append(getPageAnchor(findEnable)).append("\"").toString());
            	else
					writeText(new StringBuffer().append("<a href=\"").append(getPageFileName(findEnable)).append("\"").toString());
				b = true;
         	}else if(result.getLinkComm()==-1){
   				condi = commEnumeration==null ? null : commEnumeration.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());
   				if(condi!=null){
   					try{
   			   			condi = HtmlUtil.urlEncodeText(condi);
   					}catch(UnsupportedEncodingException e){
   						if(listeners!=null){
   							for(int i=0;i<listeners.length;i++){
   								listeners[i].noteError(Thread.currentThread(),e,1,"");
   							}
   						}
   					}
               		writeText(new StringBuffer().append("<a href=\"").
   						append(condi).append("\" target=\"").
   						append(HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(result,"LinkURLTargetFrame")]).append("\"").toString());
   					b = true;
   				}
   			}

			if(b){
   				writeLinkAttributes(result);
   					writeText(">");
   			}
		}
		return b;
	}

	private void writeLinkAttributes(JRVisiableResult result)
		throws IOException {

		writeText(getLinkAttributes(result));
	}

	private String getLinkAttributes(JRVisiableResult result){

		StringBuffer sb = new StringBuffer(100);
		sb.append(getPropertyAttribute(result,"HrefLang"));
		// if the source is field,picture,etc...
		if(result instanceof DSField || result instanceof DSArea || result instanceof DSPicture){

			sb.append(getPropertyAttribute(result,"ExternalTitle"));
			sb.append(getPropertyAttribute(result,"ExternalAccessKey"));
			sb.append(getPropertyAttribute(result,"ExternalTabIndex"));
		// if the source is fontstyle string,variable,etc...
		}else{
			sb.append(getPropertyAttribute(result,"Title"));
			sb.append(getPropertyAttribute(result,"Accesskey"));
			sb.append(getPropertyAttribute(result,"TabIndex"));
		}
		return sb.toString();
	}

	protected void exportRender(Render render,JRVisiableResult result)throws IOException, JRStopEngineException {

		// After render,export image or text
		if (render instanceof RenderText)
            writeRenderText((RenderText) render,result);
         else
            writeRenderImage(render,result);
	}

	public Dimension getScalingSize(int width, int height, int refWidth, int refHeight, int mode, float maxScalingRatio) {
		int w, h;

		if (width == 0 || height == 0) {
			w = width;
			h = height;
		} else if (mode == SCALINGMODE_ORIGINALSIZE) {
			w = refWidth;
			h = refHeight;
		} else if (mode == SCALINGMODE_CUSTOMSIZE) {
			w = width;
			h = height;
		} else {
			float refRatio = (float) refWidth / refHeight;
			if (mode == SCALINGMODE_FITIMAGE) {
				if (refRatio >= (float) width / height)
					mode = SCALINGMODE_FITWIDTH;
				else
					mode = SCALINGMODE_FITHEIGHT;
			}
			switch (mode) {
				case SCALINGMODE_ACTUALSIZE:
					w = refWidth;
					h = refHeight;
					break;
				case SCALINGMODE_FITWIDTH:
					w = width;
					float ratio = (float) w / refWidth;
					if ((maxScalingRatio > 0) && (ratio > maxScalingRatio)) {
						ratio = maxScalingRatio;
						w = (int) (refWidth * ratio);
					}
					h = (int) (refWidth / refRatio * ratio);
					break;
				case SCALINGMODE_FITHEIGHT:
					h = height;
					ratio = (float) h / refHeight;
					if ((maxScalingRatio > 0) && (ratio > maxScalingRatio)) {
						ratio = maxScalingRatio;
						h = (int) (refHeight * ratio);
					}
					w = (int) (refHeight * refRatio * ratio);
					break;
				default:
					w = refWidth;
					h = refHeight;
			}
		}
		return new Dimension(w, h);
	}

	public Dimension getScaledSize(Dimension pictureSize, int scalingMode, float maxScalingRatio, int width, int height, float resolutionRatio) {

		if (resolutionRatio != 1 && resolutionRatio > 0) {
			pictureSize.width = (int) (pictureSize.width * resolutionRatio);
			pictureSize.height = (int) (pictureSize.height * resolutionRatio);
		}
		int dpi = (int) (resolutionRatio * 96.0F);
		pictureSize = getScalingSize(width, height,
		  Unit.convertPixelToUnit(pictureSize.width, dpi),
		  Unit.convertPixelToUnit(pictureSize.height, dpi),
		  scalingMode, maxScalingRatio);
		return pictureSize;
	}

	/** whether the image is fit within bounds or not */
	private boolean fitsWithinBounds() {

		Image image = null;
		double rotation = 0;
		Dimension dImageSize = new Dimension();
		Dimension dToScale = new Dimension();
		if (currentResult instanceof DSPicture) {
			DSPicture dp = (DSPicture) currentResult;
			image = CCUtil.getImagePropertyByName(dp, "PictureName");
			if (image == null)
				return true;
			rotation = CCUtil.getIntPropertyByName(dp, "Rotation");
			int scalingMode = CCUtil.getIntPropertyByName(currentResult, "ScalingMode");
			float maxScalingRatio = CCUtil.getFloatPropertyByName(currentResult, "MaxScalingRatio");
			int imageWidth = currentResult.getWidth();
			int imageHeight = currentResult.getHeight();
			float ratio = ImageTool.getResolutionRatio(imageResolution);
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			dToScale = getScaledSize(new Dimension(w, h),
			  scalingMode, maxScalingRatio, imageWidth, imageHeight, ratio);
			int width, height;
			if (rotation == 0) {
				width = dToScale.width > imageWidth ? imageWidth : dToScale.width;
				height = dToScale.height > imageHeight ? imageHeight : dToScale.height;
			} else {
				width = imageWidth;
				height = imageHeight;
			}
			dImageSize = new Dimension(width, height);
		} else if (currentResult instanceof DSField) {
			image = currentRender.getImage();
			if (image == null)
				return true;
			dImageSize = new Dimension(currentRender.getWidth(), currentRender.getHeight());
			if (currentRender instanceof RenderImage) {
				dToScale = ((RenderImage) currentRender).getdrawSize();
				rotation = ((RenderImage) currentRender).getRotation();
			} else if (currentRender instanceof RenderImageButton) {
				dToScale = ((RenderImageButton) currentRender).getdrawSize();
			} else if (currentRender instanceof RenderRank) {
				dToScale = new Dimension(Unit.convertPixelToUnit(image.getWidth(null)),
				  Unit.convertPixelToUnit(image.getHeight(null)));
				rotation = ((RenderRank) currentRender).getRotation();
			}
		}
		if (dToScale.width <= dImageSize.width &&
		  dToScale.height <= dImageSize.height && rotation == 0)
			return true;
		return false;
	}

	/** get image type, whether image fit-within-bounds or not */
	public int getImageType(JRVisiableResult result, boolean fitwithbounds) {

		currentResult = result;
		DSTemplatible template = currentResult.getTemplate();
		if (result instanceof DSPicture || result instanceof DSMap || result instanceof DSField) {
			Image image = null;
			if (currentResult instanceof DSPicture) {
				image = CCUtil.getImagePropertyByName((DSPicture) currentResult,"PictureName");
			} else if (currentResult instanceof DSField) {
				currentRender = ((DSField) currentResult).getRender(null);
				image = currentRender.getImage();
			}
			int imageType = -1;
			if (fitwithbounds && !fitsWithinBounds())
				imageType = 3;
			else {
				if (currentResult instanceof DSPicture)
					imageType = ImageLoader.getImageType(image);
				else if (result instanceof DSMap)
					imageType = getOriginalImageType(currentResult);
				else if (currentResult instanceof DSField)
					imageType = getOriginalImageType(currentRender);
			}
			return imageType;
		}
		return -1;
	}

	public int getOriginalImageType(Object o) {
		int imageType = -1;
		if (o instanceof RenderImage) {
			imageType = ((RenderImage)o).getImageType();
		} else if (o instanceof RenderImageButton) {
			imageType = ((RenderImageButton)o).getImageType();
		} else if (o instanceof RenderRank) {
			imageType = ((RenderRank)o).getImageType();
		} else if (o instanceof DSPicture) {
			Image image = CCUtil.getImagePropertyByName((DSPicture)o,"PictureName");
			imageType = ImageLoader.getImageType(image);
		} else if (o instanceof DSMap) {
			DSMap map = (DSMap)o;
			imageType = map.getImageType();
		}
		return imageType;
	}

	private void writeRenderImage(Render render,JRVisiableResult result) throws IOException, JRStopEngineException {

		boolean b = false;
		Image mat;
		int left;
		int top;
		ImageInfo info = imageEngine.getImage(true,true,render);
		mat = info.getImage();
		if (mat == null || mat.getWidth(null) <= 0 || mat.getHeight(null) <= 0)
			return;
		if(result instanceof DSField)
			b = writeLinkStart((DSField)result);
		getImageType(result, true);
		Rectangle rectTmp = render.getBounds();

		if (mat == null) return;

		String style = "";

		String title = "";

		title = getImageAttributes(result);
		if (render instanceof RenderRank) {
			String alt = render.getAlt();
			if (alt != null && !alt.equalsIgnoreCase(""))
				title += " alt=\"" + HtmlUtil.HTMLEncode(alt) + "\"";
			String imageRankTitle = ((RenderRank)render).getImageRankTitle();
			if (imageRankTitle != null && !imageRankTitle.equalsIgnoreCase(""))
				title += " title=\"" + HtmlUtil.HTMLEncode(imageRankTitle) + "\"";
		} else
			title += getPropertyAttribute(result,"Alt");
		if (_params.isSect508Html()) {
			title += getPropertyAttribute(result, "LongDesc");
		}
		String outerStyle = new StringBuffer().append(style).
        	append(getStyleString(CCUtil.getStringPropertyByName(result,"ExternalStyle"))).toString();
		left = (int)rectTmp.getX()-getBorderWidth(render.getParent());
		top = (int)rectTmp.getY()-getTopBorderWidth(render.getParent());
		if (render instanceof RenderImage || render instanceof RenderImageButton
			|| render instanceof RenderRank)
			writeRenderImageTag(render, info, null, outerStyle, null, title);
      else
			writeImageTag(mat,left, top, info.getWidth(), info.getHeight(), info.getType(), null, outerStyle, null, title);
		if(b)
			writeText("</a>");
	}

	private void writeRenderText(RenderText render,JRObjectResult result) throws IOException,JRStopEngineException {

		boolean b = false;

		if(result instanceof DSField){
			b = writeLinkStart((DSField)result);
		}

		if (!CCUtil.getBooleanPropertyByName(result, "TransWhileToHtml")) {
      		writeText(result.toString());
			return;
		}

		Vector vTextLines = render.getVLines();
		int[][] textLinesPos = render.getEveryLinePos();
		if (vTextLines != null && textLinesPos != null) {
			for (int i = 0; i < vTextLines.size(); i++) {
				String line = (String)vTextLines.get(i);
				line = HtmlUtil.HTMLEncode(line);
				if (!_params.isSect508Html()) {
					StringBuffer sb = new StringBuffer(100);
					sb.append("<span style=\"");
					if (b)
						sb.append("cursor:hand;");
					int left = convertUnitToPixel(textLinesPos[i][0])-getBorderWidth((JRVisiableResult) result);
					int top = convertUnitToPixel(textLinesPos[i][1])-getTopBorderWidth((JRVisiableResult) result);

					sb.append("position:absolute;");
					if (_params.getOverflowType() == 0)
						sb.append(new StringBuffer().append("overflow:visible;left:").
						  append(left).append("px;top:").append(top).append("px;\">").toString());
					else
						sb.append(new StringBuffer().append("overflow:hidden;left:").
						  append(left).append("px;top:").append(top).append("px;\">").toString());
					sb.append(line);
					sb.append("</span>");
					writeBuffer(sb);
				} else {
					writeText(line);
					writeText("<br/>");
				}
			}
		} else {
			if (b)
				writeText("<span style=\"cursor:hand;");
			else
				writeText("<span style=\"");
			writeText("width:100%;height:100%;\"></span>");
		}
		if(b)
			writeText(" </a>");
	}

	private void writeImageTag(Image mat, int left, int top, int width, int height, int type, String style,
	  String outerStyle, String linkcondi, String title) throws IOException {

		if (mat == null)
			return;
      	String imgName = null;

		int key = 0;
		try {
			if (style == null) {
				key = digestMaker.generate(mat).intValue();
            	key = Math.abs(key);
            	imgName = new StringBuffer().append("").append(key).toString();
            } else {
				imgName = style;
			}
		} catch (Exception e) {
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400105, mat);
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++)
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
				return;
			}
			return;
		}
		if (!_imgPool.containsKey(imgName)) {
			String path = HtmlUtil.writeImageFile(new StringBuffer().append(getFilenameHead(_currentProcessPageCount))
			  .append("_").append(imgName).toString(), mat, type);
			if (path != null) {
				_rstFileList.add(path);
				_imgPool.put(imgName, HtmlUtil.getFilename(path));
			}
		}
		writeText(new StringBuffer().append("<img border=\"0\" style=\"")
		  .append("position:absolute;top:").append(top)
		  .append("px;left:").append(left).append("px;").toString());

		if (outerStyle != null) {
			writeText(outerStyle);
		}
		if (linkcondi != null && _params.isWriteCSSInline())
			writeText(linkcondi);
		writeText("\" ");
		writeText(new StringBuffer().append("width=\"")
		  .append(width).append("px\" height=\"")
		  .append(height).append("px\" ").toString());

		String name = (String) _imgPool.get(imgName);
		writeText(" src=\"");
		if (_params.isForHtmlMail())
			writeText(new StringBuffer().append("cid:").append(name)
			  .append(".mail@mailer.example\"").toString());
		else {
			String uri = _params.getURI();
			if (uri != null && uri.length() != 0)
				writeText(uri);
			writeText(new StringBuffer().append(name).append("\" ").toString());
		}
		if (title != null)
			writeText(title);
		writeText(" />");
	}
}
