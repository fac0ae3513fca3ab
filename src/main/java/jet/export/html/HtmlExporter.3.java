package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageEngine;
import jet.ie.io.PJFDataOutput;
import jet.util.RAFile;

/**
 * Exporter for html format
 */
public class HtmlExporter extends AbstractExporter {

  int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

// ======================================================================
// report
// ======================================================================
  // files written by the export
  protected List _rstFileList = new ArrayList();

  protected String _filename;

  protected String _exportFileNameHeader;

  protected String _exportPath;

  protected Map _idToStyleTable = new HashMap();
  protected Map _styleTable = new HashMap();
  protected java.util.Map _imgPool = new HashMap();

  protected HtmlParameter _params;
  protected List _drillDownPagesOfCurrentPage = new ArrayList();
  protected int _currentProcessPageCount = 0;
  protected int _pageNum = 0;
  Map anchorFileNames = new HashMap();

  ImageEngine imageEngine;

  ExportCache exportCache;

  String skipLabel= JResource.getMessage("HTML_SKIP");
  String pageNumberMsg = JResource.getMessage("HTML_PAGENUMBERMSG"); 
  String reportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");
  String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
  private int filePathCheckCount = 0;

  private long sizeLimit = 2147483648L;
  private RAFile raFile;
  private PJFDataOutput dataOutput;
  private Hashtable resultTable = new Hashtable();
  private Hashtable valueTable = new Hashtable();
  private long offset = 0L;

  HashMap nameMap = new HashMap();

  HashMap objectMap = new HashMap();

  int renderCount = 0;

 //-------------------------------------------------------------------------
 // write the TOC tree file
 //-------------------------------------------------------------------------
 private void writeTocFile() throws IOException {
   prepareOutput();	
   Writer w = createWriter(getTocFileName());
   renderCount = 0;

   DSTOC toc = _commu.getDSTOC();
   String[] style = getCssStyles(toc); 

   w.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
	    w.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
	  w.write(getHeadContent());    
	    w.write("\n<style type=\"text/css\">");
	    w.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
	    w.write("\n\t.tocNode{"+style[0]+"}\n");
	    w.write("</style>");
            
            if(!this._params.isSect508Html()){
	    	w.write("\n<script type=\"text/javascript\">");
		    w.write(  "\n\tfunction fold(obj){");
		    w.write("\n\t\t if(obj.style.display==\"none\"){");
		    w.write("\n\t\t obj.style.display=\"block\";");
		    w.write("\n\t\t }else {");
		    w.write("\n\t\t obj.style.display=\"none\"");
		    w.write("\n\t\t }");
		    w.write("\n\t }");
		    w.write("\n</script>");}
	    
	    w.write("\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>");
	    w.write("\n</head>");
        w.write("\n<body style=\"margin:0;\" ");
          String bgColor=null;
          if(toc!=null){ 
  		    Color bgcolor = getColorProperty(toc, "Background");
  		    bgColor=HtmlUtil.getColorString(bgcolor);
		   }
   	    // The body gets a bgcolor only when a TOC exists and its Background gives a color string.
   	    if(bgColor!=null) w.write("bgcolor=\"#"+bgColor+"\"");
	    w.write(">");
	    String[] myStyle = new String[]{"a","b"};
	    w.write("\n\t<div style=\"" + myStyle[0] +  "\">");
	    if(toc!=null){
	    TOCNode node = toc.getTOCNode();
	    
	    writeTocNode(node, w,  rootNodeId, toc);
	    }
	    w.write("\n\t</div>");
	    w.write("\n</body>\n</html>");

    w.close();
 }
 
