package jet.export.print;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Translates a print attribute written as a string, "category_value" such as
 * "orientation_landscape" or "sides_two_sided_long_edge", into the javax.print attribute of that
 * category whose constant is the value in upper case. After a string that names no attribute,
 * getAttribute returns null.
 */
class PrintAttributeTranslate {
    /**
     * PREFIXES and CATEGORIES are parallel, so the prefix at index i selects the class at index i.
     * "media_tray_" stands before "media_" so that a tray value is looked up among the trays
     * first.
     */
    private static final String[] PREFIXES = {"orientation_", "sides_", "chromaticity_",
        "print_quality_", "sheet_collate_", "media_tray_", "media_"};
    private static final Class[] CATEGORIES = {OrientationRequested.class, Sides.class,
        Chromaticity.class, PrintQuality.class, SheetCollate.class, MediaTray.class,
        MediaSizeName.class};

    private Attribute attribute;

    void translate(String strAttr) {
        // Cleared first so that a string naming no attribute leaves null, not the earlier result.
        attribute = null;
        // Lower-cased so that prefixes match in any case; the value is upper-cased again to name
        // the constant. "Sides_Two_Sided_Long_Edge" finds Sides.TWO_SIDED_LONG_EDGE.
        String s = strAttr.trim().toLowerCase();
        for (int i = 0; i < PREFIXES.length && attribute == null; i++) {
            if (s.startsWith(PREFIXES[i]))
                attribute = constant(CATEGORIES[i], s.substring(PREFIXES[i].length()));
        }
    }

    Object getAttribute() {
        return attribute;
    }

    private static Attribute constant(Class category, String value) {
        try {
            Field f = category.getField(value.toUpperCase());
            // Only a static field of the category's own type counts, so any other field gives
            // null.
            if (Modifier.isStatic(f.getModifiers()) && category.isAssignableFrom(f.getType()))
                return (Attribute) f.get(null);
        }
        catch (NoSuchFieldException e) {
        }
        catch (IllegalAccessException e) {
        }
        return null;
    }
}
