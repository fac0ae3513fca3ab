package jet;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import dalvania.JGUIReader;
import dalvania.JGUIReg;

import guitools.Encoding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helper behind the jet resource lookups: loads property bundles with locale fallback,
 * caches them, re-decodes their strings, formats messages and keeps a small most-recently-used
 * image cache.
 */
public class Resource {
	protected static final ResourceLoader resLoader = new ResourceLoader();

	public static class ResourceLoader {
	}

	// to cache resource bundle
	private static Hashtable bundleCache = new Hashtable();
	private static Hashtable urlCache = new Hashtable();

	// directories for resource files
	protected static final String strImgHome = "resource/images/";

	// image cache related
	private static Vector imageKeys = new Vector(30);

	private static Vector imageCache = new Vector(30);

	private static Image blankImage = null;

	private static MediaTracker tracker = null;

	public static String ENCONDING = null;

	static String companyName = logoResource.CompanyName;

	static String productName = logoResource.ProductName;

	private static String contactNote = "Please contact with " + companyName
			+ ". You can use " + productName + " continuously.\n";

	private static Thread discardThread = null;

	private static boolean singleThreaded = false;

	static {
		try {
			ENCONDING = loadBundle("resource/JEncoding", Locale.getDefault())
					.getString("encoding");
		} catch (MissingResourceException e) {
			ENCONDING = Encoding.getEncoding();
		}
	}

	public static void setSingleThread(boolean singleThread) {
		singleThreaded = singleThread;
		if (singleThreaded) {
			killDiscardThread();
		}
	}

	private static void startDiscardThread() {
		// Every 30 seconds drops the least recently used image, under the class monitor that
		// cacheImage holds.
		discardThread = new Thread("Discard Image") {
			public void run() {
				// Loop ends once single-threaded mode is set; interrupts only cut the sleep short.
				while (!Resource.singleThreaded) {
					try {
						sleep(30000);
						synchronized (Resource.class) {
							int size = imageKeys.size();
							if (size > 0) {
								imageKeys.removeElementAt(size - 1);
								imageCache.removeElementAt(size - 1);
							}
						}
					} catch (InterruptedException e) {
					}
				}
			}
		};

		discardThread.setDaemon(true);
		discardThread.start();
	}

	/**
	 * Kills the discard Image Thread.
	 */
	public static void killDiscardThread() {
		if (discardThread != null) {
			if (discardThread.isAlive()) {
				discardThread.interrupt();
				// The reference is cleared only for a live thread, so a dead one stays set and
				// blocks a restart in cacheImage.
				discardThread = null;
			}
		}
	}

	/**
	 * Load a resouce bundle for a specified base name and a specified locale.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param locale
	 *            - the locale for which a resource bundle is desired
	 * @exception MissingResourceException
	 *                - if no resource bundle for the specified base name can be
	 *                found
	 * @return a resource bundle for the given base name and locale
	 */
	private static PropertyResourceBundle loadBundle(String baseName,
			Locale locale) throws MissingResourceException {
		// A null locale falls back to the default locale when building file names.
		String localeName = (locale == null) ? (Locale.getDefault()).toString()
				: locale.toString();
		String inputStr = localeName;
		String propertiesFile = baseName + ".properties";
		PropertyResourceBundle bundle = null;
		ClassLoader loader = resLoader.getClass().getClassLoader();

		InputStream stream = null;
		while (localeName != null) {
			// Each pass tries a shorter locale suffix, for example "fr_CA" then "fr" then no
			// suffix at all, so the bare base file is the last candidate.
			String resourceName = baseName + (localeName != "" ? "_" : "")
					+ localeName + ".properties";

			stream = openResourceStream(loader, resourceName);
			if (stream != null) {
				InputStream bufferedStream = new BufferedInputStream(stream);
				try {
					bundle = new PropertyResourceBundle(bufferedStream);
					return bundle;
				} catch (IOException e) {
				} finally {
					try {
						bufferedStream.close();
					} catch (Exception e) {
					}
				}
			}

			// The reference comparison with "" holds only because the fallback below assigns the
			// literal "" itself; an empty string built any other way would not end the loop.
			if (localeName != "") {
				int lastIndexOf_ = localeName.lastIndexOf("_");
				localeName = (lastIndexOf_ != -1) ? localeName.substring(0,
						lastIndexOf_) : ""; // now no "_" in localeName
			} else
				break;
		}

		// Reached only when every candidate, down to the plain base name, was absent or failed to
		// parse.
		throw new MissingResourceException("Can't find resource for base name "
				+ baseName + ", locale " + inputStr + ". Please contact with "
				+ companyName + ".", baseName + "_" + locale, "");
	}

