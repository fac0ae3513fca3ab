/*
 * Lays out a field's text as a list of lines inside the field's padded box and paints them.
 * locate() builds vLines either as the slice startLine..endLine of the line-break table or as the
 * whole text, then layoutLines measures line heights, applies the vertical and horizontal
 * alignment encoded in the layout code, and for layout codes above 9 widens multi-line text to the
 * box width. paintConcreteRender then draws each entry of vLines at its everyLinePos entry
 * converted to pixels, with optional underline and strike-out. Text, startLine, endLine and
 * lineBreakPos must be set before locate(), as updateRender does, and isCutOff and clipString read
 * the vLines, everyLineHeight and everyLinePos that locate() leaves behind.
 */
package jet.datastream.render;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.TextBreaker;

public class RenderText extends Render {

	/** 分行后每行起始位置和长度 **/
	private int[][] lineBreakPos;

	/** 显示的起始行，从0开始 **/
	private int startLine = -1;
	/** 显示的结束行 **/
	private int endLine = -1;

	/** 每行在Box中水平位置和垂直位置 **/
	private int[][] everyLinePos;

	/** 需要显示的每行字符串 **/
	private Vector vLines;

	/**
	 * Height of each vLines entry in layout units, filled by layoutLines; entry 0 always ends up
	 * as the font metrics' line height.
	 */
	private int[] everyLineHeight;

	private boolean highPrecision = true;

	/**
	 * Padded box cached between locate() calls while the field's width and height cannot change;
	 * otherwise it is rebuilt on each locate() and set back to null at its end.
	 */
	private Box paddingBox = null;

	/**
	 * -1 means not yet measured. Once set it is kept across calls and reused as the height of
	 * every line in left-aligned layouts.
	 */
	private int lineHeight = -1;

	public RenderText(DSField field) {
		dsField = field;

		// Only a field with a parent takes precision and encodings from its communicator; they are
		// written back to the field so it converts text at runtime.
		if (((JRObjectResult) field.getParent()) != null) {
			Communicator cm = field.getCommunicator();
			highPrecision = cm.isHighPrecision();
			fromEncoding = cm.getFromEncoding();
			toEncoding = cm.getToEncoding();
			field.setRuntimeComvert(true);
			field.setFromEncoding(fromEncoding);
			field.setToEncoding(toEncoding);
		}

	}

	public void locate() {
		// Empty text clears vLines, which makes paintConcreteRender return without drawing.
		if (text == null || text.length() == 0) {
			vLines = null;
			return;
		}

		boolean noChangedWidth = dsField.noChangedWidth();
		boolean noChangedHeight = dsField.noChangedHeight();
		// The box is recomputed when there is none yet or when the field's size can change, so a
		// resized field never uses a stale padding box.
		if (paddingBox == null || !noChangedWidth || !noChangedHeight) {
			paddingBox = new Box();
			super.calculatePadding(paddingBox);

		}
		x = paddingBox.x;
		y = paddingBox.y;
		width = paddingBox.boxWidth;
		height = paddingBox.boxHeight;
		if (lineBreakPos != null) {
			// A negative startLine leaves vLines as it was and skips layout, though x, y, width
			// and height were already updated above.
			if (startLine < 0)
				return;

			// Break positions index into the adjusted string, so adjustString must run before any
			// substring is taken.
			text = Painter.adjustString(text);

			int length;
			int end;

			vLines = new Vector(lineBreakPos.length);

			end = 0;
			length = text.length();
			// Takes lines from startLine up to endLine, capped at the last table entry; with 5
			// entries, startLine 1 and endLine 10 it takes entries 1 to 4.
			for (int i = startLine, max = lineBreakPos.length; i <= Math.min(
					max - 1, endLine); i++) {

				// Each entry is {start, length}, and the end is clamped to the text length; with
				// text length 20, entry {15, 8} gives substring 15..20.
				end =
						((lineBreakPos[i][0] + lineBreakPos[i][1]) > length) ? length
								: lineBreakPos[i][0] + lineBreakPos[i][1];

				// Entries whose start falls outside the text are dropped, so vLines can hold fewer
				// lines than the requested range.
				if(lineBreakPos[i][0] < length && lineBreakPos[i][0] >= 0)
				vLines.addElement(
						text.substring(lineBreakPos[i][0], end));
			}


		} else {
			vLines = new Vector(1);
			vLines.add(text);
		}
		layoutLines(paddingBox, layout);
		// Rotation is applied only to unwrapped text.
		if (isRotation && !isWordwrap)
			rotation();

		if (!noChangedWidth || !noChangedHeight)
			paddingBox = null; //保证尺寸变化时，可以重新测量宽高
	}

