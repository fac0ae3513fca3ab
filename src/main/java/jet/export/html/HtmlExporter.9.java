package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.naming.PropertyNameConstant;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;

public class HtmlExporter extends AbstractExporter {

	protected String _exportPath;
	/**
	 * Maps a style class name to the border declaration written for it, so each class is defined
	 * once.
	 */
	protected Map _idToStyleTable = new HashMap( ); 
	/**
	 * Maps an image key to its file name only, without the path.
	 */
	protected Map _imgPool = new HashMap( );
	protected HtmlParameter _params;
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	
	/**
	 * -1 is passed as the unit type when font sizes are converted to pixels.
	 */
	private int unitType = -1;

	/** 页面 meta 中使用的字符集 */
	private String charset = "UTF-8";

	private MessageDigestMaker digestMaker = new MessageDigestMaker( );
	HashMap imageIdCache = new HashMap( );

	String firstLabel = JResource.getMessage( "HTML_FIRST" );
	String prevLabel = JResource.getMessage( "HTML_PREV" );
	String nextLabel = JResource.getMessage( "HTML_NEXT" );
	String lastLabel = JResource.getMessage( "HTML_LAST" );
	String reportFrameTitleHead = JResource.getMessage( "HTML_ReportFrameTitleHead" );
	String tocFrameTitle = JResource.getMessage( "HTML_TocFrameTitle" );

	private Hashtable pixelCache = new Hashtable( );
	
	/**
	 * imagePool key是图片的摘要值，value是文件名(只有文件名不含路径)
	 * 
	 * 输出图片
	 * 
	 * @param render
	 * @param imageObj
	 */
	private void drawImageElement(Render render, ImageInfo imageObj,
			String key, String styleAdditional, String styleInline,
			String attrAdditional) throws IOException {
		Image image = imageObj.getImage( );
		int posx = convertUnitToPixel( imageObj.getX( ) );
		int posy = convertUnitToPixel( imageObj.getY( ) );
		int width = convertUnitToPixel( imageObj.getWidth( ) );
		int height = convertUnitToPixel( imageObj.getHeight( ) );
		
		// The box position is made relative to the parent's offset, while the image position
		// inside it is used as given; the outer div clips the image to the box.
		int x = convertUnitToPixel( render.getX( ) ) - getParentOffsetX(render.getParent());
		int y = convertUnitToPixel( render.getY( ) ) - getParentOffsetY(render.getParent());
		int w = convertUnitToPixel( render.getWidth( ) );
		int h = convertUnitToPixel( render.getHeight( ) );

		if ( image == null )
		{
			return;
		}
		try
		{
			if ( key == null )
			{
				// Math.abs keeps the digest key non-negative so it can go into a file name, except
				// for Integer.MIN_VALUE, whose absolute value is still negative.
				key = "" + Math.abs( digestMaker.generate( image ).intValue( ) );
			}
		}
		catch ( Exception e )
		{
			// A failed digest is reported to the listeners and the image is left out rather than
			// aborting the page.
			if ( JRLog.isTrace( 2 ) ) JRLog.error( 2, 2400105, image );
			if ( listeners != null )
			{				
				for ( int i = 0; i < listeners.length;i++ )
					listeners[i].noteError( Thread.currentThread( ), e, 1, "" );
			}
			return;
		}

		// Images are written once per key for the whole export, so an image repeated on later
		// pages reuses the file named after the page where it first appeared.
		if ( !_imgPool.containsKey( key ) )
		{
			String writeFilepath = HtmlUtil.writeImageFile( getFilenameHead( _currentProcessPageCount ) + "_" + key,
					image,
					imageObj.getType( ) );
			if ( writeFilepath != null )
			{
				_rstFileList.add( writeFilepath );
				_imgPool.put( key, HtmlUtil.getFilename( writeFilepath ) );
			}
		}

		writeText( "\n" );
		writeText( "<div style=\"position:absolute;overflow:hidden;top:" + y + "px;left:" + x + "px;"
				+ "width:"  + w + "px;height:" + h + "px;"
				+ "z-index:2;\">" );
		writeText( "\n" );
		writeText( "<img border=\"0\" style=\"position:absolute;top:" + posy + "px;left:" + posx + "px;" );
		if ( styleAdditional != null )
			writeText( styleAdditional );
		if ( styleInline != null && _params.isWriteCSSInline( ) )
			writeText( styleInline );
		
		writeText( "\" " );
		writeText( "width=\"" + width + "px\" height=\"" + height + "px\" " );
		
		String filename = ( String ) _imgPool.get( key );
		writeText( " src=\"" );
		if ( _params.isForHtmlMail( ) )
			writeText( "cid:" + filename + ".mail@reportvendor.example" + "\"" );
		else
		{
			// A non-empty URI is used as a prefix for the image file name; otherwise the name is
			// relative to the page.
			String uri = _params.getURI( );
			if ( uri != null && uri.length( ) != 0 )
				writeText( uri );
			writeText( filename + "\" " );
		}

		if ( attrAdditional != null )
			writeText( attrAdditional );
		writeText( " />" );
		writeText( "\n</div>" );
	}

