package jet.reportLogic.action;

/**
 * 编辑动作支持接口.<br>
 * 
 */
public interface Editable {
	/**
	 * 编辑动作方法.<br>
	 */
	public void edit();
}