	/**
	 * Layout codes map to a 3x3 grid: 1/4/7 left, 2/5/8 centre, 3/6/9 right; 4-6 and 11 are
	 * vertically centred, 7-9 and 12 bottom-aligned, and the rest top-aligned. Codes above 9 also
	 * request justification.
	 */
	private void layoutLines(Box box, int align) {
		boolean flag = false;
		// For left-aligned codes no line width is needed, and a single measured height is reused
		// for every line.
		if (align == 4 || align == 1 || align == 7)
			flag = true; //左对齐时不测量每行宽度，行高只测量一次
		int x = box.x;
		int y = box.y;
		int total = 0;
		int size = vLines.size();
		Rectangle2D[] rect2D = new Rectangle2D[size];

		everyLineHeight = new int[size]; //每一行的高度
		// When the field's height can change under word wrap, each line gets an equal share, for
		// example box height 300 with 4 lines gives 75. Only left-aligned layouts keep this value,
		// because the loop below re-measures every line for the other codes.
		if (!dsField.noChangedHeight() && isWordwrap && size > 0) {
			lineHeight = (box.boxHeight / size);
			for (int i = 0; i < size; i++)
				everyLineHeight[i] = lineHeight;
		}

		for (int i = 0; i < size; i++) {
			if (flag == false) {
				rect2D[i] =
						RenderGraphicsToolkit.getBounds(
								(String) vLines.get(i),
								font,
								highPrecision);
				everyLineHeight[i] =
						Unit.convertPixelToUnit((int) rect2D[i].getHeight(),
								resolution);
			} else {
				if (lineHeight == -1) {
					rect2D[i] =
							RenderGraphicsToolkit.getBounds(
									(String) vLines.get(i),
									font,
									highPrecision);
					everyLineHeight[i] =
							Unit.convertPixelToUnit(
									(int) rect2D[i].getHeight(),
									resolution);
					lineHeight = everyLineHeight[i];
				} else
					everyLineHeight[i] = lineHeight;
			}

			// The first line's height is replaced by the full font metrics height (ascent, descent
			// and leading), whatever was measured for it.
			if (i == 0) {
				FontMetrics fm =
						(font instanceof JFont) ? ((JFont) font)
								.getFontMetrics() : TextBreaker
								.getDefaultToolkit()
								.getFontMetrics(font);
				everyLineHeight[0] =
						Unit.convertPixelToUnit(fm.getHeight(), resolution);
			}
			total += everyLineHeight[i];
		}

		everyLinePos = new int[size][];
		for (int i = 0; i < size; i++) {
			everyLinePos[i] = new int[2];
		}

		int correntx = 0, correnty = 0;

		// Free vertical space, which is negative when the lines overflow and then moves the block
		// upward. With box height 100 and total 60, middle alignment starts at box.y+20 and bottom
		// alignment at box.y+40.
		int h1 = box.boxHeight - total;

		switch (align) {
		case 4:
		case 5:
		case 6:
		case 11:
			y = box.y + h1 / 2;
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			y = box.y + h1;
			break;
		default:
			break;
		}

		correntx = x;
		correnty = y;

		for (int i = 0; i < size; i++) {
			String str = (String) vLines.elementAt(i);
			int currentHeight = everyLineHeight[i];
			int currentWidth;
			if (flag == false)
				currentWidth =
						(int) Unit.convertPixelToUnit(
								rect2D[i].getWidth(),
								resolution);
			else
				currentWidth = 0; //左对齐时不需要行宽

			int h = box.boxWidth - currentWidth;

			switch (align) {
			case 2:
			case 5:
			case 8:
				correntx = x + h / 2;
				break;
			case 3:
			case 6:
			case 9:
				correntx = x + h;
				break;
			default:
				correntx = x;
				break;
			}

			// Justification of multi-line text for layout codes above 9; those codes always fall
			// into the left-aligned default above.
			if (size > 1 && layout > 9) {
				// 每行等分宽度
				boolean isLast = true;
				char[] ch = str.toCharArray();
				// A line made only of spaces or newlines, or an empty line, counts as a last line,
				// and so does the real last line. Neither is justified.
				for (int k=0, length=ch.length; isLast && k < length; k++) {
					isLast &= (ch[k] == ' ' || ch[k] == '\n');
				}

				if (i == size - 1)
					isLast = true;

				if (isLast == false) {
					int length = str.length();
					// Trailing spaces are stripped first so they are not stretched; length tracks
					// the stripped string.
					while((length=str.length()) > 0 && str.charAt(length-1) == ' ')
					{
						str = str.substring(0,str.length()-1);
					}

					Rectangle2D recitreadLine =
							RenderGraphicsToolkit.getBounds(
									str,
									font,
									highPrecision);
					int recitreadLineWidth =
							(int) Unit.convertPixelToUnit(
									recitreadLine.getWidth(),
									resolution);
					int indx = str.indexOf(' ');
					// Only a line whose first space lies strictly inside it can be stretched; a
					// line with no inner space is stored stripped but not widened.
					if(indx > 0 && indx < length-1) {
						Rectangle2D recSpace =
								RenderGraphicsToolkit.getBounds(
										" ",
										font,
										highPrecision);
						int recSpaceWidth =
								(int) Unit.convertPixelToUnit(
										recSpace.getWidth(),
										resolution);

						int l =
								(int) Unit.convertPixelToUnit(
										RenderGraphicsToolkit.getBounds(
												str,
												font,
												highPrecision).getBounds().getWidth(),
										resolution);

						while (l < width - recSpaceWidth && recSpaceWidth != 0) {
							int number = (width - l) / recSpaceWidth;
							str = Painter.adjustJustifyString(str, number);
							l =
									(int) Unit.convertPixelToUnit(
											RenderGraphicsToolkit
													.getBounds(
															str,
															font,
															highPrecision)
													.getBounds()
													.getWidth(),
											resolution);

						}
					}

				}

				// The stripped or justified string replaces the stored line, so painting and
				// isCutOff see it.
				vLines.set(i, str);
			}
			everyLinePos[i][0] = correntx;
			everyLinePos[i][1] = correnty;

			// Lines stack downward from the aligned start using each line's own height.
			correnty += currentHeight;
		}
	}