	/**
	 * The cache is checked before the null test; a null image is never stored, so it always gets
	 * null back.
	 */
	private String getImageId(Image image) {
		Object o = imageIdCache.get( image );
		if ( o != null )
			return o.toString( ) + "";
		if ( image == null )
			return null;
		int id = Math.abs( digestMaker.generate( image ).intValue( ) );
		imageIdCache.put( image, new Integer( id ) );
		return id + "";
	}

	private void drawBorderLine(String style, String styleAdditional,String styleLineInline,
			String attrAdditional, ExpLine line) throws IOException {
		int startX = line.getStartX( );
		int startY = line.getStartY( );
		int endX = line.getEndX( );
		int endY = line.getEndY( );
		// Only vertical or horizontal lines can be drawn as a one-sided border; diagonal lines are
		// skipped.
		if ( startX != endX && startY != endY )
			return;
		ExpLineStyle lineStyle = line.getLineStyle( );
		if ( lineStyle == null || lineStyle.getLineWidth( ) <= 0
				|| lineStyle.getLineStyle( )
						.equalsIgnoreCase( "none" ) )
			return;

		
		StringBuffer buffer = new StringBuffer( );

		// The class rule is written to the style sheet only the first time a style name appears;
		// later lines with the same name reuse the declaration stored here, even if their own line
		// style differs.
		if ( !_idToStyleTable.containsKey( style ) )
		{
			writeStyleSheet("\t."+ style + "{"); 

			if (styleLineInline != null)
				writeStyleSheet(styleLineInline);
			
			if ( startX == endX )
				buffer.append( " border-left:" );
			else if ( startY == endY )
				buffer.append( " border-top:" );

			buffer.append( getBorderSpec( lineStyle ) );

			writeStyleBuffer( buffer );
			writeStyleSheet("}\n");
			_idToStyleTable.put( style, buffer.toString( ) );
		}else
			buffer.append( ( String ) _idToStyleTable.get( style ) );

		writeText( "<div" + attrAdditional +" class=\"" + style + "\" style=\"position:absolute;overflow:hidden;left:" + line.getStartX( )
				+ "px; top:" + line.getStartY( ) + "px;" );
		if ( styleAdditional != null )
			writeText( styleAdditional );
		
		if ( _params.isWriteCSSInline( ) )
			writeInlineStyle( buffer );

		// A vertical line becomes a box as wide as the line width; for example, from (10,20) to
		// (10,80) with width 2 it is 2px wide and 60px high. A zero-length line counts as vertical
		// with height 0.
		if ( startX == endX )
			writeText( " width:" + lineStyle.getLineWidth( ) + "px; height:"
					+ ( line.getEndY( ) - line.getStartY( ) ) + "px;\">" );
		else if ( startY == endY )
			writeText( " width:" + ( line.getEndX( ) - line.getStartX( ) )
					+ "px; height:" + lineStyle.getLineWidth( ) + "px;\">" );
		endDiv( );
	}

