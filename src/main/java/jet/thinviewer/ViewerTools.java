/*
 * Static helpers for the thin viewer. createRenderer maps a report result object's numeric type to
 * a renderer: it loads each renderer class by name once, caches it in the static Class fields
 * below and asks ViewerRecycler for an instance, while user-defined objects are built from a class
 * name stored in their own properties. getShapeViewObject and convertRectToPixels turn report-unit
 * geometry into pixel positions for a given dpi. paintComponent and drawBorders paint a child in
 * its own coordinate space and draw a box's four border lines and drop shadows. Errors go through
 * logError, which asks JRLog before logging.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.udo.JRObjectRender;

class ViewerTools {

    /**
     * Each Class field stays null until createRenderer first meets a matching type; the loaded
     * class is then stored so later calls skip Class.forName. Several type codes share
     * jReportSubReportClass and jReportFieldClass.
     */
    static Class jReportBarcodeClass;
    static Class jReportBodyClass;
    static Class jReportFieldClass;
    static Class jReportTableClass;
    static Class jReportColumnClass;
    static Class jReportGTBoxClass;
    static Class jReportLineClass;
    static Class jReportAreaLineClass;
    static Class jReportTableObjectClass;
    static Class jReportTableRowClass;
    static Class jReportTableObjectCellClass;
    static Class jReportParagraphClass;
    static Class jReportParagraphTextClass;
    static Class jReportTabularClass;
    static Class jReportTabularCellClass;
    static Class jReportTextBoxClass;
    static Class jReportMultiValueContainerClass;
    static Class jReportRoundBoxShapeClass;
    static Class jReportArcShapeClass;
    static Class jReportOvalShapeClass;
    static Class jReportCTCrossTabClass;
    static Class jReportSubReportClass;
    static Class jReportTextObjectClass;
    static Class jReportChartPlatformClass;
    static Class jReportMapClass;
    static Class jReportAreaClass;
    static Class jReportMediaFieldClass;
    static Class jReportPictureClass;
    static Class jReportSectionClass;
    static Class jReportContainerClass;

    /**
     * Shallow copy: the new ArrayList is presized to the source size and holds the same element
     * references, so changing an element object shows in both lists. An empty source gives an
     * empty list; a null source throws NullPointerException at a.size().
     */
    static List copyList(List a) {
        List result = null;
        int size = a.size();
        result = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            result.add(a.get(i));
        }
        return result;
    }

    /**
     * Picks a renderer by testing the object's type code against exact values and bit masks in a
     * fixed order, so the first match wins. Returns null when no branch matches, when the object
     * is invisible and hidden setup is off, or when a user-defined renderer can't be built.
     */
    static JRObjectRender createRenderer(JRObjectResult object, boolean hiddenSetup) {
        int type = object.getObjectType();
        JRObjectRender view = null;
        // With hiddenSetup true, objects whose "Invisible" property is set still get a renderer;
        // otherwise they get none.
        if (hiddenSetup || !CCUtil.getBooleanPropertyByName(object, "Invisible")) {
            // This exact test must come before the 0x100 mask below: 264 is 0x108, so it has bit
            // 0x100 set and would otherwise be routed to JReportField.
            if (type == 264) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportBarcodeClass == null ?
                        jReportBarcodeClass = loadClass("jet.thinviewer.JReportBarcode") : jReportBarcodeClass);
            } else if (type == 262177 || type == 262182) {
                // Both codes 262177 and 262182 use the same body renderer class.
                view = (JRObjectRender) ViewerRecycler.getObject(jReportBodyClass == null ?
                        jReportBodyClass = loadClass("jet.thinviewer.JReportBody") : jReportBodyClass);
            } else if ((type & 0x100) == 256) {
                // Any type with bit 0x100 set that wasn't matched above is rendered as a field.
                view = (JRObjectRender) ViewerRecycler.getObject(jReportFieldClass == null ?
                        jReportFieldClass = loadClass("jet.thinviewer.JReportField") : jReportFieldClass);
            } else if (type == 16385) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTableClass == null ?
                        jReportTableClass = loadClass("jet.thinviewer.JReportTable") : jReportTableClass);
            } else if (type == 16386) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportColumnClass == null ?
                        jReportColumnClass = loadClass("jet.thinviewer.JReportColumn") : jReportColumnClass);
            } else if (type == 23) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportGTBoxClass == null ?
                        jReportGTBoxClass = loadClass("jet.thinviewer.JReportGTBox") : jReportGTBoxClass);
            } else if (type == 22) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportLineClass == null ?
                        jReportLineClass = loadClass("jet.thinviewer.JReportLine") : jReportLineClass);
            } else if (type == 393238) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportAreaLineClass == null ?
                        jReportAreaLineClass = loadClass("jet.thinviewer.JReportAreaLine") : jReportAreaLineClass);
            } else if (type == 262179) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTableObjectClass == null ?
                        jReportTableObjectClass = loadClass("jet.thinviewer.JReportTableObject") : jReportTableObjectClass);
            } else if ((type & 0x1000000) == 16777216) {
                // Table rows are recognised by the 0x1000000 flag rather than an exact value, so
                // any remaining code carrying that bit lands here.
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTableRowClass == null ?
                        jReportTableRowClass = loadClass("jet.thinviewer.JReportTableRow") : jReportTableRowClass);
            } else if (type == 262180) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTableObjectCellClass == null ?
                        jReportTableObjectCellClass = loadClass("jet.thinviewer.JReportTableObjectCell") : jReportTableObjectCellClass);
            } else if (type == 262178) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportParagraphClass == null ?
                        jReportParagraphClass = loadClass("jet.thinviewer.JReportParagraph") : jReportParagraphClass);
            } else if (type == 524291) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportParagraphTextClass == null ?
                        jReportParagraphTextClass = loadClass("jet.thinviewer.JReportParagraphText") : jReportParagraphTextClass);
            } else if (type == 46) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTabularClass == null ?
                        jReportTabularClass = loadClass("jet.thinviewer.JReportTabular") : jReportTabularClass);
            } else if (type == 47) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTabularCellClass == null ?
                        jReportTabularCellClass = loadClass("jet.thinviewer.JReportTabularCell") : jReportTabularCellClass);
            } else if (type == 262181) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTextBoxClass == null ?
                        jReportTextBoxClass = loadClass("jet.thinviewer.JReportTextBox") : jReportTextBoxClass);
            } else if (type == 262183) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportMultiValueContainerClass == null ?
                        jReportMultiValueContainerClass = loadClass("jet.thinviewer.JReportMultiValueContainer") :
                        jReportMultiValueContainerClass);
            } else if (type == 20) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportRoundBoxShapeClass == null ?
                        jReportRoundBoxShapeClass = loadClass("jet.thinviewer.JReportRoundBoxShape") :
                        jReportRoundBoxShapeClass);
            } else if (type == 18) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportArcShapeClass == null ?
                        jReportArcShapeClass = loadClass("jet.thinviewer.JReportArcShape") :
                        jReportArcShapeClass);
            } else if (type == 19) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportOvalShapeClass == null ?
                        jReportOvalShapeClass = loadClass("jet.thinviewer.JReportOvalShape") :
                        jReportOvalShapeClass);
            } else if (type == 34) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportCTCrossTabClass == null ?
                        jReportCTCrossTabClass = loadClass("jet.thinviewer.JReportCTCrossTab") :
                        jReportCTCrossTabClass);
            } else if (type == 33) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportSubReportClass == null ?
                        jReportSubReportClass = loadClass("jet.thinviewer.JReportSubReport") :
                        jReportSubReportClass);
            } else if (type == 37) {
                // Codes 33, 37 and 45 all resolve to the same subreport renderer class and share
                // its cached Class field.
                view = (JRObjectRender) ViewerRecycler.getObject(jReportSubReportClass == null ?
                        jReportSubReportClass = loadClass("jet.thinviewer.JReportSubReport") :
                        jReportSubReportClass);
            } else if (type == 45) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportSubReportClass == null ?
                        jReportSubReportClass = loadClass("jet.thinviewer.JReportSubReport") :
                        jReportSubReportClass);
            } else if (type == 36) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportTextObjectClass == null ?
                        jReportTextObjectClass = loadClass("jet.thinviewer.JReportTextObject") :
                        jReportTextObjectClass);
            } else if (type == 71) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportChartPlatformClass == null ?
                        jReportChartPlatformClass = loadClass("jet.thinviewer.JReportChartPlatform") :
                        jReportChartPlatformClass);
            } else if (type == 393513) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportFieldClass == null ?
                        jReportFieldClass = loadClass("jet.thinviewer.JReportField") :
                        jReportFieldClass);
            } else if (type == 393514) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportFieldClass == null ?
                        jReportFieldClass = loadClass("jet.thinviewer.JReportField") :
                        jReportFieldClass);
            } else if (type == 393473) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportFieldClass == null ?
                        jReportFieldClass = loadClass("jet.thinviewer.JReportField") :
                        jReportFieldClass);
            } else if (type == 40) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportMapClass == null ?
                        jReportMapClass = loadClass("jet.thinviewer.JReportMap") :
                        jReportMapClass);
            } else if (type == 41) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportAreaClass == null ?
                        jReportAreaClass = loadClass("jet.thinviewer.JReportArea") :
                        jReportAreaClass);
            } else if (type == 129) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportMediaFieldClass == null ?
                        jReportMediaFieldClass = loadClass("jet.thinviewer.JReportMediaField") :
                        jReportMediaFieldClass);
            } else if (type == 128) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportPictureClass == null ?
                        jReportPictureClass = loadClass("jet.thinviewer.JReportPicture") :
                        jReportPictureClass);
            } else if ((type & 0x200) == 512) {
                // Bit 0x200 picks the section renderer only after all earlier exact codes and
                // masks have failed to match.
                view = (JRObjectRender) ViewerRecycler.getObject(jReportSectionClass == null ?
                        jReportSectionClass = loadClass("jet.thinviewer.JReportSection") :
                        jReportSectionClass);
            } else if (type == 32) {
                view = (JRObjectRender) ViewerRecycler.getObject(jReportContainerClass == null ?
                        jReportContainerClass = loadClass("jet.thinviewer.JReportContainer") :
                        jReportContainerClass);
            } else if (type == 8192) {
                // A reference object holds no renderer of its own: the method recurses on the data
                // it refers to and passes hiddenSetup along, so that object's own Invisible
                // property and type decide the result.
                view = createRenderer(((DSReference) object).getRefData(), hiddenSetup);
            } else if ((type & 0x1000) != 0) {
                // user defined object: the render class name is stored in the object's properties
                try {
                    // Any failure here, such as a missing property, a value that isn't a String,
                    // an unknown class or a failed instantiation, is caught below. The renderer
                    // class needs a public no-argument constructor for newInstance to succeed.
                    String className = (String) object.getPropertyByName("UDORenderName").getObject();
                    view = (JRObjectRender) DynamicClassManager.getInstance().getClass(className).newInstance();
                } catch (Exception e) {
                    // The error is logged with this code and view stays null, so callers get no
                    // renderer instead of an exception.
                    logError(2401517, e);
                }
            }
        }
        // A class that loadClass can't find throws NoClassDefFoundError, which propagates out of
        // this method because no branch catches it.
        return view;
    }

    /**
     * Returns null when DSShapeRegion yields no region or JReportViewer.createShapeRender yields
     * no renderer. Otherwise it returns a renderer that has the shape data set and pixel geometry
     * placed.
     */
    public static JRObjectRender getShapeViewObject(DSShape shapeData, int dpi) {
        JRObjectRender renderObj = null;
        Rectangle shapeRegion = (new DSShapeRegion(shapeData, true)).getShapeRegion();
        if (shapeRegion != null) {
            if ((renderObj = JReportViewer.createShapeRender(shapeData)) != null) {
                renderObj.setProperty(shapeData);
                // Each corner is converted separately and the size is taken as the difference of
                // converted corners. Both edges are therefore rounded by the same conversion, and
                // neighbouring shapes that share an edge meet at the same pixel.
                int x1 = Unit.convertUnitToPixel(shapeRegion.x, dpi);
                int y1 = Unit.convertUnitToPixel(shapeRegion.y, dpi);
                int x2 = Unit.convertUnitToPixel(shapeRegion.x + shapeRegion.width, dpi);
                int y2 = Unit.convertUnitToPixel(shapeRegion.y + shapeRegion.height, dpi);
                // Lines take their two end points, so a diagonal keeps its direction. Every other
                // renderer is cast to Component and given a bounding box of width x2 - x1 and
                // height y2 - y1.
                if (renderObj instanceof JReportLine) {
                    ((JReportLine) renderObj).setCoordinates(x1, y1, x2, y2);
                } else {
                    ((Component) renderObj).setBounds(x1, y1, x2 - x1, y2 - y1);
                }
            }
        }
        return renderObj;
    }


    /**
     * Skips hidden components. Otherwise it paints through a child Graphics translated to the
     * component's origin and clipped to its size, so the component draws in its own local
     * coordinates.
     */
    static void paintComponent(Component component, Graphics g) {
        if (component.isVisible()) {
            Rectangle bounds = component.getBounds();
            Graphics newGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            try {
                component.paint(newGraphics);
            } finally {
                // Disposing in finally releases the child Graphics even when paint throws.
                newGraphics.dispose();
            }
        }
    }

    /**
     * Array index 0 is the top line, 1 bottom, 2 left and 3 right. A side is skipped when its
     * width is 0 or less, its color is null, its color equals parentColor, or its style is 0.
     * Style 5 is drawn as two style-1 lines.
     */
    static void drawBorders(Graphics graphics, Dimension size, Color parentColor, int[] lineStyles,
                            int[] lineWidths, Color[] lineColors, boolean drawBottomShadows, boolean drawRightShadows,
                            boolean correctBottomEdge,
                            boolean correctRightEdge, Color shadowColor, int shadowWidth) {
        int w = size.width;
        int h = size.height;

        // Reserving the shadow strip here keeps the border lines inside the unshadowed area; the
        // shadows below still use the full size.
        if (drawBottomShadows) {
            h -= shadowWidth;
        }
        if (drawRightShadows) {
            w -= shadowWidth;
        }
        // line style 5 is drawn as two parallel solid lines
        //draw top line
        if (lineWidths[0] > 0 && lineColors[0] != null && !lineColors[0].equals(parentColor) && lineStyles[0] != 0) {
            // The top line's y is (width - 1) / 2, e.g. width 3 gives y = 1; the left line uses
            // the same formula for x.
            if (lineStyles[0] != 5) {
                Painter.drawLine(graphics, 0, (lineWidths[0] - 1) / 2, w - 1, (lineWidths[0] - 1) / 2,
                        lineColors[0],
                        lineWidths[0],
                        lineStyles[0]);
            } else {
                Painter.drawLine(graphics, 0, (lineWidths[0] - 1) / 2, w - 1, (lineWidths[0] - 1) / 2,
                        lineColors[0],
                        lineWidths[0],
                        1);
                // The second line of style 5 sits 2 * width further in, e.g. width 1 gives lines
                // at y = 0 and y = 2, leaving a one-pixel gap.
                Painter.drawLine(graphics, 0, lineWidths[0] * 2 + (lineWidths[0] - 1) / 2, w - 1,
                        lineWidths[0] * 2 + (lineWidths[0] - 1) / 2,
                        lineColors[0],
                        lineWidths[0],
                        1);

            }
        }
        //draw bottom line
        if (lineWidths[1] > 0 && lineColors[1] != null && !lineColors[1].equals(parentColor) && lineStyles[1] != 0) {
            if (lineStyles[1] != 5) {
                // Bottom and right lines sit at size - 1 - width / 2, e.g. h = 50 and width 3
                // gives y = 48. Their second style-5 line moves inward by 2 * width.
                Painter.drawLine(graphics, 0, h - 1 - lineWidths[1] / 2, w - 1, h - 1 - lineWidths[1] /
                        2, lineColors[1], lineWidths[1], lineStyles[1]);
            } else {
                Painter.drawLine(graphics, 0, h - 1 - lineWidths[1] / 2, w - 1, h - 1 - lineWidths[1] /
                        2, lineColors[1], lineWidths[1], 1);
                Painter.drawLine(graphics, 0, h - 1 - lineWidths[1] * 2 - lineWidths[1] / 2,
                        w - 1, h - 1 - lineWidths[1] * 2 - lineWidths[1] / 2, lineColors[1],
                        lineWidths[1], 1);
            }
        }
        //draw left line
        if (lineWidths[2] > 0 && lineColors[2] != null && !lineColors[2].equals(parentColor) && lineStyles[2] != 0) {
            if (lineStyles[2] != 5) {
                Painter.drawLine(graphics, (lineWidths[2] - 1) / 2, 0, (lineWidths[2] - 1) / 2, h - 1,
                        lineColors[2],
                        lineWidths[2],
                        lineStyles[2]);
            } else {
                Painter.drawLine(graphics, (lineWidths[2] - 1) / 2, 0, (lineWidths[2] - 1) / 2, h - 1,
                        lineColors[2],
                        lineWidths[2],
                        1);
                Painter.drawLine(graphics, +lineWidths[2] * 2 + (lineWidths[2] - 1) / 2, 0,
                        +lineWidths[2] * 2 + (lineWidths[2] - 1) / 2, h - 1, lineColors[2],
                        lineWidths[2],
                        1);
            }
        }

        //draw right line
        if (lineWidths[3] > 0 && lineColors[3] != null && !lineColors[3].equals(parentColor) && lineStyles[3] != 0) {
            if (lineStyles[3] != 5) {
                Painter.drawLine(graphics, w - 1 - lineWidths[3] / 2, 0, w - 1 - lineWidths[3] / 2, h -
                        1, lineColors[3], lineWidths[3], lineStyles[3]);
            } else {
                Painter.drawLine(graphics, w - 1 - lineWidths[3] / 2, 0, w - 1 - lineWidths[3] / 2, h -
                        1, lineColors[3], lineWidths[3], 1);
                Painter.drawLine(graphics, w - 1 - lineWidths[3] * 2 - lineWidths[3] / 2, 0,
                        w - 1 - lineWidths[3] * 2 - lineWidths[3] / 2,
                        h - 1, lineColors[3], lineWidths[3], 1);
            }
        }

        // Shadows are painted only when at least one side is requested, a color is given and the
        // width is positive.
        if ((drawBottomShadows || drawRightShadows) && (shadowColor != null) && shadowWidth > 0) {
            graphics.setColor(shadowColor);
            if (drawBottomShadows) {
                // With correctBottomEdge the bottom strip starts shadowWidth in from the left,
                // e.g. size 100x50 and shadow 4 fills x 4..99, y 46..49; the right strip does the
                // same from the top with correctRightEdge.
                int startx = correctBottomEdge ? shadowWidth : 0;
                graphics.fillRect(startx, size.height - shadowWidth, size.width - startx, shadowWidth);
            }
            if (drawRightShadows) {
                int starty = correctRightEdge ? shadowWidth : 0;
                graphics.fillRect(size.width - shadowWidth, starty, shadowWidth, size.height - starty);
            }
        }

    }

    /**
     * Changes the given Rectangle in place and returns that same object, so the caller's
     * report-unit values are overwritten with pixels.
     */
    static final Rectangle convertRectToPixels(Rectangle bounds, int dpi) {
        Rectangle r = bounds;
        int x1 = Unit.convertUnitToPixel(r.x, dpi);
        int y1 = Unit.convertUnitToPixel(r.y, dpi);
        // Holds the unit length of one pixel as Unit.convertPixelToUnit reports it, which is used
        // to step back from the right edge.
        int unitUnit = Unit.convertPixelToUnit(1);
        // The width converts the position one pixel left of the right edge, subtracts the left
        // pixel and adds 1, so both edge pixels count. The height converts the full bottom edge
        // without that step back, then adds 1.
        r.width = Unit.convertUnitToPixel((r.x + r.width) - unitUnit, dpi) - x1 + 1;
        r.height = Unit.convertUnitToPixel((r.y + r.height), dpi) - y1 + 1;
        r.x = x1;
        r.y = y1;
        return r;
    }

    static final void logErrorCode(int errorCode) {
        logError(errorCode, null);
    }

    /**
     * Both the check and the log call pass 2 as their first argument, and the log call runs only
     * when JRLog.isError(2) is true; a null throwable logs the code alone.
     */
    static final void logError(int errorCode, Throwable throwable) {
        if (JRLog.isError(2)) {
            JRLog.error(2, errorCode, throwable);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
     * lazy-load expressions in createRenderer need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
