/*
 * Contract for actions that apply a property change to their target.
 */
package jet.reportLogic.action;

public interface PropertyEditable
{
    void editProperties();
}