	private void closeDiv() throws IOException
	{
		endDiv();
	}
	HashMap templateStyleCache = new HashMap( );
	private String[] getCachedStyles( JRVisiableResult obj )
	{
		StringBuffer staticBuffer = new StringBuffer( );
		StringBuffer dSBuffer = new StringBuffer( );
		DSTemplatible temp = obj.getTemplate( );
		Object objStyle = templateStyleCache.get( temp );
		if ( objStyle != null )
			return ( String[] ) objStyle;

		String familyName = "FontFace";
		String fontName = HtmlUtil.getFontName( getStringProperty( obj, familyName ) );
		appendStyle( obj,
				staticBuffer,
				dSBuffer,
				"font-family:" + fontName + ";",
				familyName );
		String colorName = "Foreground";
		String colorText = HtmlUtil.getColorString( getColorProperty( obj, colorName ) );
		if ( colorText != null )
			appendStyle( obj,
					staticBuffer,
					dSBuffer,
					"color:#" + colorText + ";",
					colorName );

		addTextDecoration( obj, staticBuffer, dSBuffer );

		addFontStyles( obj, staticBuffer, dSBuffer );

		String fontSize = "FontSize";
		int fontSizeInt = getIntProperty( obj, fontSize );
		appendStyle( obj,
				staticBuffer,
				dSBuffer,
				"font-size:" + toCssFontSize( fontSizeInt ),
				fontSize );
		String[] result = new String[]{staticBuffer.toString( ),
				dSBuffer.toString( )};
		// Styles are cached per template only when no property is formula driven, because
		// formula-driven values can differ between objects that share a template; index 0 holds
		// the static part and index 1 the formula-driven part.
		if (dSBuffer.toString( ).length()<=0)
			templateStyleCache.put( temp, result );
		return result;
	}

