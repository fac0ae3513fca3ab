/*
 * Stores a length property in internal units but shows pixels to callers. The set overloads turn
 * pixels into units before storing through the parent number property, and intValue, get and the
 * other readers turn units back into pixels. getUnit, setInt and setUnitValue skip that conversion
 * and work on raw values. The static helpers parse or format lengths as inch (unit 0) or
 * centimetre strings with DecimalFormat, and every constructor switches off the change-by helper
 * that setCanChangeByOthers creates.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import jet.convert.UnitNumberInfo;

/**
 * 此类用来表示一个整数属性
 */
public class JetUnitNumber extends JetNumber implements UnitNumberInfo {
    /**
     * 将英寸(unit 为 0)或厘米表示的字符串转换为像素
     */
    public static int convertToPixel(String inch, int unit) {
        double ti;
        try {
            // DecimalFormat.parse with a ParsePosition returns null instead of throwing when
            // nothing parses at position 0. The NullPointerException from doubleValue is then
            // rethrown as a NumberFormatException carrying the input. Parsing stops at the first
            // character it cannot use, so "1.5cm" reads as 1.5, and the default locale's
            // separators apply.
            ti = new DecimalFormat().parse(inch, new ParsePosition(0))
                    .doubleValue();
        } catch (NullPointerException npe) {
            throw new NumberFormatException(inch);
        }

        int r = 0;
        // Any unit other than 0 is treated as centimetres.
        if (unit == 0)
            r = Unit.convertInchToPixel(ti);
        else
            r = Unit.convertCentimeterToPixel(ti);

        return r;
    }

    /**
     * 将像素值转换为英寸(unit 为 0)或厘米表示的字符串
     */
    public static String get(int val, int unit, int precise) {
        double ti = 0;

        if (unit == 0)
            ti = Unit.convertPixelToInch(val);
        else
            ti = Unit.convertPixelToCentimeter(val);

        DecimalFormat df = new DecimalFormat();
        // precise caps the fraction digits. For example, 1.23456 with precise 2 formats as "1.23"
        // under the default locale.
        df.setMaximumFractionDigits(precise);

        return df.format(ti);
    }

    /**
     * 将英寸(unit 为 0)或厘米表示的字符串转换为内部单位
     */
    public static int convertToUnit(String inch, int unit) {
        double ti;
        try {
            ti = new DecimalFormat().parse(inch, new ParsePosition(0))
                    .doubleValue();
        } catch (NullPointerException npe) {
            throw new NumberFormatException(inch);
        }

        int r = 0;
        // Same parsing as convertToPixel, but the result is in internal units rather than pixels.
        if (unit == 0)
            r = Unit.convertInchToUnit(ti);
        else
            r = Unit.convertCentimeterToUnit(ti);

        return r;
    }

    /**
     * 将内部单位值转换为英寸(unit 为 0)或厘米表示的字符串
     */
    public static String getUnit(int val, int unit, int precise) {
        double ti = 0;

        if (unit == 0)
            ti = Unit.convertUnitToInch(val);
        else
            ti = Unit.convertUnitToCentimeter(val);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(precise);

        return df.format(ti);
    }

    /**
     * 默认的构造函数
     */
    public JetUnitNumber() {
        // This calls the override below, so changeBy is set to null.
        setCanChangeByOthers(false);
    }

    /**
     * 带有两个参数的构造函数, 且名字为 name
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     */
    public JetUnitNumber(JetObject owner, String name) {
        super(owner, name);
        setCanChangeByOthers(false);
    }

    /**
     * 带有三个参数的构造函数
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     * @param defaultValue 默认数字
     */
    public JetUnitNumber(JetObject owner, String name, int defaultValue) {
        super(owner, name, defaultValue);
        setCanChangeByOthers(false);
    }

    public void set(int integer) {
        super.set(Unit.convertPixelToUnit(integer));
    }

    public void set(long longVal) {
        super.set(Unit.convertPixelToUnit(longVal));
    }

    public void set(float floatVal) {
        super.set(Unit.convertPixelToUnit(floatVal));
    }

    public void set(double doubleVal) {
        super.set(Unit.convertPixelToUnit(doubleVal));
    }

    public void set(String intervalNumber) {
        // The text is parsed as a whole pixel count, so "1.5" throws NumberFormatException. The
        // result is converted the same way as in set(int).
        int ti = Integer.parseInt(intervalNumber);
        super.set(Unit.convertPixelToUnit(ti));
    }

    public void setInt(int unitInteger) {
        // Passes the integer to the parent without the pixel-to-unit conversion that set(int)
        // applies.
        super.setInt(unitInteger);
    }

    public void setUnitValue(String val) {
        // Both setUnitValue overloads call the parent setters directly and skip this class's
        // pixel-to-unit overrides.
        super.set(val);
    }

    public void setUnitValue(int pixelVal) {
        super.set(pixelVal);
    }

    public int intValue() {
        // Every reader converts the stored unit value back to pixels; only getUnit returns the raw
        // stored value.
        return Unit.convertUnitToPixel(super.intValue());
    }

    public long longValue() {
        return Unit.convertUnitToPixel(super.longValue());
    }

    public float floatValue() {
        return Unit.convertUnitToPixel(super.floatValue());
    }

    public double doubleValue() {
        return Unit.convertUnitToPixel(super.doubleValue());
    }

    public int get() {
        return Unit.convertUnitToPixel(super.get());
    }

    public int getUnit() {
        return super.get();
    }

    public String getInspValue(int unit, int precise) {
        double ti = 0.0;

        // Reads the raw unit value, so the conversion goes straight from units to inches or
        // centimetres without passing through pixels.
        int val = super.get();
        if (unit == 0)
            ti = Unit.convertUnitToInch(val);
        else
            ti = Unit.convertUnitToCentimeter(val);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(precise);

        return df.format(ti);
    }

    public String getInspValue() {
        // Gives the pixel count as decimal text, through toString below.
        return this.toString();
    }

    public String toInchString() {
        return Double.toString(Unit.convertUnitToInch(super.get()));
    }

    public String toCentimeterString() {
        return Double.toString(Unit.convertUnitToCentimeter(super.get()));
    }

    public String toUnitString() {
        return super.toString();
    }

    public String toString() {
        return Integer.toString(get());
    }

    public void setCanChangeByOthers(boolean b) {
        super.setCanChangeByOthers(b);
        // The helper's name is the property name with "_by" appended; passing false drops the
        // helper.
        changeBy = b ? new JetChangeBy(owner, name + "_by", this) : null;
    }

    public Object getObject() {
        Object o = super.getObject();
        // Any Number from the parent is narrowed to an Integer and loses its fraction (12.7
        // becomes 12). Other objects are returned unchanged.
        if (o instanceof Number)
            return new Integer(((Number) o).intValue());
        else
            return o;
    }
}
