package jet.dataengine.groupengine;

/**
 * Marks, in the children of a group, the end of a group whose records are all in.
 */
public class GroupEnd
{
}
