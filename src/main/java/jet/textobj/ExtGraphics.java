/*
 * Wraps an AWT Graphics so callers can draw in document coordinates. Most drawing calls subtract
 * the offset offX/offY from positions before handing them to the wrapped Graphics, and
 * getClipBounds adds it back so the clip is reported in document terms. Sizes, arc angles, copy
 * distances and image source rectangles pass through unchanged. The offset is set at construction
 * and can be moved with setOff. A second Graphics is only stored and returned. A thick drawLine
 * overload builds solid, dashed, dotted and dash-dot lines from one-pixel strokes, rectangles and
 * ovals.
 */
package jet.textobj;

import guitools.Painter2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

public
class ExtGraphics
{
	/**
	 * Every drawing, color, font, clip and dispose call goes to this Graphics.
	 */
	Graphics graphics;
	/**
	 * Kept only for getBufGraphics; no method here draws on it or disposes it.
	 */
	Graphics bufGraphics;

	public ExtGraphics(
		Graphics gr, Graphics buf,
		int offx, int offy
	) {
		this.graphics   = gr;
		this.bufGraphics= buf;
		this.offX       = offx;
		this.offY       = offy;
	}

	public Graphics getGraphics()
		{ return graphics;  }
	public Graphics getBufGraphics()
		{ return bufGraphics; }

	/**
	 * These are declared after the constructor, but field initializers run before any constructor
	 * body, so these zeros never override the values passed to the constructor.
	 */
	int offX    = 0;
	int offY    = 0;

	/**
	 * Takes effect on the next call, since every method reads offX and offY when it runs.
	 */
	public void setOff(int offx, int offy)
		{ offX = offx;  offY = offy; }

	public int getOffX() { return offX; }
	public int getOffY() { return offY; }

	/**
	 * Moves the wrapped Graphics origin without touching offX/offY, so both shifts apply. After
	 * translate(5, 0) with offX 100, document x 130 ends up at 35 in the original device space.
	 */
	public void translate(int x, int y)
		{ graphics.translate(x, y); }

	public Color getColor()
		{ return graphics.getColor(); }
	public void  setColor(Color color)
		{ graphics.setColor(color); }
	public void  setPaintMode()
		{ graphics.setPaintMode(); }
	public void  setXORMode(Color color)
	{
		// A SystemColor becomes a plain Color with the RGB value it has now, so the XOR color is
		// fixed at this call.
		if (color instanceof SystemColor)
			color = new Color(color.getRGB());
		graphics.setXORMode(color);
	}
	public Font  getFont()
		{ return graphics.getFont(); }
	public void  setFont(Font font)
		{ graphics.setFont(font); }
	public FontMetrics getFontMetrics()
		{ return graphics.getFontMetrics(); }
	public FontMetrics getFontMetrics(Font font)
		{ return graphics.getFontMetrics(font); }
	/**
	 * The clip goes the other way, from device to document space, by adding the offset. When the
	 * Graphics has no clip, this gives null, as Graphics.getClipBounds does.
	 */
	public Rectangle getClipBounds() {
		Rectangle r = graphics.getClipBounds();
		if (r != null) {
			r.x += offX;
			r.y += offY;
		}
		return r;
	}

	/** @see java.awt.Graphics#drawLine(int, int, int, int) */
	public void drawLine(
		int x1, int y1, int x2, int y2
	) {
		// Converts document to device coordinates. With offX 100 and offY 20, a line from (130,
		// 50) starts at (30, 30).
		int offx = offX, offy = offY;
		graphics.drawLine(x1-offx, y1-offy, x2-offx, y2-offy);
	}

	/**
	 * Line styles for the six-argument drawLine. NORMAL_LINE has no case there, so it and any
	 * other value not listed draw nothing.
	 */
	public static final int NORMAL_LINE = 0;
	public static final int SOLID_LINE  = 1;
	public static final int DASH_LINE   = 2;
	public static final int DOT_LINE    = 3;
	public static final int DASHDOT_LINE= 4;

