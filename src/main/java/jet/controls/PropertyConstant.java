/*
 * Holds two shared integer constants: -1 for the all case and 0 for the none case.
 */
package jet.controls;

/**
 * Jet 属性常量库，定义属性共用常量
 */
public class PropertyConstant {
    public static final int SELECT_N_ALL_VALUE = -1;
    public static final int SELECT_N_NONE_VALUE = 0;
}
