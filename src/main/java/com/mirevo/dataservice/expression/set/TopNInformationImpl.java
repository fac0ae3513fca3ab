package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * Top N information
 */
public final class TopNInformationImpl extends AOperatorInformation
		implements
			ITopNInformation
{

	/** top N type. */
	private int topNType;

	/** top N parameter, if top N, this is N, if top percent, this is percent. */
	private double amount;

	/**
	 * Constructor.
	 * 
	 * @param topNType
	 *            the type of top N
	 * @param amount
	 *            the parameter of top N
	 * @throws ConditionException
	 */
	public TopNInformationImpl( int topNType, double amount )
			throws ConditionException
	{
		// The constructor stores the values without validation; a negative amount or an unknown
		// type is rejected only when check() is called.
		super( );
		this.topNType = topNType;
		this.amount = amount;
	}

	public void check( ) throws ConditionException
	{
		if ( !OperatorInfoToolkit.isTopNType( this.topNType ) )
		{
			throw new ConditionException( 8237,
					new Object[]{"top N type error : " + topNType} );
		}
		// Zero passes this check, so a top N of 0 or a 0 percent is accepted.
		if ( this.amount < 0 )
		{
			throw new ConditionException( 8238,
					new Object[]{"top N is negative : " + amount} );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.expression.info.ITopNInformation#getTopNType()
	 */
	public int getTopNType( )
	{
		return this.topNType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.expression.info.ITopNInformation#getN()
	 */
	public int getN( )
	{
		// The stored amount is a double so one field can hold either N or a percent; N is rounded
		// to nearest, so 2.5 gives 3 and 2.4 gives 2.
		return (int) Math.round( amount );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.expression.info.ITopNInformation#getPercent()
	 */
	public double getPercent( )
	{
		// Returns the raw amount even for a count type, so a top 3 reports 3.0 here.
		return this.amount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.expression.info.ITopNInformation#setN(double)
	 */
	public void setN( double n ) throws ConditionException
	{
		// Unlike check(), this setter accepts a negative value without complaint.
		this.amount = n;
	}

	public int informationType( )
	{
		return 16384;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString( )
	{
		StringBuffer sb = new StringBuffer( );
		String percent = null;
		sb.append( "<info : " );
		switch ( this.topNType )
		{
			case 0 :
				sb.append( "topN " ); //$NON-NLS-1$
				sb.append( Math.round( this.amount ) );
				break;
			case 1 :
				sb.append( "bottomN " ); //$NON-NLS-1$
				sb.append( Math.round( this.amount ) );
				break;
			case 2 :
				sb.append( "topPercent " ); //$NON-NLS-1$
				percent = Double.toString( amount );
				// Texts with fewer than two digits after the point, such as "5.0", get zeros
				// appended ("5.000") so that the substring below can always take two digits.
				if ( percent.length( ) - percent.indexOf( "." ) < 3 ) //$NON-NLS-1$
				{
					percent = percent + "00"; //$NON-NLS-1$
				}
				// Keeps two decimals without rounding: 12.345 prints as 12.34, and 12.5 prints as
				// 12.50.
				sb.append( percent.substring( 0, percent.indexOf( "." ) + 3 ) ); //$NON-NLS-1$
				break;
			case 3 :
				sb.append( "bottomPercent " ); //$NON-NLS-1$
				percent = Double.toString( amount );
				if ( percent.length( ) - percent.indexOf( "." ) < 3 ) //$NON-NLS-1$
				{
					percent = percent + "00"; //$NON-NLS-1$
				}
				sb.append( percent.substring( 0, percent.indexOf( "." ) + 3 ) ); //$NON-NLS-1$
				break;
			default :
				// toString fails for an unknown type, so call it only on instances whose type is
				// one of these four codes.
				throw new IllegalArgumentException(
						"unknown top-n type info: " + this.topNType ); //$NON-NLS-1$
		}
		sb.append( ">" ); //$NON-NLS-1$
		return sb.toString( );
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof ITopNInformation )
		{
			ITopNInformation topNInfo = (ITopNInformation) obj;
			if ( this.topNType == topNInfo.getTopNType( ) )
			{
				// Count types compare the rounded N, so amounts of 2.6 and 3.4 are equal.
				if ( this.topNType == 1
						|| this.topNType == 0 )
				{
					return this.getN( ) == topNInfo.getN( );
				}
				if ( this.topNType == 3
						|| this.topNType == 2 )
				{
					// Percent types compare within a tolerance of 4e-16, which is close to exact
					// equality for most values.
					return Math.abs( this.getPercent( ) - topNInfo.getPercent( ) ) < 4.0e-16;
				}
			}
		}
		return false;
	}

	public int hashCode( )
	{
		if ( this.topNType == 1
				|| this.topNType == 0 )
		{
			return this.getTopNType( ) + this.getN( );
		}
		// Hashing the exact double while equals uses a tolerance means two equal percents may
		// still hash differently.
		return this.getTopNType( ) + new Double( this.getPercent( ) ).hashCode( );
	}
}
