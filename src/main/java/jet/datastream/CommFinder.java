package jet.datastream;

/**
 * Finds texts in the pages of a communicator.
 */
public class CommFinder {
}
