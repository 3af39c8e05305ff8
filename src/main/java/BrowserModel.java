/*
 * Holds the selection and text state behind one browser window over Java source files, and sends
 * each change to its observers as a boolean mask indexed by the change constants. A view picks
 * packages, classes and methods through the select methods, which translate view rows through
 * classRef and methodRef. The view then reads lists and text back through getClasses, getMethods
 * and getCurrentOutput. File access goes through a BrowserFileLoader, whose notifications arrive
 * in update and become list-change masks. BrowserRegistry carries save notices between models, and
 * search features run an external grep and open new BrowserView windows on models filtered by its
 * results.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Observable;
import java.util.Observer;

/**
 * Model for a browser window
 */
public class BrowserModel extends Observable implements Observer {

    // 行数
    boolean lineNumbers = false;
    /**
     * Index into listMethod of the selected method, or -1 for none; -1 also marks a method being
     * newly created, which save detects.
     */
    int currentMethodSelector = -1;
    /**
     * Index into classList of the selected class, or -1 for none or for a class not yet saved;
     * save treats -1 in Class state as a new class.
     */
    int currentClassSelector = -1;
    /**
     * Index into packageList of the selected package; getClasses and save read packageList at this
     * index, so selectPackage has to set it first.
     */
    int currentPackageSelector;
    int oldIndex = -1;
    /**
     * methodRef[i] is the listMethod index shown at view row i after matchMethod filtering, so
     * view rows and listMethod indexes differ whenever a filter hides methods.
     */
    int[] methodRef;
    /**
     * classRef[i] is the classList index shown at view row i after matchClass filtering;
     * selectClass and currentClassViewSelector translate through it.
     */
    int[] classRef;
    /**
     * File modification time recorded when the class was loaded; save refuses to write when the
     * file's current time differs, and newClass sets it to 0.
     */
    long lastModified;
    /**
     * Which text the output pane holds: "" for none, "Class" or "Method"; getCurrentOutput, save
     * and the reload masks branch on it.
     */
    String textState = "";
    String currentPackageName;
    String currentClassName;
    String currentMethodName;
    /**
     * Cached output text; while it is non-null getCurrentOutput returns it unchanged, which is how
     * newClass and newMethod hand their templates to observers.
     */
    String currentOutput;
    /**
     * Fixed class list for class browsers; getClasses uses it as classList when packageList is
     * null.
     */
    String[] staticClassList;
    String[] packageList;
    String[] classList;
    String[] methodList;
    String[] packageFilter;
    /**
     * Simple class names a filtered browser shows; matchClass compares them ignoring case, and
     * null means no filtering.
     */
    String[] classFilter;
    /**
     * Entries of the form "ClassName row", as built by parseSearchResult or
     * makeMethodListFromStack; matchMethod keeps a method whose row range contains a listed row.
     */
    String[] methodFilter;
    /**
     * Method records of the current class, reloaded and sorted in getMethods; the method selector
     * and methodRef index into this array.
     */
    MethodRecord[] listMethod;
    BrowserFileLoader fileLoader;
    String rootDir;
    /**
     * Set by save when a method with selector -1 is written, so the next getMethods selects the
     * last method.
     */
    boolean newMethodCreated = false;
    /**
     * Full name of a class just saved for the first time; getClasses reselects it by name in the
     * rebuilt list and then clears it.
     */
    String newClassName;
    boolean isSystemBrowser = false;
    boolean isClassBrowser = false;
    boolean isMethodFilterBrowser = false;
    /**
     * True only while save reloads the class, so updateClassList can leave the output pane
     * untouched when a method is being saved.
     */
    boolean saveOperation = false;
    /**
     * True from newMethod until save or discardingOutput; currentState reads it for the
     * RenameClass entry.
     */
    boolean creatingNewMethod = false;

    /**
     * 菜单索引值
     */
    static int Save = 0;
    static int SaveCompile = 1;
    static int Compile = 2;
    static int Java = 3;
    static int Debug = 4;
    static int Evaluate = 5;
    static int WorkSpace = 6;
    static int Exit = 7;
    static int FindNext = 8;
    static int Find = 9;
    static int Replace = 10;
    static int Format = 11;
    static int NewMethod = 12;
    static int NewClass = 13;
    static int Match = 14;
    static int LineNumbers = 15;
    static int Options = 16;
    static int BrowseReferences = 17;
    static int BrowseSenders = 18;
    static int BrowseReceivers = 19;
    static int BrowseHierarchy = 20;
    static int BrowseInterfaces = 21;
    static int BrowseClass = 22;
    static int BrowseSystem = 23;
    static int RemoveMethod = 24;
    static int HelpContents = 25;
    static int HelpAbout = 26;
    static int BrowseImplementors = 27;
    static int BrowseExtenders = 28;
    static int SaveRun = 29;
    static int NewInterface = 30;
    static int RenameClass = 31;
    static int RenameMethod = 32;
    static int DeleteClass = 33;
    static int AppletViewer = 34;
    static int HtmlBrowser = 35;
    static int AppletViewerDebug = 36;
    static int Transcript = 37;
    static int DiscardEdits = 38;
    static int Document = 39;
    static int StackTrace = 40;
    static int SaveAll = 41;
    /**
     * Size of state: one more than the largest action index, so a new action needs the next index
     * and a higher MaxState.
     */
    static int MaxState = 42;
    /**
     * Refilled and returned by every currentState call, so all callers share this one array.
     */
    boolean[] state = new boolean[MaxState];
    /**
     * Last change mask sent; each notifier allocates a fresh all-false array of MaxChanges entries
     * and sets only the flags that apply.
     */
    boolean[] changes;

    /**
     * 更改事件索引值
     */
    static int PackageLoad = 0;
    static int ClassLoad = 1;
    static int MethodLoad = 2;
    static int OutputLoad = 3;
    static int SelectClass = 4;
    static int SelectMethod = 5;
    static int ChangeState = 6;
    static int AnyEdits = 7;
    static int PackageList = 8;
    static int ClassList = 9;
    static int MethodList = 10;
    static int OutOfDate = 11;
    static int MaxChanges = 12;

    // Model restricted to given packages, classes and methods,
    // as used for senders, receivers and references
    BrowserModel(String rootDirectory, String[] packageList, String[] classFilter, String[] methodFilter) {
        // The filters and the flag are set before init; isMethodFilterBrowser also makes update
        // flag OutOfDate when another window saves the shown class.
        this.packageList = packageList;
        this.classFilter = classFilter;
        this.methodFilter = methodFilter;
        isMethodFilterBrowser = true;
        init(rootDirectory);
    }

    /**
     * Package list plus class filter with no method filter, so every method of a matching class is
     * listed; no browser-kind flag is set, which makes currentState set the method-editing
     * entries.
     */
    BrowserModel(String rootDirectory, String[] packageList, String[] classFilter) {
        this.packageList = packageList;
        this.classFilter = classFilter;
        init(rootDirectory);
    }

    // 构造器
    // Constructor model
    BrowserModel(String rootDirectory, String[] staticClassList) {
        // A fixed list of qualified class names with no package list; getClasses uses it directly
        // as classList and does not sort it.
        this.staticClassList = staticClassList;
        isClassBrowser = true;
        init(rootDirectory);
    }

    BrowserModel() {
        // init(null) leaves rootDir for GetRootDir to derive from the options; the package list is
        // read from that root and sorted before any view asks for it.
        init(null);
        this.packageList = fileLoader.ListDirectory();
        QSortAlgorithm.QuickSort(packageList, 0, packageList.length - 1);
        isSystemBrowser = true;
    }

    // LineNumbers
    public boolean setLineNumbers() {
        // Numbering changes both the output and the method labels, so the mask asks the view to
        // reload whichever text state is active; with no text shown an all-false mask is still
        // sent.
        lineNumbers = !lineNumbers;

        changes = new boolean[MaxChanges];
        if (textState == "Method") {
            changes[MethodLoad] = true;
            changes[SelectMethod] = true;
            changes[OutputLoad] = true;
            changes[ChangeState] = true;
        } else if (textState == "Class") {
            changes[MethodLoad] = true;
            changes[OutputLoad] = true;
            changes[ChangeState] = true;
        }
        setChanged();
        notifyObservers(changes);
        return lineNumbers;
    }

