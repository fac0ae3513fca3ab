package jet.convert;

import java.awt.Color;

/**
 * <p>Description: 颜色属性</p>
 */
public abstract interface ColorInfo extends PropInfo {
    /**
     * 返回颜色属性
     * @return color Object
     */
    public Color get();
}