	public static final int LENGTH = 10; // len of dash,dot and dashdot
	public static final int INTERVAL = 5; // Interval in dash,dot and dashdot

	/**
	 * True when x and y move in opposite directions, as from (0, 10) to (10, 0). A purely
	 * horizontal or vertical line gives false.
	 */
	boolean isSlopeNegative(int x1,int y1,int x2,int y2){
		 if((x1>x2&&y1<y2)||(x1<x2&&y1>y2))
			 return true;
		 else
			 return false;
	 }

	/**
	 * Below, w = |x1-x2|+1 and h = |y1-y2|+1, both counting the end pixels, so a single point has
	 * w = h = 1. Every shape ends in fillRect, fillOval or the four-argument drawLine, which is
	 * where the offset is subtracted.
	 */
	public void drawLine(
		int x1, int y1, int x2, int y2,int thickness,int lineType
	) {
		// Only draw one dot, dash or solid
		boolean bySolid=false;
		boolean byDot=false;
		// A line wider than tall whose height is at most thickness counts as bySolid; taller than
		// wide with width at most thickness counts as byDot. For example, (0, 0) to (99, 2) with
		// thickness 3 gives w 100 and h 3, so bySolid. A square box is neither.
		if(Math.abs(x1 - x2)+1>(Math.abs(y1 - y2)+1)
			&& (Math.abs(y1 - y2)+1)<=thickness){
			bySolid=true;//No need to draw in dash,dot or dashdot;
		}
		else if(Math.abs(x1 - x2)+1<(Math.abs(y1 - y2)+1)
				&& (Math.abs(x1 - x2)+1)<=thickness){
			byDot=true;
		}
		//////////////////////////////////////////////////////////
		switch (lineType){
			case SOLID_LINE:
				// A flat or narrow line is filled as one w by h rectangle at (x1, y1).
				if(byDot||bySolid){
					fillRect(x1,y1,Math.abs(x1 - x2)+1,Math.abs(y1 - y2)+1);
				}
				else if(isSlopeNegative(x1,y1,x2,y2))
					 for (int i = 0; i < thickness; i++) {
						 int thicki = i / 2;
				         if (i % 2 == 1) {
							 thicki += 1;
							 drawLine(x1, Math.abs(y1 - y2)+1 - 1 - thicki,
									  Math.abs(x1 - x2)+1 - 1 - thicki, 0);
						 } else {
							 drawLine(thicki, Math.abs(y1 - y2)+1 - 1, Math.abs(x1 - x2)+1 - 1, thicki);
						 }
					 }
				 else{
					 for (int i = 0; i < thickness; i++) {
						 int thicki = i / 2;
						 if (i % 2 == 1) {
							 thicki += 1;
							 drawLine(thicki, y1, Math.abs(x1 - x2)+1 - 1,
									  Math.abs(y1 - y2)+1 - 1 - thicki);
						 } else {
							 drawLine(x1, thicki, Math.abs(x1 - x2)+1 - 1 - thicki, Math.abs(y1 - y2)+1 - 1);
						 }
					 }
				 }
				break;
			case DASH_LINE:
				if(byDot){
					// Dashes run along y. i starts at 0 and steps by LENGTH + INTERVAL = 15, each
					// dash a rectangle w wide and LENGTH tall at x1, so a height of 40 gets dashes
					// at 0, 15 and 30.
					for (int i = 0; i < Math.abs(y1 - y2)+1; i += (LENGTH + INTERVAL)) {
						 fillRect(x1,i,Math.abs(x1 - x2)+1,LENGTH);//may need to use need rectangle to instead of line in letter print
					}
				}
				else if(bySolid){
					for (int i = 0; i < Math.abs(x1 - x2)+1; i += (LENGTH + INTERVAL)) {
						 fillRect(i,y1,LENGTH,Math.abs(y1 - y2)+1);
					 }
				}
				else if(isSlopeNegative(x1,y1,x2,y2))
					if(Math.abs(x1 - x2)+1 >Math.abs(y1 - y2)+1){
						for (int x0 = 0; x0 < Math.abs(x1 - x2)+1; x0 += (LENGTH + INTERVAL)) {
							// y is scaled from x with integer division and taken from h, so it
							// falls as x grows. With w 100 and h 50, the dash at x0 15 runs from y
							// 50 - 7 = 43 to 50 - 12 = 38.
							int y01=Math.abs(y1 - y2)+1 - x0 * (Math.abs(y1 - y2)+1) /
								(Math.abs(x1 - x2)+1);
							int y02=Math.abs(y1 - y2)+1 - (x0 + LENGTH) * (Math.abs(y1 - y2)+1) /
								(Math.abs(x1 - x2)+1);
							for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x0 - thicki, y01 - thicki,
											 x0 + LENGTH - thicki, y02 - thicki);
								}
								else{
									drawLine(x0 + thicki, y01 + thicki,
											 x0 + LENGTH + thicki, y02 + thicki);
								}
							}
						}
					}
					else{
						for (int y0 = 0; y0 < Math.abs(y1 - y2)+1; y0 += (LENGTH + INTERVAL)) {
							// Here x follows y while y counts down from h. With w 20 and h 60, y0
							// 15 gives x01 = 300/60 = 5 and x02 = 500/60 = 8.
							int x01 = y0 * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							int x02 = (y0 + LENGTH) * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x01 - thicki, Math.abs(y1 - y2)+1 - y0 - thicki,
											 x02 - thicki, Math.abs(y1 - y2)+1 - y0 -LENGTH  -thicki);
								}
								else{
									drawLine(x01 + thicki, Math.abs(y1 - y2)+1 - y0 + thicki,
											 x02 + thicki, Math.abs(y1 - y2)+1 - y0 -LENGTH +thicki);
								}
							}
						}

					}
				else
					 if(Math.abs(x1 - x2)+1 >Math.abs(y1 - y2)+1){
						for (int x0 = 0; x0 < Math.abs(x1 - x2)+1; x0 += (LENGTH + INTERVAL)) {
							// Same scaling without the mirror, so y grows with x. With w 100 and h
							// 50, x0 15 spans y 7 to 12.
							int y01 = x0 * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							int y02 = (x0 + LENGTH) * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							 for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x0 - thicki, y01 - thicki,
											 x0 + LENGTH - thicki, y02 - thicki);
								}
								else{
									drawLine(x0 + thicki, y01 + thicki,
											 x0 + LENGTH + thicki, y02 + thicki);
								}
							 }
						}
					 }
					 else{
						for (int y0 = 0; y0 < Math.abs(y1 - y2)+1; y0 += (LENGTH + INTERVAL)) {
							int x01 = y0 * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							int x02 = (y0 + LENGTH) * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							 for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x01 - thicki, y0 - thicki,
											 x02 - thicki, y0 + LENGTH - thicki);
								}
								else{
									drawLine(x01 + thicki, y0 + thicki,
											 x02 + thicki, y0 +LENGTH +thicki);
								}
							 }
						}
					 }
				break;
			case DOT_LINE:
				if(byDot){
					 // Dots step by thickness + INTERVAL, so thickness 2 puts one every 7 pixels.
					 // In this narrow case each oval is w by w.
					 for (int i = 0; i < Math.abs(y1 - y2)+1; i += (thickness + INTERVAL)) {
						 fillOval(x1,i,Math.abs(x1 - x2)+1,Math.abs(x1 - x2)+1);
					 }
				}
				else if(bySolid){
					 for (int i = 0; i < Math.abs(x1 - x2)+1; i += (thickness + INTERVAL)) {
						 // In the flat case each oval is h by h and the dots step along x.
						 fillOval(i,y1,Math.abs(y1 - y2)+1,Math.abs(y1 - y2)+1);
					 }
				}
				else if(isSlopeNegative(x1,y1,x2,y2))
					if(Math.abs(x1 - x2)+1>Math.abs(y1 - y2)+1){
						for (int x0 = 0; x0 < Math.abs(x1 - x2)+1; x0 += (thickness + INTERVAL)) {
							 // Each dot is a thickness-sized oval at the scaled point, mirrored in
							 // y as the dashes are.
							 int y01 = Math.abs(y1 - y2)+1 - x0 * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							 fillOval(x0,y01,thickness,thickness);
						}
					}
					else{
						for (int y0 = 0; y0 < Math.abs(y1 - y2)+1; y0 += (thickness + INTERVAL)) {
							 int x01 = y0 * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							 fillOval(x01,Math.abs(y1 - y2)+1-y0,thickness,thickness);
						}
					}
				else
					if(Math.abs(x1 - x2)+1>Math.abs(y1 - y2)+1){
						for (int x0 = 0; x0 < Math.abs(x1 - x2)+1; x0 += (thickness + INTERVAL)) {
							 int y01 = x0 * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							 fillOval(x0,y01,thickness,thickness);
						}
					}
					else{
						for (int y0 = 0; y0 < Math.abs(y1 - y2)+1; y0 += (thickness + INTERVAL)) {
							 int x01 = y0 * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							 fillOval(x01,y0,thickness,thickness);
						}
					}
				break;
			case DASHDOT_LINE:
				// one step is dash, interval, dot, interval
				if(byDot){
					 // With thickness 2 one period is 10 + 5 + 2 + 5 = 22 pixels: a dash starting
					 // at i, then a dot at i + 15.
					 for (int i = 0; i < Math.abs(y1 - y2)+1; i += LENGTH + INTERVAL + thickness + INTERVAL) {
						 fillRect(x1,i,Math.abs(x1 - x2)+1,LENGTH);
						 fillOval(x1,i+LENGTH+INTERVAL,Math.abs(x1 - x2)+1,Math.abs(x1 - x2)+1);
					}
				}
				else if(bySolid){
					for (int i =0; i < Math.abs(x1 - x2)+1; i += LENGTH + INTERVAL + thickness + INTERVAL) {
						fillRect(i,y1,LENGTH,Math.abs(y1 - y2)+1);
						fillOval(i+LENGTH+INTERVAL,y1,Math.abs(y1 - y2)+1,Math.abs(y1 - y2)+1);
					}
				}
				else if(isSlopeNegative(x1,y1,x2,y2))
					if(Math.abs(x1 - x2)+1>Math.abs(y1 - y2)+1){
						for (int x0 = 0; x0 < Math.abs(x1 - x2)+1; x0 += LENGTH + INTERVAL + thickness + INTERVAL) {
							int y01 = Math.abs(y1 - y2)+1 - x0 * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							int y02 = Math.abs(y1 - y2)+1 - (x0 + LENGTH) * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									 drawLine(x0 - thicki, y01 - thicki,
										x0 + LENGTH - thicki, y02 - thicki);
								}
								else{
									drawLine(x0 + thicki, y01 + thicki,
										x0 + LENGTH + thicki, y02 + thicki);
								}
							}
							// The dot sits at x0 + 15, and its y is taken on the falling slope at
							// x0 + 15 + thickness.
							fillOval(x0+LENGTH+INTERVAL,Math.abs(y1 - y2)+1-(x0+LENGTH+INTERVAL+thickness)*(Math.abs(y1 - y2)+1)/(Math.abs(x1 - x2)+1),thickness,thickness);
						}
					}
					else{
						for (int y0 = 0; y0 < Math.abs(y1 - y2)+1; y0 += LENGTH + INTERVAL + thickness + INTERVAL) {
							int x01 = y0 * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							int x02 = (y0 + LENGTH) * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x01 - thicki, Math.abs(y1 - y2)+1 - y0 - thicki,
											 x02 - thicki, Math.abs(y1 - y2)+1 - y0 -LENGTH  -thicki);
								}
								else{
									drawLine(x01 + thicki, Math.abs(y1 - y2)+1 - y0 + thicki,
											 x02 + thicki, Math.abs(y1 - y2)+1 - y0 -LENGTH +thicki);
								}
							}
							// The dot's x is scaled from y0 + 15, and its y is h - y0 - 15 -
							// thickness.
							fillOval((y0+LENGTH+INTERVAL)*(Math.abs(x1 - x2)+1)/(Math.abs(y1 - y2)+1),Math.abs(y1 - y2)+1-y0-LENGTH-INTERVAL-thickness,thickness,thickness);
						}
					}
				else
					if(Math.abs(x1 - x2)+1>Math.abs(y1 - y2)+1){
						for (int x0 = 0; x0 < Math.abs(x1 - x2)+1; x0 += LENGTH + INTERVAL + thickness + INTERVAL) {
							int y01 = x0 * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							int y02 = (x0 + LENGTH) * (Math.abs(y1 - y2)+1) / (Math.abs(x1 - x2)+1);
							for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x0 - thicki, y01 - thicki,
											 x0 + LENGTH - thicki, y02 - thicki);
								}
								else{
									drawLine(x0 + thicki, y01 + thicki,
											 x0 + LENGTH + thicki, y02 + thicki);
								}
							}
							// The dot sits at x0 + 15, with y scaled from x0 + 15 - thickness.
							fillOval(x0+LENGTH+INTERVAL,(x0+LENGTH+INTERVAL-thickness)*(Math.abs(y1 - y2)+1)/(Math.abs(x1 - x2)+1),thickness,thickness);
						}
					}
					else{
						for (int y0 = 0; y0 < Math.abs(y1 - y2)+1; y0 += LENGTH + INTERVAL + thickness + INTERVAL) {
							int x01 = y0 * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							int x02 = (y0 + LENGTH) * (Math.abs(x1 - x2)+1) / (Math.abs(y1 - y2)+1);
							for (int i = 0; i < thickness; i++) {
								int thicki=i/2;
								if(i%2==1){
									thicki+=1;
									drawLine(x01 - thicki, y0 - thicki,
											 x02 - thicki, y0 + LENGTH - thicki);
								}
								else{
									 drawLine(x01 + thicki, y0 + thicki,
										   x02 + thicki, y0 +LENGTH +thicki);
								}
							}
							// The dot sits at y0 + 15, with x scaled from that same value.
							fillOval((y0+LENGTH+INTERVAL)*(Math.abs(x1 - x2)+1)/(Math.abs(y1 - y2)+1),y0+LENGTH+INTERVAL,thickness,thickness);
						}
					}
				break;
		}
	}

	public void fillRect(
		int x, int y, int w, int h
	) {
		// The four-argument form always treats x and y as document coordinates.
		fillRect(x, y, w, h, true);
	}
	public void fillRect(
		int x, int y, int w, int h, boolean fullSize
	) {
		// With fullSize false, coordinates go through unshifted. With offX 100, a rectangle at x
		// 30 is drawn at device 30 rather than at -70.
		if (fullSize) {
			int offx = offX, offy = offY;
			graphics.fillRect(x-offx, y-offy, w, h);
		}
		else {
			graphics.fillRect(x, y, w, h);
		}
	}

	public void drawRect(
		int x, int y, int w, int h
	) {
		int offx = offX, offy = offY;
		graphics.drawRect(x-offx, y-offy, w, h);
	}

	public void clearRect(
		int x, int y, int w, int h
	) {
		clearRect(x, y, w, h, true);
	}
	public void clearRect(
		int x, int y, int w, int h, boolean fullSize
	) {
		// As in fillRect, false leaves x and y unshifted.
		if (fullSize) {
			int offx = offX, offy = offY;
			graphics.clearRect(x-offx, y-offy, w, h);
		} else {
			graphics.clearRect(x, y, w, h);
		}
	}

	public void copyArea(
		int x, int y, int w, int h,
		int offx, int offy
	) {
		// Only the source corner shifts. The last two arguments are the distance to copy by, which
		// is the same in both spaces.
		int offsetX = offX, offsetY = offY;
		graphics.copyArea(x-offsetX, y-offsetY, w, h, offx, offy);
	}

	public void drawRoundRect(
		int x, int y, int w, int h, int ww, int hh
	) {
		// The arc width and height are sizes, so only x and y shift.
		int offx = offX, offy = offY;
		graphics.drawRoundRect(x-offx, y-offy, w, h, ww, hh);
	}
	public void fillRoundRect(
		int x, int y, int w, int h, int ww, int hh
	) {
		int offx = offX, offy = offY;
		graphics.fillRoundRect(x-offx, y-offy, w, h, ww, hh);
	}
	public void draw3DRect(
		int x, int y, int w, int h, boolean b
	) {
		int offx = offX, offy = offY;
		graphics.draw3DRect(x-offx, y-offy, w, h, b);
	}
	public void fill3DRect(
		int x, int y, int w, int h, boolean b
	) {
		int offx = offX, offy = offY;
		graphics.fill3DRect(x-offx, y-offy, w, h, b);
	}
	public void drawOval(
		int x, int y, int w, int h
	) {
		int offx = offX, offy = offY;
		graphics.drawOval(x-offx, y-offy, w, h);
	}

	public void fillOval(
		int x, int y, int w, int h
	) {
		int offx = offX, offy = offY;
		graphics.fillOval(x-offx, y-offy, w, h);
	}

	public void drawArc(
		int x, int y, int w, int h, int sa, int aa
	) {
		int offx = offX, offy = offY;
		// The start and arc angles are in degrees, not positions, so they pass through unchanged.
		graphics.drawArc(x-offx, y-offy, w, h, sa, aa);
	}
	public void fillArc(
		int x, int y, int w, int h, int sa, int aa
	) {
		int offx = offX, offy = offY;
		graphics.fillArc(x-offx, y-offy, w, h, sa, aa);
	}

	public void drawString(String s, int x, int y)
	{
		// Text is drawn through Painter2D.drawText on the wrapped Graphics instead of
		// Graphics.drawString; the position shifts as elsewhere.
		Painter2D.drawText(graphics, s, x-offX, y-offY);
	}

	public void drawChars(char[] v, int o, int l, int x, int y) {
		// o and l select the slice of the array to draw; only the position shifts.
		graphics.drawChars(v, o, l, x-offX, y-offY);
	}
	public void drawBytes(byte[] v, int o, int l, int x, int y) {
		graphics.drawBytes(v, o, l, x-offX, y-offY);
	}
	public boolean drawImage(
		Image im, int x, int y, ImageObserver io
	) {
		// Returns the wrapped drawImage result unchanged.
		return graphics.drawImage(
			im, x-offX, y-offY, io
		);
	}
	public boolean drawImage(
		Image im, int x, int y, int w, int h, ImageObserver io
	) {
		return graphics.drawImage(
			im, x-offX, y-offY, w, h, io
		);
	}
	public boolean drawImage(
		Image im, int x, int y, Color bg, ImageObserver io
	) {
		return graphics.drawImage(
			im, x-offX, y-offY, bg, io
		);
	}
	public boolean drawImage(
		Image im, int x, int y, int w, int h,
		Color bg, ImageObserver io
	) {
		return graphics.drawImage(
			im, x-offX, y-offY, w, h, bg, io
		);
	}
	public boolean drawImage(
		Image im,
		int dx1,int dy1,int dx2,int dy2,
		int sx1,int sy1,int sx2,int sy2,
		ImageObserver io
	) {
		// The destination corners shift; the source corners are pixels within the image and do
		// not.
		return graphics.drawImage(
			im,
			dx1-offX, dy1-offY,
			dx2-offX, dy2-offY,
			sx1,sy1,sx2,sy2,
			io
		);
	}

	/** @see java.awt.Graphics#dispose() */
	public void dispose()
		{ graphics.dispose(); }

	public String toString()
		{ return graphics.toString(); }
}
