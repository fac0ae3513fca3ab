/*
 * Immutable value holder for one recipient-server mapping: the mapping string, the mail flag, the
 * private-folder flag and the private-folder path. All four are fixed by the package-private
 * constructor and only read afterwards. JetRptBurstingSchema creates one from its group, role or
 * user properties, but only when that level's mapping string is non-empty.
 */
package jet.report.bursting;

import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;

public class BurstingRecipientServerInformationImpl implements BurstingRecipientServerInformation
{

  private final String recipientMapping;
  private final boolean userMail;
  private final boolean usePrivateFolder;
  private final String privateFolder;

  BurstingRecipientServerInformationImpl( String recipientMapping, boolean userMail,
      boolean usePrivateFolder, String privateFolder )
  {
    this.recipientMapping = recipientMapping;
    this.userMail = userMail;
    this.usePrivateFolder = usePrivateFolder;
    this.privateFolder = privateFolder;
  }

  public String getPrivateFolder()
  {
    return privateFolder;
  }

  public String getRecipientMapping()
  {
    return recipientMapping;
  }

  public boolean isUserMail()
  {
    return userMail;
  }

  /**
   * The usePrivateFolder flag is not printed, so two instances that differ only in that flag
   * produce the same text.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "{" ).append( "recipient mapping:" );
    buffer.append( recipientMapping );
    buffer.append( ", mail:" ).append( userMail );
    buffer.append( ", private folder:" ).append( privateFolder );
    buffer.append( "}" );
    return buffer.toString();
  }

  public boolean isUsePrivateFolder()
  {
    return usePrivateFolder;
  }

}