 private String rootNodeId = "t0";
private void writeTocNode(TOCNode parentNode, Writer w, String id, DSTOC toc) throws IOException {
	    if (parentNode != null) {	    	
	        String displayname = HtmlUtil.HTMLEncode(parentNode.getNodeDisplayValue());
	        int pageNumber = parentNode.getPage();
	        int x = convertUnitToPixel(parentNode.getX());
	        int y = convertUnitToPixel(parentNode.getY());
	        int count = parentNode.getNodeCount();
	        String exportPath = getAnchorHref(pageNumber, x, y);
	        String anchorFileName=getAnchorName(pageNumber, x, y);
	    	// Keeps each node's anchor mapped to its generated anchor name.
	    	anchorFileNames.put(parentNode.getAnchor(), anchorFileName);
	    	w.write("\n\t<div class=\"tocNode\" ");
	    	// only the root node takes the TOC font size
	    	if(id.equalsIgnoreCase(rootNodeId)) {
			    int fontSize = getIntProperty(toc, "FontSize");
			    String exportPageSize = getFontSizeString(fontSize);	    		
			    w.write("style=\"font-size:" + exportPageSize + "\"");
			    } else w.write("style=\"font-size:1em;\"");
	    	w.write(">");
	    	
	    	
	    	String targetImg = getTocIconFileName(parentNode.getObjType());
	    	w.write("<img src=\"" + targetImg +"\"");
	    	
	        // Only nodes with children get the fold handler. In Section 508 mode neither the
	        // script nor the handler is written, so every branch stays shown.
	        if (count > 0 && (!this._params.isSect508Html())) w.write(" onclick=\"fold(" + id + ");return false;\"");
	        w.write(" alt=\"" + displayname + "\" />");
	    w.write("<a href=\"" +  exportPath + "\" target=\"content\" title=\"" + displayname + "\">" + displayname + "</a>"); 
	     
	     if  (count > 0){	    	
	       // Child ids extend the parent's: "t0" gives "t0_0" and "t0_1", then "t0_1_0". This id
	       // is the one fold() receives from the parent's icon.
	       w.write("<div id=\"" + id + "\">");
	       for (int i = 0; i < count; ++i) {	    	
	           TOCNode node = (TOCNode) parentNode.getNode(i);
	           writeTocNode(node, w, id + "_" + i, toc);
	       }
	       w.write("</div>");
	     }
	     w.write("</div>");
	    }
	}



Map iconFileNames=new HashMap();
// picks the TOC icon for an object type and copies it to the export path once
private String getTocIconFileName(int objectType) throws IOException{
	// The cache is keyed by object type, so an icon shared by several types, such as label.gif, is
	// copied and added to _rstFileList once for each of those types.
	String fileName=(String)iconFileNames.get(new Integer(objectType));
	if(fileName==null){ 
		switch(objectType){ 
	case 33:
		fileName="subreport13.gif";
		break;
	case 34:
		fileName="crosstab13.gif";
	break;
	case 40:
		fileName="map_13.gif";
	break;	
	case 44:
		fileName="group13.gif";
	break;
	case 45:
		fileName="sectionobject13.gif";
	break;
	case 46:
		fileName="tabular13.gif";
	break;	
	case 47:
		fileName="tabularcell13.gif";
	break;	
	case 128:
		fileName="image13.gif";
	break;
	case 257:		
		fileName="textfiled13.gif";
	break;	
	case 258:
		fileName="label.gif";
	break;
	case 260:
		fileName="specialfields13.gif";
	break;
	case 265:
	case 266:
	case 16777216:
		fileName="label.gif";
	break;	
	case 512:
		fileName="section13.gif";
	break;	
	case 16385:
	case 262179:	
		fileName="table13.gif";
	break;
	case 262177:		
		fileName="reportbody13.gif";
	break;	
	case 262178:		
		fileName="detailinfo13.gif";
	break;	
	case 262181:
		fileName="textbox13.gif";
	break;
		default:
			// Unknown object types fall back to label.gif and are logged when trace level 2 is on.
			fileName="label.gif";
			if(JRLog.isTrace(2)) JRLog.error(2, 2400101, new Integer(objectType));
			
		}
		
	iconFileNames.put(new Integer(objectType), fileName);
	String srcResource="resource/images/" + fileName;
	String destFileName=_exportPath + File.separatorChar + fileName;
	HtmlUtil.copyResourceToFile(srcResource, destFileName);
	this._rstFileList.add(destFileName);
	}

    return fileName;
 }
 
