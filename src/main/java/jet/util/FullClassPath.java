package jet.util;

import java.io.File;

import jet.Env;

/**
 * The class path a formula compiler needs: the engine's own class path and the jar and zip files
 * of the lib folder of the report home.
 */
public class FullClassPath
{
    public static String getFullClassPath()
    {
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path", ""));
        if (Env.libPath != null)
        {
            File[] files = new File(Env.libPath).listFiles();
            // listFiles gives null when the lib path is not a folder, and then nothing is added.
            for (int i = 0; files != null && i < files.length; i++)
            {
                // Lower-cased only for the test, so ".JAR" counts too; the path added keeps its
                // case.
                String n = files[i].getName().toLowerCase();
                if (files[i].isFile() && (n.endsWith(".jar") || n.endsWith(".zip")))
                {
                    if (cp.length() > 0)
                        cp.append(File.pathSeparator);
                    cp.append(files[i].getAbsolutePath());
                }
            }
        }
        return cp.toString();
    }
}
