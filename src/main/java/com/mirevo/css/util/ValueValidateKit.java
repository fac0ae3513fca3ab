/*
 * Walks a CSS value and rewrites it in place: lengths in px, mm, cm, in, pt and pc become plain
 * numbers in the units that ValueToUnit converts to, and string values are unescaped. The boolean
 * result says whether the value, and every visited list item, is of a supported kind. Lists are
 * handled by recursing into their items.
 */
package com.mirevo.css.util;

import com.mirevo.dom.css.JCSSRuleFactory;

import jet.util.ValueToUnit;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/**
 * Value validate kit:
 * valueConvert(Value) - convert length value
 *
 */
public class ValueValidateKit
{
    /**
     * Convert size/length values to units and unescape string values
     * @param pVal the value to convert
     * @return true if the value (and every item of a list) is supported
     */
    public static boolean valueConvert(CSSValue pVal)
    {
        boolean lConverted;

        if (pVal.getCssValueType() == CSSValue.CSS_VALUE_LIST) {
            CSSValueList lList = (CSSValueList)pVal;
            int          lLen = lList.getLength();

            lConverted = true;
            for (int lIdx = 0; lIdx < lLen; ++lIdx) {
                // Because of the short-circuit &&, once an item is unsupported the remaining items
                // are not visited. Those items are not converted and the result stays false.
                lConverted = lConverted && valueConvert(lList.item(lIdx));
            }

            // An empty list returns true.
            return lConverted;
        }

        // Any value that is neither a list nor a primitive, for example an inherit value, is
        // reported as unsupported and left unchanged.
        if (pVal.getCssValueType() != CSSValue.CSS_PRIMITIVE_VALUE) {
            return false;
        }

        CSSPrimitiveValue lPValue = (CSSPrimitiveValue)pVal;
        short             lType = lPValue.getPrimitiveType();

        switch (lType) {
        case CSSPrimitiveValue.CSS_NUMBER:
            // Already a plain number, so it is accepted unchanged. A length converted by an
            // earlier call also lands here, so a second call does not convert it again.
            return true;

        case CSSPrimitiveValue.CSS_PX:
            // The length is read in its own unit, converted by ValueToUnit, and stored back as
            // CSS_NUMBER. This changes the value's primitive type as well as its number.
            lPValue.setFloatValue((short)CSSPrimitiveValue.CSS_NUMBER,
                                  ValueToUnit.convertPixelToUnit(
                                    lPValue.getFloatValue(lType)));

            return true;

        case CSSPrimitiveValue.CSS_MM:
            // Same pattern as for pixels. The converter's result is narrowed to float before it is
            // stored.
            lPValue.setFloatValue(
                (short)CSSPrimitiveValue.CSS_NUMBER,
                (float)(ValueToUnit.convertMillimeterToUnit(
                    lPValue.getFloatValue(lType))));

            return true;

        case CSSPrimitiveValue.CSS_CM:
            lPValue.setFloatValue((short)CSSPrimitiveValue.CSS_NUMBER,
                                  ValueToUnit.convertCentimeterToUnit(
                                    lPValue.getFloatValue(lType)));

            return true;

        case CSSPrimitiveValue.CSS_IN:
            lPValue.setFloatValue((short)CSSPrimitiveValue.CSS_NUMBER,
                                  ValueToUnit.convertInchToUnit(
                                      lPValue.getFloatValue(lType)));

            return true;

        case CSSPrimitiveValue.CSS_PT:
            lPValue.setFloatValue(
                (short)CSSPrimitiveValue.CSS_NUMBER,
                (float)(ValueToUnit.convertPointToUnit(
                    lPValue.getFloatValue(lType))));

            return true;

        case CSSPrimitiveValue.CSS_PC:
            lPValue.setFloatValue(
                (short)CSSPrimitiveValue.CSS_NUMBER,
                (float)(ValueToUnit.convertPicaToUnit(
                    lPValue.getFloatValue(lType))));

            return true;

        case CSSPrimitiveValue.CSS_IDENT:
        // Identifiers and RGB colors are accepted as they are, without any rewriting.
        case CSSPrimitiveValue.CSS_RGBCOLOR:
            return true;

        case CSSPrimitiveValue.CSS_STRING:
            // The unescaped text replaces the stored string and keeps the CSS_STRING type.
            lPValue.setStringValue(lType, JCSSRuleFactory.unescapeCSSText(lPValue.getStringValue()));

            return true;

        case CSSPrimitiveValue.CSS_URI:
        // URIs and attr() values are accepted unchanged.
        case CSSPrimitiveValue.CSS_ATTR:
            return true;

        default:
            // Every other primitive kind, for example percentages, em or ex lengths, angles and
            // times, is reported as unsupported and left unchanged.
            return false;
        }
    }
}