 private String getAnchorHref(int pageNumber, int x, int y) {
   String exportPath = getPageFileName(pageNumber);
   String filename = getAnchorName(pageNumber, x, y);

   return exportPath +"#"+ filename;
 }

 private String getAnchorName(int pageNumber, int x, int y) {
   // Page 3 at (10, 20) gives "a3_10x20". getAnchorHref appends it to the page file name after
   // "#".
   return "a" + pageNumber + "_" + x + "x" + y;
 }
  

 //-------------------------------------------------------------------------
 // export the whole page
 //-------------------------------------------------------------------------
 void exportPage(DSPage page) throws IOException, JRStopEngineException {
   ExpRect rc;
   rc = new ExpRect(getPageBounds(page));
   // Nothing is written for an empty rect, and the indent is left untouched.
   if (isEmptyRect(rc)) return;
   rc.setBgColor(_commu.getHeaderInfo(0).background);
   pushIndent();
   
   String style = getStyleId(page);   
   //begin divtag
   openDiv(style, rc, null, null, null);
   drawCells(sortElements(page.getChildren()));
   unindent();
   //end divtag
   drawContainerFooter();
   
   // Pairs with pushIndent above, so the indent level is restored after each page.
   popIndent();
 }
 private boolean isEmptyRect(ExpRect rc) {
   // Only a negative height or width counts as empty. A zero-size page is still exported.
   if (rc.getHeight() >= 0 && rc.getWidth() >= 0 ) {
     return false;
   }
   
   return true;
 }
 private Rectangle getPageBounds(DSPage page) {
   int x = 0, y = 0;
   int width = 0, height = 0;
   // NoMargin uses the whole page area, otherwise the printable area. Values are truncated to int
   // before conversion to pixels.
   if(_params.isNoMargin()) { 
     x = (int) page.getPageArea().getX();
     y = (int) page.getPageArea().getY();
     width = (int) page.getPageArea().getWidth();
     height= (int) page.getPageArea().getHeight();
   } else {
     x = (int) page.getPrintableArea().getX();
     y = (int) page.getPrintableArea().getY();
     width = (int) page.getPrintableArea().getWidth();
     height= (int) page.getPrintableArea().getHeight();
   }
   
   return new Rectangle(convertUnitToPixel(x), convertUnitToPixel(y), convertUnitToPixel(width), convertUnitToPixel(height));
 }
 private String getStyleId(Object obj) {
   String style = "",templateValue = "";
   if (obj instanceof DSPage) {
      // Page ids come from the page area size in pixels, e.g. "page1056x816" for height 1056 and
      // width 816, so pages of equal size share one class. The page area is used even when the
      // bounds come from the printable area.
      style = "page"+ convertUnitToPixel((int)((DSPage)obj).getPageArea().getHeight()) + "x" +convertUnitToPixel((int)((DSPage)obj).getPageArea().getWidth());
   } else if(obj instanceof JRObjectResult) {
	   templateValue = getStringProperty((JRObjectResult)obj, "ExternalCSSClassValue");
	   // A non-empty ExternalCSSClassValue wins and is never stored in templateStyleIds.
	   if(templateValue!=null && !templateValue.equals("")) return templateValue;
	   DSTemplatible template = ((JRObjectResult) obj).getTemplate();
	   style = (String)templateStyleIds.get(template);
	   // Each template gets one "c<n>" id, counted up from c0, so results sharing a template share
	   // a class.
	   if (style == null){
	 	  style = "c" + styleCounter++;
	   	templateStyleIds.put(template, style);
	   }
   } else {
     style = "DefaultStyleID";
     if(JRLog.isTrace(2)) JRLog.error(2, 2400102, obj);

   }
   
   return style;
 }
 int styleCounter = 0;
 HashMap templateStyleIds = new HashMap();
 
