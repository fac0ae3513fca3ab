package jet.dataengine.groupengine;
public abstract class GroupModel {}
