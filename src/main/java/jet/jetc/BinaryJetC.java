/*
 * Fixed values of the binary JetC template format: the magic number, current version and build,
 * tag identifier bytes, property type bytes and sizes of fixed-length records.
 */
package jet.jetc;

/**
 * Constants of the binary JetC template file format: magic number, version,
 * tag identifiers and property types.
 */
public class BinaryJetC {
    static String encoding = "Unicode";
    public static final long 	JetCMagicNumber = -87098658L;
    public static final int 	currentVersion = 65537 + 16;
    public static final int 	buildNumber = 501;
    public static final byte	ClassDescriptionTagIdentifier = 0;
    public static final byte	PropertyTagIndentifier = 1;
    public static final byte	ChildrenTag = 2;
    public static final byte	NameTableTagIndentifier = 3;
    public static final byte	EndClassBodyTagIdentifier = -1;
    /**
     * Nine bytes in all, the sum of one single-byte field and two four-byte fields.
     */
    public static final int	propertySize = 1 + 4 + 4;
    public static final int	nameTableEntrySize = 8;
    public static final int	FileHeaderSize	   = 32;
    /**
     * Property type codes reuse the same small values as the tag identifiers, so a byte is read by
     * context.
     */
    public static final byte	PTypeString		= 0;
    public static final byte	PTypeReference	= 1;
    public static final byte	PTypeNull		= 2;
    public static final byte	PTypeSpecial	= 3;
    public static final byte	PTypeInt		= 4;
    public static final byte	PTypeFloat		= 5;
    public static final byte	GUNameTagIdentifier = 5;
    public static final byte	BytesTypedPropertyTagIdentifier = 6;
    public static final String	universeName = "CatalogName";
    public static final byte	formulaClassTagIdentifier = 7;
    public static final byte	LongTypedPropertyTagIdentifier = 10;
    public static final byte	DoubleTypedPropertyTagIdentifier = 11;
}
