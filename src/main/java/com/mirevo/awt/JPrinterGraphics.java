/*
 * Pairs a Graphics2D with the PrinterJob it draws for. Colour, font, clip, transform and hints
 * live only in the wrapped object, because every getter and setter passes straight through to it.
 * create is the one call that builds a new wrapper, giving the child graphics the same job;
 * dispose releases the wrapped graphics.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The Graphics2D of a print job, passed to the components that paint a report page. Every
 * drawing call goes to the printer's own Graphics2D; the wrapper marks the graphics as a
 * printer's (PrinterGraphics), also for the graphics it creates, so that components painting
 * on it know they print.
 */
public class JPrinterGraphics extends Graphics2D implements PrinterGraphics {
    /**
     * Receives all drawing and holds all state; the wrapper keeps no copy of colour, font or clip.
     */
    private Graphics2D g;
    /**
     * Shared by this wrapper and every graphics made from it by create; getPrinterJob hands it to
     * painting code.
     */
    private PrinterJob printerJob;

    /**
     * Neither argument is checked; with a null g the first delegated call throws
     * NullPointerException.
     */
    public JPrinterGraphics(Graphics2D g, PrinterJob printerJob) {
        this.g = g;
        this.printerJob = printerJob;
    }

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    /**
     * Wraps the copy that g.create() makes, so the child keeps the printer marker. The
     * Graphics.create(x, y, w, h) this class inherits calls this method, then translate and
     * clipRect, so it also yields a JPrinterGraphics whose offset and clip land on the wrapped
     * copy.
     */
    public Graphics create() {
        return new JPrinterGraphics((Graphics2D) g.create(), printerJob);
    }

    /**
     * Shape calls go straight through, so the stroke, paint, composite and transform set on this
     * wrapper apply to them.
     */
    public void draw(Shape s) { g.draw(s); }
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return g.drawImage(img, xform, obs); }
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { g.drawImage(img, op, x, y); }
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) { g.drawRenderedImage(img, xform); }
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) { g.drawRenderableImage(img, xform); }
    public void drawString(String str, int x, int y) { g.drawString(str, x, y); }
    public void drawString(String str, float x, float y) { g.drawString(str, x, y); }
    public void drawString(AttributedCharacterIterator iterator, int x, int y) { g.drawString(iterator, x, y); }
    public void drawString(AttributedCharacterIterator iterator, float x, float y) { g.drawString(iterator, x, y); }
    public void drawGlyphVector(GlyphVector gv, float x, float y) { g.drawGlyphVector(gv, x, y); }
    public void fill(Shape s) { g.fill(s); }
    /**
     * Tests against the wrapped graphics' current clip, transform and stroke.
     */
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
    public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
    public void setComposite(Composite comp) { g.setComposite(comp); }
    public void setPaint(Paint paint) { g.setPaint(paint); }
    public void setStroke(Stroke s) { g.setStroke(s); }
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { g.setRenderingHint(hintKey, hintValue); }
    public Object getRenderingHint(RenderingHints.Key hintKey) { return g.getRenderingHint(hintKey); }
    public void setRenderingHints(Map hints) { g.setRenderingHints(hints); }
    public void addRenderingHints(Map hints) { g.addRenderingHints(hints); }
    public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
    /**
     * Changes only the wrapped graphics' transform; a graphics made earlier by create keeps its
     * own transform.
     */
    public void translate(int x, int y) { g.translate(x, y); }
    public void translate(double tx, double ty) { g.translate(tx, ty); }
    public void rotate(double theta) { g.rotate(theta); }
    public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
    public void scale(double sx, double sy) { g.scale(sx, sy); }
    public void shear(double shx, double shy) { g.shear(shx, shy); }
    public void transform(AffineTransform tx) { g.transform(tx); }
    public void setTransform(AffineTransform tx) { g.setTransform(tx); }
    public AffineTransform getTransform() { return g.getTransform(); }
    public Paint getPaint() { return g.getPaint(); }
    public Composite getComposite() { return g.getComposite(); }
    public void setBackground(Color color) { g.setBackground(color); }
    public Color getBackground() { return g.getBackground(); }
    public Stroke getStroke() { return g.getStroke(); }
    /**
     * Intersects the new shape with the current clip, while setClip replaces the clip outright.
     */
    public void clip(Shape s) { g.clip(s); }
    public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
    public Color getColor() { return g.getColor(); }
    public void setColor(Color c) { g.setColor(c); }
    public void setPaintMode() { g.setPaintMode(); }
    /**
     * XOR mode stays on the wrapped graphics until setPaintMode is called.
     */
    public void setXORMode(Color c1) { g.setXORMode(c1); }
    public Font getFont() { return g.getFont(); }
    public void setFont(Font font) { g.setFont(font); }
    /**
     * The inherited no-argument getFontMetrics calls this with getFont(), so it too reaches the
     * wrapped graphics.
     */
    public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
    public Rectangle getClipBounds() { return g.getClipBounds(); }
    public void clipRect(int x, int y, int width, int height) { g.clipRect(x, y, width, height); }
    public void setClip(int x, int y, int width, int height) { g.setClip(x, y, width, height); }
    public Shape getClip() { return g.getClip(); }
    public void setClip(Shape clip) { g.setClip(clip); }
    public void copyArea(int x, int y, int width, int height, int dx, int dy) { g.copyArea(x, y, width, height, dx, dy); }
    /**
     * Inherited Graphics helpers such as drawRect and drawPolygon(Polygon) call these int
     * primitives, so they also end up on the wrapped graphics.
     */
    public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
    public void fillRect(int x, int y, int width, int height) { g.fillRect(x, y, width, height); }
    public void clearRect(int x, int y, int width, int height) { g.clearRect(x, y, width, height); }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { g.drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { g.fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
    public void drawOval(int x, int y, int width, int height) { g.drawOval(x, y, width, height); }
    public void fillOval(int x, int y, int width, int height) { g.fillOval(x, y, width, height); }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { g.drawArc(x, y, width, height, startAngle, arcAngle); }
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { g.fillArc(x, y, width, height, startAngle, arcAngle); }
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { g.drawPolyline(xPoints, yPoints, nPoints); }
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { g.drawPolygon(xPoints, yPoints, nPoints); }
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { g.fillPolygon(xPoints, yPoints, nPoints); }
    /**
     * Returns the wrapped graphics' result unchanged; false means the image is not fully drawn yet
     * and the observer will be notified.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return g.drawImage(img, x, y, observer); }
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return g.drawImage(img, x, y, width, height, observer); }
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return g.drawImage(img, x, y, bgcolor, observer); }
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) { return g.drawImage(img, x, y, width, height, bgcolor, observer); }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer); }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) { return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer); }
    /**
     * Frees only this wrapper's graphics, after which the wrapper must not be used; each child
     * from create owns its own copy, so disposing a child leaves the parent usable.
     */
    public void dispose() { g.dispose(); }
}