	/**
	 * Gets a cached resource bundle for a specified base name and a specified
	 * locale.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param locale
	 *            - the locale for which a resource bundle is to be desired
	 * @return a cached resource bundle for the given base name and locale
	 */
	private final static ResourceBundle getCachedBundle(String baseName,
			Locale locale, boolean ignoreMissing) {
		// Keys combine base name and locale, e.g. "resource/JRDebug*en_US", so one base name can
		// hold a bundle per locale.
		ResourceBundle bundle = (ResourceBundle) bundleCache.get(baseName + "*"
				+ locale.toString());
		// A missing bundle is not cached, so each later call retries the load and may log again.
		if (bundle == null) {
			try {
				bundle = loadBundle(baseName, locale);
				bundleCache.put(baseName + "*" + locale.toString(), bundle);
			} catch (MissingResourceException e) {
				if (!ignoreMissing) {
					if (JRLoggerReg.hasReg()) {
						if (JRLog.isError(2)) {
							JRLog
									.error(2,
											"Missing Resource Error ", e);
						}
					} else if (baseName.equalsIgnoreCase("resource/JRDebug")) {
						System.out
								.println("Missing Resource Error :"
										+ e.getMessage());
					}
				}
			}
		}
		return bundle;
	}

	/**
	 * Get a resource string from resource bundle according to the given base
	 * name and key. If the bundle can not be found, return null; if the key is
	 * missing, return the key.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param key
	 *            - the key for resource string
	 * @param locale
	 *            - the locale for which a resource bundle is to be desired
	 * @return the string for the given key, the key, or null if no bundle found.
	 */
	protected final static String getResourceString(String baseName, String key,
			Locale locale) {
		return getResourceString(baseName, key, locale, false);
	}