 void openDiv(String str, ExpRect rc,String value1,String value2,String attrs) throws IOException {
   openDivTag(str, rc, value1, value2, attrs, false);
 }
 
 void openDivTag(String styled, ExpRect rc,String value1,String value2,String attrs,boolean visible) throws IOException {
	   writeText("<div ");
		String _styledEncode="";
		if(styled!=null){ 
			// registerStyle receives value2 here, not value1.
			_styledEncode=registerStyle(styled, rc, value2);
			writeText(" class=\"" + styled + "\"");
		}	 
	boolean nowrap = false;
	if (attrs!= null) {	
	int i=attrs.indexOf("noWrap");
	if(i==-1) writeText(attrs);
	else {
		// "noWrap" is moved from the attributes into the style
		nowrap = true;
		// "noWrap" is cut out together with one character before it and one after it (i-1 and
		// i+6+1). For " a noWrap b" this writes " ab". attrs must not start with "noWrap" and must
		// have at least one character after it, or substring throws.
		String firststring=attrs.substring(0,i-1);
		String secondstring=attrs.substring(i+7,attrs.length());
		writeText(firststring + secondstring);
		}
    }
	if(nowrap) writeText(" style=\"position:absolute;" + "white-space:nowrap;");
	 else writeText(" style=\"position:absolute;");
	
      if(visible) {  
    	  	writeText(" overflow:visible;"); 
    	  	}
       else writeText(" overflow:hidden;");
   
     // The inner size is the rect size minus each border whose style isn't borderStyle[0], and
     // negative results become 0. Width 100 with a 2px left and a 1px right border gives
     // width:97px.
     int left = rc.getLeftBorder().getLineWidth(), x=rc.getWidth();
     if(!rc.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) x -=  left;
     int right=rc.getRightBorder().getLineWidth();
     if(!rc.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) x -=  right;
     int y=rc.getHeight();
     int top = rc.getTopBorder().getLineWidth();
     if(!rc.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) y -= top;
     int bottom = rc.getBottomBorder().getLineWidth();
     if(!rc.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) y -= bottom;
    writePosition(rc);
    int w= x > 0 ? x : 0;
	int h= y > 0 ? y : 0;
	writeText("width:"+w+"px;height:"+h+"px;");
	// With inline CSS the registered style text goes into the style attribute. Otherwise only
	// value1 is written there, and the class rule carries the rest.
	if(this._params.isWriteCSSInline()) writeText(_styledEncode);
	else if(value1!=null) writeText(value1);	
	writeText("\" >"); 
 }
 private String registerStyle(String styled, ExpRect rc, String value1) {
	 String _styledEncode="";
	 // Each style id is registered once, so the first rect and value seen for an id decide its
	 // rule. Later calls get the cached text. An empty rule is cached but never added.
	 if(!_idToStyleTable.containsKey(styled)){

		 StringBuffer s0 = new StringBuffer();
		 if(value1!=null) s0.append(value1);
		 s0.append(HtmlUtil.getHtmlBgColorTags(rc.getBgColor()));
		 s0.append(borderProperties(rc));
		 if(s0.length()> 0) addStyleRule("\t." + styled + "{" + s0.toString() + "}\n");
	
	 	_idToStyleTable.put(styled, _styledEncode = s0.toString());
		}else
			_styledEncode = (String)_idToStyleTable.get(styled);
	return _styledEncode;												 
}
StringBuffer borderProperty(String str,ExpLineStyle ell) {
    StringBuffer sb = new StringBuffer();

    // A side gets a rule only with a positive width, a color, and a style other than
    // borderStyle[0]. Otherwise the buffer stays empty.
    if(ell != null && ell.getLineWidth()>0 && ell.getColor() != null && !ell.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      sb.append(str).append(":");
	  sb.append(getBorderStyleValue(ell));
    }
    
    return sb;
}

private StringBuffer borderProperties(ExpRect rc) {
    StringBuffer sb=new StringBuffer();
    // When any of the tested isChangeby flags is set, no border rules are written at all.
    if(!(rc.isChangeby_rightBorder()||rc.isChangeby_bottomBorder()||rc.isChangeby_leftBorder()||rc.isChangeby_rightBorder())){ 
    sb.append(borderProperty("border-top", rc.getTopBorder()))
      .append(borderProperty("border-bottom", rc.getBottomBorder()))
      .append(borderProperty("border-left", rc.getLeftBorder()))
      .append(borderProperty("border-right", rc.getRightBorder()));
    }
    return sb;
}


// ======================================================================
// render method
// ======================================================================

