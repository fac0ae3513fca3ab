package jet.dataengine.groupengine;

/**
 * 标记接口：特殊分组类实现该接口
 * 
 */
public interface SpecfiedGroup {}
