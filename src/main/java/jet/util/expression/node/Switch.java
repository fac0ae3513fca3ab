package jet.util.expression.node;

/**
 * What walks the tree of a filter expression; nodes hand themselves to it in apply.
 */
public interface Switch
{
}
