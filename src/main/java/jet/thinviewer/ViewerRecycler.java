/*
 * Creates a new instance of the requested class through its no-argument constructor on each
 * getObject call.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

public class ViewerRecycler  {

    public synchronized static Object getObject(Class clazz) {
        Object object = null;
        
        object = createInstance(clazz);
        
        return object;
    }

    public synchronized static void recycleObject(Object o) {
        o = null;
    }

    private static Object createInstance(Class clazz) {

        try {
            return clazz.newInstance();
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401521, clazz, e);
            }
        }
        return null;
    }

}
