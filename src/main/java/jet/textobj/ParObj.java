package jet.textobj;

/**
 * A paragraph: the Obj of the "par" template, its format in "parfmt", its characters (ChrObj,
 * keywords) as its texts. Adds nothing to TextObj but its own type.
 */
public class ParObj extends TextObj {
}