	private void addFontStyles( JRVisiableResult obj, StringBuffer staticBuffer,
			StringBuffer dSBuffer )
	{
		String STYLE_BOLD = "font-weight:bold;";
		String STYLE_ITALIC = "font-style:italic;";
		String family = "FontFace";
		// Face names starting with "*" carry their own bold and italic flags, which take the place
		// of the Bold and Italic properties.
		int result = getFontStyleFlags( getStringProperty( obj, family ) );
		if ( result != -1 )
		{
			if ( ( result & Font.BOLD )
					== Font.BOLD )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						STYLE_BOLD,
						family );
			if ( ( result & Font.ITALIC )
					== Font.ITALIC )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						STYLE_ITALIC,
						family );
		}
		else
		{
			String fontWeight = "Bold";
			boolean isBold = getBooleanProperty( obj, fontWeight );
			if ( isBold )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						"font-weight:bold;",
						fontWeight );
			String fontItalic = "Italic";
			boolean isItalic = getBooleanProperty( obj, fontItalic );
			if ( isItalic )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						"font-style:italic;",
						fontItalic );
		}
	}

	private int getFontStyleFlags( String text )
	{
		if ( text.startsWith( "*" ) )
			return FontSets.getTrueTypeFontStyle( text );
		return -1;
	}

	private void addTextDecoration( JRVisiableResult obj,
			StringBuffer staticBuffer, StringBuffer dSBuffer )
	{
		boolean isStrikeOut = getBooleanProperty( obj, "StrikeOut" );
		boolean isUnderline = getBooleanProperty( obj, "Underline" );
		String tmpStyle = "";
		if ( isStrikeOut )
			tmpStyle += "line-through";
		// The leading space separates the two values when both are set, giving "line-through
		// underline"; with only underline the value starts with a space.
		if ( isUnderline )
			tmpStyle += " underline";
		if ( !tmpStyle.equals( "" ) )
		{
			tmpStyle = "text-decoration:" + tmpStyle + ";";
			// If either flag is formula driven, the whole text-decoration goes into the
			// formula-driven part, since both share one CSS property.
			if ( CCUtil.isChangeByFormularProperty( obj, "StrikeOut" )
					|| CCUtil.isChangeByFormularProperty( obj, "Underline" ) )
				dSBuffer.append( tmpStyle );
			else
				staticBuffer.append( tmpStyle );
		}
	}

	private int toPixelSize( int size )
	{
		return Unit.convertUnitToPixel( size, unitType );
	}

	 String toCssFontSize( int size )
	{
		if ( _params.isAbsoluteFontSize( ) )
			return toPixelSize( size ) + "px;";
		// Points are inches times 72, so a quarter inch is 18pt.
		double pt = Unit.convertUnitToInch( size ) * 72.0;
		switch ( _params.getBrowserType( ) )
		{
			case 0 :
			case 2 :
				// Browser types 0 and 2 get ems relative to 12pt, type 1 gets whole points
				// truncated, and any other type falls back to 12pt; for example 18pt becomes
				// "1.5em;" or "18pt;".
				return ( pt / 12 ) + "em;";
			case 1 :
				return ( int ) pt + "pt;";
		}
		return "12pt;";
	}

	private boolean isSubReportHidden( DSSubReport subrpt )
	{
		return CCUtil.getSubReportInvisible( subrpt, "Invisible" );
	}

	private void appendStyle( JRVisiableResult obj, StringBuffer staticBuffer,
			StringBuffer dSBuffer, String value, String propId )
	{
		if ( CCUtil.isChangeByFormularProperty( obj, propId ) )
			dSBuffer.append( value );
		else
			staticBuffer.append( value );
	}

	/**
	 * Returns null for the first border style in ExpLineStyle.borderStyle; otherwise gives width,
	 * style and, when available, a hex colour, ending in ";".
	 */
	StringBuffer getBorderSpec( ExpLineStyle lineStyle )
	{
		StringBuffer buffer = new StringBuffer( );
		if ( lineStyle.getLineStyle( )
				.equalsIgnoreCase( ExpLineStyle.borderStyle[0] ) )
			return null;
		buffer.append( lineStyle.getLineWidth( ) + "px "
				+ lineStyle.getLineStyle( ) );

		String color = HtmlUtil.getColorString( lineStyle.getColor( ) );
		if ( color != null )
			return buffer.append( " #" + color + ";" );
		return buffer.append( ";" );
	}

	/**
	 * 取控件属性字符串
	 * 
	 * @param src
	 * @param attributeName
	 * @return
	 */
	String getAttributeByName( JRObjectResult src, String attributeName )
	{
		String value = "";
		if ( attributeName.equals( "ExternalTabIndex" )
				|| attributeName.equals( "TabIndex" ) )
		{
			int i = CCUtil.getIntPropertyByName( src, attributeName );
			// Tab indexes are written only when positive; zero or negative leaves the attribute
			// out.
			if ( i > 0 )
				value = value + i;
		}
		else
			value = CCUtil.getStringPropertyByName( src, attributeName );

		if ( attributeName.equalsIgnoreCase( "scope" ) && value != null )
		{

			// A scope of "none" drops the attribute, and "column" becomes the HTML value "col".
			if ( value.equalsIgnoreCase( "none" ) )
				value = "";
			else if ( value.equalsIgnoreCase( "column" ) )
				value = "col";
		}
		if ( value == null || value.equals( "" ) )
			return "";
		if ( attributeName.equalsIgnoreCase( "ExternalID" ) )
			attributeName = "id";
		else if ( attributeName.equalsIgnoreCase( "rtitle" ) )
			attributeName = "title";
		else if ( attributeName.equalsIgnoreCase( "ExternalTabIndex" ) )
			attributeName = "tabindex";
		else if ( attributeName.equalsIgnoreCase( "ExternalDir" ) )
			attributeName = "dir";
		else if ( attributeName.equalsIgnoreCase( "ExternalAccessKey" ) )
			attributeName = "accesskey";
		else if ( attributeName.equalsIgnoreCase( "ExternalTitle" ) )
			attributeName = "title";
		attributeName = attributeName.toLowerCase( );

		// The leading space lets the result be appended straight after a tag name; an empty value
		// gives an empty string, so nothing is written.
		return " " + attributeName + "=\"" + value + "\"";
	}

	String nullToEmpty( String id )
	{
		if ( id != null )
			return id;
		return "";
	}

	private void drawFullGroupValue( JRVisiableResult tmp )
			throws IOException
	{
		String styleBefore = "";

		String itemClass = ""; 
		String hyperLinkAttributes = getHyperlinkAttributes( tmp );
		
		ExpRect linkedInfo = new ExpRect( ); 
		
		String styleAdditional = getInlineStyle( tmp, linkedInfo,true, true );
		
		// When shouldSkip is true, nothing at all is written for this object, not even the outer
		// div.
		if ( shouldSkip( linkedInfo ) )
			return;
		itemClass = getCachedStyles( tmp )[0];
		itemClass = styleBefore + itemClass;

		styleAdditional += getCachedStyles( tmp )[1];
		String extStyle = nullToEmpty(CCUtil.getStringPropertyByName(tmp,"ExternalStyle"));
		styleAdditional += extStyle;
		startDiv(getStyleClass( tmp ),
				linkedInfo,
				styleAdditional,
				itemClass,
				hyperLinkAttributes );

		String left = "";
		if ( tmp instanceof DSParagraphText )
		{
			String value = ( ( DSParagraphText ) tmp ).getText( );
			int textX = convertUnitToPixel( ( ( DSParagraphText ) tmp ).getTextX( ) );
			int textY = convertUnitToPixel( ( ( DSParagraphText ) tmp ).getTextY( ) );
			int md = CCUtil.getIntPropertyByName( tmp,
					"SupersubScript" );
			String style = "";
			if ( md == 1 || md == 2 )
			{
				// Superscript and subscript text uses two thirds of the font size, with integer
				// division, so a size of 31 becomes 20.
				style = "font-size:"
						+ toCssFontSize( getIntProperty( tmp, "FontSize" ) * 2 / 3 );
			}
			// A paragraph text's parent must be a DSParagraph, or this cast throws.
			int wordJustify = CCUtil.getIntPropertyByName( ( DSParagraph ) tmp.getParent( ),
					PropertyNameConstant.getNameByID( 979 ) );

			int wordSize = ( ( DSParagraphText ) tmp ).getWords( ).size( );

			// With justify mode 3, each word is placed on its own at its stored offset from the
			// text X, so the spacing between words is kept.
			if ( wordJustify == 3 && wordSize > 0 )
			{
				for ( int i = 0; i < wordSize; i++ )
				{
					String seq = ( String ) ( ( DSParagraphText ) tmp ).getWords( )
							.elementAt( i );
					float xs = convertUnitToPixel( ( ( DSParagraphText ) tmp ).getWordsPosition( )[i] + ( ( DSParagraphText ) tmp ).getTextX( ) );
					float ys = convertUnitToPixel( ( ( DSParagraphText ) tmp ).getTextY( ) );
					writeText( "<div style=\"white-space:nowrap;position:absolute;overflow:hidden;left:"
							+ xs + "px;top:" + ys + "px;" + style + "\"xy>" );
					writeText( left + HtmlUtil.HTMLEncode( seq ) );
					writeText( "</div>" );
				}
			}
			else
			{
				writeText("<div style=\"position:absolute;white-space:nowrap;overflow:hidden;"
								+ "left:" + textX + "px;top:"
								+ textY + "px;" + style + "\">");
				writeText( left + HtmlUtil.HTMLEncode( value ) );
				writeText( "</div>" );
			}
		}
		else if ( tmp instanceof DSField )
		{
			left += HtmlUtil.HTMLEncode( ( ( DSField ) tmp ).toString( ) );
			writeText( left );
		}

		writeText("</div>");		
	}
	
	
	/**
	 * 输出第一个按钮 
	 */
	protected void drawFirstButton() throws IOException 
	{
		drawNavigationHrefTag(firstLabel,getPageHref(1),true);
	}
	
	/**
	 * 输出最后一个按钮
	 */
	protected void drawLastButton() throws IOException 
	{   
		drawNavigationHrefTag(lastLabel,getPageHref(_commu.getPhysicalTotalPageNum()),false);
	}
	
	/**
	 * 输出前一个按钮
	 * @param physicalCurrentPageNum
	 */
	protected void drawPriorButton(int physicalCurrentPageNum) throws IOException 
	{   
		// On page 1 this asks getPageHref for page 0.
		drawNavigationHrefTag(prevLabel,getPageHref(physicalCurrentPageNum-1),false);
	}
	
	/**
	 * 输出下一个按钮
	 * @param currentPageIndex
	 */
	protected void drawNextButton(int currentPageIndex) throws IOException 
	{
	    // Only the next button on page 1 gets the access key, together with the first button,
	    // which always passes true.
	    boolean isStartPage = false;
	    if(currentPageIndex == 1)
	    {
	        isStartPage = true;
	    }
	    
	    drawNavigationHrefTag(nextLabel,getPageHref(currentPageIndex+1),isStartPage);
	}
	
	/**
	 * 输出超链接
	 * @param label
	 * @param href
	 * @throws IOException
	 */
	protected void drawNavigationHrefTag(String label,String href,boolean isStartPage) throws IOException
	{
		writeText("<a href=\"" + href + "\"" + " title=\"" + label + "\"");
		
		if(isStartPage)
			writeText(" accesskey=\"n\" ");
		
		writeText(">" + label + "</a>");
	}

	Map firstButtonMap = new HashMap();
	int lastButtonCount=0;
	HashMap navigationHrefTagMap = new HashMap();
	private int nextButtonCount = 0;
	private int priorButtonCount = 2;

	/**
	 * 页面头部的 meta 信息
	 */
	private String getMetaTags( )
	{
		StringBuffer buffer = new StringBuffer( );
		buffer.append( "\n\t<meta name=\"GENERATOR\" content=\"JReport\" />" );
		buffer.append( "\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset="
				+ charset + "\" />" );
		buffer.append( "\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="
				+ charset + "\" />" );
		return buffer.toString( );
	}
 	
 	/**
 	 * 输出框架集页面
 	 * @throws IOException
 	 */
    
    private void writeFrameset() throws IOException
	{
		// The frameset page takes the "_1" name and shows the "_11" index file next to the first
		// content page.
		Writer writer = openWriter( _exportPath + "/"
				+ _exportFileNameHeader + "_1" + ".html" );

		writer.write("<!DOCTYPE html ");
		writer.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
	    writer.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
	    writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		
		writer.write( getMetaTags( ) );
		writer.write("\n<title>DHTML --- "
				+ _exportFileNameHeader + "</title>\n</head>");

		writer.write( "\n<frameset cols=\"20%,80%\">" );

		writer.write( "\n<noframes>" );
		writer
				.write( "\n<body>" );
		writer
				.write( "\n<h2>Frame Alert</h2>" );
		writer
				.write( "\n<p>This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client."
						+ "<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>" );
		writer
				.write( "\n</body>" );
		writer
				.write( "\n</noframes>" );

		writer
				.write( "\n<frame src=\"" + getHeaderFileName( )
						+ "\" name=\"index\" title=\"" + this.tocFrameTitle
						+ "\" /> " );
		writer
				.write( "\n<frame src=\"" + getContentFileName( )
						+ "\" name=\"content\" title=\"" + reportFrameTitleHead
						+ _exportFileNameHeader + "\" /> \n" );
		writer
				.write( "</frameset>" );
		writer
				.write( "\n</html>" );
		writer.close( );
	}
    
    private String getHeaderFileName( )
	{
		// This must match getIndexFilePath so the frame loads the index that is written.
		return _exportFileNameHeader + "_11.html";
	}

	private String getContentFileName( )
	{
		return getPageFileName( 1 ) + ".html";
	}

	private String getIndexFilePath( )
	{
		return _exportPath + File.separator + _exportFileNameHeader
				+ "_11" + ".html";
	}
		
	/*****************************************************************************
	 * 文件名变量
	 ***************************************************************************/
	
	/**保存文件名*/
	protected List _rstFileList = new ArrayList( );

	/**导出文件名头*/
	protected String _exportFileNameHeader;
	
	/**串行导出计数器*/
	protected int _currentProcessPageCount = 0;
}
