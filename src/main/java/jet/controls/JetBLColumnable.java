package jet.controls;

/**
 * An interface indicates something working with JetBLColumnName.
 *
 */

public interface JetBLColumnable {
}
