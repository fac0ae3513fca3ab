package jet.bean;

/**
 * Define the parameters for export pdf
 */
public class PDFParameter
	implements java.io.Serializable
{
	/**
	* constant PDF password level : allow none
	*/
	public static final int AllowNone               = 0;

	/**
	* constant PDF password level : allow print
	*/
	public static final int AllowLowResPrint        = 4;

	/**
	* constant PDF password level :allow high resolution print
	*/
	public static final int AllowHighResPrint       = (1 << 2) | (1 << 11);

	/**
	*  constant PDF password level :allow insert, delete, rotate
	*/
	public static final int AllowInsertDeleteRotate = 1 << 10;

	/**
	* constant PDF password level :allow filling form field and signing
	*/
	public static final int AllowFillInSign         = 1 << 8;

	/**
	* constant PDF password level :allow filling form field
	*/
	public static final int AllowCommentFillIn      = 1 << 5;

	/**
	* constant PDF password level :allow any except extract
	*/
	public static final int AllowAnyExceptExtract   = (1 << 3) | (1 << 5);

	/**
	* constant PDF password level :allow copy
	*/
	public static final int AllowCopy               = 1 << 4;

	/**
	* constant PDF password level :  Allow screen readers.
	*/
	public static final int AllowScreenReaders      = 1 << 9;

	/**
	* constant PDF password level :allow filling form field and signing
	*/
	public static final int AllowLayoutFillInSign   = 1 << 3;

	/**
	* constant PDF password level :allow full permissions
	*/
	public static final int AllowAll                = (1 << 2) | (1 << 3) | (1 << 4) | (1 << 5) | (1 << 11);

	/**
	* constant PDF strength setting : use 40 bits encription
	*/
	public static final boolean STRENGTH40BITS      = false;
	
	/**
	* constant PDF strength setting : use 128 bits encription
	*/
	public static final boolean STRENGTH128BITS     = true;

	/**
	* constant PDF strength setting : use self signed
	*/
	public static final int SELF_SIGNED             = 0;

	/**
	* constant PDF strength setting : use verisign signed
	*/
	public static final int VERISIGN_SIGNED         = 1;

	/**
	* constant PDF strength setting : use wincer signed
	*/
	public static final int WINCER_SIGNED         = 2;
	
	private boolean noMargin = false;
	private boolean isSimPrintMode = false;
	
	private int imageCompressRatio = -1; 
    
	private boolean hasToc = false;
	private boolean hasDrill = false; 

	private int[] pages = null;
	private int[][] pageRange = null;
	
	/**
	 * Both stay -1 unless their setters are called. No range check is made on the values passed.
	 */
	private int maxSizeOfOneFile = -1;
	private int maxPageOfOneFile = -1;

	private boolean transparent = false;
	private boolean hasEncryption = false;
	/**
	 * Transient, so default serialization skips the passwords. writeObject appends them separately
	 * and readObject restores them.
	 */
	private transient String userPassword = null;
	private transient String ownerPassword = null;
	/**
	 * 128-bit strength is the default even when setEncryption is never called.
	 */
	private boolean strength128Bits = true;
	/**
	 * Zero, equal to AllowNone, until setEncryption or setPassword sets it.
	 */
	private int permissions;
	
	private boolean hasSignature = false;
	/**
	 * Not transient, so the ID bytes go through default serialization.
	 */
	private byte[] digitalIDValues;
	private transient String digitalIDFilePassword = null;
	private int signatureMethod = SELF_SIGNED;
	private String reason = null;
	private String location = null;
	private String contact = null;


	/**
	 * The order is fixed: default fields, then the user, owner and digital ID passwords.
	 * readObject must read them back in exactly this order.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
	{
		out.defaultWriteObject();
		this.writeStringParts(out,userPassword);
		this.writeStringParts(out,ownerPassword);
		this.writeStringParts(out,digitalIDFilePassword);
	}

	/**
	* Writes the string split into three parts, each shifted by its own key.
	*/
	private void writeStringParts(java.io.ObjectOutputStream out,String str) throws java.io.IOException
	{
		// A null string writes len -1 and three part lengths of -1 with no bytes. readStringParts
		// turns that back into null.
		int len = -1;
		byte bytes[] = null;
		byte bytes1[] = null;
		byte bytes2[] = null;
		byte bytes3[] = null;
		if( str != null ) {
			bytes = str.getBytes("UTF-8");
			len = bytes.length;

			int len1 = 0,len2 = 0;
			// Part sizes for len bytes: len 7 gives m 2 and parts of 3, 2, 2; len 8 gives 3, 3, 2.
			// The first part is never shorter than the others.
			int m = len/3;
			switch( len % 3 ) {
				case 0:
					len1 = len2 = m;
					break;
				case 1:
					len1 = m + 1;
					len2 = m;
					break;
				default :
					len1 = len2 = m + 1;
			}
			bytes1 = new byte[len1];
			bytes2 = new byte[len2];
			bytes3 = new byte[m];

			int pos1 = 0,pos2 = 0,pos3 = 0;
			// Byte i goes to part (i % 3) + 1. For len 7, indexes 0, 3, 6 go to part one, 1, 4 to
			// part two, and 2, 5 to part three.
			for( int i = 0;i < len;i++ ) {
				switch( (i + 1) % 3 ) {
					case 0:
						bytes3[pos3++] = bytes[i];
						break;
					case 1:
						bytes1[pos1++] = bytes[i];
						break; 
					default:
						bytes2[pos2++] = bytes[i];
				}
			}
			
			// Each part gets its own three-byte key, applied by index modulo 3. readStringParts
			// must hold the same three arrays.
			byte tmpBytes1[] = new byte[]
				{ 0x01, 0x02, 0x03 };
			byte tmpBytes2[] = new byte[]
				{ 0x04, 0x05, 0x06 };
			byte tmpBytes3[] = new byte[]
				{ 0x07, 0x08, 0x09 };

			int pos = 0;
            int m1 = 0;
			
			if( bytes1 != null ) {
                m1 = tmpBytes1.length;
				for( int i = 0,m2 = 0;i < bytes1.length;i++ ) {
					m2 = i % m1;
					// Byte addition wraps modulo 256, so subtracting the same key byte on read
					// restores the original exactly.
					bytes1[i] += tmpBytes1[m2];
				}
			}

            if( bytes2 != null ) {
                m1 = tmpBytes2.length;
                for( int i = 0,m2 = 0;i < bytes2.length;i++ ) {
                    m2 = i % m1;
                    bytes2[i] += tmpBytes2[m2];
                }
            }

            if( bytes3 != null ) {
                m1 = tmpBytes3.length;
                for( int i = 0,m2 = 0;i < bytes3.length;i++ ) {
                    m2 = i % m1;
                    bytes3[i] += tmpBytes3[m2];
                }
            }
		}

		// Layout: total length, then each part as its length followed by its bytes.
		out.writeInt(len);

		int len1 = -1;
		if( bytes1 != null )
			len1 = bytes1.length;
		out.writeInt(len1);
		if( len1 > -1 )
			out.write(bytes1);
		
		int len2 = -1;
		if( bytes2 != null )
			len2 = bytes2.length;
		out.writeInt(len2);
		if( len2 > -1 )
			out.write(bytes2);	
					
		int len3 = -1;
		if( bytes3 != null )
			len3 = bytes3.length;
		out.writeInt(len3);
		if( len3 > -1 )
			out.write(bytes3);							
	}
	
	/**
	* Reads a string written by writeStringParts.
	*/
	private String readStringParts(java.io.ObjectInputStream in) throws java.io.IOException
	{
		// Reads the layout written by writeStringParts. The three parts together must hold exactly
		// len bytes for the reassembly below.
		int len = in.readInt();
		byte bytes[] = null;
		byte bytes1[] = null;
		byte bytes2[] = null;
		byte bytes3[] = null;
		if( len > -1 ) {
			bytes = new byte[len];
		}

		int len1 = in.readInt();
		if( len1 > -1 ) {
			bytes1 = new byte[len1];
			in.read(bytes1);
		}
		int len2 = in.readInt();
		if( len2 > -1 ) {
			bytes2 = new byte[len2];
			in.read(bytes2);
		}
		int len3 = in.readInt();
		if( len3 > -1 ) {
			bytes3 = new byte[len3];
			in.read(bytes3);
		}
		
		byte tmpBytes1[] = new byte[] 
			{ 0x01, 0x02, 0x03 };
		byte tmpBytes2[] = new byte[]
			{ 0x04, 0x05, 0x06 };
		byte tmpBytes3[] = new byte[]
			{ 0x07, 0x08, 0x09 };
		
		int pos = 0;
		int m = 0;
		// Undoes the per-index key addition of writeStringParts. Wraparound cancels, so every byte
		// value comes back unchanged.
		if( bytes1 != null ) {
			m = tmpBytes1.length; 
			for( int i = 0,m1 = 0;i < bytes1.length;i++ ) {
				m1 = i % m;
				bytes1[i] -= tmpBytes1[m1];
			}
		}
		
		if( bytes2 != null ) {
            m = tmpBytes2.length; 
            for( int i = 0;i < bytes2.length;i++ ) {
                pos = i % m;
                bytes2[i] -= tmpBytes2[pos];
            }
        }

        if( bytes3 != null ) {
            m = tmpBytes3.length; 
            for( int i = 0;i < bytes3.length;i++ ) {
                pos = i % m;
                bytes3[i] -= tmpBytes3[pos];                
            }
        }		
        
		pos = 0;
		int pos1 = 0,pos2 = 0,pos3 = 0;
		// Inverse of the write distribution: byte i is taken in sequence from part (i % 3) + 1.
		for( int i = 0;i < len;i++ ) {
			switch( (i + 1) % 3 ) {
				case 0:
					bytes[i] = bytes3[pos3++];
					break;
				case 1:
					bytes[i] = bytes1[pos1++];
					break; 
				default:
					bytes[i] = bytes2[pos2++];
			}
		}
		
		// Stays null when len was -1, that is, when a null string was written.
		String str = null;
		if( bytes != null )
			str = new String(bytes,"UTF-8");
		
		return str;	
	}
	
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException
	{
		// Must mirror writeObject: default fields first, then the three passwords in the same
		// order.
		in.defaultReadObject();
		
		userPassword = this.readStringParts(in);
		ownerPassword = this.readStringParts(in);
		digitalIDFilePassword = this.readStringParts(in);
	}
	
	/**
	* Constructor for PDF parameters
	*/
	public PDFParameter()
	{
	}

	/** 
	* Not include margin
	* @param noMargin Set paper with no margin
	*/
	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}	

	/** 
	* Simulate Print, means pure output for print 
	*/
	public void setIsSimPrintMode(boolean isSimPrintMode)
	{
		this.isSimPrintMode = isSimPrintMode;
	}

	/**
	* Set Image Compress Ratio
	* @param imageCompressRatio ratio
	*/
	public void setImageCompressRatio(int imageCompressRatio)
	{
		this.imageCompressRatio = imageCompressRatio;
	}
	
	/** 
	* Has Table Of Content
	*/
	public void setToc(boolean hasToc)
	{
		this.hasToc = hasToc;
	}

    public void setDrill(boolean hasDrill)
    {
        this.hasDrill = hasDrill;
    }
    
	/**
	* give all pages a index array
	* @param pages is index array
	*/
	public void setExportPages(int[] pages)
	{
		this.pages = pages;
	}

	/**
	* give the pageRange array
	* @param pageRange is index array
	*/
	public void setExportPageRange(int[][] pageRange)
	{
		this.pageRange = pageRange;
	}

	/** 
	* Not include margin
	* @return No margin
	*/
	public boolean noMargin()
	{
		return this.noMargin;
	}
	
	/** 
	* Simulate Print, means pure output for print 
	* @return Simulate Print
	*/
	public boolean isSimPrintMode()
	{
		return this.isSimPrintMode;
	}	

	/**
	* Get Image Compress Ratio
	* @return ImageCompressRatio
	*/
	public int getImageCompressRatio()
	{
		return this.imageCompressRatio;
	}

	/** 
	* Has Table Of Content
	* @return has toc
	*/
	public boolean hasToc()
	{
		return this.hasToc;
	}

    public boolean hasDrill()
    {
        return hasDrill;
    }


	/**
	* give all pages a index array
	* @return pages is index array
	*/
	public int[] getExportPages()
	{
		return this.pages;
	}

	/**
	* give the pageRange array
	* @return pageRange is index array
	*/
	public int[][] getExportPageRange()
	{
		return this.pageRange;
	}
	
	public void setMaxSizeOfOneFile( int maxSize )
	{
		this.maxSizeOfOneFile = maxSize;
	}
	public int getMaxSizeOfOneFile()
	{
		return maxSizeOfOneFile;
	}



	public void setMaxPageOfOneFile( int pageNumbers)
	{
		this.maxPageOfOneFile = pageNumbers;
	}

	public int getMaxPageOfOneFile()
	{
		return this.maxPageOfOneFile;
	}

	/**
	* Set Password, get it when need
	*/
	public void setPassword(String pwd)
	{
		// Uses the same string for the user and owner passwords, with 128-bit strength and
		// AllowAll permissions.
		this.setEncryption(STRENGTH128BITS,pwd,pwd,AllowAll);
	}
	
	public void setEncryption(boolean strength128,String userPswd,String ownerPswd,int permissions)
	{
		userPassword	= userPswd;
		ownerPassword	= ownerPswd;
		this.permissions	= permissions;
		strength128Bits = strength128;
		
		// hasEncryption is only ever set true here. Passing two nulls later does not turn it off,
		// though both passwords become null.
		if( (userPassword != null) || (ownerPassword != null) )
			hasEncryption = true;
	}

	public void setDigitalSignature(int signMethod,java.io.InputStream pfxStream,String pswd)
	{
		try {
			// The buffer is sized by available(). Any exception is ignored, and the signature
			// settings then stay unchanged.
			byte[] idValues  = new byte[pfxStream.available()];
			pfxStream.read(idValues);
			this.setDigitalSignature(signMethod,idValues,pswd);
		}
		catch(Exception e){}
	}

	public void setDigitalSignature(int signMethod,byte[] idValues,String pswd)
	{
		signatureMethod 			= signMethod;
		digitalIDValues 			= idValues;
		digitalIDFilePassword 		= pswd;
		
		// hasSignature is only ever set true here, never back to false.
		if(digitalIDValues != null ){
			hasSignature = true;
		}
	}

	
	public void setDigitalSignature(int signMethod,String pfxFilePath,String pswd)
	{
		try {
			java.io.FileInputStream pfxStream = new java.io.FileInputStream(pfxFilePath);
			byte[] idValues  = new byte[pfxStream.available()];
			pfxStream.read(idValues);
			this.setDigitalSignature(signMethod,idValues,pswd);
		}
		catch(java.io.IOException e){
			// Read failures surface as IllegalArgumentException, carrying the path and the
			// original IOException as cause.
			throw new IllegalArgumentException("Cannot read digital ID file: " + pfxFilePath, e);
		}
	}

	public boolean hasSignature()
	{
		return hasSignature;
	}
	
	
	/**
	* Judge if PDF file has encryption
	* @return has Enccryption
	*/
	public boolean hasEncryption()
	{
		return hasEncryption;
	}

	
	public void setSigningReason(String reason)
	{
		this.reason = reason;
	}
	
	public void setSigningLocation(String location)
	{
		this.location = location;
	}
	
	public void setSigningContact(String contact)
	{
		this.contact = contact;
	}

	
	/*
	 * get function
	 ****************************************************************************************/
	 
	public boolean isStrength128Bits()
	{
		return this.strength128Bits;
	}
	
	public String getUserPassword()
	{
		return this.userPassword;
	}
	
	public String getOwnerPassword()
	{
		return this.ownerPassword;
	}
	
	public int getPermissions()
	{
		return this.permissions;
	}

	public int getSignatureMethod()
	{
		return this.signatureMethod;
	}
	
	public java.io.InputStream getDigitalIDFileStream()
	{
		// Wraps the stored bytes without copying. Call only when hasSignature() is true, as null
		// bytes make this constructor throw.
		return new java.io.ByteArrayInputStream(digitalIDValues);
	}
	
	public String getDigitalIDFilePassword()
	{
		return digitalIDFilePassword;
	}
	
	public String getSigningReason()
	{
		return reason;
	}
	
	public String getSigningLocation()
	{
		return location;
	}
	
	public String getSigningContact()
	{
		return contact;
	}

	public boolean isTransparent()
	{
		return this.transparent;
	}

	public void setTransparent( boolean transparent )
	{
		this.transparent = transparent;
	}
	
	/**
	 * Copy the PDFParameter object.
	 */
	public PDFParameter copy() 
	{
		PDFParameter pdfPar = new PDFParameter();

		pdfPar.noMargin		= noMargin;
		pdfPar.isSimPrintMode	= isSimPrintMode;

		pdfPar.imageCompressRatio	= imageCompressRatio;

		pdfPar.hasToc		= hasToc;
		pdfPar.hasDrill 	    = hasDrill;
		if (pages != null) {
			// Cloned so later changes to this object's page array do not reach the copy.
			pdfPar.pages	= (int[])pages.clone();
		}
		
		if (pageRange != null) {
			// Cloning an int[][] is shallow: the copy shares each inner range array with this
			// object.
			pdfPar.pageRange = (int[][])pageRange.clone();
		}
		pdfPar.maxSizeOfOneFile		= maxSizeOfOneFile;
		pdfPar.maxPageOfOneFile		= maxPageOfOneFile;
		pdfPar.transparent			= transparent;
		pdfPar.hasEncryption		= hasEncryption;
		pdfPar.userPassword			= userPassword;
		pdfPar.ownerPassword		= ownerPassword;
		pdfPar.strength128Bits		= strength128Bits;
		pdfPar.permissions			= permissions;
		
		pdfPar.hasSignature			= hasSignature;
		if (digitalIDValues != null) {
			pdfPar.digitalIDValues	= (byte[])digitalIDValues.clone();
		}
		pdfPar.digitalIDFilePassword = digitalIDFilePassword;
		pdfPar.signatureMethod		= signatureMethod;
		pdfPar.reason				= reason;
		pdfPar.location				= location;
		pdfPar.contact				= contact;
	
		return pdfPar;
	}	                 	
}