	/**
	 * Get a resource string from resource bundle according to the given base
	 * name and key. If the key is missing, return null or the key string
	 * according to the ignoreMissing parameter: null if ignoreMissing is true,
	 * otherwise the key string.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param key
	 *            - the key for resource string
	 * @param locale
	 *            - the locale for which a resource bundle is to be desired
	 * @param ignoreMissing
	 *            - A boolean atom deal with getting resource string fail
	 * @return the string for the given key or the key string or the null
	 *         according to the boolean parameter.
	 */
	protected final static String getResourceString(String baseName, String key,
			Locale locale, boolean ignoreMissing, boolean logMissing) {

		String str = null;
		try {
			// A non-default locale reads its own encoding from the encoding bundle; a missing one
			// there throws MissingResourceException straight to the caller.
			if (!locale.equals(Locale.getDefault())) {
				str = lookupEncodedString(baseName, key, loadBundle(
						"resource/JEncoding", locale).getString("encoding"),
						locale, ignoreMissing, logMissing);
			} else {
				str = lookupEncodedString(baseName, key, ENCONDING, locale,
						ignoreMissing, logMissing);
			}
		} catch (UnsupportedEncodingException e) {
			ResourceBundle bundle = getCachedBundle(baseName, locale,
					ignoreMissing);
			if (bundle != null) {
				try {
					str = bundle.getString(key);
				} catch (MissingResourceException ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2,
								"Missing Resource Error! " + contactNote + key
										+ " in " + baseName + ", locale "
										+ locale.toString() + "\n", e);
					}
					str = null;
				}
			}
		}

		return str;
	}

	/**
	 * Get a resource string from resource bundle according to the given base
	 * name and key. If the bundle can not be found, return null; if the key is
	 * missing, return the key.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param key
	 *            - the key for resource string
	 * @return the string for the given key, the key, or null if no bundle found.
	 */
	protected final static String getResourceString(String baseName, String key) {
		return getResourceString(baseName, key, Locale.getDefault());
	}

	/**
	 * Gets a resource string from resource bundle according to the given base
	 * name and key. If the key is missing, return null or the key string
	 * according to the ignoreMissing parameter: null if ignoreMissing is true,
	 * otherwise the key string.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param key
	 *            - the key for resource string
	 * @param ignoreMissing
	 *            - A boolean atom deal with getting resource string fail
	 * @return the string for the given key or the key string or the null
	 *         according to the boolean parameter.
	 */
	protected final static String getResourceString(String baseName,
			String key, boolean ignoreMissing) {
		return getResourceString(baseName, key, Locale.getDefault(),
				ignoreMissing);
	}

	/**
	 * Get a resource string from resource bundle according to the given base
	 * name and key.
	 * 
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param key
	 *            - the key for resource string
	 * @param ignoreMissing
	 *            - A boolean atom deal with getting resource string fail
	 * @param logMissing
	 *            if false, no logging
	 * @return the string for the given key or the key string or the null
	 *         according to the boolean parameter.
	 */
	protected final static String getResourceString(String baseName,
			String key, boolean ignoreMissing, boolean logMissing) {
		return getResourceString(baseName, key, Locale.getDefault(),
				ignoreMissing, logMissing);
	}

	protected final static String getResourceString(String baseName,
			String key, Locale locale, boolean ignoreMissing) {
		return getResourceString(baseName, key, locale,
				ignoreMissing, true);
	}

	private final static String lookupEncodedString(String baseName,
			String key, String encoding, Locale locale, boolean ignoreMissing,
			boolean logMissing) throws UnsupportedEncodingException {

		String str = null;

		ResourceBundle bundle = getCachedBundle(baseName, locale,
				ignoreMissing);
		if (bundle != null) {
			try {
				str = bundle.getString(key);
			} catch (MissingResourceException e) {
				// ignoreMissing picks the result for a missing key: null when true, the key itself
				// when false.
				if (ignoreMissing) {
					str = null;
				} else {
					str = key;
				}
				if (logMissing && JRLoggerReg.hasReg()) {
					StackTraceElement[] ste = e.getStackTrace();
					// Frame 7 of the stack trace is used as the reported call site when the trace
					// is deep enough; otherwise the outermost frame.
					String msg = "Missing Resource at "
							+ (ste.length > 7 ? ste[7] : ste[ste.length - 1])
							+ "\t\""
							+ key + "\" in " + baseName + ", locale "
							+ locale.toString() + "\t" + contactNote;
					if (JRLog.isError(2)) {
						JRLog.error(2, msg);
					} else {
						System.err.println(msg);
					}

				}
			}
			// re-decode the ISO-8859-1 bytes of the properties text in the target encoding
			if (str != null && encoding != null) {
				// Property files are read as ISO-8859-1, so each char is one byte; decoding those
				// bytes again yields text stored in another charset.
				str = new String(str.getBytes("8859_1"), encoding);
			}
		}

		return str;
	}

	/**
	 * Format a Message.
	 * 
	 * @param msg
	 *            - the messages specified by the parameter msg
	 * @param inserts
	 *            - An array of objects to insert into the formatted string
	 * @return A formatted string or msg.
	 */
	private final static String formatMessage(String msg, Object[] inserts) {
		// On runtimes older than 1.2, a null insert leaves the pattern unformatted.
		boolean jdk11NeededMsgFormat = false;
		if (isJDK11()) {
			for (int index = 0; index < inserts.length; index++) {
				if (inserts[index] == null) {
					jdk11NeededMsgFormat = true;
					break;
				}
			}
		}

		if (msg != null && !jdk11NeededMsgFormat) {
			msg = MessageFormat.format(msg, inserts);
		}
		return msg;
	}

	/**
	 * Gets a message from the resource bundle according to the given key
	 * 
	 * @param key
	 *            - The key for message string
	 * @param baseName
	 *            the base name of the resource bundle, a fully qualified class
	 *            name
	 * @return the message or the key if no one message found.
	 */
	protected final static String getMessage(String key, String baseName) {
		String msg = getResourceString(baseName, key);
		return (msg == null) ? key : msg;
	}

	/**
	 * Get a message with some arguments according to the given key.
	 * 
	 * @param key
	 *            - The key for message string
	 * @param arguments
	 *            - An array of objects to insert into the formatted string
	 * @return the message or the key if no message found.
	 */
	protected final static String getMessage(String key, Object[] arguments,
			String baseName) {
		String msg = getResourceString(baseName, key, false, true);
		return (msg == null) ? key : formatMessage(msg, arguments);
	}

	/**
	 * Get a error message according to the code. Before getting the resource
	 * string,the method make the code a 7-digit string, add '0'(if need) before
	 * the number. And then formatting the error.
	 * 
	 * @param errorCode
	 *            the error code to get resource
	 * @return the error message or code string if no resource message found.
	 */
	protected final static String getError(int errorCode, Object[] inserts,
			String baseName) {
		// Codes are padded to seven digits, e.g. 42 becomes "0000042", to match the bundle keys.
		String codeStr = (new Integer(errorCode)).toString();
		while (codeStr.length() < 7) {
			codeStr = "0" + codeStr;
		}
		String msg = getResourceString(baseName, codeStr, false, true);
		if (inserts != null) {
			return (msg == null) ? codeStr : formatMessage(msg, inserts);
		} else {
			// With no inserts, null is returned for a missing message, not the code string.
			return msg;
		}

	}

	/**
	 * Get a debug message according to the code.
	 * 
	 * @param debugCode
	 *            the debug code to get resource
	 * @return the debug message or code string if no resource message found.
	 */
	protected final static String getDebug(int debugCode, Object[] inserts,
			String baseName) {
		String msg = getResourceString(baseName, debugCode + "", false, true);
		return (msg == null) ? debugCode + "" : formatMessage(msg, inserts);
	}

	/**
	 * Get a debug message according to the code .Don't check None Find
	 * Properties
	 * 
	 * @param debugCode
	 *            the debug code to get resource
	 * @return the debug message or code string if no resource message found.
	 */
	protected final static String getDebug(int debugCode, String baseName) {
		String msg = getResourceString(baseName, debugCode + "");
		return (msg == null) ? debugCode + "" : msg;
	}

	public static final ResourceBundle getResourceBundle(String baseName) {
		return getCachedBundle(baseName, Locale.getDefault(), false);
	}

	/**
	 * Get image according to the image file name. If can not find image return
	 * blank image.
	 * 
	 * @param fileName
	 *            - the name of the image file,not the full path of the file
	 * @return An image or a blankImage.
	 */
	protected final static Image getImage(String fileName, String baseName) {
		// Callers never get null: a missing or failed image becomes the shared blank image.
		Image image = (fileName == null) ? null : cacheImage(fileName, baseName);
		return (image == null) ? getBlankImage() : image;
	}

	/**
	 * Cache the image according to the file name.
	 * 
	 * @param fileName
	 *            - the name of the image file,not the full path of the file
	 * @return An image or a null.
	 */
	private final synchronized static Image cacheImage(String fileName, String baseName) {

		Image image = null;
		String cacheKey = baseName + "/" + fileName;
		// Lists hold at most 30 entries with the most recently used at index 0; both vectors must
		// always be changed together to keep indexes aligned.
		int index = imageKeys.indexOf(cacheKey);
		if (index >= 0) {
			image = (Image) imageCache.elementAt(index);
			imageKeys.removeElementAt(index);
			imageCache.removeElementAt(index);
			imageKeys.insertElementAt(cacheKey, 0);
			imageCache.insertElementAt(image, 0);
		} else {
			String imageName = resolveImageName(fileName, baseName);
			if (imageName != null) {
				ClassLoader loader = resLoader.getClass().getClassLoader();
				URL imgURL;
				if (loader != null)
					imgURL = loader.getResource(strImgHome + imageName);
				else
					imgURL = ClassLoader.getSystemResource(strImgHome
							+ imageName);
				if (imgURL != null) {
					image = Toolkit.getDefaultToolkit().getImage(imgURL);
					// MediaTracker needs a component only as its reference, so one blank component
					// serves for all loads.
					if (tracker == null) {
						tracker = new MediaTracker(new Component() {
						});
					}
					tracker.addImage(image, 0);

					try {
						// Blocks until the image is fully loaded, so cached images are complete;
						// an interrupt just ends the wait.
						tracker.waitForID(0);
					} catch (InterruptedException e) {
					}
					if (tracker.isErrorID(0)) {
						tracker.removeImage(image);
						image = null;
					} else {
						tracker.removeImage(image);

						// Drops the least recently used entry before inserting so the cache never
						// exceeds 30.
						if (imageKeys.size() == 30) {
							imageKeys.removeElementAt(29);
							imageCache.removeElementAt(29);
						}
						imageKeys.insertElementAt(cacheKey, 0);
						imageCache.insertElementAt(image, 0);
					}
				} else {
					if (JRLog.isError(2)) {
						JRLog.error(2, "Missing Resource Error \n"
								+ contactNote + fileName + ":"
								+ strImgHome + imageName + " not found!");
					}
				}
			}
		}

		// The discard thread starts lazily on the first image request and again after being
		// killed.
		if (discardThread == null) {
			startDiscardThread();
		}
		return image;
	}

	// looks up the image file name for an image key in the resource bundle
	private final static String resolveImageName(String fileName, String baseName) {
		return getResourceString(baseName, fileName, true);
	}

	private final static Image getBlankImage() {
		if (blankImage == null) {
			// A 16x16 image of all-zero pixels, created once and shared.
			blankImage = Toolkit.getDefaultToolkit()
					.createImage(
							new MemoryImageSource(16, 16, new int[16 * 16], 0,
									16));
		}
		return blankImage;
	}

	private static final String lookupLabel(String labelKey, String baseName) {
		return getResourceString(baseName, labelKey);
	}

	/**
	 * Get label according to the label key.
	 * 
	 * @param labelKey
	 *            - the key for label
	 * @return A label or label key.
	 */
	protected final static String getLabel(String labelKey, String baseName) {
		return lookupLabel(labelKey, baseName);
	}

	/**
	 * Get a label with a parameter according to the lableKey.
	 * 
	 * @param labelKey
	 *            - the key for label
	 * @return A parameter label or label key.
	 */
	protected final static String getLabel(String labelKey, String baseName,
			Object parameter) {
		String msg = getResourceString(baseName, labelKey, false, true);
		if (msg == null) {
			return labelKey;
		}
		Object[] parameters = new Object[1];
		parameters[0] = parameter;
		return formatMessage(msg, parameters);
	}

	/**
	 * If you wanted to give the label as a pattern to a MessageFormat object
	 * Instance you had to give it like this "ButtonLabel:2" so this method is
	 * used to get the button label and pattern with seperate.
	 * 
	 * @param labelKey
	 *            - the key for label
	 * @return the List of label and pattern.
	 */
	protected final static String[] getButtonInfo(String labelKey,
			String baseName) {
		// A value like "ButtonLabel:2" splits into the label and its pattern part; a null label
		// gives null.
		return splitTokens(lookupLabel(labelKey, baseName), ":");
	}

	/**
	 * Split the string according to the seperator.
	 * 
	 * @param str
	 *            The input string.
	 * @param separator
	 *            The separator,the chars are used as delimiters to separate the
	 *            String into tokens
	 * @return An array of String all not null.
	 */
	private final static String[] splitTokens(String str, String separator) {
		String[] list = null;
		if (str != null) {
			// Empty tokens are skipped, since StringTokenizer merges adjacent separators.
			StringTokenizer tokenizer = new StringTokenizer(str, separator);
			Vector strList = new Vector();
			while (tokenizer.hasMoreTokens()) {
				strList.addElement(tokenizer.nextToken());
			}

			list = new String[strList.size()];
			for (int i = 0; i < list.length; i++) {
				list[i] = (String) strList.elementAt(i);
			}
		}
		return list;
	}

	/**
	 * Get a label for the given dialog name and key.
	 * 
	 * @param dialogName
	 *            - the name of the dialog
	 * @param name
	 *            - the name of the UI component
	 * @param baseName
	 *            - the base name of the resource bundle, a fully qualified
	 *            class name
	 * @return A parameter label or an empty String.
	 */
	protected final static String getDlgText(String dialogName, String name,
			String baseName) {
		// Keys take the form dialogName.name; a missing entry gives an empty string.
		String text = getResourceString(baseName, dialogName + keyDelim + name);
		if (text == null) {
			return "";
		}
		return text;
	}

	/**
	 * Get dialog properties file by propertiesFileName. If the dialog
	 * properties file is found retrun its URL, otherwise return input stream.
	 * If both are null means cannot find the propertiesFileName.
	 * 
	 * @param propertiesFileName
	 *            - the base name of the dialog properties file
	 * @return a vector cantaining URL and input stream indicated above.
	 */
	private static Vector findProperties(String propertiesFileName) {
		InputStream is = null;
		// Only the URL is cached; a fresh stream is opened on each call.
		URL url = (URL) urlCache.get(propertiesFileName);
		if (url == null) {
			String localeName = (Locale.getDefault()).toString();
			String resourceName = propertiesFileName + ".properties";
			ClassLoader loader = resLoader.getClass().getClassLoader();

			while (localeName != null) {
				resourceName = propertiesFileName
						+ (localeName != "" ? "_" : "") + localeName
						+ ".properties";
				if (loader != null) {
					url = loader.getResource(resourceName);
				} else {
					url = ClassLoader.getSystemResource(resourceName);
				}

				if (url != null) {
					try {
						is = url.openStream();
						if (JRLog.isAd()) {
							JRLog.print("Find Properties URL"
									+ "Properties file is " + resourceName
									+ "; URL is " + url);
						}
						urlCache.put(propertiesFileName, url);
						break;
					} catch (IOException ioe) {
						if (JRLog.isError(2)) {
							JRLog.error(2, ioe);
						}
					}
				} else {
					is = openResourceStream(loader, resourceName);
					if (is != null) {
						break;
					}
				}

				if (localeName != "") {
					int lastIndexOf_ = localeName.lastIndexOf("_");
					localeName = (lastIndexOf_ != -1) ? localeName.substring(0,
							lastIndexOf_) : ""; // now no "_" in localeName
				} else {
					break;
				}
			}
		} else {
			try {
				is = url.openStream();
			} catch (IOException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"Find Dialog Properties URL"
									+ "Fail to open stream of "
									+ propertiesFileName + "\n", e);
				}
			}
		}
		if (url == null && is == null && JRLog.isAd()) {
			JRLog.print("Find Dialog Properties URL" + "\n"
					+ "Fail to find " + propertiesFileName);
		}

		// Element 0 is the URL and element 1 the stream; either may be null.
		Vector result = new Vector(2);
		result.addElement(url);
		result.addElement(is);
		return (result);
	}

	/**
	 * Read control info from given properies file according to the specified
	 * dialog name.
	 * 
	 * @param propertiesFileName
	 *            the base name of the dialog properties file.
	 * @param targetClass
	 *            not used
	 * @param dialogName
	 *            specified dialog
	 * @param factory
	 *            deal with factory mechanism
	 * @return the component info read, or null if the dialog files cannot be
	 *         found.
	 */
	protected static JGUIReg readComponent(String propertiesFileName,
			Class targetClass, String dialogName, Container factory) {
		URL url = null;
		InputStream is = null;
		InputStream isJdl = null;

		ClassLoader loader = resLoader.getClass().getClassLoader();

		Vector findPropertiesResult = findProperties(propertiesFileName);
		url = (URL) findPropertiesResult.elementAt(0);
		is = (InputStream) findPropertiesResult.elementAt(1);

		String jdlFileName = "resource/dialog/" + dialogName + ".jdl";

		isJdl = openResourceStream(loader, jdlFileName);

		// The skip to a cached offset applies only with a URL, which keys the offset table.
		if (url != null && is != null) {
			Hashtable table = (Hashtable) speedUpCache.get(url);
			if (table == null) {
				table = JGUIReader.speedUp(url);
				if (table != null) {
					speedUpCache.put(url, table);
				}
			}

			if (table != null) {
				Long pos = (Long) table.get(dialogName);
				if (pos != null) {
					try {
						// Skips to the dialog's cached position so the reader starts at its
						// section.
						is.skip(pos.longValue());
					} catch (IOException e) {
					}
				}
			}
		}

		// Both the layout file and the properties stream are needed; otherwise the error is logged
		// and null returned.
		if (isJdl != null && is != null) {
			return JGUIReader.Reader(isJdl, is, dialogName, factory);
		}

		if (JRLog.isError(2)) {
			JRLog
					.error(2, JResource.getDebug(4090001) + ":"
							+ JResource.getDebug(2090005, (isJdl == null ? (Object) dialogName
									: (Object) propertiesFileName)));
		}
		return null;
	}

	private static InputStream openResourceStream(ClassLoader loader,
			String jdlFileName) {
		// A null loader means the bootstrap loader, so the system loader is used.
		if (loader == null) {
			return ClassLoader.getSystemResourceAsStream(jdlFileName);
		}

		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			Class clazz = security.getClass();
			// Under a security manager whose class name contains "netscape", .jdl files are
			// requested as ".jdl.txt".
			if (clazz.getName().indexOf("netscape") >= 0) {
				int lastIndexOf_ = jdlFileName.lastIndexOf('.');
				if (lastIndexOf_ >= 0) {
					String suffix = jdlFileName.substring(lastIndexOf_);
					if (suffix.equals(".jdl")) {
						jdlFileName += ".txt";
					}
				}
			}
		}
		return loader.getResourceAsStream(jdlFileName);
	}

	public final static boolean isJDK11() {
		String version = System.getProperty("java.version");
		if (version.equals("JDK1.1.6_Borland")) {
			return true;
		} else {
			// Plain string comparison: any version ordering before "1.2" counts as 1.1.
			return (version.compareTo("1.2") < 0);
		}
	}

	protected final static char keyDelim = '.';

	/**
	 * Holds the offset table per properties URL, built once by the reader.
	 */
	private static Hashtable speedUpCache = new Hashtable(3);
}
