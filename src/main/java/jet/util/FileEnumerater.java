package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Class <b>FileEnumerate</b> a class for enumerating all files under
 * a directory.
 */
public class FileEnumerater implements Enumeration {

	File root;
	FilenameFilter filter;
	File[] subDirs;
	int dirIndex;
	File[] files;
	int fileIndex;
	File nextEntry;
	Stack dirStack;
	IntStack indexStack;
	HashSet visited;

	/**
	 * creat a FileEnumerater instance
	 * @param root root directory of files for read
	 * @param filter FilenameFilter
	 */	 
	 public FileEnumerater(String root, FilenameFilter filter) {
		this.root = new File(root);
		this.filter = filter;

		reset();
	}

	/**
	 * get root directory
	 * @return File
	 */	 
	 public File getRoot() {
		return root;
	}
	
	/**
	 * create a FileEnumerater instance
	 * @param root root directory of files for read
	 */	 
	 public FileEnumerater(String root) {
		this.root = new File(root);
		this.filter = null;

		reset();
	}

	/**
	 * create a FileEnumerater instance
	 * @param root root directory for read 
	 */	 
	public FileEnumerater(File root) {
		this.root = root;
		this.filter = null;

		reset();
	}

	/**
	 * create a FileEnumerater
	 * @param root root directory for read 
	 * @param filter FilenameFilter
	 */	 
	public FileEnumerater(File root, FilenameFilter filter) {
		this.root = root;
		this.filter = filter;

		reset();
	}

	public void reset() {
		if (!root.exists() || !root.isDirectory()) {
			subDirs = null;
			files = null;
			return;
		}

		dirStack = new Stack();
		indexStack = new IntStack();
		visited = new HashSet();
		visited.add(canonicalPath(root));

		enterDirectory(root);
		nextEntry = computeNextFile();
	}

	private File computeNextFile() {
		// Depth-first walk: files of the current directory come first, then its first
		// subdirectory; both arrays are null once the walk is finished.
		while (!(subDirs == null && files == null)) {
			if (fileIndex < files.length)
				return files[fileIndex++];
			else if (subDirs.length > 0)
				enterDirectory(subDirs[0]);
			else {
				advanceDirectory();
				if (subDirs != null)
					enterDirectory(subDirs[dirIndex]);
			}
		}
		// Null marks the end of the walk.
		return null;
	}

	public File nextFile() {
		File next = nextEntry;
		if (next == null)
			throw new NoSuchElementException();
		// Reads one entry ahead so hasMoreElements stays a null check.
		nextEntry = computeNextFile();
		return next;
	}

	public Object nextElement() {
		return nextFile();
	}

	public boolean hasMoreElements() {
		return nextEntry != null;
	}

	private void enterDirectory(File dir) {
		if (subDirs != null) {
			dirStack.push(subDirs);
			// Saves the parent's subdirectories with the index of the next sibling to visit after
			// this one.
			indexStack.push(++dirIndex);
		}

		String[] names = dir.list();
		// an unreadable directory is treated as empty
		if (names == null)
			names = new String[0];
		Vector dirs = new Vector();
		Vector fileV = new Vector();
		File file;
		for (String name : names) {
			file = new File(dir, name);
			// Directories are walked once each; the filter only applies to files.
			if (file.isDirectory()) {
				if (visited.add(canonicalPath(file)))
					dirs.addElement(file);
			}
			else if (filter == null || filter.accept(dir, name))
				fileV.addElement(file);

		}

		subDirs = new File[dirs.size()];
		dirs.copyInto(subDirs);
		dirIndex = 0;
		files = new File[fileV.size()];
		fileV.copyInto(files);
		fileIndex = 0;
	}

	private static String canonicalPath(File f) {
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			return f.getAbsolutePath();
		}
	}

	private void advanceDirectory() {
		// Pops past levels whose siblings are used up.
		do {
			if (dirStack.empty()) {
				subDirs = null;
				files = null;
				return;
			}
			subDirs = (File[]) dirStack.pop();
			dirIndex = indexStack.pop();
		} while (dirIndex >= subDirs.length);
	}

	public static Vector findFiles(String pattern) {
		// Windows scans every existing drive letter, with case-insensitive matching; other systems
		// walk from the root.
		boolean win = System.getProperty("os.name").toUpperCase().indexOf(
				"WINDOWS") >= 0;
		WildcardMatcher matcher = new WildcardMatcher(pattern, !win);

		Vector v = new Vector();
		if (win) {
			for (char c = 'A'; c <= 'Z'; c++) {
				String drive = c + ":\\";
				if ((new File(drive)).exists()) {
					Enumeration enumeration = new FileEnumerater(drive, matcher);
					while (enumeration.hasMoreElements()) {
						v.addElement(((FileEnumerater) enumeration).nextFile());
					}
				}
			}
		} else {
			Enumeration enumeration = new FileEnumerater(File.separator,
					matcher);
			while (enumeration.hasMoreElements()) {
				v.addElement(((FileEnumerater) enumeration).nextFile());
			}
		}
		return v;
	}
}
