package com.mirevo.util.loader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class loader can load a class from a zip file. The contents of the
 * zip file are read into memory first.
 */
public class ZipClassLoader extends ClassLoader {

  /**
   * @associates JarResources
   */
  private JarResources jarResources = null;

  /**
   * Loads a Zip Class Loader. It first retrieves the zip
   * stream into memory, reads it as a JarResource, and finally creates a class
   * loader with the JarResource as the repository.
   * 
   * @param zipFile
   *          jar or zip file
   */
  public ZipClassLoader(File zipFile, ClassLoader parent) {
    // Loading happens in the constructor, so an unreadable file leaves a loader that finds no
    // classes.
    super(parent);
    // create zipfile resource
    jarResources = new JarResources(zipFile.getAbsolutePath());
  }

  /**
   * A hashtable to hold the classes that were loaded by this classloader.
   */
  private Hashtable<String, Class> loadedClasses = new Hashtable<String, Class>();

  /**
   * Finds a class specified by a fully qualified (dotted) name such as
   * "com.mirevo.util.loader.ZipClassLoader".
   * 
   * @param name
   *          a class name to find
   * @return the resulting Class
   * @exception ClassNotFoundException
   *              if any error happened
   */
  public Class findClass(String name) throws ClassNotFoundException {
    byte[] classBytes = null;
    // Classes already defined here are served from this table, because defining the same name
    // twice in one loader fails.
    Class returnClass = (Class) loadedClasses.get(name);
    if (returnClass != null)
      return returnClass;
    // Converts dotted class name to slashed name only for searching.
    String slashedClassName = name.replace('.', '/') + ".class";
    // Loads the classbyte array.
    classBytes = jarResources.getResource(slashedClassName);
    // Defines to a Class.
    if (classBytes != null && classBytes.length > 0) {
      returnClass = defineClass(name, classBytes, 0, classBytes.length);
    }
    if (returnClass != null) {
      // Resolves a class, mainly used to create.
      // associated classes. The magic is done in
      // JVM.
      resolveClass(returnClass);
    }
    if (returnClass == null) {
      // Missing bytes end in ClassNotFoundException, so the standard delegation can report the
      // failure.
      throw new ClassNotFoundException(name);
    }
    loadedClasses.put(name, returnClass);
    return returnClass;
  }

  /**
   * Returns a list of the classes and resources that are contained in the
   * zip file.
   * 
   * @return a list of all the classes and the resources in the zip file
   */
  public Vector getClassAndResourceNames() {
    return jarResources.getClassAndResourceNames();
  }

  /**
   * Gets the stream for a resource from the parent class loader.
   * 
   * @param name
   *          resource name
   * @return a reference to an InputStream that corresponds to the resource
   */
  public InputStream getResourceAsStream(String name) {
    // Streams come only from the parent; resources inside the zip are reached through
    // openResource.
    return getParent().getResourceAsStream(name);

  }

  /**
   * Opens a stream on a resource held in the underlying zip file.
   * 
   * @param resourceName
   *          resource name
   * @return the stream, or null if the resource is missing or empty
   */
  InputStream openResource(String resourceName) {
    // Returns null for both missing and zero-length resources, so callers cannot tell the two
    // apart.
    ByteArrayInputStream bais = null;
    byte[] resourceByte = jarResources.getResource(resourceName);
    if (resourceByte != null && resourceByte.length > 0) {
      bais = new ByteArrayInputStream(resourceByte);
    }
    return bais;
  }

  /**
   * Returns the URL of the zip file for classes contained in it.
   */
  protected URL findResource(String name) {
    String className = null;
    // Non-class names leave className null, and the contains test then fails, so they go to the
    // superclass.
    if (name.endsWith(".class")) {
      className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
    }
    if (jarResources.getClassAndResourceNames().contains(className)) {
      try {
        // The URL names the whole archive file, not the entry inside it.
        return new File(jarResources.getJarFileName()).toURL();
      } catch (MalformedURLException exp) {
        exp.printStackTrace();
        return null;
      }
    } else {
      return super.findResource(name);
    }
  }

}
