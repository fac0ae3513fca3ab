package jet.export.rtf.imp;

import guitools.toolkit.Unit;

/**
 * This class is the base class of all classes witch are responsible for
 * write an object property to the RTF document.
 *
 */
abstract class BaseWrite extends WriteTool {
    /**
     * Subclasses append their RTF output to this buffer.
     */
    protected StringBuffer buf;

    /**
     * Constructor of the class.
     */
    public BaseWrite() {
        buf = new StringBuffer();
    }

    /**
     * Converts a value to the RTF unit, which is the value in centimeters
     * multiplied by 360000.
     * @param unit the value of the  unit
     * @return the value in the RTF unit
     */
    protected int convertToRTFUnit(int unit) {
        // The result is truncated toward zero after scaling centimeters by 360000, so 2.5 cm gives
        // 900000 and any fraction below one unit is lost.
        return (int)(Unit.convertUnitToCentimeter(unit) * 360000);
    }
}
