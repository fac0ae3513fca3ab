/*
 * Reads rendering properties of a JRObjectResult as typed values and works out how much of a
 * scaled image fits a layout area. Each typed getter compares the requested name against a fixed
 * set of strings and mostly asks the result's template, passing the result back in. For some font,
 * line, colour and style properties whose change-by-type value is 2 or more, the getter instead
 * takes the object stored on the result itself and casts it. A name matching no branch is logged
 * at info level through the shared logger, and the getter returns its default of 0, null or false.
 * The logger is created once, in the static initialiser, when the class loads.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import jet.datastream.JRObjectResult;
import jet.export.util.ImageTool;
import jet.log.JRLogger;

public class RenderUtil {

    public static final JRLogger logger;
    /**
     * Caches the Class object for this type so the static initialiser looks it up by name only
     * once; it stays null until then.
     */
    static Class renderUtilClass;

    /**
     * Resolves a class by its fully qualified name and rethrows a missing class as
     * NoClassDefFoundError carrying only the original message, so callers need no checked
     * exception handling.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Combines a horizontal and a vertical alignment into a single alignment code.
    public static int parseAlignment(int horizontal, int vertical) {
        // Default code 5 is returned for any pair outside the twelve listed below; for example
        // horizontal 4 with any vertical gives 5, the same code as horizontal 2 with vertical 0.
        int alignment = 5;
        if(horizontal == 0 && vertical == 1) {
            int value = 1;
            alignment = 1;
        } else
        if(horizontal == 0 && vertical == 0) {
            int value = 4;
            alignment = 4;
        } else
        if(horizontal == 0 && vertical == 2) {
            int value = 7;
            alignment = 7;
        } else
        if(horizontal == 1 && vertical == 1) {
            int value = 3;
            alignment = 3;
        } else
        if(horizontal == 1 && vertical == 0) {
            int value = 6;
            alignment = 6;
        } else
        if(horizontal == 1 && vertical == 2) {
            int value = 9;
            alignment = 9;
        } else
        if(horizontal == 2 && vertical == 1) {
            int value = 2;
            alignment = 2;
        } else
        if(horizontal == 2 && vertical == 0) {
            int value = 5;
            alignment = 5;
        } else
        if(horizontal == 2 && vertical == 2) {
            int value = 8;
            alignment = 8;
        } else
        if(horizontal == 3 && vertical == 1) {
            int value = 10;
            alignment = 10;
        } else
        if(horizontal == 3 && vertical == 0) {
            int value = 11;
            alignment = 11;
        } else
        if(horizontal == 3 && vertical == 2) {
            int value = 12;
            alignment = 12;
        }
        return alignment;
    }

    /**
     * Returns the raw object stored on the result under the given name, with no cast or default;
     * the typed getters below use it when a template's change-by-type value is 2 or more.
     */
    public static Object getPropertyByName(JRObjectResult result, String propertyName) {
        return result.getPropertyByName(propertyName).getObject();
    }

    /**
     * Maps a property name to the matching template getter, each called with the result itself;
     * names are matched case-sensitively with equals, so a null name throws NullPointerException.
     */
    public static int getIntPropertyByName(JRObjectResult result, String propertyName) {
        int i = 0;
        if(propertyName.equals("X"))
            i = result.getTemplate().getX(result);
        else
        if(propertyName.equals("Y"))
            i = result.getTemplate().getY(result);
        else
        if(propertyName.equals("Width"))
            i = result.getTemplate().getWidth(result);
        else
        if(propertyName.equals("Height"))
            i = result.getTemplate().getHeight(result);
        else
        if(propertyName.equals("Alignment"))
            i = result.getTemplate().getAlignment(result);
        else
        if(propertyName.equals("FontSize")) {
            // Below 2 the template's own font size is used; at 2 or more the stored value must be
            // a Number and is narrowed to int, so a stored Double 10.5 returns 10.
            if(result.getTemplate().getFontSizeChangeByType() < 2)
                return result.getTemplate().getFontSize(result);
            return ((Number)getPropertyByName(result, propertyName)).intValue();
        } else
        if(propertyName.equals("BorderWidth"))
            i = result.getTemplate().getBorderWidth(result);
        else
        if(propertyName.equals("TopLine")) {
            // The four line properties follow the same rule as FontSize, each through its own
            // change-by-type getter, and return early without touching i.
            if(result.getTemplate().getTopLineChangeByType() < 2)
                return result.getTemplate().getTopLine(result);
            return ((Number)getPropertyByName(result, propertyName)).intValue();
        } else
        if(propertyName.equals("LeftLine")) {
            if(result.getTemplate().getLeftLineChangeByType() < 2)
                return result.getTemplate().getLeftLine(result);
            return ((Number)getPropertyByName(result, propertyName)).intValue();
        } else
        if(propertyName.equals("BottomLine")) {
            if(result.getTemplate().getBottomLineChangeByType() < 2)
                return result.getTemplate().getBottomLine(result);
            return ((Number)getPropertyByName(result, propertyName)).intValue();
        } else
        if(propertyName.equals("RightLine")) {
            if(result.getTemplate().getRightLineChangeByType() < 2)
                return result.getTemplate().getRightLine(result);
            return ((Number)getPropertyByName(result, propertyName)).intValue();
        } else
        if(propertyName.equals("BorderStyle"))
            i = result.getTemplate().getBorderStyle(result);
        else
        if(propertyName.equals("PatternStyle"))
            i = result.getTemplate().getPatternStyle(result);
        else
        if(propertyName.equals("FieldType"))
            i = result.getTemplate().getFieldType(result);
        else
            logger.info((new StringBuffer()).append("this property is not existed! -- ").append(propertyName).toString());
        // Reached by every branch that assigned i, and by unknown names, for which i is still 0.
        return i;
    }

    /**
     * Same lookup pattern for text properties; only Format is trimmed, so a template format of "
     * 0.00 " comes back as "0.00", and unknown names give null.
     */
    public static String getStringPropertyByName(JRObjectResult result, String propertyName) {
        String value = null;
        if(propertyName.equals("Format"))
            value = result.getTemplate().getFormat(result).trim();
        else
        if(propertyName.equals("FontFace")) {
            // At 2 or more the result's stored object is cast to String directly.
            if(result.getTemplate().getFontFaceChangeByType() < 2)
                return result.getTemplate().getFontFace(result);
            return(String)getPropertyByName(result, propertyName);
        } else
        if(propertyName.equals("RuntimeColumnName"))
            value = result.getTemplate().getColumnName(result);
        else
            logger.info((new StringBuffer()).append("this property is not existed! -- ").append(propertyName).toString());
        return value;
    }

    /**
     * Same lookup for flags; Bold, Italic and Underline switch to the result's stored Boolean when
     * their change-by-type value is 2 or more, all others come from the template, and unknown
     * names give false.
     */
    public static boolean getBooleanPropertyByName(JRObjectResult result, String propertyName) {
        boolean flag = false;
        if(propertyName.equals("Underlay"))
            flag = result.getTemplate().getUnderlay(result);
        else
        if(propertyName.equals("Invisible"))
            flag = result.getTemplate().getInvisible(result);
        else
        if(propertyName.equals("Bold")) {
            if(result.getTemplate().getBoldChangeByType() < 2)
                return result.getTemplate().getBold(result);
            return ((Boolean)getPropertyByName(result, propertyName)).booleanValue();
        } else
        if(propertyName.equals("Italic")) {
            if(result.getTemplate().getItalicChangeByType() < 2)
                return result.getTemplate().getItalic(result);
            return ((Boolean)getPropertyByName(result, propertyName)).booleanValue();
        } else
        if(propertyName.equals("StrikeOut"))
            flag = result.getTemplate().getStrikeOut(result);
        else
        if(propertyName.equals("Underline")) {
            if(result.getTemplate().getUnderlineChangeByType() < 2)
                return result.getTemplate().getUnderline(result);
            return ((Boolean)getPropertyByName(result, propertyName)).booleanValue();
        } else
        if(propertyName.equals("Shadow"))
            flag = result.getTemplate().getShadow(result);
        else
        if(propertyName.equals("WordWrap"))
            flag = result.getTemplate().getWordWrap(result);
        else
        if(propertyName.equals("AutoFit"))
            flag = result.getTemplate().getAutoFit(result);
        else
            logger.info((new StringBuffer()).append("this property is not existed! -- ").append(propertyName).toString());
        return flag;
    }

    /**
     * Colour lookup following the same pattern; unknown names give null.
     */
    public static Color getColorPropertyByName(JRObjectResult result, String propertyName) {
        Color color = null;
        if(propertyName.equals("BorderColor"))
            color = result.getTemplate().getBorderColor(result);
        else
        if(propertyName.equals("Background")) {
            // Background reads its switch from getBackgroundByType rather than a change-by-type
            // getter; below 2 the template colour is returned, otherwise the stored object is cast
            // to Color.
            if(result.getTemplate().getBackgroundByType() < 2) {
                color = result.getTemplate().getBackground(result);
                return color;
            }
            return(Color)getPropertyByName(result, propertyName);
        } else
        if(propertyName.equals("Foreground")) {
            if(result.getTemplate().getForegroundChangeByType() < 2)
                return result.getTemplate().getForeground(result);
            return(Color)getPropertyByName(result, propertyName);
        } else
        if(propertyName.equals("LineColor"))
            color = result.getTemplate().getLineColor(result);
        else
        if(propertyName.equals("ShadowColor"))
            color = result.getTemplate().getShadowColor(result);
        else
        if(propertyName.equals("PatternColor"))
            color = result.getTemplate().getPatternColor(result);
        else
            logger.info((new StringBuffer()).append("this property is not existed! -- ").append(propertyName).toString());
        return color;
    }

    /**
     * Returns a two-element array of the visible width and height in units for the image scaled
     * into the area, or null when the image is null; a max of -1 disables that limit.
     */
    public static int[] getClipScaleRect(int areaWidth, int areaHeight, int maxWidth, int maxHeight, Image image, int scaleMode, float ratio) {
        if(image == null)
            return null;
        int rect[] = new int[2];
        // The pixel-to-unit conversion uses the current resolution divided by ImageTool's ratio,
        // truncated to int, so image pixels are measured at that effective resolution.
        int resolution = Unit.getResolution();
        float resolutionRatio = ImageTool.getResolutionRatio(resolution);
        // Image.getWidth and getHeight with a null observer return -1 while the size is not yet
        // known, so the image should already be loaded.
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        Dimension dimension = ImageTool.getScalingSize(areaWidth, areaHeight, Unit.convertPixelToUnit(imageWidth, (int)((float)resolution / resolutionRatio)), Unit.convertPixelToUnit(imageHeight, (int)((float)resolution / resolutionRatio)), scaleMode, ratio);
        int scaledWidth = dimension.width;
        int scaledHeight = dimension.height;
        int clipWidth = scaledWidth;
        int clipHeight = scaledHeight;
        // Each side is clipped first to the area, then to its max; scaled 300 by 200 in a 250 by
        // 250 area with maxWidth 200 and maxHeight -1 gives width 300, then 250, then 200, height
        // 200 unchanged, so {200, 200}.
        if(scaledWidth > areaWidth)
            clipWidth = areaWidth;
        if(clipWidth > maxWidth && maxWidth != -1)
            clipWidth = maxWidth;
        if(scaledHeight > areaHeight)
            clipHeight = areaHeight;
        if(clipHeight > maxHeight && maxHeight != -1)
            clipHeight = maxHeight;
        rect[0] = clipWidth;
        rect[1] = clipHeight;
        return rect;
    }

    static  {
        // Runs once when the class loads, filling the cache field through loadClass before
        // creating the logger for this class.
        logger = JRLogger.getLogger(renderUtilClass == null ? (renderUtilClass = loadClass("jet.datastream.render.RenderUtil")) : renderUtilClass);
    }
}
