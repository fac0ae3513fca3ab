package jet.textobj;

/**
 * A section: the Obj of the "sec" template, its format in "secfmt", its paragraphs (ParObj)
 * as its texts. Adds nothing to TextObj but its own type.
 */
public class SecObj extends TextObj {
}
