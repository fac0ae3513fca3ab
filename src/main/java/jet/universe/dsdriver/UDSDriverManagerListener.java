/*
 * Callback that UDSDriverManager invokes after its driver list loads or changes.
 */
package jet.universe.dsdriver;

public interface UDSDriverManagerListener {
    public abstract void DriverChanged();
}
