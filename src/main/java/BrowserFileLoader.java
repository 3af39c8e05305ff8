import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Observable;

class BrowserFileLoader extends Observable {

    // Related to file loading
    private FilenameFilter filter;
    private File cwd;
    private String rootDir;

    // Related to ListDirectory
    private String results[];
    private int resultsCount;
    private static int resultsIncrement = 512;

    // Related to ListFiles
    private static String extension = ".java";
    private MethodRecord[] classMethodList;
    private String[] classFiles;
    private boolean[] changes;
    static int PackageLoad    = 0;
    static int ClassLoad      = 1;
    static int MethodLoad     = 2;
    static int PartialsFound  = 3;
    static int MaxChanges     = 4;

    private String classFileName;

    boolean partialClassesExist = false;

    BrowserFileLoader (String rootDir) {

	this.rootDir = rootDir;

    }

    private String GetRootDir() {
	return rootDir;
    }

    /**
     * Turns a directory path into a package prefix ending in '.', by dropping the root directory's
     * length; a path shorter than the root gives an empty prefix.
     */
    public static String subdir(String s, String rd) {

	int rdl = rd.length();
	String s2 = BrowserFileLoader.correctPackageName(s);

	String subDirRets;
	if (s2.length() >= rdl)
	    subDirRets = new StringBuffer(s2.substring(rdl)).append(".").toString();
	else
	    subDirRets = "";

	return subDirRets;
    }

    public static String noext(String s, String ext) {
	// Assumes s ends with ext; only the length of ext is removed.
	return s.substring(0, s.length() - ext.length());
    }

    /**
     * Lists all sub-directories below the root directory, recursively,
     * as package names.
     */
    public String[] ListDirectory(){

	resultsCount = 0;
	results = new String[resultsIncrement];

	try {
	    list_directory(rootDir, null, 0, true);
	} catch (IOException e) {
	    // Cannot use System.err.println(e) unless have a console
	}

	// Create and fill a correct sized array to return as results.

	int rc;

	// Stops at the first null, so the copy ends at resultsCount.
	for (rc = 0; results[rc] != null; rc++);
	String[] rets = new String[rc];
	for (int i = 0; i < rc; i++) {
	    rets[i] = results[i];
	}

	results = null;

	return rets;
    }

    /**
     * Lists the java source files of a single directory, without their extension.
     * @param   directory
     *        (Required) the directory to list.
     */
    public String[] ListFiles(String directory) {

	EndsWithFilter ewf = new EndsWithFilter(extension);

	resultsCount = 0;
	results = new String[resultsIncrement];

	try {
	    list_directory(directory, ewf, 0, false);

	} catch (IOException e) {
	    // Cannot use System.err.println(e) unless have a console
	}

	// Create and fill a correct sized array to return as results.

	int rc;

	for (rc = 0; results[rc] != null; rc++);
	String[] rets = new String[rc];
	for (int i = 0; i < rc; i++) {
	    rets[i] = results[i];
	}

	return rets;
    }

    /**
     * Collects the entries of a directory into results.
     * @param   dirFile
     *        (Required) The directory to list.
     * @param     filter
     *         (Optional) A filter to restrict the returned files.
     * @param     recurse_level
     *       (Required) recursion level.
     * @param   dir_only
     *        true to collect only directories (recursively), false to collect
     *        only plain files of this directory.
     */

    private String[] list_directory(String dirFile, FilenameFilter filter,
				    int recurse_level, boolean dir_only)
	                            throws IOException {
	File f = new File(dirFile);
	// A path that is not a directory raises IllegalArgumentException, which the IOException catch
	// in the callers does not handle.
	if (!f.isDirectory())
	    throw new IllegalArgumentException(BrowserOptions.messages.getString("ListDirect") + f);

	String names[] = f.list(filter);
	for (int i = 0; i < names.length; i++) {
	    // With dir_only, directories are recorded and then descended into; otherwise only the
	    // plain files of this directory are kept and no recursion happens.
	    if (dir_only && test_info(f, names[i])) {
		// Directories are stored as package names.
		results[resultsCount++] = new StringBuffer(subdir(dirFile, rootDir)).append
		    (BrowserFileLoader.correctPackageName(names[i])).toString();
		resizeResults();
	    }
	    // Plain files are stored without their extension.
	    if (!dir_only && !test_info(f, names[i])) {
		results[resultsCount++] = new StringBuffer(subdir(dirFile, rootDir)).append
		    (noext(names[i], extension)).toString();
		resizeResults();
	    }
	    if (dir_only && test_info(f, names[i])) {
		list_directory(new StringBuffer(dirFile).append(System.getProperty("file.separator")).append
			       (names[i]).toString(), filter, (recurse_level + 1), dir_only);
	    }
	}

	return results;
    }

