/*
 * Holds a permission name and an optional actions string; the one-argument constructor leaves
 * actions null.
 */
package jet.net2;

public final class NetPermission
{
    String name;
    String actions;
    
    public NetPermission(final String name) {
        this.name = name;
    }
    
    public NetPermission(final String name, final String actions) {
        this.name = name;
        this.actions = actions;
    }
}