    /**
     * Each entry is true when its listed condition holds: most depend on whether a class or method
     * is selected, and editing entries are also true while numbered output is shown. Method new,
     * remove and rename are true unless this is a system or class browser, and class creation,
     * rename and delete are true unless it is a system browser.
     */
    public boolean[] currentState() {
        state[Save] = currentClassName == null || lineNumbers == true;
        state[SaveAll] = currentClassName == null || lineNumbers == true;
        state[SaveCompile] = currentClassName == null || lineNumbers == true;
        state[Compile] = currentClassName == null;
        state[Java] = currentClassName == null;
        state[Debug] = currentClassName == null;
        state[Evaluate] = currentClassName == null;
        state[FindNext] = currentClassName == null;
        state[Find] = currentClassName == null;
        state[Replace] = currentClassName == null || lineNumbers == true;
        state[Format] = currentClassName == null || lineNumbers == true;
        state[NewMethod] = currentClassName == null || lineNumbers == true || (!isSystemBrowser() && !isClassBrowser());
        state[NewClass] = (currentPackageName == null && currentClassName == null) || lineNumbers == true || !isSystemBrowser();
        state[Match] = currentClassName == null;
        state[BrowseReferences] = currentClassName == null;
        state[BrowseSenders] = currentClassName == null;
        state[BrowseReceivers] = currentClassName == null;
        state[BrowseHierarchy] = currentClassName == null;
        state[BrowseInterfaces] = currentClassName == null;
        state[BrowseExtenders] = currentClassName == null;
        state[BrowseImplementors] = currentClassName == null;
        state[BrowseClass] = currentClassName == null;
        state[RemoveMethod] = currentMethodName == null || lineNumbers == true || (!isSystemBrowser() && !isClassBrowser());
        state[SaveRun] = currentClassName == null || lineNumbers == true;
        state[NewInterface] = (currentPackageName == null && currentClassName == null) || lineNumbers == true || !isSystemBrowser();
        state[RenameClass] = creatingNewMethod || currentClassName == null || lineNumbers == true || currentMethodName != null || !isSystemBrowser();
        state[RenameMethod] = currentMethodName == null || lineNumbers == true || (!isSystemBrowser() && !isClassBrowser());
        state[DeleteClass] = currentClassName == null || lineNumbers == true || currentMethodName != null || !isSystemBrowser();
        state[AppletViewerDebug] = currentClassName == null;
        // These entries depend only on options, not on the selection.
        state[HtmlBrowser] = !BrowserOptions.htmlBrowserValid;
        state[HelpContents] = !BrowserOptions.htmlBrowserValid;
        state[Transcript] = !BrowserOptions.transcript;
        state[DiscardEdits] = currentClassName == null || lineNumbers == true;
        state[Document] = currentPackageName == null;
        state[StackTrace] = currentPackageName == null;
        return state;
    }

    private void changed(boolean[] mask) {
        setChanged();
        notifyObservers(mask);
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }

    // 当前输出
    public String getCurrentOutput() {
        // A non-null cache wins, so while a template from setCurrentClass or setCurrentMethod is
        // pending, observers reading output during that notification get the template.
        if (currentOutput != null)
            return currentOutput;
        int start = 0;
        currentOutput = null;
        String outputString = "";

        // Without method records no class has been loaded through getMethods, so the output stays
        // empty.
        if (listMethod == null)
            return outputString;
        if (textState == "Method") {
            String[] source = fileLoader.loadMethod(currentClassName, listMethod, currentMethodSelector);
            // With numbering on, the first method starts at its comment start row and any other
            // method starts at the row after the previous method ends; for example, a previous
            // method ending at row 20 numbers this text from 21.
            if (lineNumbers) {
                int i = MethodRecord.FindFirst(listMethod);
                if (currentMethodSelector == i)
                    start = listMethod[currentMethodSelector].commentStartRow();

                else
                    start = listMethod[MethodRecord.FindPrevious(listMethod, currentMethodSelector)].endRow() + 1;
            }
            try {
                // Each source line gets a newline, and numbered lines are prefixed with the row
                // and a tab, e.g. "21\tpublic void run() {".
                for (int j = 0; source != null && j < source.length; j++)
                    if (lineNumbers)
                        outputString = outputString + (Integer.toString(start + j) + "\t" + source[j]) + "\n";
                    else
                        outputString = outputString + (source[j] + "\n");
            } catch (NullPointerException n) {
            }

        } else if (textState == "Class") {
            // Class text joins two loader results: the first is numbered from row 1 and the second
            // from the row after the last method's endRow, e.g. from 81 when the last method ends
            // at 80.
            String[] source = fileLoader.loadClassPart(currentClassName, listMethod);
            String[] afterSource = fileLoader.loadClassEnd(currentClassName, listMethod);
            try {
                start = 1;
                for (int j = 0; j < source.length; j++)
                    if (lineNumbers)
                        outputString = outputString + (Integer.toString(start + j) + "\t" + source[j]) + "\n";
                    else
                        outputString = outputString + (source[j] + "\n");
                int lastMethod = MethodRecord.FindLast(listMethod);
                if (lastMethod != -1)
                    start = listMethod[lastMethod].endRow() + 1;

                for (int j = 0; j < afterSource.length; j++)
                    if (lineNumbers)
                        outputString = outputString + (Integer.toString(start + j) + "\t" + afterSource[j]) + "\n";
                    else
                        outputString = outputString + (afterSource[j] + "\n");
            } catch (NullPointerException n) {
            }
        }
        return outputString;
    }

    /**
     * Copies each package name without its first character, e.g. an entry "Xutil" becomes "util";
     * packageList itself is not changed.
     */
    public String[] currentPackages() {
        String[] temp = new String[packageList.length];
        for (int i = 0; i < packageList.length; i++)
            temp[i] = packageList[i].substring(1);
        return temp;
    }

    void currentMethods() {
        // The class comes from classList at the selector, and its file time is taken under the
        // major name, e.g. "pkg.Outer" for "pkg.Outer 2-+Helper". Loader notifications after
        // loadClass reach this model through update.
        int selector = currentClassSelector;
        if (selector >= 0) {
            currentClassName = classList[selector];
            String className = currentClassName;

            // 更新最后修改时间
            //update the original time
            lastModified = fileLoader.lastModified(majorClassName(className));

            fileLoader.loadClass(className, true);
        }
    }

    void currentClasses() {
        // A model with a package list reloads the selected package; a class browser with a fixed
        // list only fires a class list update.
        if (packageList != null) {
            int selector = currentPackageSelector;
            fileLoader.loadPackage(GetRootDir(), packageList[selector]);
        } else
            updateClassList();
    }

    public void selectPackage(int index) {
        // Selecting a package clears the class selection and the text state, so the next
        // getClasses starts with no class selected.
        currentPackageSelector = index;

        textState = "";

        // 软件包名字
        // package name
        currentPackageName = packageList[index];

        currentClassName = null;
        currentClassSelector = -1;
        changes = new boolean[MaxChanges];
        changes[ClassLoad] = true;
        setChanged();
        notifyObservers(changes);
    }

    public void selectClass(int index) {
        changes = new boolean[MaxChanges];
        // index is a view row that classRef maps to a classList index. Reselecting the class
        // already shown while text is visible only drops the method and redraws the output,
        // without reloading the method list.
        currentMethodSelector = -1;
        if (textState != "" && currentClassSelector == classRef[index]) {
            currentMethodName = null;
            changes[OutputLoad] = true;
        } else {
            currentClassSelector = classRef[index];
            changes[OutputLoad] = true;
            changes[MethodLoad] = true;
        }
        textState = "Class";

        setChanged();
        notifyObservers(changes);
    }

    // 选择一个方法
    public void selectMethod(int index) {
        // index is a view row translated through methodRef; the stored name is the displayed
        // label, which includes the row range when numbering is on.
        currentMethodSelector = methodRef[index];
        currentMethodName = methodList[index];
        textState = "Method";

        changes = new boolean[MaxChanges];

        changes[OutputLoad] = true;

        setChanged();
        notifyObservers(changes);
    }

    private void setCurrentClass(String source) {
        // The template is cached before notifying, so observers reading getCurrentOutput during
        // this notification receive it; the callers clear the cache afterwards.
        currentOutput = source;

        changes = new boolean[MaxChanges];
        changes[OutputLoad] = true;

        setChanged();
        notifyObservers(changes);
    }

    private void setCurrentMethod(String source) {
        currentOutput = source;

        changes = new boolean[MaxChanges];
        changes[OutputLoad] = true;
        setChanged();
        notifyObservers(changes);
    }

    // 新类
    public void newClass(String name) {
        // The ClassLoad mask goes out first with the class selection cleared, then the name and
        // template are sent. Class state, an empty cache and a lastModified of 0 follow, and save
        // later treats this as a new class.
        currentClassSelector = -1;
        changes = new boolean[MaxChanges];

        changes[ClassLoad] = true;

        setChanged();
        notifyObservers(changes);

        setCurrentClassName(name);
        // Template for a class with an empty doc comment and an empty no-argument constructor,
        // e.g. name Foo gives "class Foo  {" followed by "Foo  (  ) {".
        String source = "/**\n * \n */\nclass " + name + "  {\n" + "/**\n * \n */\n" + name + "  (  ) {\n\t\n\t}\n}\n";
        setCurrentClass(source);

        textState = "Class";
        currentOutput = null;
        lastModified = 0L;
    }

