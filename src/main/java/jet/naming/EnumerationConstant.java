package jet.naming;

/**
 * The names of the choices of enumerated properties. The names themselves are not part of this
 * code base: each is a stable token made from its list and index, the same for every caller.
 * A list has at least as many entries as its callers reach (32 where they reach no fixed
 * index); ENUMTYPE_KEYS holds the list (64 entries) of each enumeration type of JetEnumeration,
 * whose values index it.
 */
public class EnumerationConstant
{
    /**
     * Marks an unused place in a list of choices.
     */
    public static final String BLANK_SEPARATOR = "-";

    /**
     * The lists sized below 32 hold just the indexes their callers reach. A caller reaching past
     * the end gets an ArrayIndexOutOfBoundsException.
     */
    public static final String[] ALIGNMENT_HOR_STR_NAMES = tokens("ALIGNMENT_HOR_STR_NAMES", 4);
    public static final String[] ALIGNMENT_VER_STR_NAMES = tokens("ALIGNMENT_VER_STR_NAMES", 3);
    public static final String[] FONTSTYLE_STR_NAMES = tokens("FONTSTYLE_STR_NAMES", 4);
    public static final String[] RECORDLOCATION_STR_NAMES = tokens("RECORDLOCATION_STR_NAMES", 32);
    public static final String[] SYSTEM_FIELD_TYPE = tokens("SYSTEM_FIELD_TYPE", 32);
    public static final String[] DATATYPE_STR_NAMES = tokens("DATATYPE_STR_NAMES", 18);
    public static final String[] FLOW_DISPLAY = tokens("FLOW_DISPLAY", 32);
    public static final String[] FLOW_FLOAT = tokens("FLOW_FLOAT", 32);
    public static final String[] FLOW_POSITION = tokens("FLOW_POSITION", 32);
    public static final String[] PAGEMODE = tokens("PAGEMODE", 32);
    public static final String[] SELECTTYPE_STR_NAMES = tokens("SELECTTYPE_STR_NAMES", 32);
    public static final String[] STRIKETHROUGH_NAME = tokens("STRIKETHROUGH_NAME", 32);
    public static final String[] BORDERSTYLE_STR_NAMES = tokens("BORDERSTYLE_STR_NAMES", 32);
    public static final String[] UNDERLINE_STYLE_NAME = tokens("UNDERLINE_STYLE_NAME", 32);
    public static final String[] TEXT_ALIGNMENT = tokens("TEXT_ALIGNMENT", 32);
    public static final String[] TEXTFIELD_TYPE_NAME = tokens("TEXTFIELD_TYPE_NAME", 32);
    public static final String[] TAB_LEADER_NAME = tokens("TAB_LEADER_NAME", 32);
    public static final String[] TAB_ALIGN_NAME = tokens("TAB_ALIGN_NAME", 32);
    public static final String[] SUPERSUBSCRIPT_NAME = tokens("SUPERSUBSCRIPT_NAME", 32);
    public static final String[] SCALING_MODE_STRNAME = tokens("SCALING_MODE_STRNAME", 32);
    public static final String[] POPUP_WINDOW = tokens("POPUP_WINDOW", 32);
    public static final String[] PAGETYPE_STR_NAMES = tokens("PAGETYPE_STR_NAMES", 32);
    public static final String[] ORIENTATION_STR_NAMES = tokens("ORIENTATION_STR_NAMES", 32);
    public static final String[] MEDIA_TYPE_NAME = tokens("MEDIA_TYPE_NAME", 32);
    public static final String[] FORM_TARGET = tokens("FORM_TARGET", 32);
    public static final String[] FORM_METHOD = tokens("FORM_METHOD", 32);
    public static final String[] FLOW_DIRECTION = tokens("FLOW_DIRECTION", 32);
    public static final String[] FLOW_CLEAR = tokens("FLOW_CLEAR", 32);
    public static final String[] BUTTON_TYPE_NAME = tokens("BUTTON_TYPE_NAME", 32);

    /**
     * The choice lists of the enumeration types 0 to 101.
     */
    public static final String[][] ENUMTYPE_KEYS = new String[102][];
    static
    {
        // Every type first gets its own 64 tokens. The overrides below must come after this loop,
        // or it would overwrite them.
        for (int i = 0; i < ENUMTYPE_KEYS.length; i++)
            ENUMTYPE_KEYS[i] = tokens("ENUMTYPE" + i, 64);
        // the flow properties of every object (position 80, display 33, float 36) choose from the flow lists
        ENUMTYPE_KEYS[80] = FLOW_POSITION;
        // An overridden type shares the named list, so it has 32 choices rather than 64, and its
        // tokens are those of the list.
        ENUMTYPE_KEYS[33] = FLOW_DISPLAY;
        ENUMTYPE_KEYS[36] = FLOW_FLOAT;
        // the select type of groups, sections, tables, maps and chart groups (87) chooses from the select types
        ENUMTYPE_KEYS[87] = SELECTTYPE_STR_NAMES;
        // the text styles of paragraphs: strikeout style 89, superscript/subscript 90, underline style 101
        ENUMTYPE_KEYS[89] = STRIKETHROUGH_NAME;
        ENUMTYPE_KEYS[90] = SUPERSUBSCRIPT_NAME;
        ENUMTYPE_KEYS[101] = UNDERLINE_STYLE_NAME;
    }

    /**
     * The names run list + "_" + index. For example, tokens("FLOW_FLOAT", 32) gives FLOW_FLOAT_0
     * up to FLOW_FLOAT_31.
     */
    private static String[] tokens(String list, int count)
    {
        String[] names = new String[count];
        for (int i = 0; i < count; i++)
            names[i] = list + "_" + i;
        return names;
    }
}
