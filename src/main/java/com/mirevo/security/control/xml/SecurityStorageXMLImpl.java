/*
 * Implements SecurityStorage over XML files by passing saves to one PermissionInfoXMLWriter and
 * loads to one PermissionInfoXMLReader. Checked exceptions are turned into a false or null result
 * after their stack trace is printed.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.api.SecurityStorage;
import com.mirevo.security.control.AuthContentImpl;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SecurityStorageXMLImpl implements SecurityStorage {

  private PermissionInfoXMLWriter writer = new PermissionInfoXMLWriter();
  private PermissionInfoXMLReader reader = new PermissionInfoXMLReader();

  /**
   * Returns true only when the whole document was written; an IOException gives false.
   */
  public boolean save(String editor, String securityPath, AuthContent authContent) {
    try {
      writer.writeSecurityInfo(editor, securityPath, authContent);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  public AuthContent load(String currentPrincipalLoader, String fullPath) {
    // A missing file is not an error: it yields a new AuthContentImpl.
    if (!new File(fullPath).exists())
      return new AuthContentImpl();
    AuthContent result = null;
    try {
      result = reader.read(currentPrincipalLoader, fullPath);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    }
    // This is null when reading failed, so callers must check it before use.
    return result;
  }
}
