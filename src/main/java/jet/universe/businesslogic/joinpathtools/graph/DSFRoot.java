/*
 * Public mutable record of a search root key, with its minimum discovery and maximum finish
 * values.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class DSFRoot{
	//局部浏览次序最小时间
	public int minDescovery = Integer.MAX_VALUE;
	//最靠上之次序
	public int maxFinish = 0;
	//设定之关键局部浏览根关键字
	public String rootKey = "";
	
	public DSFRoot(String rootKey){
		this.rootKey = rootKey;
	}
}
