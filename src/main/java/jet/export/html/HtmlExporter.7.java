package jet.export.html;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class HtmlExporter extends AbstractExporter{
	
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	
	/**
	 * rst file
	 */
	protected List _rstFileList = new ArrayList();

	/**
	 * style table
	 */
	protected Map _styleTable = new HashMap();
	
	/**
	 * images pool
	 */
	protected Map _imgPool = new HashMap();
	
	/**
	 * 选项
	 */
	protected HtmlParameter _params;
	
	private Hashtable convertUnitToPixel = new Hashtable();

	private long drawContainerFooter = 0; 
	
	private String drawDSContainerHeader = "t0";
	
	boolean rendering = false;
	
	Map drawObjectShadow = new HashMap();
	
	int exportRender = 0;
	

	/**
	 * Exports a user-defined object: its own HTML if it supplies one, otherwise
	 * an image painted by its render, with an image map for its hyperlink areas.
	 * 
	 * @param obj
	 * @throws IOException
	 */
	void getAnchor(JRVisiableResult obj) throws IOException {
		String tip = null;
		boolean isGenerated =  obj instanceof HtmlGeneratable;
		if (isGenerated) {
			tip =  ((HtmlGeneratable) obj).toHTML();
		}

		Rectangle bounds = getPixelBounds(obj);
		ExpRect coord = new ExpRect((int) bounds.getX(), getY(obj), (int) bounds.getWidth(), (int) bounds.getHeight());

		// When _imgPool accepts the area, nothing has been opened yet, so returning here needs no
		// matching unindent or footer.
		if (_imgPool(coord)) {
			return; // img included cell, return
		}

		//@legend 获得提示信息
		String toolTip = getLinkedComm(obj, "toolTipText");
		String ttReplace = "";
		if (toolTip != null && !toolTip.equals("")) {
			ttReplace = new StringBuffer().append(" title=\"").append(HtmlUtil.HTMLEncode(toolTip)).append("\" ").toString();
		}
		if (isGenerated) {
			if (tip != null) {
				StringBuffer style = new StringBuffer();
				{
					int fontSize = getMapImage(obj, "fontSize");
					style.append("font-size:").append(getExportPageNumberRange(fontSize));
				}
				
				_rstFileList(_params(obj), coord, //
						new StringBuffer().append(((HtmlGeneratable) obj).getStyle()).append(style).toString(), null,
						ttReplace);
				
				indent();

				writeText(tip);

			} else {
			
				_rstFileList(_params(obj), coord, null, null, ttReplace);
				
				indent();

			}
		} else {
			String cell = getCell(obj);
			String className = new StringBuffer().append("").append(
					getFontName(CCUtil.getStringPropertyByName(obj, "ExternalStyle"))).toString();
			
			_rstFileList(_params(obj), coord, className, null, cell);
			
			indent();
		}

		String[] hrefs = null;
		String[] hreflangs = null;
		String[] accesskeys = null;
		Rectangle[] hotAreas = null;

		// The rendered image is used only when there is no generated HTML: either the object is
		// not HtmlGeneratable or its toHTML returned null.
		if (tip == null) {
			String title = getFloatPropertyByName(obj, "Alt");
			JRObjectRender render = null;
			try {
				
				// The render class is loaded by the name in UDORenderName. A missing property,
				// unknown class or failed cast is caught below, and the map is then skipped
				// because hotAreas stay null.
				Object obj2 = obj.getPropertyByName("UDORenderName").getObject();

				render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) obj2)
						.newInstance();
				
				if (render != null) {
					render.setProperty(obj);
					((Component) render).setBounds(bounds);
					if (bounds.width < 1 || bounds.height < 1)
						return;
					Image memImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
					Graphics memGgrap = memImg.getGraphics();
					((Component) render).paint(memGgrap);
					memGgrap.dispose();
					
					String cell = getCell(obj);
					// The usemap name is _params(obj), "_" and the object's hash code. It must
					// match the map name built below, or the image loses its hot areas.
					String usemap = new StringBuffer().append(cell).append(" usemap=\"#").append(_params(obj)).append(
							"_").append(obj.hashCode()).append("\"").toString();
					
					cell = new StringBuffer().append(usemap).append(title).toString();

					if (_params.isSect508Html()) {
						String str = getFloatPropertyByName(obj, "Longdesc");
						cell = new StringBuffer().append(cell).append(str).toString();
					}
					String className = new StringBuffer().append("").append(
							getFontName(CCUtil.getStringPropertyByName(obj, "ExternalStyle"))).toString();
					
					getDataStream(memImg, 0, 0, bounds.width, bounds.height, 3, null, className, null, cell);
					
					if (isGenerated) {
						hotAreas = ((HtmlGeneratable) obj).getHyperLinkAreas();
						// Without an EnableHyperlinkOnHTML property, hyperlinks are exported.
						boolean needHyperLink = true;
						if (obj.getPropertyByName("EnableHyperlinkOnHTML") != null)
							needHyperLink = ((Boolean) obj.getPropertyByName("EnableHyperlinkOnHTML").getObject())
									.booleanValue();
						if (needHyperLink) {
							// 导出默认支持HyperLink
							hrefs = ((HtmlGeneratable) obj).getHyperLinks();
							
							if (obj instanceof JHyperLinkRslt) {
								hreflangs = ((JHyperLinkRslt) obj).getHreflangs();
								accesskeys = ((JHyperLinkRslt) obj).getAccesskeys();
							}
						}
					}
				}
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2400104, obj, e);
				}
				if (listeners != null) {
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
					}
				}
			}

			if ((hotAreas != null) && (hrefs != null)) {
				unindent();
				StringBuffer sb = new StringBuffer();
				
				// Built the same way as the usemap value above, so the image and this map refer to
				// each other.
				getMemImgSrc(sb.append("<map name=\"").append(new StringBuffer().append(_params(obj)).append("_").append(
						obj.hashCode()).toString()).append("\">"));
				
				// Only the shorter of hotAreas and hrefs is walked. hreflangs and accesskeys, when
				// present, are indexed by the same i, so they must hold at least that many
				// entries.
				int maxI = hotAreas.length;
				if (hotAreas.length > hrefs.length)
					maxI = hrefs.length;
				for (int i = 0; i < maxI; i++) {
					StringBuffer innerSb = new StringBuffer();
					indent();
					innerSb.append("<area ");
					// An empty link leaves the area without href, but it still gets title, coords
					// and target.
					if (hrefs[i] != ""  && hrefs[i].length()>0){
						innerSb.append("href=\"").append(HtmlUtil.HTMLEncode(hrefs[i])).append("\"");
					}
					// only hyperlink results carry hreflangs and accesskeys
					String hrefLang = hreflangs != null ? hreflangs[i] : null;
					if (hrefLang != null && !hrefLang.equals("")) {
						innerSb.append(" hreflang=\"").append(HtmlUtil.HTMLEncode(hrefLang)).append("\" ");
					}
					String accessKeys = accesskeys != null ? accesskeys[i] : null;
					if (accessKeys != null && !accessKeys.equals("")) {
						innerSb.append(" accesskey=\"").append(HtmlUtil.HTMLEncode(accessKeys)).append("\" ");
					}
					
					innerSb.append(" title=\"").append(HtmlUtil.HTMLEncode(hrefs[i]));
					// Without a tooltip, the Alt text follows the title. Otherwise the encoded
					// tooltip becomes the alt attribute.
					if (toolTip == "" || toolTip == null || toolTip.length() == 0)
						innerSb.append(
								new StringBuffer().append("\"").append(title).append(" ").toString());
					else
						innerSb.append("\" alt=\"").append(
								new StringBuffer().append(HtmlUtil.HTMLEncode(toolTip)).append("\" ").toString());
					
					// Area coords use inclusive end points: a hot area at x=10 with width 20 spans
					// columns 10 to 29.
					innerSb.append(" shape=\"rect\" coords=\"")
					.append(hotAreas[i].x).append(',').append(hotAreas[i].y).append(',').append(
							hotAreas[i].x + hotAreas[i].width - 1).append(',').append(
							hotAreas[i].y + hotAreas[i].height - 1);
					innerSb.append("\" target=\"_").append(HtmlUtil.HTMLEncode(String.valueOf(obj.getPropertyByName("target").getObject()))).append("\">");
					
					getMemImgSrc(innerSb);
					getHyperLinks();
					unindent();
				}
				writeText("</map>");

			}

		}

		getHyperLinks();

		unindent();
		
		drawContainerFooter();
	}
	
	
	/**
	 * Returns whether the object has a non-zero rotation.
	 * @param obj
	 * @return
	 */
	public boolean isRotation(Object obj)
	{
		double rotation = 0;
		// Only pictures, image renders and rank renders can report a rotation. Any other object
		// gives false.
		if (obj instanceof DSPicture){
			rotation = CCUtil.getIntPropertyByName((DSPicture)obj, "Rotation"); 
		}else if(obj instanceof RenderImage){
			rotation = ((RenderImage)obj).getRotation();
		}else if(obj instanceof RenderRank){
			rotation = ((RenderRank)obj).getRotation();
		}
		if(rotation!=0.0)
		{
			return true;
		}
		return false;
	}
	
	/*********************************************************************
	 * 获得画布HTML代码
	 * @param obj
	 * @param image
	 * @param imgInfo
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	private void getAppletChartHtmlCodes(JRVisiableResult obj, Image image, ImageInfo imgInfo) throws IOException, JRStopEngineException {
	
		Rectangle bounds = getPixelBounds(obj);
		// Both x and y subtract the value getClass gives for the parent, so the div is placed
		// relative to it.
		int objX = (int) bounds.getX() - getBgColor(obj);
		
		int objY = getY(obj) - getAppletProperties(obj);
		
		int objWidth = (int) bounds.getWidth();
		int objHeight = (int) bounds.getHeight();
		
		int type = 0;
		String href = null;
		
		String usemap = null;
		int hashCode = 0;
		//判断复合型对象属否是DSMap下,如果属于,获取其健名和Info中的类型
		if (obj instanceof DSMap) {
			usemap = ((DSMap) obj).getName();
			type = imgInfo.getType();
			hashCode = ((DSMap) obj).hashCode();
		} else if (obj instanceof DSChartPlatform) {
			usemap = getBottomBorder(image);
			type = _params.getExportImageType( );
		}
		String prev = _params(obj);
		
		int clazz = error(obj);

		writeText(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;left:").append(objX).append("px;top:").append(objY).append("px;height:").append(objHeight).append("px;width:").append(objWidth).append("px;z-index:").append(clazz).append(";").append("\">").toString());
		boolean bz = false;
		if(obj instanceof DSPicture){
			bz = getColor(obj);
		}
		
		int imgX=0, imgY=0, imgWidth=0, imgHeight=0;
		// Picture offsets and sizes come from imgInfo and are converted with convertUnitToPixel.
		// Other objects take the offset from ExportUtil.getImagePos.
		if (obj instanceof DSPicture) {
			image = imgInfo.getImage();
			imgX = imgInfo.getX();
			imgY = imgInfo.getY();
			imgX = convertUnitToPixel(imgX);
			imgY = convertUnitToPixel(imgY);
			type = imgInfo.getType();
			imgWidth = convertUnitToPixel(imgInfo.getWidth());
			imgHeight = convertUnitToPixel(imgInfo.getHeight());
			//设置相片url
			href = getBooleanPropertyByName(obj, image);
			
		} else {

			Rectangle rect = ExportUtil.getImagePos(obj);

			imgX = (int) (rect.getX());
			imgX = convertUnitToPixel(imgX);
			imgY = (int) (rect.getY());
			imgY = convertUnitToPixel(imgY);

			// Maps and chart platforms fill the whole object box.
			if (obj instanceof DSMap || obj instanceof DSChartPlatform) {
				imgWidth = objWidth;
				imgHeight = objHeight;
			} else {
				Dimension imgSize = new Dimension(imgInfo.getWidth(), imgInfo.getHeight());
				imgWidth = (int)imgSize.getWidth();
				imgHeight = (int)imgSize.getHeight();
			}
		}
		
		StringBuffer classBuffer = new StringBuffer();
		
		classBuffer.append("class=\"").append(prev).append("\"");

		String style = classBuffer.toString();
		// For a chart platform hashCode stays 0, so the map reference is "#Map0". A DSMap uses its
		// own hash code.
		if (usemap != null)
			style = new StringBuffer().append(style).append(" usemap=\"#Map").append(hashCode).append("\"").toString();
		
		String alt = getFloatPropertyByName(obj, "Alt");

		style = new StringBuffer().append(style).append(alt).toString();
		
		StringBuffer buffer = new StringBuffer();

		String ctt = getCell(obj);
		
		buffer.append(style).append(ctt);
		
		if (_params.isSect508Html()) {
			String str = getFloatPropertyByName(obj, "LongDesc");
			buffer.append(str);
		}
		
		String className = new StringBuffer().append("").append(
				getFontName(CCUtil.getStringPropertyByName(obj, "ExternalStyle"))).toString();
		String str = null;
		indent();
		getDataStream(image, imgX, imgY, imgWidth, imgHeight, type, href, className, str, buffer.toString()+"");
		
		// When getColor reported true for a picture, one extra level is closed with </a> before
		// the div.
		if(bz){
			getHyperLinks();
			unindent();
			writeText("</a>");
		
		}
		
		getHyperLinks();
		unindent();
		writeText("</div>");
	}
	
	
	private int getAppletProperties(JRVisiableResult obj) {
		return getClass((JRVisiableResult) obj.getParent());
	}
	
	
	private int getBgColor(JRVisiableResult obj) {
		return getClass((JRVisiableResult) obj.getParent());
	}
	

	/********************************************************************
	 * 获得相片URL,暂存于hashMap表中
	 */
	HashMap escapeFileName =  new HashMap();
	/**
	 * URLs are cached per template. A formula-driven PictureName can differ per instance, so it is
	 * never cached. The cache is never cleared.
	 */
	private String getBooleanPropertyByName(JRVisiableResult obj, Image image) {
		DSTemplatible templatible = obj.getTemplate();
		Object object = escapeFileName.get(templatible);
		if (object!=null)
		{
			return object.toString();
		}else{
			String fileName = getDrillDetailUrl(image);
			
			if(!CCUtil.isChangeByFormularProperty(obj, "PictureName"))
				escapeFileName.put(templatible,fileName);
			
			return fileName;
		}
	}
	

	private String getBottomBorder(Image image) {
		String urlAddress = getDrillDetailUrl(image);
		return urlAddress;
	}
	
	
	/**
	 * 导出DSContainer 对象
	 * 
	 * @param box
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	void drawContainer(DSContainer box) throws IOException, JRStopEngineException {
		
		// Zero or negative size exports nothing, so no header is opened and no footer is needed.
		if (box.getWidth() <= 0 || box.getHeight() <= 0) {
			return;
		}

		// Paragraphs bypass isInvisibleObj, which subclasses may override.
		if (!(box instanceof DSParagraph) && isInvisibleObj(box))
			return;

		// @legend 导出阴影
		if(!(box instanceof DSSection)||(box instanceof DSSection)&&rendering)
			drawObjectShadow(box);

		drawDSContainerHeader(box);
		
		//@legend 导出box的“Render”
		if (box instanceof DSMultiValueContainer) {
			DSMultiValueContainer dmBox = (DSMultiValueContainer) box;
			Render render = dmBox.getRender();
			
			exportRender(render,box );
			
		} else if (box instanceof DSSubReport) {
			DSSubReport pBox = (DSSubReport) box;
			drawCells(sortElements(pBox.getChildren()));

		} else if (box instanceof DSSection) {
			getBounds((DSSection) box);
			// When rendering, a section's children are not drawn here.
			if(!rendering)
			{
			List list = box.getChildren();
			int len = list.size();
			if (len > 1) {
				// children are drawn in reverse order
				List newList = new ArrayList(len);
				for (int i = 0; i < len; i++) {
					newList.add(list.get(len - i - 1));
				}
				
				drawCells(newList);
				
			} else {
				drawCells(list);
			}
			}
			
		} else {
			List children = box.getChildren();
			
			drawCells(children);
		}

		// Closes what drawDSContainerHeader opened. Every branch above falls through to here.
		unindent();
		drawContainerFooter();
	}
	
	/**************************************************************************
	 * 导出分组id
	 * @param box
	 * @throws IOException
	 */
	private void getBounds(DSSection box) throws IOException {
		String str = getBrowserType(box);
		if (str.length() != 0){
			
			// The id gets a random suffix from 0 to 99, so group "X" gives name "X" and an id such
			// as "X_42".
			writeText(new StringBuffer().append("\n<a name=\"").append(str).append("\" id=\"").append(str).append("_").append((int) (Math.random() * 100)).append("\"> </a>").toString());
		}
		// Unindents even when no anchor was written.
		unindent();
	}
	
	/*******************************************************
	 * HTML-encoded full group value of the section
	 * @param box
	 * @return
	 */
	private String getBrowserType(DSSection box) {
		String groupValue = getFullGroupValue(box, "");
		return HtmlUtil.HTMLEncode(groupValue);
	}
	
	/*************************************************
	 * 判断导出对象是否不可见
	 * @param obj
	 * @return
	 */
	protected boolean isInvisibleObj(JRVisiableResult obj) {
		if (obj.getWidth() <= 0 || obj.getHeight() <= 0)
			return true;
		else
			return false;
	}
	

	/*****************************************************************************
	 * 导出对象的阴影
	 * 1.获得阴影宽度
	 * 2.获得对象位置
	 * 3.根据阴影宽度算出阴影区域
	 * 4.设置右边框和下边框
	 * 5.调用编码方法,传入加边后的参数,并为其指定样式
	 * @param obj
	 * @throws IOException
	 */
	protected void drawObjectShadow(JRVisiableResult obj) throws IOException {
		if (!getBytes(obj))
			return;

		//@legend 1.获得阴影宽度
		int shadowSp = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		//@legend 2.获得对象位置
		Rectangle bounds = getPixelBounds(obj);
		//@legend 3.根据阴影宽度算出阴影区域
		ExpRect coord = new ExpRect((int) bounds.getX() + shadowSp, getY(obj) + shadowSp, (int) bounds.getWidth()
				- shadowSp, (int) bounds.getHeight() - shadowSp);
		
		if (_imgPool(coord))
			return; // part of img , return

		String strAdd = null;

		String prev = "ShadowColor";
		Color ljcvu = getLinkedPage(obj, prev);

		// A formula-driven shadow colour is written inline, because the colour set on the borders
		// alone would be shared through the style.
		if (CCUtil.isChangeByFormularProperty(obj, prev)) {
			strAdd = new StringBuffer().append("border-right-color:#").append(HtmlUtil.getColorString(ljcvu)).append(";border-bottom-color:#").append(HtmlUtil.getColorString(ljcvu)).append(";").toString();
		}
		
		int borderWidth = 1;
		coord.setRightBorder(shadowSp, ljcvu, borderWidth);
		coord.setBottomBorder(shadowSp, ljcvu, borderWidth);

		//@legend 调用编码方法,传入加边后的参数,并为其指定样式
		_styleTable(new StringBuffer().append("s").append(_params(obj)).toString(), coord,strAdd,null,null,false);
		
		getEncoding();

		unindent();
	}
	
	
	private boolean getBytes(JRVisiableResult obj) {
		return CCUtil.getBooleanPropertyByName(obj,"Shadow");
	}
	
	
	
	HashMap exists =  new HashMap();
	/**
	 * Builds the external attribute string of a field, cached per template
	 * when none of the attributes comes from a formula.
	 * 
	 * @param ext
	 * @param ren
	 * @return
	 */
	String getCategoryNames(DSField ext, Render ren) {
		Object externalName=null;
		
		// The string is cached per template only when no part of it comes from a formula and the
		// render is not a rank. The cache is never cleared.
		DSTemplatible templatible = ext.getTemplate();
		Object object = exists.get(templatible);
		if (object!=null)
		{
			return object.toString();
		}
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(getFloatPropertyByName(ext,"ExternalDir"));
		// Rank renders never carry ExternalTitle.
		if(!(ren instanceof RenderRank))
			sb.append(getFloatPropertyByName(ext, "ExternalTitle"));
		sb.append(getFloatPropertyByName(ext, "ExternalID"));
		sb.append(getFloatPropertyByName(ext, "Lang"));
		
		if(!CCUtil.isChangeByFormularProperty(ext,"ExternalDir")
				&&!CCUtil.isChangeByFormularProperty(ext,"ExternalID")
				&&!CCUtil.isChangeByFormularProperty(ext,"Lang")
				&&!(ren instanceof RenderRank)
				&&!CCUtil.isChangeByFormularProperty(ext,"ExternalTitle"))
		{
			exists.put(templatible, sb.toString());
		}

		return sb.toString();
	}
	
	/**
	 * Builds the external attribute string of an object.
	 * @param ext2
	 * @return
	 */
	String getCell(JRObjectResult ext2) {
		
		StringBuffer cell = new StringBuffer();
		{
			// Containers get no direction or title here, except multi-value containers, which get
			// ExternalTitle below. Pictures use Title instead of ExternalDir/ExternalTitle.
			if (ext2 instanceof DSContainer) {
				;
			} else {
				if (ext2 instanceof DSPicture){
					cell.append(getFloatPropertyByName(ext2, "Title"));
				}else{
					cell.append(getFloatPropertyByName(ext2,"ExternalDir"));
					if(!(ext2 instanceof DSField&&((DSField)ext2).getRender() instanceof RenderRank))
					cell.append(getFloatPropertyByName(ext2, "ExternalTitle"));	
				}
				
			}
			
			if (ext2 instanceof DSMultiValueContainer) {
				cell.append(getFloatPropertyByName(ext2, "ExternalTitle"));
			}
		}
		
		// ExternalID and Lang are appended for every object.
		cell.append(getFloatPropertyByName(ext2,"ExternalID"));
		
		cell.append(getFloatPropertyByName(ext2, "Lang"));
		
		return cell.toString()+"";
	}
	

	protected void drawDSContainerHeader(DSContainer dsContainer) throws IOException {
		String orderStr = "";
		ExpRect dsContainerRect = new ExpRect();

		orderStr = getCells(dsContainer, dsContainerRect,true,true);
		String cell = getCell(dsContainer);
		orderStr = new StringBuffer().append(orderStr).append(
				getFontName(CCUtil.getStringPropertyByName(dsContainer, "ExternalStyle"))).toString();
		{
			// Paragraphs keep overflow visible. Sections outside rendering get a style entry with
			// no name. Everything else goes through _rstFileList.
			if (dsContainer instanceof DSParagraph) {
				String tcell = new StringBuffer().append(orderStr).append("overflow:visible;").toString();
				_styleTable(_params(dsContainer), dsContainerRect, tcell,null,cell,false);
			} else if (dsContainer instanceof DSSection&&!rendering) {
				_styleTable(null, dsContainerRect, orderStr,null,cell,false);
			} else {
				_rstFileList(_params(dsContainer), dsContainerRect, orderStr,null,cell);
			}
		}
	}
	

	/*********************************************************************************
	 * 获取坐标值
	 * @param obj
	 * @return
	 */
	protected Rectangle getPixelBounds(JRVisiableResult obj) {
		return obj.getBounds(); 
	}

	
	/**
	 * 获得单元格式
	 * @param dsContainer
	 * @param dsContainerRect
	 * @param bg
	 * @param bz
	 * @return
	 */
	private String getCells(JRVisiableResult dsContainer, ExpRect dsContainerRect,boolean bg, boolean bz) {
		String result = null;
		int top = 0;
		int parentTop = 0;
		// Without a visible parent, both offsets stay 0 and the position is absolute.
		if (dsContainer.getParent() instanceof JRVisiableResult) {
			JRVisiableResult pBox = (JRVisiableResult) dsContainer.getParent();
			
			top = getClass(pBox);
			
			parentTop = getChildren(pBox);
		}

		int shadowSp = 0;
		if (getBytes(dsContainer)) {
			shadowSp =  convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		}
		Rectangle bounds = getPixelBounds(dsContainer);
		int x = (int) bounds.getX() - top;
		int y = getY(dsContainer) - parentTop;
		// In table or Section 508 output, a crosstab field is placed relative to its grid
		// background as well.
		if(dsContainer instanceof DSCTField && (_params.isUseHtmlTable() ||  _params.isSect508Html() )){
			Rectangle pbounds =  ((DSCTField)dsContainer).getParentGridInfo().bgRect.getBounds();
			x-=convertUnitToPixel((int)pbounds.getX());
			y-=convertUnitToPixel((int)pbounds.getY());
		}
		// Width and height are reduced by the shadow width, so box plus shadow stay within the
		// object's bounds.
		int w = (int) bounds.getWidth() - shadowSp;
		int h = (int) bounds.getHeight() - shadowSp;
		
		dsContainerRect.setRect(x, y, w, h);
		
		//@legend 对cell涉及到背景色的处理
		if (bg) {
			Color bgbox = getLinkedPage(dsContainer, "Background");
			// A formula-driven background is written inline. A fixed one is set on the rect, where
			// it can be shared.
			if (CCUtil.isChangeByFormularProperty(dsContainer, "Background")) {
				result = HtmlUtil.getHtmlBgColorTags(bgbox);
			} else {
				dsContainerRect.setBgColor(bgbox);
			}
		}
		if (bz) {
			if(result == null) result = getHtmlDrilldownMap(dsContainer, dsContainerRect).toString();
			else result = new StringBuffer().append(result).append(getHtmlDrilldownMap(dsContainer, dsContainerRect)).toString();
		}
		// Null when both bg and bz are false.
		return result;
	}

	
	Map exportBodyToIR = new HashMap();
	/**
	 * Returns the parent's top border width, cached per template. It is 0 for a null box or when
	 * the top border has the first border style.
	 */
	private int getChildren(JRVisiableResult box) {
		int top = 0;
		if(box!=null)
		{
			DSTemplatible templatible = box.getTemplate();
			Object object = exportBodyToIR.get(templatible);
			
			if(object==null)
			{
				ExpRect exprect = new ExpRect();
				getHtmlDrilldownMap(box,exprect);
				
				if(!exprect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				{
					top = exprect.getTopBorder().getLineWidth();
				}
				
				exportBodyToIR.put(templatible, new Integer(top));
			}else{
				top = ((Integer)exportBodyToIR.get(templatible)).intValue();
			}
		}
		return top;
	}
	
}
