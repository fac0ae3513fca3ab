/*
 * Draws underlines in sixteen numbered styles: paint sets the color and picks a helper by style
 * number, and any other number gets one plain line. The patterned helpers step only along x,
 * repeat a fixed pattern every lineLength pixels from x1 and cut the last piece at x2, so they
 * suit horizontal lines. The y arguments only move strokes up or down. Bold styles add a stroke
 * one pixel away. DoubleLine and DoubleWaveLine repeat the stroke two and three pixels lower.
 * Patterned styles draw nothing when x2 is not greater than x1.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;

public class UnderLinePainter {

	/**
	 * These are the style numbers paint accepts. Any value outside 1 to 16 falls to the default
	 * plain line.
	 */
	public static final int Line = 1;
	public static final int DoubleLine = 2;
	public static final int BoldLine = 3;

	public static final int SmallBrokenLine = 4;
	public static final int BoldSmallBrokenLine = 5;
	public static final int MiddleBrokenLine = 6;
	public static final int BoldMiddleBrokenLine = 7;
	public static final int LargeBrokenLine = 8;
	public static final int BoldLargeBrokenLine = 9;
	public static final int DotBrokenLine = 10;
	public static final int BoldDotBrokenLine = 11;
	public static final int DoubleDotBrokenLine = 12;
	public static final int BoldDoubleDotBrokenLine = 13;
	public static final int WaveLine = 14;
	public static final int BoldWaveLine = 15;
	public static final int DoubleWaveLine = 16;

	/**
	 * The color is set on g before the switch and is left set on g after the call returns.
	 */
	public static void paint(Graphics g,int x1, int y1, int x2, int y2, int lineStyle,Color color){
		g.setColor(color);
		switch(lineStyle){
			case Line : drawSolidLine(g, x1, y1, x2, y2); break;
			case DoubleLine : drawDoubleLine(g, x1, y1, x2, y2); break;
			case BoldLine : drawBoldLine(g, x1, y1, x2, y2); break;
			case SmallBrokenLine : drawSmallBrokenLine(g, x1, y1, x2, y2); break;
			case BoldSmallBrokenLine : drawBoldSmallBrokenLine(g, x1, y1, x2, y2); break;
			case MiddleBrokenLine : drawMiddleBrokenLine(g, x1, y1, x2, y2); break;
			case BoldMiddleBrokenLine : drawBoldMiddleBrokenLine(g, x1, y1, x2, y2); break;
			case LargeBrokenLine : drawLargeBrokenLine(g, x1, y1, x2, y2); break;
			case BoldLargeBrokenLine : drawBoldLargeBrokenLine(g, x1, y1, x2, y2); break;
			case DotBrokenLine : drawDotBrokenLine(g, x1, y1, x2, y2); break;
			case BoldDotBrokenLine : drawBoldDotBrokenLine(g, x1, y1, x2, y2); break;
			case DoubleDotBrokenLine : drawDoubleDotBrokenLine(g, x1, y1, x2, y2); break;
			case BoldDoubleDotBrokenLine : drawBoldDoubleDotBrokenLine(g, x1, y1, x2, y2); break;
			case WaveLine : drawWaveLine(g, x1, y1, x2, y2); break;
			case BoldWaveLine : drawBoldWaveLine(g, x1, y1, x2, y2); break;
			case DoubleWaveLine : drawDoubleWaveLine(g, x1, y1, x2, y2); break;
			// An unknown style, including 0, still draws a solid line rather than nothing.
			default : g.drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Each 6-pixel period draws a 2-pixel stroke at y1 and a 2-pixel stroke at y1+1 starting 3
	 * pixels in, which gives a low zigzag, and then repeats both 3 pixels lower. For x1=0 and
	 * x2=10: i=0 draws 0–2 and 3–5, and i=6 draws 6–8 and then 9–10, cut at x2.
	 */
	private static void drawDoubleWaveLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 6;
		int firstWaveLineLength = 2;
		int secondWaveLineStart = 3;
		int secondWaveLineLength = 2;
		for(int i=x1;i<x2;i+=lineLength){
			// The stroke is cut at x2 so the pattern never runs past the end point.
			if(i+firstWaveLineLength>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1+3, x2, y2+3);
			}else{
				g.drawLine(i, y1, i+firstWaveLineLength, y2);
				g.drawLine(i, y1+3, i+firstWaveLineLength, y2+3);
			}
			// The second stroke is skipped once its start would reach x2.
			if(i+secondWaveLineStart<x2){
				if(i+secondWaveLineStart+secondWaveLineLength>x2){
					g.drawLine(i+secondWaveLineStart, y1+1, x2, y2+1);
					g.drawLine(i+secondWaveLineStart, y1+4, x2, y2+4);
				}else{
					g.drawLine(i+secondWaveLineStart, y1+1, i+secondWaveLineStart+secondWaveLineLength, y2+1);
					g.drawLine(i+secondWaveLineStart, y1+4, i+secondWaveLineStart+secondWaveLineLength, y2+4);
				}
			}
		}
	}

	/**
	 * Each 6-pixel period draws i to i+2 on rows y1-1 and y1, a 3-pixel vertical tick at i+3
	 * spanning y1-1 to y1+1, then i+4 to i+5 on rows y1 and y1+1. The tick joins the upper pair of
	 * rows to the lower pair.
	 */
	private static void drawBoldWaveLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 6;
		int firstWaveLineLength = 2;
		int secondWaveLineStart = 3;
		int secondWaveLineLength = 2;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+firstWaveLineLength>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1-1, x2, y2-1);
			}else{
				g.drawLine(i, y1, i+firstWaveLineLength, y2);
				g.drawLine(i, y1-1, i+firstWaveLineLength, y2-1);
			}
			if(i+secondWaveLineStart<x2){
				g.drawLine(i+secondWaveLineStart, y1, i+secondWaveLineStart, y2);
				g.drawLine(i+secondWaveLineStart, y1-1, i+secondWaveLineStart, y2-1);
				g.drawLine(i+secondWaveLineStart, y1+1, i+secondWaveLineStart, y2+1);
			}
			if(i+secondWaveLineStart+1<x2){
				if(i+secondWaveLineStart+secondWaveLineLength>x2){
					g.drawLine(i+secondWaveLineStart+1, y1, x2, y2);
					g.drawLine(i+secondWaveLineStart+1, y1+1, x2, y2+1);
				}else{
					g.drawLine(i+secondWaveLineStart+1, y1, i+secondWaveLineStart+secondWaveLineLength, y2);
					g.drawLine(i+secondWaveLineStart+1, y1+1, i+secondWaveLineStart+secondWaveLineLength, y2+1);
				}
			}
		}
	}

	/**
	 * Each 6-pixel period draws a single point at (i, y1+1), a stroke from i+1 to i+2 on y1, a
	 * point at (i+3, y1-1) and a stroke from i+4 to i+5 on y1. This makes a one-pixel wave with a
	 * trough and a crest in every period.
	 */
	private static void drawWaveLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 6;
		int firstWaveSecondLineStart = 1;
		int firstWaveSecondLineLength = 1;
		int secondWaveFirstLineStart = 3;
		for(int i=x1;i<x2;i+=lineLength){
			g.drawLine(i, y1+1, i, y2+1);
			if(i+firstWaveSecondLineStart<x2){
				if(i+firstWaveSecondLineStart+firstWaveSecondLineLength>x2){
					g.drawLine(i+firstWaveSecondLineStart, y1, x2, y2);
				}else{
					g.drawLine(i+firstWaveSecondLineStart, y1, i+firstWaveSecondLineStart+firstWaveSecondLineLength, y2);
				}
			}
			if(i+secondWaveFirstLineStart<x2){
				g.drawLine(i+secondWaveFirstLineStart, y1-1, i+secondWaveFirstLineStart, y2-1);
			}
			// This stroke starts at i+4 and reuses firstWaveSecondLineLength as its length.
			if(i+secondWaveFirstLineStart+1<x2){
				if(i+secondWaveFirstLineStart+1+firstWaveSecondLineLength>x2){
					g.drawLine(i+secondWaveFirstLineStart+1, y1, x2, y2);
				}else{
					g.drawLine(i+secondWaveFirstLineStart+1, y1, i+secondWaveFirstLineStart+1+firstWaveSecondLineLength, y2);
				}
			}
		}
	}

	/**
	 * This uses the same 16-pixel pattern as drawDoubleDotBrokenLine, with every piece doubled on
	 * row y1+1.
	 */
	private static void drawBoldDoubleDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 16;
		int shortLineLength = 1;
		int secondDotStart = 4;
		int secondDotLength = 1;
		int thirdDotStart = 8;
		int thirdDotLength = 5;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+shortLineLength>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1+1, x2, y2+1);
			}else{
				g.drawLine(i, y1, i+shortLineLength, y2);
				g.drawLine(i, y1+1, i+shortLineLength, y2+1);
			}
			if(i+secondDotStart<x2){
				if(i+secondDotStart+secondDotLength>x2){
					g.drawLine(i+secondDotStart, y1, x2, y2);
					g.drawLine(i+secondDotStart, y1+1, x2, y2+1);
				}else{
					g.drawLine(i+secondDotStart, y1, i+secondDotStart+secondDotLength, y2);
					g.drawLine(i+secondDotStart, y1+1, i+secondDotStart+secondDotLength, y2+1);
				}
			}
			if(i+thirdDotStart<x2){
				if(i+thirdDotStart+thirdDotLength>x2){
					g.drawLine(i+thirdDotStart, y1, x2, y2);
					g.drawLine(i+thirdDotStart, y1+1, x2, y2+1);
				}else{
					g.drawLine(i+thirdDotStart, y1, i+thirdDotStart+thirdDotLength, y2);
					g.drawLine(i+thirdDotStart, y1+1, i+thirdDotStart+thirdDotLength, y2+1);
				}
			}
		}
	}

	/**
	 * Each 16-pixel period draws 0–1, 4–5 and 8–13 from i. For x1=0 and x2=20: i=0 draws all three
	 * pieces, and i=16 draws 16–17 and skips the rest because 16+4 is not below 20.
	 */
	private static void drawDoubleDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 16;
		int shortLineLength = 1;
		int secondDotStart = 4;
		int secondDotLength = 1;
		int thirdDotStart = 8;
		int thirdDotLength = 5;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+shortLineLength>x2){
				g.drawLine(i, y1, x2, y2);
			}else{
				g.drawLine(i, y1, i+shortLineLength, y2);
			}
			if(i+secondDotStart<x2){
				if(i+secondDotStart+secondDotLength>x2){
					g.drawLine(i+secondDotStart, y1, x2, y2);
				}else{
					g.drawLine(i+secondDotStart, y1, i+secondDotStart+secondDotLength, y2);
				}
			}
			if(i+thirdDotStart<x2){
				if(i+thirdDotStart+thirdDotLength>x2){
					g.drawLine(i+thirdDotStart, y1, x2, y2);
				}else{
					g.drawLine(i+thirdDotStart, y1, i+thirdDotStart+thirdDotLength, y2);
				}
			}
		}
	}

	/**
	 * This uses the same 14-pixel pattern as drawDotBrokenLine, with every piece doubled on row
	 * y1+1.
	 */
	private static void drawBoldDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 14;
		int shortLineLength = 1;
		int secondDotStart = 4;
		int secondDotLength = 7;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+shortLineLength>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1+1, x2, y2+1);
			}else{
				g.drawLine(i, y1, i+shortLineLength, y2);
				g.drawLine(i, y1+1, i+shortLineLength, y2+1);
			}
			if(i+secondDotStart<x2){
				if(i+secondDotStart+secondDotLength>x2){
					g.drawLine(i+secondDotStart, y1, x2, y2);
					g.drawLine(i+secondDotStart, y1+1, x2, y2+1);
				}else{
					g.drawLine(i+secondDotStart, y1, i+secondDotStart+secondDotLength, y2);
					g.drawLine(i+secondDotStart, y1+1, i+secondDotStart+secondDotLength, y2+1);
				}
			}
		}
	}

	/**
	 * Each 14-pixel period draws a short piece from i to i+1 and a long piece from i+4 to i+11.
	 * AWT drawLine covers both endpoints, so the long piece is 8 pixels wide and each gap is 2
	 * pixels.
	 */
	private static void drawDotBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 14;
		int shortLineLength = 1;
		int secondDotStart = 4;
		int secondDotLength = 7;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+shortLineLength>x2){
				g.drawLine(i, y1, x2, y2);
			}else{
				g.drawLine(i, y1, i+shortLineLength, y2);
			}
			if(i+secondDotStart<x2){
				if(i+secondDotStart+secondDotLength>x2){
					g.drawLine(i+secondDotStart, y1, x2, y2);
				}else{
					g.drawLine(i+secondDotStart, y1, i+secondDotStart+secondDotLength, y2);
				}
			}
		}
	}

	/**
	 * This uses the 24-pixel dash pattern of drawLargeBrokenLine, with every dash doubled on row
	 * y1+1.
	 */
	private static void drawBoldLargeBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 24;
		int brokenLineLength = 15;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+brokenLineLength>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1+1, x2, y2+1);
			}else{
				g.drawLine(i, y1, i+brokenLineLength, y2);
				g.drawLine(i, y1+1, i+brokenLineLength, y2+1);
			}
		}
	}

	/**
	 * Each 24-pixel period draws a dash from i to i+15, which is 16 pixels with endpoints
	 * included, and leaves an 8-pixel gap. For x1=0 and x2=30 the dashes are 0–15 and then 24–30,
	 * cut at x2.
	 */
	private static void drawLargeBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {
		int lineLength = 24;
		int brokenLineLength = 15;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+brokenLineLength>x2){
				g.drawLine(i, y1, x2, y2);
			}else{
				g.drawLine(i, y1, i+brokenLineLength, y2);
			}
		}
	}

	/**
	 * This uses the 12-pixel dash pattern of drawMiddleBrokenLine, with every dash doubled on row
	 * y1+1.
	 */
	private static void drawBoldMiddleBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 12;
		int brokenLineLength = 7;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+brokenLineLength>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1+1, x2, y2+1);
			}else{
				g.drawLine(i, y1, i+brokenLineLength, y2);
				g.drawLine(i, y1+1, i+brokenLineLength, y2+1);
			}
		}
	}

	/**
	 * Each 12-pixel period draws a dash from i to i+7, which is 8 pixels, followed by a 4-pixel
	 * gap.
	 */
	private static void drawMiddleBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 12;
		int brokenLineLength = 7;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+brokenLineLength>x2){
				g.drawLine(i, y1, x2, y2);
			}else{
				g.drawLine(i, y1, i+brokenLineLength, y2);
			}
		}
	}

	/**
	 * This uses the 4-pixel pattern of drawSmallBrokenLine, with every dash doubled on row y1+1.
	 */
	private static void drawBoldSmallBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 4;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+1>x2){
				g.drawLine(i, y1, x2, y2);
				g.drawLine(i, y1+1, x2, y2+1);
			}else{
				g.drawLine(i, y1, i+1, y2);
				g.drawLine(i, y1+1, i+1, y2+1);
			}
		}
	}

	/**
	 * Each 4-pixel period draws a 2-pixel dash from i to i+1 followed by a 2-pixel gap. For x1=0
	 * and x2=9 the dashes are 0–1, 4–5 and 8–9.
	 */
	private static void drawSmallBrokenLine(Graphics g, int x1, int y1, int x2, int y2) {

		int lineLength = 4;
		for(int i=x1;i<x2;i+=lineLength){
			if(i+1>x2){
				g.drawLine(i, y1, x2, y2);
			}else{
				g.drawLine(i, y1, i+1, y2);
			}
		}
	}

	private static void drawSolidLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * The second stroke sits 2 pixels lower, so one blank row separates the two lines.
	 */
	private static void drawDoubleLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x1, y1+2, x2, y2+2);
	}

	/**
	 * The second stroke sits on the adjacent row, so the line becomes 2 pixels thick.
	 */
	private static void drawBoldLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x1, y1+1, x2, y2+1);
	}
}
