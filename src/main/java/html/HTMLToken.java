package html;

/**
 * Marks the parts of a composed page that stand for an element of the HTML source.
 */
public interface HTMLToken {
}
