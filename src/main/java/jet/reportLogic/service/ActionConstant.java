/*
 * Integer codes for result operations, nested update levels and two data kinds, shared by the
 * service classes.
 */
package jet.reportLogic.service;

/**
 * Some constants of the action
 */
public class ActionConstant
{
    public static final int INVALID        = 0x00;

    public static final int OP_ADD         = 0x01;
    public static final int OP_DELETE      = 0x02;
    public static final int OP_MODIFY      = 0x03;
    public static final int OP_KEEP        = 0x04;

    public static final int UNCONFIRMED    = 0x00;

    /**
     * Each level holds all bits of the lower ones, so merging by OR keeps the wider: STYLE|GOTO
     * gives 0x07.
     */
    public static final int STYLE          = 0x01;
    public static final int LAYOUT         = 0x03;
    public static final int GOTO           = 0x07;
    public static final int BROWSE_DATA    = 0x0F;
    public static final int WHOLE_DATA     = 0x1F;
    public static final int DATA_SET       = 0x3F;

    public static final int CUBE_DATA      = 0x01;
    public static final int RAW_DATA       = 0x03;
}
