/*
 * Runtime renderer for a hyperlink field. It takes a JHyperLinkRslt, keeps its laid-out lines and
 * resolution, applies the style properties, and loads a HyperLinkExecutable by class name. When
 * painted, it either draws the display image scaled to its bounds, or fills the background and
 * draws each line with an underline.
 */
package jet.udos;

import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import jet.connect.Record;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JHyperLinkRndr extends HyperLinkField
  implements JRObjectRender
{
  public void setProperty(PropertySetable rslt) {
    // The cast requires a JHyperLinkRslt. Lines and resolution are stored before any properties
    // are applied, so they survive even when a property lookup later throws.
    JHyperLinkRslt lineRslt = (JHyperLinkRslt)rslt;
    this.lines = lineRslt.getLines();
    this.resolution = lineRslt.getResolution();
    try
    {
      setProperty(rslt, lineRslt.getRecord());
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Holds JHyperlinkLineInfo entries with positions in report units; it stays null until
   * setProperty runs.
   */
  private List lines = null;
  private int resolution = 0;
  /**
   * Kept apart from the widget's background so paint can skip the fill when the result supplies
   * none.
   */
  private Color background;

  public void paint(Graphics g)
  {
    Rectangle r = getBounds();
    // Bounds are moved to the origin because painting uses the component's own coordinates.
    r.y = 0;
    r.x = 0;
    // When an image is present it fills the whole area, and no text lines are drawn.
    if (getDisplayImage() != null) {
      g.drawImage(getDisplayImage(), r.x, r.y, r.width, r.height, this);
    }
    else
    {
      if (this.background != null) {
        g.setColor(this.background);
        g.fillRect(0, 0, r.width, r.height);
      }
      drawLines(g);
    }
  }

  private void drawLines(Graphics g)
  {
    // An empty list returns before the font or colour is changed.
    if (this.lines.size() == 0) {
      return;
    }
    g.setFont(getFont());
    g.setColor(getForeground());
    FontMetrics fm = g.getFontMetrics();

    int ascent = fm.getAscent();
    int size = this.lines.size();
    for (int i = 0; i < size; i++) {
      // Each line's stored position is converted with the result's resolution; adding the ascent
      // moves y from the line's top to its text baseline.
      int x = Unit.convertUnitToPixel(((JHyperlinkLineInfo)this.lines.get(i)).getX(), 
                                      this.resolution);
      int y = Unit.convertUnitToPixel(((JHyperlinkLineInfo)this.lines.get(i)).getY(), 
                                      this.resolution) + ascent;
      Painter.drawText(g, ((JHyperlinkLineInfo)this.lines.get(i)).getLine(), x, y);

      // Underline thickness is a tenth of the font size, plus 2 for bold, but at least 1: size 12
      // bold gives 14/10 = 1, size 24 plain gives 2, size 8 gives 1. It is drawn 2 pixels below
      // the baseline, as wide as the line's text bounds.
      int lineThickness = Math.max((getFont().getSize() + (getFont().isBold() ? 2 : 0)) / 10, 1);
      g.fillRect(x, y + 2, (int)RenderGraphicsToolkit.getBounds(((JHyperlinkLineInfo)this.lines.get(i)).getLine(), getFont()).getWidth(), lineThickness);
    }
  }

  public void setProperty(PropertySetable rslt, Record record) {
    JHyperLinkRslt rsltRslt = null;
    rsltRslt = (JHyperLinkRslt)rslt;
    setURL((String)rslt.getPropertyByName("URL").getObject());
    setEnabled(((Boolean)rslt.getPropertyByName("enabled").getObject()).booleanValue());

    setForeground((Color)rslt.getPropertyByName("foreground").getObject());
    this.background = (Color)rslt.getPropertyByName("background").getObject();
    setBackground(this.background);
    String fontFace = (String)rslt.getPropertyByName("fontFace").getObject();
    int fontMode = 0;
    if (((Boolean)rslt.getPropertyByName("fontBold").getObject()).booleanValue())
      fontMode |= Font.BOLD;
    if (((Boolean)rslt.getPropertyByName("fontItalic").getObject()).booleanValue()) {
      fontMode |= Font.ITALIC;
    }

    // Unlike the design view, the font size is converted with the result's own resolution.
    setFont(FontSets.getFont(fontFace, fontMode, Unit.convertUnitToPixel(((Integer)rslt.getPropertyByName("fontSize").getObject()).intValue(), rsltRslt.getResolution())));
    setEnableHyperlinkOnPDF(((Boolean)rslt.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue());
    setEnableHyperlinkOnExcel(((Boolean)rslt.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue());
    setEnableHyperlinkOnHTML(((Boolean)rslt.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue());
    setDisplayImage((Image)rslt.getPropertyByName("displayImage").getObject());
    setName((String)rslt.getPropertyByName("name").getObject());
    setToolTipText((String)rslt.getPropertyByName("toolTipText").getObject());
    setDisplayValue((String)rslt.getPropertyByName("displayValue").getObject());
    try {
      // The executable class is resolved through DynamicClassManager and built with its
      // no-argument constructor; if any step fails, setHyperLinkExecutable is not called.
      String className = (String)rslt.getPropertyByName("ExecClassName").getObject();
      Class execClass = DynamicClassManager.getInstance().getClass(className);
      setHyperLinkExecutable((HyperLinkExecutable)execClass.newInstance());
    }
    catch (Exception e)
    {
    }
  }
}
