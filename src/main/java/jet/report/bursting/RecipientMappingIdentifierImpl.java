/*
 * Immutable pair linking a bursting key column to a recipient column. JetRptBurstingSchema creates
 * one only for positions where both names are non-empty.
 */
package jet.report.bursting;

import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

public class RecipientMappingIdentifierImpl implements RecipientMappingIdentifier
{
  private final String burstingKeyColumn;
  private final String recipientColumn;

  RecipientMappingIdentifierImpl( String burstingKeyColumn, String recipientColumn )
  {
    this.burstingKeyColumn = burstingKeyColumn;
    this.recipientColumn = recipientColumn;
  }

  public String getBurstingKeyColumn()
  {
    return burstingKeyColumn;
  }

  public String getRecipientColumn()
  {
    return recipientColumn;
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    // Example: key "region" with recipient "email" prints as {region,email}, and the schema's dump
    // embeds this form.
    buffer.append( "{" ).append( burstingKeyColumn ).append( "," ).append( recipientColumn );
    buffer.append( "}" );
    return buffer.toString();
  }
}