    /**
     * A missing entry is printed and counted as a plain file.
     */
    public boolean test_info(File f, String name) throws IOException {
	File test = new File(f, name);
	if (!test.exists()) {
	    System.out.println(new StringBuffer(BrowserOptions.messages.getString("NoSuchFile")).append(" ").append
			  (f).append(", ").append(name).toString());
	    return false;
	}
	if (test.isDirectory()) {
	    return true;
	} else {
	    return false;
	}
    } // end of test_info.


    private String getClassName(String qualifiedName) {
	return minorClassName(qualifiedName.substring(qualifiedName.lastIndexOf('.')+1));
    }

    private String getFileName(String className) {
	return new StringBuffer(rootDir).append(correctFileName(className)).append(".java").toString();
    }

    public String[] loadClassPart(String qualifiedClassName, MethodRecord[] mrs) {
	// Uses the records of the class file loaded last.
	String borderClassName = minorClassName(qualifiedClassName.substring(qualifiedClassName.lastIndexOf('.')+1));
	int [] borders = MethodRecord.getClassDefn(borderClassName, classMethodList);

	// The end of each range is exclusive, hence the -1; borders come from classMethodList, not
	// from mrs.
	return loadSourceLines(classFileName(), borders[0], borders[1] - 1);

    }

    public String[] loadClassEnd(String qualifiedClassName, MethodRecord[] mrs) {
	String borderClassName = minorClassName(qualifiedClassName.substring(qualifiedClassName.lastIndexOf('.')+1));
	int [] borders = MethodRecord.getClassDefn(borderClassName, classMethodList);

	return loadSourceLines(classFileName(), borders[2], borders[3] - 1);

    }

    /**
     * Counts closing braces from the end; the first newline met once exactly one brace has been
     * counted is returned. For "a{\n b\n}" the last '}' is counted, then the newline before it is
     * returned, splitting head "a{\n b" from tail "}". Without any newline the text length is
     * returned.
     */
    private static int findClassEnd(String str) {
	// Scans backwards for the line break in front of the last closing brace.
	char buf[] = str.toCharArray();
	int braces = 0;
	int i = buf.length - 1;

	for (; i >= 0; i--){
	    if (buf[i] == '\n')
		if (braces == 1)
		    break; // Outer level end
	    if (buf[i] == '}')
		braces++;
	}

	if (i < 0)
	    return buf.length;
	return i;
    }

    public void saveClassDef(String qualifiedClassName, boolean redefine,  String defText) {
	// The split index is taken before a newline may be appended, so it always points into the
	// original text; the tail substring drops its final character, which is the appended or
	// existing newline. Without a split newline the whole text is the head and the tail is empty.
	int index = findClassEnd(defText);
	if (defText.charAt(defText.length() -1) != '\n')
	    defText = defText.concat("\n");
	if (redefine) {
	    // Since redefining, simply substitute the new defn over the old.
	    saveClass(qualifiedClassName, null,
		      defText.substring(0, index),
		      defText.substring(Math.min(index+1, defText.length() -1), defText.length() -1));
	    return;
	}
	// The borders give six row values: prefix, in-between and postfix ranges, each end exclusive,
	// which saveClass keeps around the new head and tail.
	int [] borders = MethodRecord.getClassBorders(minorClassName(qualifiedClassName.substring(qualifiedClassName.lastIndexOf('.')+1)), classMethodList);
	saveClass(qualifiedClassName, borders,
		  defText.substring(0, index),
		  defText.substring(Math.min(index+1, defText.length() -1), defText.length() -1));
    }

