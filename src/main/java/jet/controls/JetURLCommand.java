package jet.controls;

/**
 * 此类用来表示一个 URL 命令属性
 */
public class JetURLCommand extends JetString {
    /**
     * 默认的构造函数
     */
    public JetURLCommand() {
    }

    /**
     * 带有两个参数的构造函数, 且名字为 name
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     */
    public JetURLCommand(JetObject owner, String name) {
        // Starts with an empty string as both value and default, as JetString does.
        super(owner, name);
    }
}
