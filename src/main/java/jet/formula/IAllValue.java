package jet.formula;

/**
 * Marks the value of a multi-valued parameter for which "all values" is chosen: the query then
 * takes no condition on the parameter.
 */
public interface IAllValue {
}