    public String[] loadMethod(String qualifiedClassName, MethodRecord[] mrs, int searchMethod) {
	// Loads the searched method, including its leading comment.

	String loadedText[] = null;

	// Nothing is loaded until a class file was loaded; an out-of-range method index returns null.
	if (classFileName() != null) {
	    int startComRow;
	    int endMthdRow;
	    try {
		startComRow = mrs[searchMethod].commentStartRow();
		endMthdRow = mrs[searchMethod].endRow;
		loadedText = loadSourceLines(classFileName(), startComRow, endMthdRow);
	    } catch (ArrayIndexOutOfBoundsException e) {
		// No such method: nothing is loaded.
	    }

	}
	return loadedText;

    }

    public MethodRecord [] loadClassFile(String qualifiedClassName){
	MethodRecord[] tempMrw = new MethodRecord[512];

	String minorClassName = minorClassName(qualifiedClassName.substring(qualifiedClassName.lastIndexOf('.') + 1));
	String fileName = getFileName(qualifiedClassName);
	int mrwindex = 0, placeholder = 0;
	classFileName = qualifiedClassName;

	try {
	    FileInputStream fis = new FileInputStream(fileName);
	    StreamTokenizer st = new StreamTokenizer(fis);

	    String lastword = "";
	    boolean bodyHead = false;
	    int braces = 0;
	    boolean definition = false;
	    String mthdName = null;
	    int startrow = -1;
	    int level = 0;
	    String[] nestedClassNames = new String[16];
	    int[] parentIndex = new int[16];

	    int lastEndClassRow = -1;

	    st.wordChars('_','_'); // underscores belong to identifiers

	    if (!BrowserOptions.specialSystem[1].equalsIgnoreCase("ordinary slash"))
		st.ordinaryChar('/'); // Make it a single character token

	    st.slashStarComments(true);
	    st.slashSlashComments(true);

	    try {
		// The tokenizer tracks brace depth (braces) against class nesting depth (level); a method
		// header is a word followed by '(' at the depth of the current class body, and becomes a
		// record once its '{' follows before any ';'.
		while (st.nextToken() != StreamTokenizer.TT_EOF) {

		    switch (st.ttype) {
		    case StreamTokenizer.TT_WORD:
			lastword = st.sval;
			// At brace depth zero both classes and interfaces open a record; nested ones need
			// "class" outside a method body. Nesting beyond 16 levels or more than 512 records
			// overflows the fixed arrays.
			if (braces == 0 && (lastword.equalsIgnoreCase("class") || lastword.equalsIgnoreCase("interface"))) {
			    st.nextToken();
			    nestedClassNames[level] = st.sval;
			    parentIndex[level] = mrwindex;
			    // A record starts on the row after the previous class or method end, so comments
			    // and blank lines in between belong to it; the first record starts on its own row.
			    tempMrw[mrwindex] = new MethodRecord(null,
								 ((lastEndClassRow >= 0) ? lastEndClassRow + 1 : st.lineno()),
								 0);
			    tempMrw[mrwindex].className = nestedClassNames[level];
			    tempMrw[mrwindex].inner = level;
			    mrwindex++;
			    level++;
			    lastEndClassRow = -1;

			}

			if (braces >= 1 && !bodyHead && lastword.equalsIgnoreCase("class")) {
			    st.nextToken();
			    nestedClassNames[level] = st.sval;
			    parentIndex[level] = mrwindex;
			    tempMrw[mrwindex] = new MethodRecord(null,
								 ((lastEndClassRow >= 0) ? lastEndClassRow + 1 : st.lineno()),
								 0);
			    tempMrw[mrwindex].className = nestedClassNames[level];
			    tempMrw[mrwindex].inner = level;
			    mrwindex++;
			    level++;
			    lastEndClassRow = -1;

			}



			break;
		    case '{':
			// A '{' only starts a method when a '(' was seen at this depth without a ';' after it,
			// so field initializers and declarations ending in ';' are skipped.
			if (level == braces && definition) {
			    bodyHead = true;
			    definition = false;
			    tempMrw[mrwindex++] = new MethodRecord(mthdName, startrow,0);
			    tempMrw[mrwindex-1].className = nestedClassNames[level-1];
			    tempMrw[mrwindex-1].inner = level-1;
			}
			braces++;
			break;
		    case '}':
			// Braces is decremented before the compare: a '}' closing a method body brings depth
			// back to the class level.
			if (level == --braces && bodyHead) {
			    bodyHead = false;
			    tempMrw[mrwindex-1].setEndRow(st.lineno());
			    lastEndClassRow = st.lineno();
			}
			// A '}' bringing depth below the class level closes the current class and sets the end
			// row of that class record, found through parentIndex.
			if (braces + 1 == level) {
			    level--;
			    tempMrw[parentIndex[level]].setEndRow(st.lineno());
			    lastEndClassRow = st.lineno();
			}
			break;
		    case '(':
			if (level == braces) {
			    definition = true;
			    mthdName = lastword;
			    startrow = lastEndClassRow >= 0 ? lastEndClassRow + 1 : st.lineno();
			    lastEndClassRow = -1;

			}
			break;
		    case ';':
			if (level == braces && definition) {
			    definition = false;
			}
			break;

		    case StreamTokenizer.TT_EOL:
		    default:
			break;
		    }
		}
	    } catch (EOFException e) {}
	    fis.close();
	} catch (FileNotFoundException e) {
	    System.err.println("loadClassFile: " + e);
	    // A missing file yields null, which loadClass treats as no class loaded; other read errors
	    // keep the records gathered so far.
	    return null;
	} catch (IOException e) {
	    System.err.println("loadClassFile: " + e);
	}

	// Copy over only the used records.
	MethodRecord[] realMrw = new MethodRecord[mrwindex];
	for (int i = 0; i < mrwindex; i++) {
	    realMrw[i] = tempMrw[i];
	}

	// We locate all of the comments for each method element here

	int prevLevel = 0;
	String[] txt = null;

	// Comments are located between a class start (placeholder) and the first method at the same
	// level, or the next deeper class; placeholder is reset once used so each class searches only
	// once.
	for (int i = 0; i < realMrw.length; i++) {
	    // A method at the level of the last class takes its comment from the text since that class
	    // started.
	    if (placeholder > 0 && realMrw[i].inner() == prevLevel && realMrw[i].methodName() != null) {
		txt = loadSourceLines(qualifiedClassName, placeholder, realMrw[i].endRow());
		realMrw[i].locateFirstMethodComment(txt, placeholder);
		placeholder = 0;
	    }

	    // A class record deeper than the previous class: look for its comment
	    // starting at the previous class start.

	    if (realMrw[i].methodName() == null) {
		if (placeholder > 0 && realMrw[i].inner() > prevLevel) {
		    txt = loadSourceLines(qualifiedClassName, placeholder, realMrw[i].endRow());
		    realMrw[i].locateFirstMethodComment(txt, placeholder);
		}

		placeholder = realMrw[i].startRow();
		prevLevel = realMrw[i].inner();
	    }

	}

	// Here we fix up the end rows of the class definitions: each one ends
	// just before the comment of the following record.

	for (int j = 0; j < realMrw.length; j++) {
	    if (realMrw[j].methodName() == null) {
		if (j+1 != realMrw.length) {
		    // A class definition part ends one row before the comment of the next record, and is
		    // pulled back one more row when that would reach the class end row.
		    realMrw[j].defnEndRow = realMrw[j+1].commentStartRow() - 1;
		    // The definition must end before the class itself ends.
		    if (realMrw[j].endRow == realMrw[j].defnEndRow)
			realMrw[j].defnEndRow--;

		} else {
		    realMrw[j].defnEndRow = realMrw[j].endRow - 1;
		    // Last record: nothing follows.
		    break;
		}
	    }
	}

	classMethodList = realMrw;

	// Checks for several classes in a class file.
	int numClasses = MethodRecord.classList(realMrw).length;

	// "partialClassesExist" is true when the file holds more than one class.
	boolean partialClassesExistedBefore = partialClassesExist;

	if (numClasses > 1)
	    partialClassesExist = true;
	else
	    partialClassesExist = false;

	// Tell observers when partial classes were or are present.
	if (partialClassesExistedBefore || (numClasses > 1)) {
	    changes = new boolean[MaxChanges];
	    changes[ClassLoad] = true;
	    changes[PartialsFound] = true;
	    setChanged();
	    notifyObservers(changes);
	}


	return realMrw;
    }

