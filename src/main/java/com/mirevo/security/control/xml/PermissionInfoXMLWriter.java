/*
 * Serializes an AuthContent into a UTF-8 XML file. writeSecurityInfo records the editor, the
 * content and a principals file name, buildDocument assembles the whole text in the reused
 * document buffer, and writeFile writes that text to the given path. The root element holds the
 * editor, the loader type, the loader properties and one resource element per permission entry,
 * and each resource lists its user, role and group principals with their permission names. Every
 * string taken from the content passes through escapeXml. Elements come out in Hashtable
 * enumeration order, not insertion order.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.control.JRPermission;
import com.mirevo.security.util.FileNameToolkit;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class PermissionInfoXMLWriter {
  private String fileEditor;
  private AuthContent authContent;
  /**
   * Shared by buildDocument and writeFile; it holds only the text of the most recent build.
   */
  private StringBuffer document = new StringBuffer();
  /**
   * Set on each call from the save path, and written in place of the input_path and system_path
   * loader properties.
   */
  private String principalFileName;

  public void writeSecurityInfo(String fileEditor, String path, AuthContent authContent) throws IOException {
    this.fileEditor = fileEditor;
    this.authContent = authContent;
    // The fields must be set before buildDocument, which reads all three; writeFile then writes
    // what was built.
    this.principalFileName = FileNameToolkit.buildPrincipalFileName(path, "principals");
    buildDocument();
    writeFile(path);
  }

  private void buildDocument() {
    // Clears the reused buffer so that a second save on the same writer does not append to the
    // previous document.
    document.delete(0, document.length());
    document.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    document.append("<").append(PermissionXMLConst.AUTHINFO).append(">\n");
    //permissions' editor
    document.append("\t<").append(PermissionXMLConst.FILE_EDITOR).append(">");
    document.append(escapeXml(fileEditor));
    document.append("</").append(PermissionXMLConst.FILE_EDITOR).append(">\n");
    //principals' type
    int loaderType = authContent.getLoaderType();
    document.append("\t<").append(PermissionXMLConst.LOADER_TYPE).append(">");
    // The int is appended in decimal, so a loader type of 2 gives <load-type>2</load-type>.
    document.append(loaderType);
    document.append("</").append(PermissionXMLConst.LOADER_TYPE).append(">\n");
    //loader properties
    append(document, authContent.getLoaderProperties());
    //resources
    Enumeration enu = authContent.getPermissions().keys();
    String resource;
    Hashtable[] resourceTable;
    for (; enu.hasMoreElements();) {
      resource = (String) enu.nextElement();
      // Each value must be an array of at least three tables: users at index 0, roles at 1 and
      // groups at 2. A shorter array throws ArrayIndexOutOfBoundsException in appendResource.
      resourceTable = (Hashtable[]) authContent.getPermissions().get(resource);
      appendResource(document, resource, resourceTable);
    }
    document.append("</").append(PermissionXMLConst.AUTHINFO).append(">");
  }

  private void append(StringBuffer Document, Properties properties) {
    Document.append("\t<").append(PermissionXMLConst.LOADER_PROPERTIES).append(">\n");
    Enumeration enu = properties.keys();
    String key, value;
    for (; enu.hasMoreElements();) {
      key = (String) enu.nextElement();
      value = properties.getProperty(key);
      // The locale flag is left out of the saved properties entirely.
      if (key.equals("load_from_locale"))
        continue;
      // Both path keys are rewritten to the principals file name, so {input_path=a.xml,
      // load_from_locale=true} saves only an input_path element whose text is principalFileName.
      if (key.equals("input_path") || key.equals("system_path"))
        value = principalFileName;
      // Property keys become tag names, and escapeXml handles only '<' and '&', so keys must
      // already be valid XML names.
      Document.append("\t\t<").append(escapeXml(key)).append(">");
      Document.append(escapeXml(value));
      Document.append("</").append(escapeXml(key)).append(">\n");
    }
    Document.append("\t</").append(PermissionXMLConst.LOADER_PROPERTIES).append(">\n");
  }

  private void appendResource(StringBuffer Document, String resourceName, Hashtable[] resourceProperties) {
    Document.append("\t<").append(PermissionXMLConst.RESOURCE).append(">\n");
    Document.append("\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
    Document.append(escapeXml(resourceName));
    Document.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");
    // Each table maps a principal name to a Vector of JRPermission; the same loop shape repeats
    // below for roles and groups under their own element names.
    Hashtable users = resourceProperties[0];
    Enumeration enu = users.keys();
    String principalName;
    Vector pemVector;
    String pemName;
    for (; enu.hasMoreElements();) {
      principalName = (String) enu.nextElement();
      Document.append("\t\t<").append(PermissionXMLConst.PRICIPAL_USER).append(">\n");
      Document.append("\t\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
      Document.append(escapeXml(principalName));
      Document.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");
      pemVector = (Vector) users.get(principalName);
      for (int i = 0; i < pemVector.size(); i++) {
        pemName = ((JRPermission) pemVector.elementAt(i)).getName();
        // The permission name itself is the tag and its text is always "true", so a permission
        // named view yields <view>true</view>; only the permissions held are listed.
        Document.append("\t\t\t<").append(escapeXml(pemName)).append(">");
        Document.append(String.valueOf(true));
        Document.append("</").append(escapeXml(pemName)).append(">\n");
      }
      Document.append("\t\t</").append(PermissionXMLConst.PRICIPAL_USER).append(">\n");
    }
    Hashtable roles = resourceProperties[1];
    enu = roles.keys();
    for (; enu.hasMoreElements();) {
      principalName = (String) enu.nextElement();
      Document.append("\t\t<").append(PermissionXMLConst.PRICIPAL_ROLE).append(">\n");
      Document.append("\t\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
      Document.append(escapeXml(principalName));
      Document.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");
      pemVector = (Vector) roles.get(principalName);
      for (int i = 0; i < pemVector.size(); i++) {
        pemName = ((JRPermission) pemVector.elementAt(i)).getName();
        Document.append("\t\t\t<").append(escapeXml(pemName)).append(">");
        Document.append(String.valueOf(true));
        Document.append("</").append(escapeXml(pemName)).append(">\n");
      }
      Document.append("\t\t</").append(PermissionXMLConst.PRICIPAL_ROLE).append(">\n");
    }
    Hashtable groups = resourceProperties[2];
    enu = groups.keys();
    for (; enu.hasMoreElements();) {
      principalName = (String) enu.nextElement();
      Document.append("\t\t<").append(PermissionXMLConst.PRICIPAL_GROUP).append(">\n");
      Document.append("\t\t\t<").append(PermissionXMLConst.ITEM_NAME).append(">");
      Document.append(escapeXml(principalName));
      Document.append("</").append(PermissionXMLConst.ITEM_NAME).append(">\n");
      pemVector = (Vector) groups.get(principalName);
      for (int i = 0; i < pemVector.size(); i++) {
        pemName = ((JRPermission) pemVector.elementAt(i)).getName();
        Document.append("\t\t\t<").append(escapeXml(pemName)).append(">");
        Document.append(String.valueOf(true));
        Document.append("</").append(escapeXml(pemName)).append(">\n");
      }
      Document.append("\t\t</").append(PermissionXMLConst.PRICIPAL_GROUP).append(">\n");
    }
    Document.append("\t</").append(PermissionXMLConst.RESOURCE).append(">\n");
  }

  private void writeFile(String fileName) throws IOException, UnsupportedEncodingException {
    // FileOutputStream creates the file, or truncates it if it exists, so the previous contents
    // are replaced.
    FileOutputStream out = new FileOutputStream(fileName);
    // UTF-8 here matches the encoding declared in the XML prolog.
    OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
    writer.write(document.toString());
    // Closing the writer flushes its buffer and closes the underlying stream.
    writer.close();
  }
  
  
  /**
   * Escapes only '<' and '&', which is enough for element text. '>' and quotes pass through
   * unchanged. For example, "a<b&c" becomes "a&lt;b&amp;c". A null source throws
   * NullPointerException.
   */
  private String escapeXml(String source){
    String escapeString="";
    char c;
    for(int i=0;i<source.length();i++){
      c=source.charAt(i);
      if(c=='<'){
        escapeString+="&lt;";
      }else if(c=='&'){
        escapeString+="&amp;";
      }else{
        escapeString+=c;
      }
    }
  return escapeString;
 }
  
}
