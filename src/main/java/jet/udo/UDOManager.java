/*
 * Keeps a process-wide registry of user-defined object descriptions keyed by name. Descriptions
 * are added either one at a time or from a text file of Begin/End blocks. Every method is static
 * and synchronized, so registration and lookup share one lock on the class. The file loader builds
 * one description per block and hands it to single-description registration at each End line.
 */
package jet.udo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UDOManager {
    private final static Hashtable registry=new Hashtable();
    
    public final static synchronized boolean RegisterUDO(UDODesc desc) throws UnsupportedUDOException {
        boolean result=false;
        // The first description for a name wins. A later one with the same name is neither
        // validated nor stored, and the call returns false.
        if(registry.get(desc.name) == null ) {
            desc.validate();
            result=true;
            registry.put(desc.name,desc);
        }
        return result;
    }

    public final static synchronized Hashtable getUDO() {
        // Callers get a shallow copy, so adding or removing entries on it leaves the registry
        // unchanged.
        return (Hashtable)registry.clone();
    }
    
    public final static synchronized UDODesc getUDO(String name) {
        return (UDODesc)registry.get(name);
    }
    
    //FORMAT
    //Begin
    //  key=value
    //End
    public final static synchronized void RegisterUDO(String RUDOFileName) throws IOException {
		RandomAccessFile in=new RandomAccessFile(RUDOFileName,"r");
		try {
			String line=null;
			UDODesc desc=null;
			while( (line=in.readLine()) !=null ) {
				line=line.trim();
				if(line.length() == 0) //empty
					continue;
				if(line.equalsIgnoreCase("Begin"))
                    desc=new UDODesc();						
				else if(line.equalsIgnoreCase("End")) {    //save to storage
					try {
						// A registration error is printed, and parsing goes on with the next line.
						if(desc!=null) RegisterUDO(desc);
					} catch (UnsupportedUDOException e) {
						e.printStackTrace();
					}
				}
				else { //add key=value
					// Key and value are the first two '='-separated tokens, trimmed, so "url=a=b"
					// yields the value "a". Keys match without regard to case; resultviewer fills
					// the render object, objecteditor fills the design object, and unknown keys
					// are ignored.
					StringTokenizer token=new StringTokenizer(line,"=");
					String key=token.nextToken().trim(); //key
					String value=token.nextToken().trim(); //value
					if(key.equalsIgnoreCase("name")) desc.name=value;
					else if(key.equalsIgnoreCase("template")) desc.template=value;
					else if(key.equalsIgnoreCase("resultcreator")) desc.resultCreator=value;
					else if(key.equalsIgnoreCase("resultviewer")) desc.renderObject=value;
					else if(key.equalsIgnoreCase("objecteditor")) desc.designObject=value;
					else if(key.equalsIgnoreCase("resultobject")) desc.resultObject=value;
				}
			}
		} finally {
			if(in!=null) in.close();
		}
    }
}
