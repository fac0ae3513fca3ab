package jet.datastream;

/**
 * The group tree of a data buffer of a result file.
 */
public class DSGroupList {
}
