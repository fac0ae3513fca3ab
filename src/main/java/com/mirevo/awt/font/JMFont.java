/*
 * Wraps a font parsed from a TrueType file as a java.awt.Font and forwards drawing, metrics,
 * widths and names to the wrapped JFont. Parsed fonts go into a static cache keyed by path, plus a
 * list of base names; a font whose base name is already listed is returned but not cached. make
 * loads through that cache and wraps the result, and point size is scaled by the resolution of an
 * attached environment or the shared Unit setting.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class JMFont extends Font implements JFont, JFontEnv {
	static {
		try {
			Class.forName("java.awt.GraphicsEnvironment");
			GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAvailableFontFamilyNames();
		}
		catch (Exception e) {
		}		
	}
	
  private static Hashtable fontCache = new Hashtable(10);
  private static Vector fontNames = new Vector(10);

  JFont implFont;

  int resolution;
  JFontEnv fontEnv;
  boolean valid = true;

  /**
   * The Font size is the rounded point value, so 10.5 becomes 11, while the exact float is kept in
   * points.
   */
  public JMFont(String mapFont, int dx, float points, int style, JFont implFont) {
    super(mapFont, style, Math.round(points));
	this.resolution = dx;
    this.implFont = implFont;
	this.valid = true;
    this.points = points;
  }

  public void unload() {
  }

  /**
   * Unloads every cached font, then empties both the cache and the base-name list, so later loads
   * parse the files again.
   */
  public static final void unloadAllFonts() {
    Enumeration enumeration = fontCache.elements();
    while (enumeration.hasMoreElements()) {
      ((JFont) enumeration.nextElement()).unload();
    }
    fontCache.clear();
    fontNames.removeAllElements();
  }

  /**
   * Caches the same way as the path-only overload but reads from the given source, with no
   * file-extension check; a read failure yields null.
   */
  public static final synchronized JFont loadFont(String font, RandomInputable source) {
	JFont jfont = (JFont) fontCache.get(font);
	if (jfont == null) {
	  try {
	  	jfont = new OpenTypeFont(source);
		if (!fontNames.contains(jfont.getBaseName())) {
		  fontNames.addElement(jfont.getBaseName());
		  fontCache.put(font, jfont);
		}
	  } // try
	  catch (IOException ex) { }
	}
	return jfont;
  }

  /**
   * Parses the file with the extra true flag and closes it, but never adds the result to the cache
   * or the base-name list and takes no lock. Only names ending in .ttf, in any letter case, are
   * tried; failures are logged and yield null.
   */
  public static final JFont prepareName(String font) {
	JFont jfont = (JFont) fontCache.get(font);
	if (jfont == null) {
	  if (font.toLowerCase().endsWith(".ttf")) {
        try {
        		RAFile inf = new RAFile(font, "r");
			jfont = new OpenTypeFont(inf, true);
			inf.close();
		}
		catch (IOException ex) {
 			if (JRLog.isError(2)) {
      				JRLog.error(2, ex);
      		}
		}
	  }
	}
	return jfont;
  }	

  public static final synchronized JFont loadFont(String font) {
	JFont jfont = (JFont) fontCache.get(font);
	if (jfont == null) {
	  if (font.toLowerCase().endsWith(".ttf")) {
		try {

		    RAFile inf = new RAFile(font, "r");
			jfont = new OpenTypeFont(inf);

			if (!fontNames.contains(jfont.getBaseName())) {
			  fontNames.addElement(jfont.getBaseName());
			  fontCache.put(font, jfont);
			}
		}
		catch (IOException ex) {
		}
	  }
	}
	return jfont;
  }

  /**
   * The wrapper gets resolution 0, so getResolution falls back to the environment or Unit; null is
   * returned when loading fails.
   */
  public static final synchronized JMFont make(String font, float points) {
	JFont jfont = loadFont(font);
	JMFont jmfont = null;
	if (jfont != null) {
	  String mapFont=jfont.getMapFontName();
	  jmfont = new JMFont(mapFont, 0, points, jfont.getStyle(), jfont);
      }
	return jmfont;
  }

  public JFont getImplFont() {
    return implFont;
  }

  public void setImplFont(JFont font) {
    implFont = font;
  }

  public void draw(Graphics g, String s, float x, float y) {
    implFont.draw(g, s, x, y);
  }

  public FontMetrics getFontMetrics() {
    return implFont.getFontMetrics(this);
  }

  public JFontHeader getFontHeader() {
    return implFont.getFontHeader();
  }

  public void setFontEnv(JFontEnv env) {
    fontEnv = env;
  }

  public FontMetrics getFontMetrics(JFontEnv env) {
    return implFont.getFontMetrics(env);
  }

  public int[] getWidths() {
    return implFont.getWidths();
  }

  public boolean isValid() {
    return valid;
  }

  public String getMapFontName() {
    return implFont.getMapFontName();
  }

  public boolean isAsiaFont()
  {
    return implFont.isAsiaFont();
  }

  public String getPSName() {
    return implFont.getPSName();
  }

  public String getBaseName() {
    return implFont.getBaseName();
  }

  public void writeTo(RandomOutputable out) throws IOException {
    implFont.writeTo(out);
  }

  public int getResolution() {
    if (fontEnv != null)
      return fontEnv.getResolution();

    if (resolution == 0)
      resolution = Unit.getResolution();

    return resolution;
  }

  float points;

  /**
   * Converts the stored points to a 72-dpi basis: at resolution 96, 12 points give 12 * 72 / 96 =
   * 9.0.
   */
  public float getPoints() {
    double sf = (double) 72 / (double) getResolution();
    return (float) (points * sf);
  }

}
