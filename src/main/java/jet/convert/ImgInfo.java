package jet.convert;

import java.io.IOException;

/**
 * An <code>ImgInfo</code> is a property.it stores path of the image.
 */
public abstract interface ImgInfo extends StringInfo {
    /**
     * 返回资源ID
     * @return int
     */
    public int getResourceID();
    /**
     * 属性存储此属相对路径,支持动态查找
     * @return String
     */
    public String getLocalPath();
    /**
     * 属性存储URL地址.
     * @return String
     */
    public String getURL();
    /**
     * 返回路径标示.可能是ID,LocalPath,URL等
     * @return String
     */
    public String getPath();
    /**
     * 依路径返回Image资源对象.
     * @param path String
     * @return Object
     */
    public Object getResource(String path);
    /**
     * 依存储路径返回Image资源
     * @return Object
     */
    public Object getResource();
    /**
     * 返回所描述的对象,由引擎自身决定
     * @return Object
     */
    public Object getObject();
    /**
     * 返回GIF格式二进制数据
     * @return byte[]
     * @throws IOException
     */
    public byte[] getGifBytes() throws IOException;
}