  // background shapes first, then other shapes, the rest in reverse order, tables last
  protected List sortElements(java.util.Vector vec) {
    List srv = new ArrayList(); 
    List bgshape = new ArrayList();  
    List rets = new ArrayList();
    List tables = new ArrayList();
    int size = vec.size();
    for (int i=0; i<size; ++i) {
      Object de = vec.get(i);
      if(de instanceof DSShape) { 
        if(((JRObjectResult)de).getObjectType() == 22) bgshape.add(de);
        else srv.add(de);
      } else if(de instanceof DSTable) {
        tables.add(de);
      } else rets.add(de);
    }
    
    List sret = new ArrayList();
    sret.addAll(bgshape);
    sret.addAll(srv);
  
    for(int i = rets.size() - 1; i >= 0; i--) sret.add(rets.get(i));
    sret.addAll(tables);
    
    return sret;
  }  

  boolean rendering=false;
  void drawCells(List list) throws IOException, JRStopEngineException {
    if(_params.isUseExtenalCSSValue()) drawCellsExternal(list);
    else  drawCellsInline(list); 
  }
  boolean debugComments=false;
  private int nextButtonCount=0;

private void writeComment(JRObjectResult jr) throws IOException {
	writeComment(jr, "");
}
private void writeComment(JRObjectResult jr, String templateRelName) throws IOException {
	if(debugComments){ 
		if(templateRelName!=null && !templateRelName.equals("")) templateRelName+="==";
		try { 
			writeText(   "<!--"+ templateRelName + jr.getClass() + " templ name:" +jr.getTemplate().getInstName() + "  template id:"+jr.getTemplateIndex()+"-->" );
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		unindent();
	}
}

private void drawCellsExternal(List list) throws IOException, JRStopEngineException {
    List sectObj = new ArrayList();  
    List shapeObj = new ArrayList();  
    DSTable tbl = null;
    int size = list.size();
    // Walking backwards lets list.remove(i) take shapes out without shifting elements still to be
    // visited. Because sortElements reversed the non-shape elements, sections reach sectObj in
    // their original order, while shapes arrive in reverse of their sorted order.
    for(int i = size - 1; i >= 0; i--){ 
    	Object de = list.get(i);
    	if(de instanceof DSSection) {  
       	 sectObj.add(de);
    	}
    	else if(de instanceof DSShape){
          shapeObj.add(de);
          list.remove(i);
    	}
    	else if(de instanceof DSTable) { 
    		tbl = (DSTable) de;
    	}
    	}  
    rendering=true;
    int sectSize = sectObj.size();
    for(int i = 0; i < sectSize; i++) {
		 if(!isInvisible(((DSSection)sectObj.get(i)))){
		  writeComment(((DSSection)sectObj.get(i)));
		  drawSection(((DSSection)sectObj.get(i)));
		 }
    }
    rendering=false;
    int shpSize = shapeObj.size(); 
    for(int i=0;i<shpSize;i++) { 
    	if(!isInvisible(((DSShape)shapeObj.get(i)))){
    	  writeComment(((DSShape)shapeObj.get(i)));
    	  drawShape((DSShape)shapeObj.get(i));
    	}
    }
    // What is left are the non-shape elements, sections and tables included. Walking from the end
    // draws the tables first, then the other elements in their original order.
    int objSize = list.size();
    for (int i = objSize-1; i >= 0; i--) {
    	drawElement(toPixelUnits((JRObjectResult)list.get(i)));
    }
    // Sections are closed only when the page held a table. The Invisible test matches the drawing
    // loop, so only drawn sections are closed.
    if(tbl != null){
      int sectCount = sectObj.size();
      rendering=true;
      for(int i = 0; i < sectCount; i++) {
      	if(isInvisible(((JRObjectResult) sectObj.get(i)))) continue;
        closeContainer(toPixelUnits((JRObjectResult) sectObj.get(i)));
      }
      rendering=false;
    }
  }
   boolean isInvisible(JRObjectResult obj) {
   return (getBooleanProperty(obj,"Invisible"));
  }


  private void drawCellsInline(List list) throws IOException, JRStopEngineException {
    List sectObj = new ArrayList();  
    List shapeObj = new ArrayList();  
    DSTable tbl = null;
    int size = list.size();
    // Same backward walk as drawCellsExternal, but here the table is also taken out of the list,
    // so the later drawElement loop never sees it.
    for(int i = size - 1; i >= 0; i--){ 
    	Object de = list.get(i);
    	if(de instanceof DSSection) {  
       	 sectObj.add(de);
    	}
    	else if(de instanceof DSShape){
          shapeObj.add(de);
          list.remove(i);
    	}
    	else if(de instanceof DSTable) { 
    		tbl = (DSTable) de;
	    	list.remove(i);
    	}
    	}
    // The table background is opened before any section background and closed after all of them,
    // so its container encloses the section containers.
    if(tbl != null){
      pushIndent();
      drawBackground(toPixelUnits(tbl));
      popIndent();
    }
    
    rendering=true;
    int sectSize = sectObj.size();
    
    for(int i = 0; i < sectSize; i++) {
    	drawBackground(toPixelUnits((JRObjectResult) sectObj.get(i)));
    }
    
    // Table content is written while the section containers are still open.
    if(tbl!=null)  drawTableContent(tbl);
    int shpSize = shapeObj.size(); 
    for(int i=0;i<shpSize;i++) { 
    	DSShape shape= (DSShape) shapeObj.get(i);
		// Only visible shapes of object type 23 get begin/end. The same test is repeated before
		// endShape so each beginShape has exactly one endShape.
		if(shape.getObjectType() != 23||isInvisible(shape)) continue;
		beginShape((DSShape)toPixelUnits((JRObjectResult)shapeObj.get(i)));
    } 
    rendering=false;
    
    // The table was removed above, so this draws the remaining elements, sections included, in
    // their original order.
    int objSize = list.size();
    for(int i = objSize - 1; i >=0; i--){
    	drawElement(toPixelUnits((JRObjectResult)list.get(i)));
    	}
    for(int i = 0; i < sectSize; i++) {
      closeContainer(toPixelUnits((JRObjectResult) sectObj.get(i)));
    }
    if(tbl != null){
        closeContainer(toPixelUnits(tbl));
      }
    for(int i = 0; i < shpSize; i++) { 
    	DSShape shape= (DSShape) shapeObj.get(i);
		if(shape.getObjectType() != 23||isInvisible(shape)) continue;
    	endShape((DSShape)toPixelUnits((JRObjectResult) shapeObj.get(i)));
    }
    // lines are drawn last
    int linSize = shapeObj.size(); 
    for(int i = 0; i < linSize;i++){ 
    	// Object type 22 shapes are drawn after every container is closed, with no Invisible test.
    	if(((DSShape)shapeObj.get(i)).getObjectType() == 22)  drawElement(toPixelUnits((JRObjectResult) shapeObj.get(i)));
    }
  }
  }
