package jet.controls;

/**
 * An interface indicates something working with JetColumnName.
 *
 */
public interface JetColumnable {
}
