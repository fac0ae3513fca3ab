/*
 * Contract for an object that builds something in create() and returns it from getCreation().
 */
package jet.reportLogic.action;

public interface Creatable {
    public void create();

    public Object getCreation();

}
