/*
 * Integer codes for barcode types, Code 128 subsets and scale units; each group counts from 0, so
 * codes from different groups overlap and only their context tells them apart.
 */
package jet.datastream.render.barcode;

public final class BarcodeConstants implements Cloneable {

    public static final int TYPE_MASK = 255;
    public static final int TYPE_UPC_A = 0;
    public static final int TYPE_UPC_E = 1;
    public static final int TYPE_EAN13 = 2;
    public static final int TYPE_EAN8 = 3;
    public static final int TYPE_CODE39 = 4;
    public static final int TYPE_CODE128 = 5;
    public static final int TYPE_CODABAR = 6;
    /**
     * Lists the seven type codes 0 to 6 in order.
     */
    public static final int BUILTINTYPES[] = {
        0, 1, 2, 3, 4, 5, 6
    };
    public static final int CODE128A = 0;
    public static final int CODE128B = 1;
    public static final int CODE128C = 2;
    public static final int CODE128AUTO = 3;
    public static final int SCALEENGLISH = 0;
    public static final int SCALEMETRIC = 1;
    public static final int SCALEPOINT = 2;

}
