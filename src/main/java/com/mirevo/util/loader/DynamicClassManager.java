package com.mirevo.util.loader;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

import jet.Env;

/**
 * Loads the classes that users add to the engine (formulas, user defined objects, renderers):
 * from the engine's class path and from the jar and zip files of the lib folder of the report
 * home. Compiled formula classes are defined from their bytes, each in a loader of its own, so a
 * formula can be defined again after it changed.
 */
public class DynamicClassManager
{
    private static DynamicClassManager instance = null;

    private ClassLoader root;

    private DynamicClassManager()
    {
        ClassLoader loader = DynamicClassManager.class.getClassLoader();
        // Each archive's loader has the one before as parent, so on a name clash the engine's
        // classes win, then earlier archives; listFiles order is unspecified.
        if (Env.libPath != null)
        {
            File[] files = new File(Env.libPath).listFiles();
            for (int i = 0; files != null && i < files.length; i++)
            {
                String n = files[i].getName().toLowerCase();
                if (files[i].isFile() && (n.endsWith(".jar") || n.endsWith(".zip")))
                    loader = new ZipClassLoader(files[i], loader);
            }
        }
        root = loader;
    }

    /**
     * Built once; archives added to the lib folder later are not seen.
     */
    public static synchronized DynamicClassManager getInstance()
    {
        if (instance == null)
            instance = new DynamicClassManager();
        return instance;
    }

    public ClassLoader getRootClassLoader()
    {
        return root;
    }

    public Class getClass(String className) throws ClassNotFoundException
    {
        return Class.forName(className, true, root);
    }

    /**
     * Defines the class of the bytes.
     */
    public Class bytesToClass(final String className, final byte[] bytes)
    {
        // A new loader per call lets the name be defined again, but loadClass asks root first, so
        // a class root can already load is returned and the bytes are unused.
        ClassLoader loader = new ClassLoader(root)
        {
            protected Class findClass(String name) throws ClassNotFoundException
            {
                if (name.equals(className))
                    return defineClass(name, bytes, 0, bytes.length);
                throw new ClassNotFoundException(name);
            }
        };
        try
        {
            return loader.loadClass(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(className);
        }
    }

    /**
     * The folder or archive each class is loaded from, for a compiler's class path; "" for a
     * class that cannot be found or has no location.
     */
    public String[] getResourceName(String[] classNames)
    {
        String[] names = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++)
        {
            names[i] = "";
            try
            {
                CodeSource cs = getClass(classNames[i]).getProtectionDomain().getCodeSource();
                URL url = cs == null ? null : cs.getLocation();
                // Only file locations give a path; others leave "".
                if (url != null && "file".equals(url.getProtocol()))
                    names[i] = new File(url.toURI()).getPath();
            }
            catch (Exception e)
            {
                // A failure leaves this entry "" and goes on with the rest.
                names[i] = "";
            }
        }
        return names;
    }
}
