package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * What the database of a connection supports in SQL: the characters it allows in names, its quote
 * character and keywords, and whether names may carry a qualifier and an owner.
 */
public class JetUSupportInfo extends JetUResourceContainer
{
	public JetString databaseName = new JetString(this, "DatabaseName");
	public JetString extraNameChar = new JetString(this, "ExtraNameChar", "");
	/**
	 * These defaults hold for a database that reports nothing: a double quote as the quote
	 * character, "." between the parts of a name, and no extra name characters or keywords.
	 */
	public JetString quoteChar = new JetString(this, "QuoteChar", "\"");
	public JetString extraKeywords = new JetString(this, "ExtraKeywords", "");
	public JetString qualifierSeparator = new JetString(this, "QualifierSeparator", ".");
	/**
	 * Correlation names, owners and qualifiers count as supported unless they are set off.
	 */
	public JetBoolean bSuppCorr = new JetBoolean(this, "SupportCorrelationName", true);
	public JetBoolean bSuppOwner = new JetBoolean(this, "SupportOwner", true);
	public JetBoolean bSuppQlf = new JetBoolean(this, "SupportQualifier", true);

	public JetUSupportInfo()
	{
		super();
	}

	public String getDatabaseName()
	{
		return databaseName.get();
	}

	public String getExtraNameChar()
	{
		return extraNameChar.get();
	}

	public String getQuoteChar()
	{
		return quoteChar.get();
	}

	public String getExtraKeywords()
	{
		return extraKeywords.get();
	}

	public String getQualifierSeparator()
	{
		return qualifierSeparator.get();
	}

	public boolean supportsCorrelationName()
	{
		return bSuppCorr.get();
	}

	public boolean supportsOwner()
	{
		return bSuppOwner.get();
	}

	public boolean supportsQualifier()
	{
		return bSuppQlf.get();
	}

	public String getInstancePrefix()
	{
		return "SupportInfo";
	}
}