    /**
     * Lines are counted from 1 and both ends are inclusive; a begin past end or beyond the file
     * gives an empty array. The buffer grows to hold every line asked for.
     */
    public String[] loadSourceLines(String qualifiedClassName, int begin, int end) {

	// Returns lines begin..end (1-based, inclusive) of the class source file.
	// no boundary checking at all - use carefully

	String strs[] = new String[3000];
	BufferedReader br;
	String fileName = getFileName(qualifiedClassName);

	String inputString = "";

	int i = 0, j = 0;
	try {
	    br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName))));
	    try {
		while ((inputString = br.readLine()) != null) {
		    i++;
		    if (i >= begin && i <= end) {
			if (j == strs.length)
			    strs = java.util.Arrays.copyOf(strs, 2 * j);
			strs[j++] = inputString;
		    }
		}
	    } catch (EOFException e) {
	    }
	    br.close();
	} catch (FileNotFoundException e) {
	    System.err.println("loadSourceLines: " + e);
	} catch (IOException e) {
	    System.err.println("loadSourceLines: " + e);
	}

	String realStrs[] = new String[j];
	for (i = 0; i < j; i++)
	    realStrs[i] = strs[i];
	return realStrs;
    }

    public void saveMethod(String className, MethodRecord[] mrsw,
			   int savemethod, String methodText) {
	FileOutputStream fos = null;
	OutputStreamWriter writer = null;
	StringReader sr;
	String linesBefore[] = null;
	String linesAfter[] = null;
	int firstRowAfter = 0;
	int lastRowBefore = 0;

	String fileName = getFileName(className);

	int i = 0;
	int k;
	int c;

	methodText = fixMethodEnd(methodText);

	// Find the rows before and after the method text.

	if (savemethod == -1) {
	    int conr = MethodRecord.FindLast(mrsw);
	    if (conr == -1) {
		firstRowAfter = -1;
		lastRowBefore = Integer.MAX_VALUE;
	    } else {
		firstRowAfter = mrsw[conr].endRow() + 1;
		lastRowBefore = mrsw[conr].endRow();
	    }
	} else {
	    firstRowAfter = mrsw[savemethod].endRow() + 1;
	    // The first method is replaced together with its leading comment; other methods keep
	    // everything after the previous method's end.
	    if (savemethod == MethodRecord.FindFirst(mrsw))
		lastRowBefore = mrsw[savemethod].commentStartRow() - 1;
	    else
		lastRowBefore = mrsw[MethodRecord.FindPrevious(mrsw,savemethod)].endRow();
	}
	linesBefore = loadSourceLines(className, 1, lastRowBefore);

	// Without any method, the new one goes in before the last line holding a
	// closing brace; that line and the rest are written after it.
	if (firstRowAfter == -1) {
	    // If no line holds '}', split stays at the full length and everything is written before
	    // the new method.
	    int split = linesBefore.length;
	    for (k = linesBefore.length - 1; k >= 0; k--) {
		if (linesBefore[k].indexOf('}') != -1) {
		    split = k;
		    break;
		}
	    }
	    String whole[] = linesBefore;
	    linesBefore = new String[split];
	    for (k = 0; k < split; k++)
		linesBefore[k] = whole[k];
	    linesAfter = new String[whole.length - linesBefore.length];
	    for (i = 0; k < whole.length; k++, i++)
		linesAfter[i] = whole[k];
	}
	else
	    linesAfter = loadSourceLines(className, firstRowAfter, Integer.MAX_VALUE);

	try {
	    fos = new FileOutputStream(fileName);
	    writer = new OutputStreamWriter(fos);
	    for (i=0; i < linesBefore.length ; i++) {
		writer.write(linesBefore[i]);
		writer.write(System.getProperty("line.separator"));
	    }
	    sr = new StringReader(methodText);
	    // Newlines in the edited text are written as the platform line separator; the text is
	    // encoded in the default charset, the one loadSourceLines reads with.
	    while ((c = sr.read()) != -1) {
		switch (c) {
		case '\n':
		    writer.write(System.getProperty("line.separator")); // platform line end
		    break;
		default:
		    writer.write(c);
		}
	    }
	    for (k=0; k < linesAfter.length ; k++) {
		writer.write(linesAfter[k]);
		writer.write(System.getProperty("line.separator"));
	    }
	    writer.close ();
	} catch (FileNotFoundException e) {
	    System.err.println("saveMethod: " + e);
	    return;
	} catch (IOException e) {
	    System.err.println("saveMethod: " + e);
	    return;
	}
    }

    public void saveClass(String className, int[] theBounds,
			  String top, String bottom) {
	// Assumption is that theBounds are prevalidated correctly.
	String prefix[] = null;
	String inbetween[] = null;
	String postfix[] = null;
	FileOutputStream fos = null;
	OutputStreamWriter writer = null;
	StringReader sr;

	// The file is chosen by the major name, the part before the first space or '+', so nested
	// classes are saved into their outer class file.
	String majorFileName = getFileName(majorClassName(className));
	String className2 = majorClassName(className);

	int i = 0;
	int k;
	int c;
	if (theBounds != null) {
	    prefix = loadSourceLines(className2, theBounds[0], theBounds[1] - 1);
	    inbetween = loadSourceLines(className2, theBounds[2], theBounds[3] - 1);
	    postfix = loadSourceLines(className2, theBounds[4], theBounds[5] - 1);
	}

	try {
	    // The file is truncated on opening, so an error while writing leaves it partly written.
	    fos = new FileOutputStream(majorFileName);
	    writer = new OutputStreamWriter(fos);
	    if (prefix != null) {
		for (i=0; i < prefix.length ; i++) {
		    writer.write(prefix[i]);
		    writer.write(System.getProperty("line.separator"));
		}
	    }
	    sr = new StringReader(top);
	    while ((c = sr.read()) != -1) {
		switch (c) {
		case '\n':
		    writer.write(System.getProperty("line.separator")); // platform line end
		    break;
		default:
		    writer.write(c);
		}
	    }
	    // The head and tail each get a separator after them because their final newline was cut
	    // off in saveClassDef.
	    writer.write(System.getProperty("line.separator"));
	    if (inbetween != null) {
		for (k=0; k < inbetween.length ; k++) {
		    writer.write(inbetween[k]);
		    writer.write(System.getProperty("line.separator"));
		}
	    }
	    sr = new StringReader(bottom);
	    while ((c = sr.read()) != -1) {
		switch (c) {
		case '\n':
		    writer.write(System.getProperty("line.separator")); // platform line end
		    break;
		default:
		    writer.write(c);
		}
	    }
	    writer.write(System.getProperty("line.separator"));
	    if (postfix != null) {
		for (i=0; i < postfix.length ; i++) {
		    writer.write(postfix[i]);
		    writer.write(System.getProperty("line.separator"));
		}
	    }
	    writer.close ();
	} catch (FileNotFoundException e) {
	    System.err.println("saveClass: " + e);
	    return;
	} catch (IOException e) {
	    System.err.println("saveClass: " + e);
	    return;
	}
    }

    public static void main(String args[]) {
	// Arguments are root directory, package and class name; the exit status is always 1.
	String className = args[1] + "." + args[2];
	BrowserOptions.init();
	BrowserFileLoader bfl = new BrowserFileLoader(args[0]);
	bfl.loadPackage(args[0], args[1]);
	MethodRecord[] mrw = bfl.loadClassFile(className);
	for (int i = 0; i < mrw.length; i++) {
	    System.out.println(mrw[i]);
	}
	System.out.println("====");
	String classes[] = MethodRecord.classList(mrw);
	for (int i = 0; i < classes.length; i++) {
	    int[] theBounds = MethodRecord.getClassBorders(classes[i], mrw);
	    System.out.println(classes[i]  + ", " + MethodRecord.isInner(classes[i], mrw) + ", " +
			       MethodRecord.beginClass(classes[i], mrw) + ", " +
			       MethodRecord.endClass(classes[i], mrw) + ", " +
			       theBounds[0] + ", " +
			       theBounds[1] + ", " +
			       theBounds[2] + ", " +
			       theBounds[3]);
	}

	System.out.println("====");
	for (int i = 0; i < classes.length; i++) {
	    MethodRecord[] mthdNames = MethodRecord.classMethodList(classes[i], mrw);
	    System.out.println(classes[i]);
	    for (int j = 0; j < mthdNames.length; j++) {
		System.out.println("\t" + mthdNames[j]);
	    }
	}

	System.out.println("====");
	MethodRecord[] classes2 = MethodRecord.classRecordList(mrw);
	for (int i = 0; i < classes2.length; i++) {
	    System.out.println(classes2[i]);
	    int [] theTrueArea = MethodRecord.getClassDefn(classes2[i].className(), classes2);
	    System.out.println("Class defn: " + theTrueArea[0] + " " + theTrueArea[1] + " " +
			       theTrueArea[2] + " " + theTrueArea[3]);
	    theTrueArea = MethodRecord.getClassBorders(classes2[i].className(), classes2);
	    System.out.println("Class borders: " + theTrueArea[0] + " " + theTrueArea[1] + " " +
			       theTrueArea[2] + " " + theTrueArea[3] + " " + theTrueArea[4] + " " +
			       theTrueArea[5]);
	}

	System.exit(1);
    }

    public long lastModified(String className){
	String fileName = getFileName(className);
	return new File(fileName).lastModified();
    }

    private String getBytecodeFileName(String className) {
	return new StringBuffer(rootDir).append(correctFileName(className)).append
	    (".class").toString();
    }

    public boolean isClassCompiled(String className){
	String fileName = getBytecodeFileName(className);
	// The class counts as compiled only when the .class file is newer than the source; a missing
	// file has modified time 0.
	if (new File(fileName).lastModified() > lastModified(className))
	    return true;
	else
	    return false;
    }

    public boolean removeClassFile(String className){
	String fileName = getFileName(className);
	return new File(fileName).delete();
    }

    public boolean existClassFile(String className){
	String fileName = getFileName(className);
	return new File(fileName).exists();
    }

    public boolean renameClassFile(String oldName, String newName){
	String oldFileName = getFileName(oldName);
	String newFileName = getFileName(newName);
	return new File(oldFileName).renameTo(new File(newFileName));
    }

    void resizeResults() {
	// Called after each add: when the count reaches a multiple of 512 the array grows by 512, so
	// results always has a free slot and the null scan in ListDirectory and ListFiles ends.
	if (resultsCount % resultsIncrement == 0) {
	    String [] temp = new String[resultsCount];
	    for(int i = 0; i < resultsCount; i++) {
		temp[i] = results[i];
	    }
	    results = new String[resultsCount+resultsIncrement];
	    for(int i = 0; i < resultsCount; i++) {
		results[i] = temp[i];
	    }
	}
    }

    /**
     * Real periods become the display character first, then the delimiter becomes '.', so file
     * names with dots stay apart from package separators; correctFileName undoes this.
     */
    static public String correctPackageName(String str) {
	return str.replace('.', periodDisplayChar()).replace(BrowserOptions.delimiterChar(), '.');
    }

    static public String correctFileName(String str) {
	if (str == null || str.equals(""))
	    return "";
	return str.replace('.',BrowserOptions.delimiterChar()).
	    replace(periodDisplayChar(),'.');
    }

    static private char periodDisplayChar() {
	// The display character defaults to ':' when the option is empty.
	return((!BrowserOptions.specialSystem[3].equals("")) ? BrowserOptions.specialSystem[3].charAt(0) : ':');
    }

    void loadPackage(String rootDir, String pkg) {
	classFiles = ListFiles(new StringBuffer(rootDir).append(correctFileName(pkg)).toString());

	partialClassesExist = false;
	changes = new boolean[MaxChanges];
	changes[ClassLoad] = true;
	setChanged();
	notifyObservers(changes);
    }

    private void changed(boolean[] c) {
	setChanged();
	notifyObservers(c);
    }

    void loadClass(String className, boolean forceload) {
	// The file is reread only when forced or when the class is not among those of the loaded file.
	if (forceload || !classOnList(minorClassName(className.substring(className.lastIndexOf('.')+1)))) {
	    classMethodList = loadClassFile(majorClassName(className));
	}
	changes = new boolean[MaxChanges];
	// A failed load clears classFileName and reports a class load instead of a method load.
	if (classMethodList == null) {
	   classFileName = null;
	   changes[ClassLoad] = true;
	} else
	    changes[MethodLoad] = true;
	setChanged();
	notifyObservers(changes);
    }

    private boolean classOnList(String className) {
	if (classMethodList == null || classMethodList.length == 0) return false;

	String classes[] = MethodRecord.classList(classMethodList);
	for (int i=0; i<classes.length; i++) {
	    if (classes[i].equals(className))
		return true;
	}
	return false;
    }

    public String classFileName() {
	return classFileName;
    }

    /*
	Returns the class records (records without a method name) of the loaded
	class file, or an empty array when the file holds only one class.
    */
    public MethodRecord[] partialClassList() {
	int placeThatCounts = 0;

	// loop through once to get array size
	if (classMethodList != null && partialClassesExist()) {
	    // Counts first to size the array exactly, then fills it in a second pass under the same
	    // condition.
	    for (int i = 0; i < classMethodList.length; i++) {
		// look for classes w/out methods
		if (classMethodList[i].methodName() == null)
		    placeThatCounts++;
	    }
	}
	MethodRecord[] partialClasses = new MethodRecord[placeThatCounts];

	placeThatCounts = 0;
	if (classMethodList != null && partialClassesExist()) {
	    for (int i = 0; i < classMethodList.length; i++) {
		// look for classes w/out methods
		if (classMethodList[i].methodName() == null)
		    partialClasses[placeThatCounts++] = classMethodList[i];
	    }
	}
	return partialClasses;
    }

    public MethodRecord[] getMethods(String classname) {
	String m_name = minorClassName(classname.substring(classname.lastIndexOf('.')+1));
	return MethodRecord.classMethodList(m_name, classMethodList);
    }

    public String[] getClasses() {
	return classFiles;
    }

    private String minorClassName(String str) {
	// Without a '-' the name is returned as given; after the last '-', the text after a '+' or
	// else a space is the class name.
	int loc = str.lastIndexOf('-');
	if (loc == -1) return str;

	str = str.substring(loc+1);
	loc = str.lastIndexOf('+');
	if (loc >= 0) return str.substring(loc+1);
	loc = str.lastIndexOf(' ');
	if (loc >= 0) return str.substring(loc+1);

	return str;
    }

    private String majorClassName(String str) {
	int loc = str.indexOf(' ');
	if (loc >= 0) return str.substring(0,loc);
	loc = str.indexOf('+');
	if (loc >= 0) return str.substring(0,loc);
	else return str;
    }

    // Accessor for the partialClassesExist variable.
    public boolean partialClassesExist() {
	return partialClassesExist;
    }

    private String fixMethodEnd(String str) {
	// A newline is added when the last '}' comes after the last newline, so saveMethod's following
	// lines start on a line of their own.
	if (str.lastIndexOf('}') > str.lastIndexOf('\n')) {
	    return str + "\n";
	} else {
	    return str;
	}
    }

    public String[] getClasses(String rootDir, String pkg) {
	return classFiles = ListFiles(new StringBuffer(rootDir).
				      append(correctFileName(pkg)).toString());
    }

    boolean removeInnerClass(String className){

	FileOutputStream fos = null;
	OutputStreamWriter writer = null;
	String fileName = getFileName(majorClassName(className));

	String innerName = minorClassName(className);

	int bounds[] = null;
	String prefix[] = null;
	String postfix[] = null;
	innerName = minorClassName(innerName.substring(innerName.lastIndexOf('.')+1));
	String classes[] = MethodRecord.classList(classMethodList);
	for (int i = 0; i < classes.length; i++) {
	    if (innerName.equals(classes[i])) {
		bounds = MethodRecord.getClassBorders(classes[i], classMethodList);
		break;
	    }
	}

	// Only a class found in the loaded file can be removed; its lines between prefix and postfix
	// are dropped.
	if (bounds == null)
	    return false; // Class not found in the loaded file.
	prefix = loadSourceLines(majorClassName(className), bounds[0], bounds[1] - 1);
	postfix = loadSourceLines(majorClassName(className), bounds[4], bounds[5] - 1);

	int i = 0;
	int j = 0;

	try {
	    fos = new FileOutputStream(fileName);
	    writer = new OutputStreamWriter(fos);
	    for (; i < prefix.length ; i++) {
		writer.write(prefix[i]);
		writer.write(System.getProperty("line.separator"));
	    }
	    for (j = 0; j < postfix.length ; j++) {
		writer.write(postfix[j]);
		writer.write(System.getProperty("line.separator"));
	    }
	    writer.close ();
	} catch (FileNotFoundException e) {
	    System.err.println("saveMethod: " + e);
	} catch (IOException e) {
	    System.err.println("saveMethod: " + e);
	}

	// True is returned even when writing fails, once the class was found.
	return true;
    }

    public void classFileName(String classFileName) {
	this.classFileName = classFileName;
    }

}
