package jet.universe.businesslogic.joinpathtools;

/**
 * Each entry from getJoins uses the "(from,to)" form that Edge.key builds.
 */
public interface GraphJoinPathAPI {
    /**
     * It is a collection of the entirety of the Edge.
     * Use format: "([FromKey],[ToKey])" for each Edge
     * @return Collection of the entirety of the Edge.
     */
    public String[] getJoins();

    /**
     * 只返回JoinPath的QualifyName
     * @return JoinPath的QualifyName数组
     */
    public String[] getUsedJoinPathsQualifyName();
}
