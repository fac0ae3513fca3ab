/*
 * Pairs a texture name with the bytes read from a file stream; the buffer is sized from
 * available() and filled with one read call.
 */
package jet.report.xls;

import java.io.FileInputStream;
import java.io.IOException;

public class TextureInfo{

    byte[] data;
    String name;

    private TextureInfo(byte[] data, String texName){
        this.data = data;
        this.name = texName;
    }


    public static TextureInfo makeTextureInfo(java.io.FileInputStream fis, String texName)throws IOException{
        byte[] bb = new byte[fis.available()];
        fis.read(bb);
        return new TextureInfo(bb, texName);
    }

}