    // 新方法
    public void newMethod(String source) {
        // creatingNewMethod stays set until save or discardingOutput clears it.
        creatingNewMethod = true;
        String prolog = "";
        currentMethodName = null;

        // A name without a space gets a void return type, e.g. "run" becomes "void run  (  ) {",
        // while "int count" is used as typed.
        if (source.indexOf(' ') == -1)
            prolog = "void ";

        String funct = "/**\n * \n */\n" + prolog + source + "  (  ) {\n\t\n\t}\n";
        setCurrentMethod(funct);

        // Selector -1 makes save write a new method and set newMethodCreated.
        currentMethodSelector = -1;
        textState = "Method";
        currentOutput = null;
    }

    public String systemTitle() {
        return AboutBrowser.systemName;
    }

    public String currentClassName() {
        return currentClassName;
    }

    public void setCurrentClassName(String current) {
        // current is a bare class name that is qualified with the selected package, e.g. package
        // "pkg" and "Foo" give "pkg.Foo".
        currentClassName = currentPackageName + "." + current;
    }

    public void setCurrentMethodName(String current) {
        currentMethodName = current;
    }

    public boolean grep(String name, int callType) {
        // Fixed capacities of 1000 class hits and 5000 matched lines; a result past either bound
        // prints the MaximumRes message and is not stored.
        String[] classesList = new String[1000];
        String[] methodsList = new String[5000];

        int nofiles = 0;
        int nomethods = 0;
        Process process = null;
        boolean windows = false;

        // commands holds program, flags, pattern and file glob, in that order; the pattern depends
        // on callType.
        String[] commands = new String[4];
        // -n adds the row number that parseSearchResult reads after the file name; -H names the
        // file even when the package holds a single source file.
        commands[1] = "-Hn";
        // Searches every .java file in the current package's directory under the root.
        commands[3] = GetRootDir() + BrowserFileLoader.correctFileName(currentPackageName()) + System.getProperty("file.separator") + "*.java";

        // Math.abs lets the types -1 to -3 search like 1 to 3; they differ only at the end, where
        // the results refilter this model and no window opens.
        if (Math.abs(callType) == 1)
            commands[2] = BrowserOptions.getRESenders(name);

        else if (Math.abs(callType) == 2)
            commands[2] = BrowserOptions.getREReceivers(name);

        else if (Math.abs(callType) == 3)
            commands[2] = BrowserOptions.getREReferences(name);

        else if (callType == 4)
            commands[2] = BrowserOptions.getREExtenders("class", "extends", name);

        else if (callType == 5)
            commands[2] = BrowserOptions.getREImplementors("class", "implements", name);

        // On Windows 95 and NT the grep option names the program, which runs directly with the
        // argument array; elsewhere the word grep is written into a script file below.
        if (System.getProperty("os.name").equals("Windows 95")) {
            windows = true;

            commands[0] = BrowserOptions.grep.trim();
        } else if (System.getProperty("os.name").equals("Windows NT")) {
            windows = true;

            commands[0] = BrowserOptions.grep.trim();
        } else
            commands[0] = "grep";

        // elsewhere the grep command is written to a script file that the grep option runs
        if (!windows) {
            try {
                String fn;

                try {
                    // The script file name is the grep option's text after its first space, or the
                    // whole option when it has no space; the option string itself is what gets
                    // executed.
                    fn = BrowserOptions.grep.trim().substring(BrowserOptions.grep.trim().indexOf(' ') + 1);
                } catch (StringIndexOutOfBoundsException e) {
                    fn = "grep.s";
                    System.err.println(BrowserOptions.messages.getString("GrepOption") + " " + e);
                }
                // Writes the four command parts as one space-separated line; write failures are
                // only reported, and the run below still goes ahead.
                OutputStreamWriter br = new OutputStreamWriter(new FileOutputStream(fn));
                br.write(commands[0] + " ");
                br.write(commands[1] + " ");
                br.write(commands[2] + " ");
                br.write(commands[3] + "\n");
                br.close();
            } catch (FileNotFoundException e) {
                System.err.println(BrowserOptions.messages.getString("GrepFile") + " " + e);
            } catch (IOException e) {
                System.err.println(BrowserOptions.messages.getString("GrepFile") + " " + e);
            }
        }

        Runtime rt = Runtime.getRuntime();

        // used in native grep
        try {
            // Construct a process object and use it to run grep
            if (System.getProperty("os.name").equals("Windows 95")) {
                windows = true;
                process = rt.exec(commands);
            } else if (System.getProperty("os.name").equals("Windows NT")) {
                windows = true;
                process = rt.exec(commands);
            } else
                process = rt.exec(BrowserOptions.grep.trim());
        } catch (IOException g) {
            // If the process cannot be started, a message and the process value are printed, no
            // window opens and false is returned.
            System.out.println(BrowserOptions.messages.getString("IOExceptionOnG") + " " + g);
            System.out.println("Process: " + process);
            return false;
        }

        // Check input streams, which will look in files for the specified patterns
        DataInputStream input = new DataInputStream(process.getInputStream());
        String value = "";
        try {
            // Run over output stream
            while ((value = input.readLine()) != null) {
                try {
                    // Each output line yields a class name and a "Class row" filter entry;
                    // parseSearchResult shows the format.
                    classesList[nofiles++] = parseSearchResult(value, true);

                    // class name and row of the match
                    methodsList[nomethods++] = parseSearchResult(value, false);
                } catch (ArrayIndexOutOfBoundsException a) {
                    System.err.println(BrowserOptions.messages.getString("MaximumRes"));
                }
                // Only consecutive lines from the same file collapse to one class entry, so
                // nofiles counts files while nomethods counts every matching line; e.g. three hits
                // in Foo and then one in Bar give classes Foo and Bar and four row entries.
                if (nofiles > 1) {
                    if (classesList[nofiles - 1].equals(classesList[nofiles - 2]))
                        nofiles--;
                }
            }
            input.close();
        } catch (IOException i) {
            System.out.println(BrowserOptions.messages.getString("ErrorOnGre"));
        }
        // No hits means no window and false.
        if (nofiles == 0) {
            return false;
        }
        String[] fullList = null;
        String[] fullMethodList = null;
        fullList = new String[nofiles];
        fullMethodList = new String[nomethods];

        int sn = 0;
        // Sender, receiver and reference searches (callType below 4, negatives included) keep the
        // base names as the class filter. Extender and implementor searches translate each base
        // name into the classList entry whose name part matches, ignoring case.
        if (callType < 4) {
            for (int k = 0; k < nofiles; k++) {
                fullList[sn++] = classesList[k];
            }
        } else {
            for (int i = 0; i < nofiles; i++) {
                for (int j = 0; j < classList.length; j++) {
                    if (classesList[i].equalsIgnoreCase(classNamePart(classList[j]))) {
                        fullList[sn++] = classList[j];
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < nomethods; i++)
            fullMethodList[i] = methodsList[i];
        // The new model is limited to the current package, the only directory that was searched.
        String[] packageSearch = new String[1];
        packageSearch[0] = currentPackageName();
        // Types 1 to 3 open a method-filtered browser titled with the searched name; types 4 and 5
        // open a class browser over the matched classes.
        if (callType == 1)
            new BrowserView(new BrowserModel(rootDir, packageSearch, fullList, fullMethodList), BrowserOptions.messages.getString("SendersOf") + " " + name, true);

        else if (callType == 2)
            new BrowserView(new BrowserModel(rootDir, packageSearch, fullList, fullMethodList), BrowserOptions.messages.getString("ReceiversO") + " " + name, true);

        else if (callType == 3)
            new BrowserView(new BrowserModel(rootDir, packageSearch, fullList, fullMethodList), BrowserOptions.messages.getString("ReferencesT") + " " + name, true);

        else if (callType == 4)
            new BrowserView(new BrowserModel(rootDir, fullList), BrowserOptions.messages.getString("ExtendersO") + " " + name, false);

        else if (callType == 5)
            new BrowserView(new BrowserModel(rootDir, fullList), BrowserOptions.messages.getString("Implementor") + " " + name, false);

        else if (callType == -1 || callType == -2 || callType == -3) {
            // Negative types rebuild this model's filters and loader in place; no window opens.
            packageList = packageSearch;
            classFilter = fullList;
            methodFilter = fullMethodList;
            init(rootDir);
        }
        return true;
    }

    private String[] getInterface(String className, String path, String keyword) {
        // Holds up to 16 names; unused slots stay null, which interfacesBrowser relies on to stop.
        String[] names = new String[16];
        int count = 0;
        Process process = null;
        boolean windows = false;

        String[] commands = new String[4];
        // Searches only the class's own file, with row numbers.
        commands[0] = BrowserOptions.grep.trim();
        commands[1] = "-n";
        commands[3] = path + System.getProperty("file.separator") + className + ".java";
        commands[2] = BrowserOptions.getREInterfaces(className, keyword);

        if (System.getProperty("os.name").equals("Windows 95")) {
            windows = true;

            commands[0] = BrowserOptions.grep.trim();
        } else if (System.getProperty("os.name").equals("Windows NT")) {
            windows = true;

            commands[0] = BrowserOptions.grep.trim();
        } else
            commands[0] = "grep";

        if (!windows) {
            try {
                String fn;

                try {
                    fn = BrowserOptions.grep.trim().substring(BrowserOptions.grep.trim().indexOf(' ') + 1);
                } catch (StringIndexOutOfBoundsException e) {
                    fn = "grep.s";
                    System.err.println(BrowserOptions.messages.getString("GrepOption") + " " + e);
                }
                OutputStreamWriter br = new OutputStreamWriter(new FileOutputStream(fn));
                br.write(commands[0] + " ");
                br.write(commands[1] + " ");
                br.write(commands[2] + " ");
                br.write(commands[3] + "\n");
                br.close();
            } catch (FileNotFoundException e) {
                System.err.println(BrowserOptions.messages.getString("GrepFile") + " " + e);
            } catch (IOException e) {
                System.err.println(BrowserOptions.messages.getString("GrepFile") + " " + e);
            }
        }

        Runtime rt = Runtime.getRuntime();
        try {
            // 构造一个进程对象，并使用它运行grep
            // Construct a process object and use it to run grep
            if (System.getProperty("os.name").equals("Windows 95")) {
                windows = true;
                process = rt.exec(commands);
            } else if (System.getProperty("os.name").equals("Windows NT")) {
                windows = true;
                process = rt.exec(commands);
            } else
                process = rt.exec(BrowserOptions.grep.trim());
        } catch (IOException g) {
            System.out.println(BrowserOptions.messages.getString("IOExceptionOnGr2"));
            return names;
        }

        // 检查输入流，它将查找文件中的指定模式
        // 　　Check input streams, which will look in files for the specified patterns
        DataInputStream i = new DataInputStream(process.getInputStream());
        // '/' is made ordinary first, so only the slash-star and slash-slash settings decide
        // comment skipping. Leading row numbers and colons become number and character tokens, not
        // words, so only identifiers are collected.
        StreamTokenizer in = new StreamTokenizer(i);
        in.ordinaryChar('/');
        in.slashStarComments(true);
        in.slashSlashComments(true);
        int token;

        try {
            while ((token = in.nextToken()) != StreamTokenizer.TT_EOF) {
                switch (in.ttype) {
                    case StreamTokenizer.TT_WORD:
                        // After the keyword, every word up to the first '{' is collected; e.g.
                        // "class Foo implements Bar, Baz {" with keyword implements gives Bar and
                        // Baz. The keyword match ignores case.
                        if (in.sval.equalsIgnoreCase(keyword)) {
                            while ((token = in.nextToken()) != StreamTokenizer.TT_EOF) {
                                if (in.ttype == '{') {
                                    return names;
                                }
                                if (in.ttype == StreamTokenizer.TT_WORD) {
                                    names[count++] = in.sval;
                                }
                            }
                        }
                        break;
                }
            }
        } catch (IOException io) {
        } finally {
            // The grep process is destroyed on every way out of the loop, including the early
            // return.
            process.destroy();
        }
        return names;
    }

    /**
     * Runs grep on the class's own file and returns the first word after the keyword, e.g. Bar for
     * "class Foo extends Bar" with keyword extends, or "" when grep cannot start or no word
     * follows the keyword.
     */
    private String getClassParent(String className, String path, String keyword) {
        Process process = null;
        boolean windows = false;

        String[] commands = new String[4];
        commands[0] = BrowserOptions.grep.trim();
        commands[1] = "-n";
        commands[3] = path + System.getProperty("file.separator") + className + ".java";
        commands[2] = BrowserOptions.getREHierarchy(className, keyword);

        if (System.getProperty("os.name").equals("Windows 95")) {
            windows = true;

            commands[0] = BrowserOptions.grep.trim();
        } else if (System.getProperty("os.name").equals("Windows NT")) {
            windows = true;

            commands[0] = BrowserOptions.grep.trim();
        } else
            commands[0] = "grep";

        if (!windows) {
            try {
                String fn;
                try {
                    fn = BrowserOptions.grep.trim().substring(BrowserOptions.grep.trim().indexOf(' ') + 1);
                } catch (StringIndexOutOfBoundsException e) {
                    fn = "grep.s";
                    System.err.println(BrowserOptions.messages.getString("GrepOption") + " " + e);
                }
                OutputStreamWriter br = new OutputStreamWriter(new FileOutputStream(fn));
                br.write(commands[0] + " ");
                br.write(commands[1] + " ");
                br.write(commands[2] + " ");
                br.write(commands[3] + "\n");
                br.close();
            } catch (FileNotFoundException e) {
                System.err.println(BrowserOptions.messages.getString("GrepFile") + " " + e);
            } catch (IOException e) {
                System.err.println(BrowserOptions.messages.getString("GrepFile") + " " + e);
            }
        }

        // Build Runtime environment
        Runtime rt = Runtime.getRuntime();

        try {
            // 构造一个进程对象，并使用它运行grep
            // Construct a process object and use it to run grep
            if (System.getProperty("os.name").equals("Windows 95")) {
                windows = true;
                process = rt.exec(commands);
            } else if (System.getProperty("os.name").equals("Windows NT")) {
                windows = true;
                process = rt.exec(commands);
            } else
                process = rt.exec(BrowserOptions.grep.trim());
        } catch (IOException g) {
            System.out.println(BrowserOptions.messages.getString("IOExceptionOnGr2"));
            return "";
        }

        // 检查输入流，它将查找文件中的指定模式
        // Check input streams, which will look in files for the specified patterns
        DataInputStream i = new DataInputStream(process.getInputStream());
        StreamTokenizer in = new StreamTokenizer(i);
        in.ordinaryChar('/');
        in.slashStarComments(true);
        in.slashSlashComments(true);
        int token;

        try {
            while ((token = in.nextToken()) != StreamTokenizer.TT_EOF) {
                switch (in.ttype) {
                    case StreamTokenizer.TT_WORD:
                        // Only a word right after the keyword counts; if a number or symbol
                        // follows, scanning continues with the next tokens.
                        if (in.sval.equalsIgnoreCase(keyword)) {
                            token = in.nextToken();
                            if (in.ttype == StreamTokenizer.TT_WORD)
                                return in.sval;
                        }
                        break;
                }
            }
        } catch (IOException io) {
        } finally {
            process.destroy();
        }
        return "";
    }

    /**
     * Name of the selected class without its package or inner-entry prefix; e.g. "pkg.Outer
     * 2-+Helper" gives Helper.
     */
    public String classNamePart() {
        return minorClassName(currentClassName.substring(currentClassName.lastIndexOf('.') + 1));
    }

    public String classNamePart(String name) {
        return minorClassName(name.substring(name.lastIndexOf('.') + 1));
    }

    public void hierarchyBrowser(int dir) {
        String[] packageHierarchy = new String[100];
        String[] classHierarchy = new String[100];

        int found = 0, noElements = 0;
        String searchCond = null, str = null;

        // dir 1 follows extends and dir 2 follows implements; the keyword is passed to each grep,
        // and the message starts the window title.
        if (dir == 1) {
            searchCond = "extends";
            str = BrowserOptions.messages.getString("HierarchyO") + " ";

        }
        if (dir == 2) {
            searchCond = "implements";
            str = BrowserOptions.messages.getString("InterfacesO") + " ";

        }
        String fileName = null;
        // The chain starts with the selected class; each pass of the loop appends the parent it
        // finds, up to the 100-slot capacity.
        classHierarchy[noElements++] = currentClassName;
        packageHierarchy[found++] = currentPackageName();
        String temp = classNamePart();

        fileName = GetRootDir() + BrowserFileLoader.correctFileName(currentPackageName());
        String parent = getClassParent(temp, fileName, searchCond);
        String[] packages = fileLoader.ListDirectory();
        boolean notFound;
        while (parent != "") // loop using parent
        {
            notFound = true;
            // A parent is located by scanning every package's file list for a file name containing
            // it, and the first match is taken. The next grep then searches that package's
            // directory for the parent's own parent.
            for (int i = 0; i < packages.length && notFound == true; i++) {
                String[] list = fileLoader.ListFiles(GetRootDir() + BrowserFileLoader.correctFileName(packages[i]));
                for (int j = 0; j < list.length && notFound == true; j++) {
                    if (list[j].indexOf(parent) != -1) {
                        classHierarchy[noElements++] = packages[i] + "." + parent;
                        int k = 0;
                        for (k = 0; k < found; k++) {
                            if (packageHierarchy[k].equals(packages[i]))
                                break;
                        }
                        if (k == found) {
                            packageHierarchy[found++] = packages[i];
                        }
                        notFound = false;

                        // find the parent
                        parent = getClassParent(parent, GetRootDir() + BrowserFileLoader.correctFileName(packages[i]), searchCond);
                    }
                }
            }
            // parent is not in any browsed package
            if (notFound)
                break;
        }

        // reverse the list to get correct hierarchy string
        String[] newHierarchy = new String[noElements];
        // Reversal puts the topmost ancestor first: Foo extends Bar extends Baz is collected as
        // Foo, Bar, Baz and shown as Baz, Bar, Foo.
        int a = 0;
        int b = noElements - 1;

        while (a < noElements) {
            newHierarchy[b] = classHierarchy[a];
            a++;
            b--;
        }
        // Opens a class browser over the chain, titled with the message and the selected class's
        // name part.
        new BrowserView(new BrowserModel(rootDir, newHierarchy), str + classNamePart(currentClassName), false);
    }

    public boolean matchClass(String name) {
        if (classFilter == null)
            return true;
        // Compares the major part of the simple name, so inner entries match their file's class;
        // e.g. "pkg.Outer 2-+Helper" is compared as Outer.
        int posn = name.lastIndexOf('.');
        String newName = majorClassName(name.substring(posn + 1));
        for (int i = 0; i < classFilter.length; i++) {
            if (newName.equalsIgnoreCase(classFilter[i]))
                return true;
        }
        return false;
    }

    private String parseSearchResult(String value, boolean file) {
        String result;
        // For a grep line such as "src/pkg/Foo.java:42:foo();" with '/' as delimiter, the path
        // before .java ends in Foo after the last delimiter, and Foo is what file true returns.
        String path = value.substring(0, value.indexOf(".java"));
        result = path.substring(path.lastIndexOf(BrowserOptions.delimiterChar()) + 1);
        if (file)
            return result;
        // indexOf(':', 2) skips the first two characters, so a colon there, such as a drive
        // letter's, is not taken as the end of the file name; the example line gives "Foo 42".
        value = value.substring(value.indexOf(':', 2) + 1);              // drop the file name
        return result + " " + value.substring(0, value.indexOf(':'));    // class name and row
    }

    public boolean matchMethod(String className, MethodRecord method) {
        if (methodFilter == null)
            return true;
        // The class compared is the current class's major name part, e.g. Outer for "pkg.Outer
        // 2-+Helper".
        String newClassName = majorClassName().substring(majorClassName().lastIndexOf('.') + 1);
        for (int i = 0; i < methodFilter.length; i++) {
            // Each entry splits at its first space into class and row; "Foo 42" keeps a Foo method
            // spanning rows 30 to 50, while "Foo 60" does not.
            String name = methodFilter[i].substring(0, methodFilter[i].indexOf(' '));
            int num = Integer.parseInt(methodFilter[i].substring(methodFilter[i].indexOf(' ') + 1));

            if (newClassName.equalsIgnoreCase(name) && num >= method.startRow() && num <= method.endRow())
                return true;
        }
        return false;
    }

    //public getter method
    public String GetRootDir() {
        // Resolved once and cached; reinit clears it so a changed option is read again.
        if (rootDir == null) {
            rootDir = BrowserOptions.userDir;
            if (rootDir.equals("")) {
                rootDir = System.getProperty("user.dir");
            }
        }
        return rootDir;
    }

    private void tabber(int num, StringWriter s) {
        char character = ' ';
        // The indent unit is BrowserOptions.spaces spaces, or one tab when that option is 0; e.g.
        // num 2 with spaces 4 writes eight spaces.
        int spaces = BrowserOptions.spaces;
        if (spaces == 0) {
            character = '\t';
            spaces = 1;
        }
        for (int i = 0; i < num; i++)
            for (int j = 0; j < spaces; j++) {
                s.write((int) character);
            }
    }

    public String format(String inString) {
        // Reindents source by brace depth: each line's leading blanks are dropped and depth
        // indentation is written before its first other character. Comments, quoted text and
        // escaped characters pass through as they are.
        int c, prevc = 0;
        int tabsize = 0;
        boolean nl = true;
        boolean inSingleQuote = false;
        boolean inDoubleQuote = false;
        boolean slash = false;
        boolean slashSlash = false;
        boolean slashStar = false;
        boolean slashStarT = false;
        boolean backSlash = false;

        StringReader reader = new StringReader(inString);
        StringWriter writer = new StringWriter();

        try {
            while ((c = reader.read()) != -1) {
                // Inside a // comment everything is copied up to the newline, which also starts a
                // new line for indentation.
                if (c == '\n' && slashSlash) {
                    writer.write(c);
                    slashSlash = false;
                    slash = false;
                    nl = true;
                } else if (slashSlash)
                    writer.write(c);
                else if (slashStarT && prevc == '*' && c == '/') {
                    writer.write(c);
                    slashStarT = false;
                } else if (slashStarT)
                    writer.write(c);
                else if (backSlash) {
                    writer.write(c);
                    backSlash = false;
                } else if (c == '\\') {
                    backSlash = true;
                    writer.write(c);
                } else if (c == '\'' && inSingleQuote && !backSlash) {
                    writer.write(c);
                    inSingleQuote = false;
                } else if (c == '\"' && inDoubleQuote && !backSlash) {
                    writer.write(c);
                    inDoubleQuote = false;
                } else if (!inSingleQuote && !inDoubleQuote) {
                    if (c == '\n') {
                        writer.write(c);
                        nl = true;
                    } else if (c == '{') {
                        tabsize++;
                        if (nl) {
                            nl = false;
                            tabber(tabsize, writer);
                        }
                        writer.write(c);
                    } else if ((c == ' ' || c == '\t') && nl) {
                    } else {
                        if (nl) {
                            nl = false;
                            tabber(tabsize, writer);
                        }
                        if (c == '\'' && !backSlash)
                            inSingleQuote = true;
                        if (c == '\"' && !backSlash)
                            inDoubleQuote = true;
                        // A closing brace lowers the depth only after its own indent has been
                        // written, so it lines up with the body it closes.
                        if (c == '}')
                            tabsize--;

                        // Two consecutive slashes start a line comment; slash marks a pending
                        // first '/'.
                        if (slash && c == '/') {
                            slashSlash = true;
                        }
                        if (slash && !slashSlash) {
                            slash = false;
                        }
                        if (c == '/') {
                            slash = true;
                        }

                        // A '*' directly after '/' starts a block comment; slashStar marks the
                        // pending '/'.
                        if (slashStar && c == '*') {
                            slashStarT = true;
                        }
                        if (slashStar && !slashStarT) {
                            slashStar = false;
                        }
                        if (c == '/' && !slashStarT) {
                            slashStar = true;
                        }

                        writer.write(c);
                    }
                } else
                    writer.write(c);
                // prevc lets the block-comment end test see the '*' before a '/'.
                prevc = c;
            }
        } catch (IOException e) {
            System.err.println(BrowserOptions.messages.getString("IOFailedOn"));
        }
        return writer.toString();
    }

    /**
     * Maps the selected listMethod index back to its view row through methodRef, and refills
     * currentMethodName from the record if it was cleared; returns -1 when the method is filtered
     * out or none is selected.
     */
    public int currentMethodViewSelector() {
        for (int i = 0; i < methodRef.length; i++) {
            if (methodRef[i] == currentMethodSelector) {
                if (currentMethodName == null)
                    currentMethodName = currentMethodName();
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverse of classRef: the view row that shows the selected class, or -1.
     */
    public int currentClassViewSelector() {
        for (int i = 0; i < classRef.length; i++) {
            if (classRef[i] == currentClassSelector)
                return i;
        }
        return -1;
    }

    public boolean save(String source) {
        boolean newClassSaved = false;
        String oldMethodName = null;

        // 确保类没有被其他进程修改过
        // 　　　　Make sure the class has not been modified by other processes
        long mTime = fileLoader.lastModified(majorClassName(currentClassName));
        // A time different from the one recorded at load means the file changed outside this
        // model; nothing is written and false is returned.
        if (mTime != lastModified) {
            return false;
        }

        if (textState == "Method") {
            creatingNewMethod = false;
            // Method text goes into the file of the major class, e.g. pkg.Outer for an inner
            // entry; selector -1 writes a new method.
            fileLoader.saveMethod(majorClassName(currentClassName), listMethod, currentMethodSelector, source);

            oldMethodName = currentMethodName;
            if (currentMethodSelector == -1)
                newMethodCreated = true;

            // Empty source removes the method, which removeMethod relies on, so the selection is
            // cleared.
            if (source.equals(""))
                currentMethodSelector = -1;
        } else if (textState == "Class") {
            // The second argument marks the class as new when none is selected. A new class
            // reloads the package so it appears in the list, and newClassName lets getClasses
            // select it.
            fileLoader.saveClassDef(currentClassName, (currentClassSelector == -1), source);
            if (currentClassSelector == -1) {
                newClassSaved = true;
                newClassName = currentClassName;
                fileLoader.loadPackage(GetRootDir(), packageList[currentPackageSelector]);
            }
            currentMethodSelector = -1;
        }
        // saveOperation is true only across the reload, which keeps updateClassList from asking
        // for an output reload while a method is saved.
        saveOperation = true;
        String name = currentClassName;

        //update the original time
        lastModified = fileLoader.lastModified(majorClassName(name));

        // reload the saved class
        fileLoader.loadClass(name, true);
        saveOperation = false;
        // After a method save the name is restored and an all-false mask is sent, so observers are
        // notified without any list flag.
        if (oldMethodName != null) {
            currentMethodName = oldMethodName;
            changes = new boolean[MaxChanges];
            setChanged();
            notifyObservers(changes);
        }

        if (newClassSaved) {
            changes = new boolean[MaxChanges];
            changes[OutputLoad] = true;
            setChanged();
            notifyObservers(changes);
        }
        // Tells the registry this model changed the class; other models showing it get AnyEdits
        // through update, while this model ignores its own notice.
        BrowserRegistry.register.changing(this, majorClassName(currentClassName));
        return true;
    }

    boolean classBrowser(String name) {
        String[] classes;
        int i;
        // A given name must be one of the current package's classes once qualified with the
        // package, otherwise false is returned and no window opens; without a name the selected
        // class is browsed.
        if (name != null && !name.equals(""))      // filter class
        {
            name = currentPackageName() + "." + name;
            classes = fileLoader.getClasses(GetRootDir(), currentPackageName());

            for (i = 0; i < classes.length; i++) {
                if (classes[i].equals(name))
                    break;
            }
            if (i == classes.length) {
                return false;
            }
        } else
            name = currentClassName;
        classes = new String[1];
        classes[0] = name;
        new BrowserView(new BrowserModel(rootDir, classes), "Class/Interface " + classNamePart(name), false);
        return true;
    }

    /**
     * Records the file time before loading, because save compares against it.
     */
    private void loadClass(String className, boolean notify) {
        lastModified = fileLoader.lastModified(majorClassName(className));
        fileLoader.loadClass(className, notify);
    }

    String currentPackageName() {
        // Falls back to the text before the last '.' of the class name when no package name is
        // set, e.g. "pkg.Foo" gives "pkg"; with neither name set it returns the null package name.
        if (currentPackageName != null && currentPackageName != "" || currentClassName == null)
            return currentPackageName;
        else
            return currentClassName.substring(0, currentClassName.lastIndexOf('.'));
    }

    String currentMethodName() {
        // Name from the selected record, or empty when no method is selected.
        if (currentMethodSelector != -1)
            return listMethod[currentMethodSelector].methodName();
        return "";
    }

    boolean removeMethod() {
        boolean result;
        String source = "";

        // saving empty source removes the method
        result = save(source);

        // Only a successful removal switches to class text and asks for output and method list
        // reloads.
        if (result) {
            currentMethodName = null;
            textState = "Class";
            currentOutput = null;
            changes = new boolean[MaxChanges];
            changes[OutputLoad] = true;
            changes[MethodLoad] = true;
            setChanged();
            notifyObservers(changes);
        }
        return result;
    }

    void init(String rootDir) {
        if (rootDir != null)
            this.rootDir = rootDir;
        // GetRootDir derives a root only while the field is still null, so it runs after the
        // assignment above; the model then observes both the loader and the shared registry.
        fileLoader = new BrowserFileLoader(GetRootDir());
        fileLoader.addObserver(this);
        BrowserRegistry.register.addObserver(this);
    }

    public void update(Observable o, Object a) {
        if (o instanceof BrowserRegistry) {
            // Registry notices carry the changed major class name. Notices without a name or
            // started by this model are ignored, and a shown class that matches gets AnyEdits,
            // plus OutOfDate for method-filtered browsers.
            String string = (String) a;
            BrowserRegistry registry = (BrowserRegistry) o;
            if (a == null) return;
            if (registry.initiator() == this) return;
            if (currentClassName != null && majorClassName(currentClassName).equals(string)) {
                changes = new boolean[MaxChanges];
                changes[AnyEdits] = true;
                if (isMethodFilterBrowser())
                    changes[OutOfDate] = true;

                setChanged();
                notifyObservers(changes);
            }
            return;
        }
        if (o instanceof BrowserFileLoader) {
            // Loader notices are masks indexed by BrowserFileLoader's own constants, and each set
            // flag becomes this model's matching list mask. ClassLoad goes through
            // updateClassList, so the output may reload as well.
            boolean[] booleans = (boolean[]) a;
            if (a == null) return;
            if (booleans[BrowserFileLoader.PackageLoad]) {
                changes = new boolean[MaxChanges];
                changes[PackageList] = true;

                setChanged();
                notifyObservers(changes);
            }

            if (booleans[BrowserFileLoader.ClassLoad])
                updateClassList();

            if (booleans[BrowserFileLoader.MethodLoad]) {
                changes = new boolean[MaxChanges];
                changes[MethodList] = true;

                setChanged();
                notifyObservers(changes);
            }
        }
    }// update

    void reload() {
        // Asks observers to reload output and methods, and to reselect the method when one is
        // shown; reloadNoOutput sends the same mask without OutputLoad.
        changes = new boolean[MaxChanges];
        changes[OutputLoad] = true;
        changes[MethodLoad] = true;
        if (textState == "Method")
            changes[SelectMethod] = true;
        setChanged();
        notifyObservers(changes);
    }

    public void finalization() {

        // Detaches from the shared registry, so later save notices from other models no longer
        // reach this one.
        BrowserRegistry.register.deleteObserver(this);
    }

    public void interfacesBrowser(int dir) {
        String[] packageHierarchy = new String[100];
        String[] classHierarchy = new String[100];

        int found = 0, noElements = 0;
        String searchCond = null, str = null;

        if (dir == 1) {
            searchCond = "extends";
            str = BrowserOptions.messages.getString("HierarchyO") + " ";

        }
        if (dir == 2) {
            searchCond = "implements";
            str = BrowserOptions.messages.getString("InterfacesO") + " ";

        }
        classHierarchy[noElements++] = currentClassName;
        packageHierarchy[found++] = currentPackageName();
        String temp = classNamePart();

        // names following the keyword in the class's java file
        String[] interfaces = getInterface(temp, GetRootDir() + BrowserFileLoader.correctFileName(currentPackageName()), searchCond);
        String[] packages = fileLoader.ListDirectory();

        boolean notFound;
        // Each name from getInterface is resolved like a hierarchy step, by the first package
        // holding a file whose name contains it. Names found in no package are skipped, and the
        // first null slot ends the list.
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i] == null)
                break;
            notFound = true;
            for (int l = 0; l < packages.length && notFound == true; l++) {
                String[] list = fileLoader.ListFiles(GetRootDir() + BrowserFileLoader.correctFileName(packages[l]));
                for (int j = 0; j < list.length && notFound == true; j++) {
                    if (list[j].indexOf(interfaces[i]) != -1) {
                        classHierarchy[noElements++] = packages[l] + "." + interfaces[i];
                        int k = 0;
                        for (k = 0; k < found; k++) {
                            if (packageHierarchy[k].equals(packages[l]))
                                break;
                        }
                        if (k == found) {
                            packageHierarchy[found++] = packages[l];
                        }
                        notFound = false;
                    }
                }
            }
        }

        // reverse the list to get correct hierarchy string
        String[] newHierarchy = new String[noElements];
        // Reversed as in hierarchyBrowser, so the found names come first and the selected class
        // last; e.g. Foo implements A, B shows B, A, Foo.
        int a = 0;
        int b = noElements - 1;
        while (a < noElements) {
            newHierarchy[b] = classHierarchy[a];
            a++;
            b--;
        }

        new BrowserView(new BrowserModel(rootDir, newHierarchy), str + classNamePart(currentClassName), false);
    }

    //重新初始化
    void reinit() {
        // Only package-based models reload. rootDir is cleared so GetRootDir reads the options
        // again, then a fresh loader lists and sorts the packages and PackageLoad tells observers.
        if (packageList == null)
            return;
        rootDir = null;
        fileLoader = new BrowserFileLoader(GetRootDir());
        fileLoader.addObserver(this);
        packageList = fileLoader.ListDirectory();
        QSortAlgorithm.QuickSort(packageList, 0, packageList.length - 1);
        currentPackageName = null;

        changes = new boolean[MaxChanges];
        changes[PackageLoad] = true;
        setChanged();
        notifyObservers(changes);
    }

    void reloadNoOutput() {
        changes = new boolean[MaxChanges];
        changes[MethodLoad] = true;
        if (textState == "Method")
            changes[SelectMethod] = true;
        setChanged();
        notifyObservers(changes);
    }

    public void newInterface(String name) {
        // Same order of steps as newClass, with an empty interface template; the class selector is
        // cleared after the template is sent.
        changes = new boolean[MaxChanges];
        changes[ClassLoad] = true;

        setChanged();
        notifyObservers(changes);

        // name the new interface
        setCurrentClassName(name);
        String source = "/**\n * \n */\ninterface " + name + "  {\n}\n";
        setCurrentClass(source);

        textState = "Class";
        currentClassSelector = -1;
        currentOutput = null;
        lastModified = 0L;
    }

    public boolean removeClass() {
        boolean result;
        // A class whose name matches its file removes the whole file, and any other entry goes
        // through removeInnerClass. The registry is told in both cases, and only success clears
        // the selection.
        if (isMajorEqualMinor())
            result = fileLoader.removeClassFile(currentClassName());
        else
            result = fileLoader.removeInnerClass(currentClassName());
        BrowserRegistry.register.changing(this, majorClassName(currentClassName));
        if (result) {
            textState = "";
            currentClassName = null;
            currentClassSelector = -1;
            changes = new boolean[MaxChanges];
            changes[ClassLoad] = true;

            setChanged();
            notifyObservers(changes);
        }
        return result;
    }

    boolean renameMethod(String newName, String source) {
        boolean result;
        // Saving the edited source performs the rename. On success a MethodLoad mask reloads the
        // list, then the new name is set and an all-false mask notifies again.
        result = save(source);
        if (result) {
            textState = "Method";
            currentOutput = null;
            changes = new boolean[MaxChanges];
            changes[MethodLoad] = true;

            setChanged();
            notifyObservers(changes);
            currentMethodName = newName;
            changes = new boolean[MaxChanges];

            setChanged();
            notifyObservers(changes);
        }
        return result;
    }

    boolean renameClass(String source, String newName) {
        boolean result = true;
        // The new name is qualified with the package and the edited definition is saved first. The
        // file is renamed only when the class matches its file, so result stays true otherwise,
        // and the selection is always cleared.
        newName = currentPackageName + "." + newName;
        // Computed before currentClassName is cleared below, since it reads the current name.
        boolean majorEqualsMinor = isMajorEqualMinor();

        fileLoader.saveClassDef(currentClassName, false, source);
        if (majorEqualsMinor)
            result = fileLoader.renameClassFile(majorClassName(currentClassName), newName);
        BrowserRegistry.register.changing(this, majorClassName(currentClassName));
        textState = "";
        currentClassName = null;
        currentClassSelector = -1;
        changes = new boolean[MaxChanges];
        changes[ClassLoad] = true;
        setChanged();
        notifyObservers(changes);
        return result;
    }

    private void updateClassList() {
        changes = new boolean[MaxChanges];
        changes[ClassList] = true;
        // OutputLoad is left out only while save reloads a class in Method state.
        if (!saveOperation || !textState.equals("Method"))
            changes[OutputLoad] = true;

        setChanged();
        notifyObservers(changes);
    }

    private void updateMethodList() {
        changes = new boolean[MaxChanges];
        changes[MethodList] = true;

        setChanged();
        notifyObservers(changes);
    }

    private void updatePackageList() {
        changes = new boolean[MaxChanges];
        changes[PackageList] = true;

        setChanged();
        notifyObservers(changes);
    }

    public String[] getClasses() {
        MethodRecord[] methods = null;
        String temp = null;
        int psn = 0;
        // 层类
        String[] classes;
        if (packageList == null)
            classList = staticClassList;
        else {
            // Loads the package's class names and the loader's record list. Each record of another
            // class becomes an entry such as "pkg.Outer 2-+Helper" or "pkg.Outer 3-  Deep", where
            // the spaces count the record's inner value.
            classes = fileLoader.getClasses(GetRootDir(), packageList[currentPackageSelector]);
            methods = fileLoader.partialClassList();
            int innerCount = 0;
            String[] inner = new String[methods.length];
            // With no class file loaded, no class can stay selected.
            if (fileLoader.classFileName() == null)
                currentClassSelector = -1;

            // The selected entry's name part is saved before classList is rebuilt, so it can be
            // found again after sorting.
            if (currentClassSelector >= 0)
                temp = classNamePart(classList[currentClassSelector]);
            // Only a file with more than one class record gets expanded entries; otherwise the
            // package's classes are used as they are.
            if (methods != null && methods.length > 1) {
                String classTemp = classNamePart(fileLoader.classFileName());
                for (int i = 0; i < methods.length; i++) {
                    if (!classTemp.equals(methods[i].className())) {
                        inner[innerCount] = currentPackageName() + "." + classTemp + " " + i + "-";
                        if (methods[i].isInner()) {
                            for (int s = 0; s < methods[i].inner(); s++)
                                inner[innerCount] = inner[innerCount] + " ";
                        } else
                            inner[innerCount] = inner[innerCount] + "+";
                        inner[innerCount] = inner[innerCount] + methods[i].className();
                        innerCount++;
                    } else {
                        // A record of the file's own class also gets an entry, and psn counts
                        // these down so the plain file entry is dropped. For example, classes A,
                        // B, Outer with records Outer, Helper, Deep give 3 + 3 - 1 = 5 slots.
                        psn--;
                        inner[innerCount++] = currentPackageName() + "." + classTemp + " " + i + "-" + methods[i].className();
                    }
                }
                classList = new String[classes.length + innerCount + psn];

                int t = 0;
                if (packageList != null) {
                    for (int q = 0; q < classes.length; q++)
                        if (!classNamePart(classes[q]).equals(classTemp))
                            classList[t++] = classes[q];
                    for (int x = 0; x < innerCount; x++)
                        classList[t++] = inner[x];
                } else {
                    int q = 0;
                    while (q < currentClassSelector)
                        classList[t++] = classes[q++];
                    for (int x = 0; x < innerCount; x++)
                        classList[t++] = inner[x];
                    q++;
                    while (q < classes.length)
                        classList[t++] = classes[q++];
                }
            } else
                classList = classes;
        }
        // Package lists are sorted; a fixed class list keeps its given order.
        if (packageList != null)
            QSortAlgorithm.QuickSort(classList, 0, classList.length - 1);
        // Reselects by name part; the loop has no break, so the last matching entry wins.
        if (temp != null)
            for (int x = 0; x < classList.length; x++) {
                if (temp.equals(classNamePart(classList[x])))
                    currentClassSelector = x;
            }
        // A class saved for the first time is selected by its full name, then the marker is
        // cleared.
        if (newClassName != null) {
            for (int x = 0; x < classList.length; x++) {
                if (currentClassName.equals(classList[x]))
                    currentClassSelector = x;
            }
            newClassName = null;
        }
        // classRef lists the classList indexes that pass matchClass. The returned names are
        // hierarchyClassNamePart forms, e.g. "+Helper" for an inner entry.
        classRef = new int[classList.length];
        int j = 0;
        int i = 0;
        try {
            while (i < classList.length) {
                if (matchClass(classList[i]) == true)
                    classRef[j++] = i;
                i++;
            }
        } catch (NullPointerException n) {
        }
        classes = new String[j];
        for (i = 0; i < j; i++)
            classes[i] = hierarchyClassNamePart(classList[classRef[i]]);

        currentMethodName = null;
        return classes;
    }

    public String[] getMethods() {
        MethodRecord currentM = null;
        // The selected record is kept before reloading so it can be found again by start row,
        // since indexes change with reloading and sorting.
        if (currentMethodSelector >= 0)
            currentM = listMethod[currentMethodSelector];
        listMethod = fileLoader.getMethods(currentClassName);
        // Numbered mode orders methods with QuickSortCardinal, otherwise with QuickSort; this
        // order sets both listMethod indexes and the view order.
        if (lineNumbers)
            QSortAlgorithm.QuickSortCardinal(listMethod, 0, listMethod.length - 1);
        else

            // 排序方法
            // sort method
            QSortAlgorithm.QuickSort(listMethod, 0, listMethod.length - 1);
        methodList = new String[listMethod.length];
        methodRef = new int[listMethod.length];
        int j = 0;
        int i = 0;
        try {
            while (i < listMethod.length) {
                // Each kept method is labelled with its name, or in numbered mode with name and
                // row range; e.g. "run    (13, 30)" for a method after one ending at 12, itself
                // ending at 30. The first method starts at its comment start row instead.
                if (matchMethod(currentClassName, listMethod[i])) {
                    int firstMethod = MethodRecord.FindFirst(listMethod);
                    methodRef[j] = i;
                    if (lineNumbers)

                        // firstMethod是该类的第一个方法（如果有)
                        // firstMethod is the first method of the class  (if there is)
                        methodList[j] = listMethod[i].methodName() + "    (" + ((i == firstMethod) ?
                                listMethod[i].commentStartRow() :
                                listMethod[MethodRecord.FindPrevious(listMethod, i)].endRow() + 1) + ", " + listMethod[i].endRow() + ")";
                    else
                        methodList[j] = listMethod[i].methodName();
                    j++;
                }
                i++;
            }
        } catch (NullPointerException n) {
        }
        // After a new method is saved, the last method is selected. Otherwise the kept record is
        // matched by start row and the name is cleared so currentMethodViewSelector refills it.
        if (newMethodCreated) {
            // select the new method, it is the last one
            currentMethodSelector = MethodRecord.FindLast(listMethod);
            newMethodCreated = false;

        } else if (currentM != null) {
            for (int z = 0; z < listMethod.length; z++) {
                if (currentM.startRow() == listMethod[z].startRow()) {
                    currentMethodSelector = z;
                    break;
                }
            }

            currentMethodName = null;
        }
        return methodList;
    }

    private String minorClassName(String name) {
        // Takes the text after the last '-', then after a '+' or after the last space. For
        // example, "pkg.Outer 2-+Helper" gives Helper, "pkg.Outer 3-  Deep" gives Deep, and a name
        // without '-' is returned whole.
        int posn = name.lastIndexOf('-');
        if (posn == -1)
            return name;
        name = name.substring(posn + 1);
        posn = name.lastIndexOf('+');
        if (posn >= 0)
            return ((name.substring(posn + 1)));
        posn = name.lastIndexOf(' ');
        if (posn >= 0)
            return (name.substring(posn + 1));
        return name;
    }

    /**
     * Cuts at the first space, else at the first '+', e.g. "pkg.Outer 2-+Helper" gives
     * "pkg.Outer".
     */
    private String majorClassName(String name) {
        int posn;
        if ((posn = name.indexOf(' ')) >= 0)
            name = name.substring(0, posn);
        else if ((posn = name.indexOf('+')) >= 0)
            name = name.substring(0, posn);
        return name;
    }

    /**
     * Display form: the simple name after the last '.', then the text after the last '-', keeping
     * '+' or indent spaces; e.g. "pkg.Outer 3-  Deep" gives "  Deep".
     */
    public String hierarchyClassNamePart(String name) {
        name = name.substring(name.lastIndexOf('.') + 1);
        int posn = name.lastIndexOf('-');
        if (posn == -1)
            return (name);
        else
            return name.substring(posn + 1);
    }

    boolean isSystemBrowser() {
        return isSystemBrowser;
    }

    boolean isClassBrowser() {
        return isClassBrowser;
    }

    boolean browseStack(String text) {
        String[] classes;
        String[] methods;

        // Empty text, or a trace with no classes or no method rows, returns false with no window;
        // otherwise a class browser limited to the traced rows opens.
        if (text == null || text.equals(""))
            return false;
        classes = makeClassListFromStack(text);
        if (classes == null || classes.length == 0)
            return false;
        methods = makeMethodListFromStack(text);
        if (methods == null || methods.length == 0)
            return false;
        new BrowserView(new BrowserModel(rootDir, classes, methods, true), BrowserOptions.messages.getString("StackTrace") + " ", false);
        return true;
    }

    BrowserModel(String rootDirectory, String[] classFilter, String[] methodFilter, boolean dummy) {
        // The boolean only selects this overload and is not read; the class list becomes the fixed
        // list and the method filter keeps the traced rows.
        this.staticClassList = classFilter;
        isClassBrowser = true;
        isMethodFilterBrowser = true;
        this.methodFilter = methodFilter;
        init(rootDirectory);
    }

    String[] makeClassListFromStack(String traceText) {
        String[] classes = new String[256];
        String inLine;
        String className;
        int stackPrefix;
        int found = 0;
        BufferedReader reader = new BufferedReader(new StringReader(traceText));
        String str = null;
        try {
            // Each trimmed trace line with a known prefix yields the text up to '(' without its
            // method name. "at pkg.Foo.run(Foo.java:42)" gives "pkg.Foo", stored as ".pkg.Foo",
            // while an unqualified "Foo" is qualified with the current package.
            while ((inLine = reader.readLine()) != null) {
                inLine = inLine.trim();
                stackPrefix = getStackPrefix(inLine);
                if (stackPrefix >= 0) {
                    str = inLine.substring(stackPrefix, inLine.indexOf('('));
                    className = str.substring(0, str.lastIndexOf('.'));
                    if (className.indexOf('.') == -1)
                        className = currentPackageName() + "." + className;
                    else
                        className = "." + className;
                    int i;
                    // Duplicates are skipped, and at most 256 distinct classes fit.
                    for (i = 0; i < found; i++) {
                        if (className.equals(classes[i]))
                            break;
                    }
                    if (i == found)
                        classes[found++] = className;
                }
            }
        } catch (IOException i) {
        }
        String[] returnClasses = new String[found];
        for (int i = 0; i < found; i++)
            returnClasses[i] = classes[i];
        return returnClasses;
    }

    String[] makeMethodListFromStack(String traceText) {
        String[] methods = new String[256];
        String inLine;
        String className;
        int stackPrefix;
        int found = 0;
        BufferedReader reader = new BufferedReader(new StringReader(traceText));
        String str = null;
        try {
            while ((inLine = reader.readLine()) != null) {
                inLine = inLine.trim();
                stackPrefix = getStackPrefix(inLine);
                if (stackPrefix >= 0) {
                    // Builds "Class row" entries in matchMethod's filter format; e.g. "at
                    // pkg.Foo.run(Foo.java:42)" gives "Foo 42", and lines without ':' are skipped.
                    str = inLine.substring(stackPrefix, inLine.indexOf('('));
                    className = str.substring(0, str.lastIndexOf('.'));
                    if (className.indexOf('.') != -1)
                        className = className.substring(className.lastIndexOf('.') + 1);
                    int posn = inLine.indexOf(':');
                    if (posn == -1)
                        ;
                    else {
                        str = inLine.substring(posn + 1);
                        className += " " + str.substring(0, str.indexOf(')'));
                        int i;
                        for (i = 0; i < found; i++) {
                            if (className.equals(methods[i]))
                                break;
                        }
                        if (i == found)
                            methods[found++] = className;
                    }
                }
            }
        } catch (IOException i) {
        }
        String[] returnMethods = new String[found];
        for (int i = 0; i < found; i++)
            returnMethods[i] = methods[i];
        return returnMethods;
    }

    // 返回前缀结束的指标
    // Stack trace:  return prefix end index
    int getStackPrefix(String next) {
        // Returns where the class-and-method text starts: 3 after "at ", or the index after the
        // first space of a line starting with '['; e.g. "[12] pkg.Foo.run(...)" gives 5. Any other
        // line gives -1 and is ignored.
        if (next.startsWith("at "))
            return 3;
        if (next.startsWith("[")) {
            byte[] barray = next.getBytes();
            for (int i = 1; i < barray.length; i++) {
                if (Character.isDigit((char) barray[i]))
                    continue;
                if (barray[i] == ' ')
                    return i + 1;
            }
        }
        return -1;
    }

    public String toString() {
        return "BrowserModel [ " + "lineNumbers=" + lineNumbers + " " + "currentMethodSelector=" + currentMethodSelector + " " + "currentClassSelector=" + currentClassSelector + " " + "currentPackageSelector=" + currentPackageSelector + " " + "oldIndex=" + oldIndex + " " + "methodRef=" + methodRef + " " + "classRef=" + classRef + " " + "lastModified=" + lastModified + " " + "textState=" + textState + " " + "currentPackageName=" + currentPackageName + " " + "currentClassName=" + currentClassName + " " + "currentMethodName=" + currentMethodName + " " + "currentOutput=" + currentOutput + " " + "rootDir=" + rootDir + " " + "newMethodCreated=" + newMethodCreated + " " + "newClassName=" + newClassName + " " + "isSystemBrowser=" + isSystemBrowser + " " + "isClassBrowser=" + isClassBrowser + "]";
    }

    /**
     * Same cut as majorClassName(String), applied to the selected class.
     */
    String majorClassName() {
        int posn;
        if ((posn = currentClassName.indexOf(' ')) >= 0)
            return currentClassName.substring(0, posn);
        else if ((posn = currentClassName.indexOf('+')) >= 0)
            return currentClassName.substring(0, posn);
        else
            return currentClassName;
    }

    public String majorClassNamePart() {
        return majorClassName().substring(majorClassName().lastIndexOf('.') + 1);
    }

    boolean isMajorEqualMinor() {
        // True when the selected entry is its file's own class: "pkg.Outer 0-Outer" compares Outer
        // with Outer, while "pkg.Outer 2-+Helper" compares Outer with Helper.
        return majorClassNamePart().equals(minorClassName(classNamePart()));
    }

    boolean isMethodFilterBrowser() {
        return isMethodFilterBrowser;
    }

    void discardingOutput() {
        // Clears the new-method marker, so that marker no longer makes the RenameClass entry true.
        creatingNewMethod = false;
    }
}
