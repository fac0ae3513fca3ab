package jet.datastream;

/**
 * A branch of a group tree: the record range one group value covers.
 */
public class DSLeafGroup {
}
