/*
 * Describes a hidden element as sixteen named properties. valueFromDB is built by a field
 * initializer and the other fifteen in the constructor. The static map gives each of these names
 * the same position that JetRptButtonRender's map gives it. The element accepts fourteen event
 * codes from a private static array, which isSupportEventType scans.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptHiddenRenderer extends JetRptRenderer {

    protected JetString webValue;

    /**
     * This initializer runs before the constructor body, so valueFromDB already holds true when
     * the other properties are created. Those other fields are declared below the constructor and
     * have no initializers, so each stays null until the constructor assigns it.
     */
    protected JetBoolean valueFromDB = new JetBoolean(this,
                                                      PropertyNameConstant.getNameByID(
            1753), true);

    public JetRptHiddenRenderer() {
        super();
        webValue = new JetString(this,
                                 PropertyNameConstant.getNameByID(
                                 1822), ""); //$NON-NLS-1$
        name = new JetString(this,
                             PropertyNameConstant.getNameByID(1277));
        lang = new JetString(this,
                             PropertyNameConstant.getNameByID(1194));
        disabled = new JetBoolean(this,
                                  PropertyNameConstant.getNameByID(
                636));
        title = new JetString(this,
                              PropertyNameConstant.getNameByID(1975));
        tabindex = new JetNumber(this,
                                 PropertyNameConstant.getNameByID(
                1640));
        
        dir=new JetString(this,PropertyNameConstant.getNameByID(634));
        size=new JetNumber(this,PropertyNameConstant.getNameByID(1557));
        checked=new JetBoolean(this,PropertyNameConstant.getNameByID(577));
        readonly=new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
        accesskey=new JetString(this,PropertyNameConstant.getNameByID(4));
        alt=new JetString(this,PropertyNameConstant.getNameByID(8));
        // Apart from webValue and valueFromDB, maxlength is the only property here given a
        // starting value, 0.
        maxlength=new JetNumber(this,PropertyNameConstant.getNameByID(1265),0);
        src=new JetString(this,PropertyNameConstant.getNameByID(1581));
        usemap=new JetString(this,PropertyNameConstant.getNameByID(1744));
    }

    /**
     * name and lang are protected while the other fields below are private. All sixteen still have
     * positions in the map.
     */
    protected JetString name; // 名称

    protected JetString lang; // 语言

    private JetBoolean disabled; // 是否不可用的标记

    private JetString title; // 标题

    private JetNumber tabindex; // 标签索引

    private JetString dir;

    private JetNumber size;

    private JetBoolean checked;

    private JetBoolean readonly;

    private JetString accesskey;

    private JetString alt;

    private JetNumber maxlength;

    private JetString src;

    private JetString usemap;

    public String getInstancePrefix() {
        return "RenderHidden";
    }

    public int getRenderType() {
        return 14;
    }

    /**
     * Private and static, with fourteen codes: compared with the button array it adds 16 and 71
     * and drops 18.
     */
    private static final int[] availableEventTypes = {
            13,
            16,
            17,
            25,
            38,
            42, 43,
            44, 48,
            51,
            52, 53,
            54, 71
    };

    public int[] getSupportEventTypes() {
        return availableEventTypes;
    }

    /**
     * For example, 71 returns true, while 18 returns false even though the button renderer accepts
     * it.
     */
    public boolean isSupportEventType(int eventType) {
        for (int i = 0; i < availableEventTypes.length; i++) {
            if (availableEventTypes[i] == eventType) {
                return true;
            }
        }

        return false;
    }

    /**
     * 相对于父类，而言的统一indecial map.注意，此map值需要独立，不能与父类共用
     */
    private static final HashMap indexMap = new HashMap(16);

    static {
        // The name for id 1640 gets 0 and the name for id 1822 gets 15, and every name in between
        // takes the same position as in the button renderer's map, so the two maps agree name for
        // name.
        indexMap.put(PropertyNameConstant.getNameByID(1640),
                     new Integer(0));
        indexMap.put(PropertyNameConstant.getNameByID(
                1265), new Integer(1));
        indexMap.put(PropertyNameConstant.getNameByID(
                577), new Integer(2));
        indexMap.put(PropertyNameConstant.getNameByID(
                1753), new Integer(3));
        indexMap.put(PropertyNameConstant.getNameByID(
                636), new Integer(4));
        indexMap.put(PropertyNameConstant.getNameByID(
                1557), new Integer(5));
        indexMap.put(PropertyNameConstant.getNameByID(
                1581), new Integer(6));
        indexMap.put(PropertyNameConstant.getNameByID(
                1194), new Integer(7));
        indexMap.put(PropertyNameConstant.getNameByID(
                1975), new Integer(8));
        indexMap.put(PropertyNameConstant.getNameByID(
                1424), new Integer(9));
        indexMap.put(PropertyNameConstant.getNameByID(
                1277), new Integer(10));
        indexMap.put(PropertyNameConstant.getNameByID(
                4), new Integer(11));
        indexMap.put(PropertyNameConstant.getNameByID(
                8), new Integer(12));
        indexMap.put(PropertyNameConstant.getNameByID(
                1744), new Integer(13));
        indexMap.put(PropertyNameConstant.getNameByID(
                634), new Integer(14));
        indexMap.put(PropertyNameConstant.getNameByID(
                1822), new Integer(15));
    }

    /**
     * Returns the shared static map itself, not a copy, so a change to it affects every hidden
     * renderer.
     */
    public HashMap getIndecialMap() {
        return indexMap;
    }
}