	protected void paintConcreteRender(Graphics g,
			int minx,
			int miny,
			int width,
			int height) {

		// Positions are converted with the field's own resolution, while the lazily built font
		// below is scaled with the render's resolution field.
		final int resolution = dsField.getResolution();

		Vector strVector = getVLines();
		if (strVector == null) {
			return;
		}

		g.setColor(RenderUtil.getColorPropertyByName(
				dsField,
				"Foreground"));

		// The font is built once from FontFace, Bold, Italic and FontSize and then cached on the
		// render; FontSize is converted to pixels at 72 dpi and then scaled by resolution/72.
		if (font == null) {
			String fn =
					RenderUtil.getStringPropertyByName(
							dsField,
							"FontFace");
			int fs = 0;
			if (RenderUtil.getBooleanPropertyByName(dsField, "Bold"))
				fs = Font.BOLD;
			if (RenderUtil.getBooleanPropertyByName(dsField, "Italic")) {
				fs |= Font.ITALIC;
			}
			Font ft =
					RenderGraphicsToolkit.getFont(
							fn,
							fs,
							(float) Unit.convertUnitToPixel(
									RenderUtil.getIntPropertyByName(
											dsField,
											"FontSize"),
									72)
									* this.resolution
									/ 72);
			this.font = ft;
			g.setFont(ft);
		} else {
			g.setFont(this.font);

		}

		boolean isUnderline = RenderUtil.getBooleanPropertyByName(dsField,"Underline");
		boolean isStrikeOut = RenderUtil.getBooleanPropertyByName(dsField,"StrikeOut");

		g.setFont(this.font);
		int[][] ordinates = getEveryLinePos();

		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();
		int size = strVector.size();
		for (int i = 0; i < size; i++) {

			int px = Unit.convertUnitToPixel(ordinates[i][0], resolution);
			// drawText expects a baseline, so the font ascent is added to the line's top position.
			int py =
					Unit.convertUnitToPixel(ordinates[i][1], resolution)
							+ ascent;
			Painter.drawText(
					g,
					(String) strVector.get(i),
					px,
					py,
					highPrecision);
			// Decoration thickness is the font size, plus 2 when bold, divided by 10 and at least
			// 1; size 12 bold gives 1 and size 24 gives 2.
			int h = Math.max((font.getSize()+(font.isBold() ? 2 : 0)) / 10, 1);
			int w = (int)RenderGraphicsToolkit.getBounds((String) vLines.get(i), font, highPrecision).getWidth();
		    if(isUnderline){

		        // The underline sits 2 pixels below the baseline, and the strike-out line is about
		        // half the ascent above it.
		        g.fillRect(px,py + 2,w,h);
		    }

		    if(isStrikeOut){
		        g.fillRect(px,py-fm.getAscent()/2 + 1,w,h );
		    }
		}


	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int[][] getEveryLinePos() {
		return everyLinePos;
	}

	public void setEveryLinePos(int[][] eveyLinePos) {
		this.everyLinePos = eveyLinePos;
	}

	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] lineBreakPos) {
		this.lineBreakPos = lineBreakPos;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public Vector getVLines() {
		return vLines;
	}

	public void setVLines(Vector lines) {
		this.vLines = lines;
	}

	public int[] getEveryLineHeight() {
		return everyLineHeight;
	}

	public void setEveryLineHeight(int[] everyLineHeight) {
		this.everyLineHeight = everyLineHeight;
	}


	/**
	 * Returns false when the field belongs to a paragraph or when any of Shadow, FontFace, Bold,
	 * Italic, WordWrap or AutoFit on its template is marked as changed by another object, and true
	 * otherwise.
	 */
	public boolean canBeCatch() {

		if (this.dsField.getParent() instanceof DSParagraph)
			return false;

		DSTemplatible tem = dsField.getTemplate();
		Propertiable pr;
		pr = tem.getPropertyByName("Shadow");
		if (pr != null && pr.isChangeByOther())
			return false;

		pr = tem.getPropertyByName("FontFace"); // 注意大小写
		if (pr != null && pr.isChangeByOther())
			return false;

		pr = tem.getPropertyByName("Bold"); // 注意大小写
		if (pr != null && pr.isChangeByOther())
			return false;

		pr = tem.getPropertyByName("Italic"); // 注意大小写
		if (pr != null && pr.isChangeByOther())
			return false;

		pr = tem.getPropertyByName("WordWrap"); // 注意大小写
		if (pr != null && pr.isChangeByOther())
			return false;

		pr = tem.getPropertyByName("AutoFit");
		if (pr != null && pr.isChangeByOther())
			return false;

		return true;
	}

	/**
	 * Re-targets this render to another field and copies the stored encodings to it. The text,
	 * line range and break table are set before locate(), which depends on all of them.
	 */
	public void updateRender(DSField field) {
		this.dsField = field;
		field.setRuntimeComvert(true);
		field.setFromEncoding(fromEncoding);
		field.setToEncoding(toEncoding);
		
		this.setText(field.toString());
		this.setStartLine( field.getStartLine() );
		this.setEndLine( field.getEndLine() );
		this.setLineBreakPos(field.getLineBreakPos());
		this.locate();
	}


	/**
	 * Size estimate in bytes: 1 for the precision flag, 4 per int in the height, position and
	 * break arrays, then per line its UTF length plus 2, and another 12 per line for the position
	 * and height ints. Any exception is printed and the partial sum is returned.
	 */
	public int memoryLength() {
		int length = super.memoryLength();
		try {
			length += 1;
			if (everyLineHeight != null)
				length += everyLineHeight.length * 4;

			if (everyLinePos != null) {
				for(int i=0; i < everyLinePos.length; i++)
					length += 4 * everyLinePos[i].length;
			}
			if (lineBreakPos != null) {
				for(int i=0; i < lineBreakPos.length; i++)
					length += 4 * lineBreakPos[i].length;
			}

			Vector strVector = getVLines();
			int size = strVector == null ? 0 : strVector.size();
			length += 4;
			if (size != 0) {
				for(int i=0; i < size; i++)
					length += JRObjectResult.UTFLength((String)
							strVector.get(i)) + 2;
				length += size * 2 * 4;
				length += size * 4;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return length;
	}

	public boolean isPrecision() {
		return highPrecision;
	}

	
	/**
	 * Reports true as soon as one line is wider than the padded box, otherwise true when the
	 * summed line heights exceed the box height. It needs vLines and everyLineHeight from a
	 * previous locate().
	 */
	public boolean isCutOff(){
		isCutOff = false;
		if(paddingBox == null){
			paddingBox = new Box();
			super.calculatePadding(paddingBox);
		}
		
		int size = vLines.size();
		for(int i=0; i< size; i++){
			if(paddingBox.boxWidth < (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds((String) vLines.get(i), font, highPrecision).getWidth(), resolution)){
				isCutOff = true;
				return isCutOff;
			}
		}
		
		int total = 0;
		int k = everyLineHeight.length;
		for(int i = 0;i<k ;i++)
			total += everyLineHeight[i];
		
		if(!isCutOff && paddingBox.boxHeight < total ){
			isCutOff = true;
		}
		
		return isCutOff;
	}
	
	
	/** 报表引擎需要使用该方法 **/
	public Rectangle getBox() {
		// Null whenever no box is cached, which includes the state after locate() for a field
		// whose size can change.
		if (paddingBox == null) {
			return null;
		} else {
			return new Rectangle(
					paddingBox.x,
					paddingBox.y,
					paddingBox.boxWidth,
					paddingBox.boxHeight);
		}

	}
	
	
	/**
	 * Clips only single-line text that is neither auto-fit nor word-wrapped, to the padded box
	 * width in pixels and according to the horizontal alignment.
	 */
	public void clipString(){
		if(this.isAutoFit ||this.isWordwrap)
			return;
		int size = vLines == null ? 0 : vLines.size();
		
		if( size == 1){//单行的情况,裁剪字符串
			String s = (String) vLines.get(0);
			Box box = paddingBox;
			if (box == null) {
				box = new Box();
				super.calculatePadding(box);
			}
			String newString = TextBreaker.clipString(s,font, 
					this.getAlignment(),
					Unit.convertUnitToPixel(box.boxWidth) , 
					this.highPrecision);
			// A clipped string is laid out from the box's left edge, so every line's x position is
			// reset to 0.
			if(newString.length() < s.length()){
				vLines.set(0, newString);
				int k = everyLinePos.length;
				
				for(int i = 0;i<k ;i++)
					everyLinePos[i][0] = 0;
			}
		}	
			
	}
	

	/**
	 * Reduces the layout grid to its column: 0 left, 1 centre, 2 right. Any code outside 1-9,
	 * including 10-12, yields 0.
	 */
	private int getAlignment(){
		switch(this.layout){
		case 1:
		case 4:
		case 7:
			return 0;
		case 2:
		case 5:
		case 8:
			return 1;
		case 3:
		case 6:
		case 9:
			return 2;
		}
		return 0;
	}
}
