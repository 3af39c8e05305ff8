/*
 * Provides an AWT window for browsing the packages, classes and methods of Java source kept by a
 * BrowserModel. The selected source is edited in a text area, and compiler, interpreter, debugger,
 * documenter, applet viewer and HTML browser commands are started from it, built from
 * BrowserOptions settings. Menu clicks reach action, which matches item labels against strings
 * loaded in the constructor, and list clicks reach handleEvent, which calls the model's select
 * methods. The model answers through update with an array of flags that refresh the lists, the
 * text and the menu enablement. oldText is the baseline that marks unsaved edits, and a static
 * array of open views lets Save All, exit and test replay reach every window.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.TextTokenizer;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/*
 * BrowserView is the structural and event handling part of the GUI
 */

public class BrowserView extends Frame implements Observer, CallbackWaiter {

    /**
     * The model this view observes; the constructor registers the view with addObserver, so model
     * notifications arrive in update.
     */
    BrowserModel model;
    TextArea output;
    /**
     * Non-null while a workspace window is open for this view; updateState and
     * getSelectedTextNotTitle both read it.
     */
    WorkSpace workSpace;
    /**
     * Left null when the view is built without a package list, and then it is never added to the
     * layout.
     */
    List packages;
    List classes;
    List methods;

    /**
     * Text as last loaded or saved; a difference from the text area means unsaved edits, and null
     * means there is nothing to compare, so no edit counts as unsaved.
     */
    String oldText;
    /**
     * Pre-incremented for each spawned browser, so the first one opened from here gets the suffix
     * 2.
     */
    static int BrowserCount = 1;

    /**
     * Capacity of the shared view table; views registered beyond it are not tracked.
     */
    static int ViewCollectionMax = 256;
    /**
     * Every view is entered here on construction and removed on close; Save All, exit and test
     * replay walk the slots.
     */
    static BrowserView [] ViewCollection = new BrowserView[ViewCollectionMax];

    /**
     * Debugger window for normal and applet debug sessions; it is quit before a new session
     * replaces it.
     */
    DebugGUI debugger;
    /**
     * Separate debugger window for evaluations, reused while it is still active.
     */
    DebugGUI evaluateDebugger;
    /**
     * Class name of the pending debug session, kept so the session can be resumed after a compile
     * finishes.
     */
    String debugFilename;
    /**
     * Name of the class generated for the latest evaluation, also its .java file name in the
     * working directory.
     */
    String evaluateClass;
    /**
     * Suffix counter for generated evaluation classes, raised by one on each evaluation.
     */
    int evaluateNumber;
    /**
     * Line number handed to the evaluation debugger; -1 instead means a plain debug session is
     * waiting on a compile.
     */
    int evaluateBreakLine;
    
    /**
     * Cleared by testDiscardSave when it auto-saves; the class list handler then selects the
     * clicked row again and sets it back.
     */
    boolean updateSelector = true;
    /**
     * Last accepted method row, or -1; it lets a refused selection change be undone in the list.
     */
    int oldMethodIndex = -1;
    /**
     * Last accepted class row, or -1; used like the method index when a selection change is
     * refused.
     */
    int oldClassIndex = -1;
    /**
     * Last accepted package row, or -1; Discard Edits also uses it to reselect the package.
     */
    int oldPackageIndex = -1;
    /**
     * Set when a new class, interface or method is created, so the next updateOutput leaves
     * oldText alone and the generated text counts as an unsaved edit.
     */
    boolean newClassOrMethod = false;

    /**
     * When non-null it stands in for dialog input and the text selection: replay sets it before
     * calling action, and while recording the dialogs store their answer here so it gets written.
     */
    String recordedSelectedText;

    MenuItem itemCopy, itemCut, itemPaste, itemUndo; //unused
    /**
     * Kept as fields so updateState can enable or disable each one from the model's state array.
     */
    MenuItem itemFormat, itemSave, itemSaveAll, itemNewMethod, itemNewClass,
        itemSaveCompile, itemCompile, itemJava, itemDebug, itemEvaluate, 
	itemWorkSpace, itemExit;
    MenuItem itemFindNext, itemFind, itemReplace, itemDiscardEdits, itemMatch,
	itemLineNumbers, itemOptions;
    MenuItem itemBrowseReferences, itemBrowseSenders, itemBrowseReceivers;
    MenuItem itemBrowseHierarchy, itemBrowseInterfaces, itemBrowseExtenders;
    MenuItem itemBrowseImplementors, itemBrowseClass, itemBrowseSystem;
    MenuItem itemRemoveMethod, itemHelpContents, itemHelpAbout, itemSaveRun;
    MenuItem itemNewInterface, itemRenameClass, itemRenameMethod, itemDeleteClass;
    MenuItem itemAppletViewer, itemAppletViewerDebug, itemHtmlBrowser, itemTranscript;
    MenuItem itemDocument;
    MenuItem itemBrowseStack;

    /**
     * Prefix of every generated evaluation class; evaluate deletes any file in the working
     * directory whose name contains it.
     */
    private static String DebugEvaluate = "zDbgEval";
    /**
     * Localised menu labels, static and reassigned by every constructor; action, recorder and the
     * popup menu identify commands by comparing labels with these.
     */
    private static String Options, Accept, Interpret, Debug, Evaluate, Format, 
	Copy, Cut, Paste, Undo, Match, Fonts, Save, SaveAll, SaveCompile, Exit, 
	Find, Replace, DiscardEdits, FindNext, Contents, About, LineNumbers, 
	NewMethod, NewClass, RemoveMethod, Senders, Receivers, Implementors, 
	References, Interfaces, Extenders, Hierarchy, NewBrowser, ClassBrowser, 
	NewWorkSpace, SaveRun, NewInterface, RenameClass, RenameMethod, 
	DeleteClass, AppletViewer, AppletViewerDebug, HtmlBrowser, Transcript, 
	Document, BrowseStack;

    /**
     * Pixel amount the short list workaround adds to the frame height and then removes again.
     */
    int delta = 3;

    /**
     * A null windowName gives the system title, which also triggers the about text below and the
     * exit-all behaviour of destroy.
     */
    BrowserView(BrowserModel model, String windowName, boolean buildPackageList) {
        super(windowName == null ? AboutBrowser.systemName : windowName);

        this.model = model;
        // Registered before the model is queried below, so any notification those queries raise
        // reaches this view.
        model.addObserver(this);

	// Takes the first free slot of the shared table, which makes the view reachable by recorder,
	// saveAll and destroy.
	ViewCollectionAdd(this);

	// The bundle key differs from the field name in several places, e.g. Accept reads "Compile"
	// and NewBrowser reads "System".
	Options = BrowserOptions.messages.getString("Options");
	Accept = BrowserOptions.messages.getString("Compile");
	Interpret = BrowserOptions.messages.getString("Run0");
	Debug = BrowserOptions.messages.getString("Debug");
	Evaluate = BrowserOptions.messages.getString("Evaluate");
	Format = BrowserOptions.messages.getString("Format");
	Copy = BrowserOptions.messages.getString("Copy");
	Cut = BrowserOptions.messages.getString("Cut");
	Paste = BrowserOptions.messages.getString("Paste");
	Undo = BrowserOptions.messages.getString("Undo");
	Match = BrowserOptions.messages.getString("Match");
	Fonts = BrowserOptions.messages.getString("Fonts");
	Save = BrowserOptions.messages.getString("Save");
	SaveAll = BrowserOptions.messages.getString("SaveAll");
	SaveCompile = BrowserOptions.messages.getString("SaveCompil");
	Exit = BrowserOptions.messages.getString("Exit");
	Find = BrowserOptions.messages.getString("Find");
	Replace = BrowserOptions.messages.getString("Replace");
	DiscardEdits = BrowserOptions.messages.getString("DiscardEdi");
	FindNext = BrowserOptions.messages.getString("FindNext");
	Contents = BrowserOptions.messages.getString("Documentat");
	About = BrowserOptions.messages.getString("About");
	LineNumbers = BrowserOptions.messages.getString("LineNumber");
	NewMethod = BrowserOptions.messages.getString("NewMethod");
	NewClass = BrowserOptions.messages.getString("NewClass");
	RemoveMethod = BrowserOptions.messages.getString("DeleteMeth");
	Senders = BrowserOptions.messages.getString("Senders");
	Receivers= BrowserOptions.messages.getString("Receivers");
	Implementors = BrowserOptions.messages.getString("Implemento");
	References = BrowserOptions.messages.getString("References");
	Interfaces = BrowserOptions.messages.getString("Interfaces");
	Extenders = BrowserOptions.messages.getString("Extenders");
	Hierarchy = BrowserOptions.messages.getString("Hierarchy");
	NewBrowser = BrowserOptions.messages.getString("System");
	ClassBrowser = BrowserOptions.messages.getString("ClassOrInt");
	NewWorkSpace = BrowserOptions.messages.getString("WorkSpace");
	SaveRun = BrowserOptions.messages.getString("SaveRun");
	NewInterface = BrowserOptions.messages.getString("NewInterfa");
	RenameClass = BrowserOptions.messages.getString("RenameClas");
	RenameMethod = BrowserOptions.messages.getString("RenameMeth");
	DeleteClass = BrowserOptions.messages.getString("DeleteClas");
	AppletViewer = BrowserOptions.messages.getString("AppletView");
	AppletViewerDebug = BrowserOptions.messages.getString("AppletViewD");
	HtmlBrowser = BrowserOptions.messages.getString("HTMLBrowse");
	Transcript = BrowserOptions.messages.getString("Transcript");
	Document = BrowserOptions.messages.getString("Document");
	BrowseStack = BrowserOptions.messages.getString("StackTrace");

        // Items are attached to the menus in display order; the separators only group them
        // visually.
        MenuBar menuBar = new MenuBar();
        setMenuBar(menuBar);

        Menu fileMenu, editMenu, viewMenu, sourceMenu, browseMenu, helpMenu;
        menuBar.add(fileMenu = new Menu(BrowserOptions.messages.getString("File"), true));
        fileMenu.add(itemSave = new MenuItem(Save));
        fileMenu.add(itemSaveAll = new MenuItem(SaveAll));
        fileMenu.add(itemSaveRun = new MenuItem(SaveRun));
        fileMenu.add(itemSaveCompile = new MenuItem(SaveCompile));
        fileMenu.add(itemCompile = new MenuItem(Accept));
        fileMenu.addSeparator();
        fileMenu.add(itemJava = new MenuItem(Interpret));
        fileMenu.add(itemDebug = new MenuItem(Debug));
        fileMenu.add(itemEvaluate = new MenuItem(Evaluate));
        fileMenu.addSeparator();
        fileMenu.add(itemAppletViewer = new MenuItem(AppletViewer));
        fileMenu.add(itemAppletViewerDebug = new MenuItem(AppletViewerDebug));
        fileMenu.add(itemHtmlBrowser = new MenuItem(HtmlBrowser));
        fileMenu.addSeparator();
        fileMenu.add(itemDocument = new MenuItem(Document));
        fileMenu.addSeparator();
        fileMenu.add(itemWorkSpace = new MenuItem(NewWorkSpace));
        fileMenu.addSeparator();
        fileMenu.add(itemExit = new MenuItem(Exit));

        menuBar.add(editMenu = new Menu(BrowserOptions.messages.getString("Edit")));
        editMenu.add(itemFindNext = new MenuItem(FindNext));
        editMenu.add(itemFind = new MenuItem(Find));
        editMenu.add(itemReplace = new MenuItem(Replace));
        editMenu.addSeparator();
        editMenu.add(itemFormat = new MenuItem(Format));
        editMenu.addSeparator();
        editMenu.add(itemDiscardEdits = new MenuItem(DiscardEdits));
        // These four are constructed but not added to any menu; the popup below carries its own
        // items with the same labels.
        itemUndo = new MenuItem(Undo);
        itemCopy = new MenuItem(Copy);
        itemCut = new MenuItem(Cut);
        itemPaste = new MenuItem(Paste);

        menuBar.add(viewMenu = new Menu(BrowserOptions.messages.getString("View")));
        viewMenu.add(itemMatch = new MenuItem(Match));
        // A checkbox item, so its ticked state follows the line-number mode; action clears the
        // tick when the switch is refused.
        viewMenu.add(itemLineNumbers = new CheckboxMenuItem(LineNumbers));
        viewMenu.addSeparator();
        viewMenu.add(itemOptions = new MenuItem(Options));
        viewMenu.add(itemTranscript = new MenuItem(Transcript));

        menuBar.add(browseMenu = new Menu(BrowserOptions.messages.getString("Browse")));
        browseMenu.add(itemBrowseSystem = new MenuItem(NewBrowser));
        browseMenu.addSeparator();	
        browseMenu.add(itemBrowseReferences = new MenuItem(References));
        browseMenu.add(itemBrowseSenders = new MenuItem(Senders));
        browseMenu.add(itemBrowseReceivers = new MenuItem(Receivers));
        browseMenu.addSeparator();	
        browseMenu.add(itemBrowseClass = new MenuItem(ClassBrowser));
        browseMenu.add(itemBrowseHierarchy = new MenuItem(Hierarchy));
        browseMenu.add(itemBrowseInterfaces = new MenuItem(Interfaces));
        browseMenu.addSeparator();	
        browseMenu.add(itemBrowseExtenders = new MenuItem(Extenders));
        browseMenu.add(itemBrowseImplementors = new MenuItem(Implementors));
        browseMenu.addSeparator();	
        browseMenu.add(itemBrowseStack = new MenuItem(BrowseStack));

        menuBar.add(sourceMenu = new Menu(BrowserOptions.messages.getString("Source")));
        sourceMenu.add(itemNewMethod = new MenuItem(NewMethod));
        sourceMenu.add(itemNewClass = new MenuItem(NewClass));
        sourceMenu.add(itemNewInterface = new MenuItem(NewInterface));
        sourceMenu.addSeparator();	
        sourceMenu.add(itemRenameMethod = new MenuItem(RenameMethod));
        sourceMenu.add(itemRenameClass = new MenuItem(RenameClass));
        sourceMenu.addSeparator();	
        sourceMenu.add(itemRemoveMethod = new MenuItem(RemoveMethod));
        sourceMenu.add(itemDeleteClass = new MenuItem(DeleteClass));

        menuBar.add(helpMenu = new Menu(BrowserOptions.messages.getString("Help")));
	// The Test item exists only in test-record builds; choosing it opens the recorder dialog
	// instead of being recorded.
	if (BrowserOptions.testRecord) helpMenu.add(new MenuItem(BrowserOptions.messages.getString("Test")));
        helpMenu.add(itemHelpContents = new MenuItem(Contents));
        helpMenu.add(itemHelpAbout = new MenuItem(About));
            
        classes = new List();
        methods = new List();

        output = new TextArea(10, 30);
        output.setEditable(true);
        output.setFont(new Font("Courier", Font.PLAIN,12));
 
	// With a package list the names are loaded directly; without one the class list is requested
	// from the model instead.
	if (buildPackageList) {
	    packages = new List();
            String [] pkgNames = model.currentPackages();
	    for (int i = 0; i < pkgNames.length; i++)
		packages.addItem(pkgNames[i]);
	}
	else 
	    model.currentClasses();

	// First row holds the lists side by side, with methods ending the row, and the text area fills
	// the row below.
	GridBagLayout gridBag = new GridBagLayout();
	GridBagConstraints gridBagCon = new GridBagConstraints();
        setLayout(gridBag);

	gridBagCon.fill = GridBagConstraints.BOTH;
	gridBagCon.weightx = 1.0;
	// The lists take 0.6 of the spare height against 1.0 for the text area, so the editor grows
	// faster when the frame is resized.
	gridBagCon.weighty = 0.6;
	if (buildPackageList) {
	    gridBag.setConstraints(packages, gridBagCon);
	    add(packages);
	}
	gridBag.setConstraints(classes, gridBagCon);
        add(classes);
	gridBagCon.gridwidth = GridBagConstraints.REMAINDER;
	gridBag.setConstraints(methods, gridBagCon);
        add(methods);

	gridBagCon.weighty = 1.0;
	gridBagCon.gridy = 1;
	gridBagCon.gridheight = GridBagConstraints.RELATIVE;
	// Popup items are matched in action by label, so its compile and save entries run the same
	// code as the menu entries.
	PopupMenu oPopup = new PopupMenu();
	oPopup.add(new MenuItem(BrowserOptions.messages.getString("Undo")));
        oPopup.addSeparator();	
	oPopup.add(new MenuItem(Cut));
	oPopup.add(new MenuItem(Copy));
	oPopup.add(new MenuItem(Paste));
	oPopup.addSeparator();	
	oPopup.add(new MenuItem(BrowserOptions.messages.getString("Select")));
	oPopup.add(new MenuItem(Accept));
	oPopup.add(new MenuItem(Save));
	output.add(oPopup);
	gridBagCon.weightx = 0;
	gridBag.setConstraints(output, gridBagCon);
	add(output);

	// Only the primary system window starts with the product and license text in the editor.
	if(getTitle().equals(AboutBrowser.systemName)) {
            output.setText("\n\n\t" +
		AboutBrowser.name + "\n" +
		"\t" + AboutBrowser.version() + "\n" +
		"\t" + AboutBrowser.copyright + "\n" +
		"\t" + AboutBrowser.company + "\n" +
		"\t" + AboutBrowser.rights + "\n" +
		AboutBrowser.licenseInfo());
	}

	setIconImage(BrowserOptions.iconImage);
	pack();
	validate();
	// Overrides the size computed by pack with a fixed 600 by 420 window.
	setSize(600, 420);
        show();
        // Brings the menu enablement in line with the model before the user can click anything.
        updateState();
    }
    
    private void destroy() {
        // The primary window is recognised by its title; closing it asks every other registered
        // view, from slot 1 on, to drop its edits, and any refusal cancels the exit.
        if (getTitle() == model.systemTitle()) {
	    for (int i = 1; i < ViewCollectionMax; i++)
		if (ViewCollection[i] != null && !ViewCollection[i].testDiscard()) 
		    return;
            // Its own edits are checked last, and only then does the whole process end.
            if (!testDiscard()) return;
            System.exit(0);
            return;
        }
	// A secondary window closes only after its edits are discarded; it then releases its model,
	// leaves the shared table and disposes itself.
	if (!testDiscard()) return;
        model.finalization();
	ViewCollectionDelete(this);
        dispose();
    }

    private String getSelectedText() {
	// A real selection takes priority; only an empty one falls back to the title.
	String testForBlankSelection = getSelectedTextNotTitle();
	if(!testForBlankSelection.equals("")) return testForBlankSelection;

	String titleText = getTitle();
	int outOfDateIndex = 0;

    	// The out-of-date suffix is cut off first so it cannot end up in the returned text.
    	if ((outOfDateIndex = titleText.indexOf(BrowserOptions.messages.getString("OutOfDate"))) >= 0) {
		titleText = titleText.substring(0, outOfDateIndex);
	}

	int spaceIndex = 0;
	// Returns what follows the second space, e.g. the title "Senders of foo" gives "foo"; a title
	// with fewer than two spaces gives "".
	if((spaceIndex = titleText.indexOf(' ')) >= 0) {
		titleText = titleText.substring(spaceIndex + 1);
		if((spaceIndex = titleText.indexOf(' ')) >= 0) {
			return titleText.substring(spaceIndex + 1);
		}
	}
        return "";
    }


    public boolean newMethod() {
	// A new method replaces the editor text, so unsaved edits must be dropped first.
	if (!testDiscard()) return false;
	String userMethodName = null;
	// Without replay data the name comes from a dialog; while a recorder is open the answer is
	// kept so action writes it with the event.
	if (recordedSelectedText == null) {
		QueryDialog query = new QueryDialog(this, BrowserOptions.messages.getString("MethodCrea"), BrowserOptions.messages.getString("EnterTheNe"));
		if (query.getText() != null) {
		    userMethodName = query.getText();
		    if (Recorder.ois != null || Recorder.oos != null) {
		        recordedSelectedText = query.getText();
		    }
		}
	    }
	else { // use recording
		userMethodName = recordedSelectedText;
	    }

        // A cancelled dialog leaves the name null, and the method returns false, which makes
        // action return early without recording.
        if (userMethodName != null ) {
            int oldMethodSelectedIndex = methods.getSelectedIndex();
            if (oldMethodSelectedIndex != -1) 
		methods.deselect(oldMethodSelectedIndex);
	    // The method row is cleared because the new method has no row yet, and newClassOrMethod
	    // keeps its template marked as unsaved.
	    oldMethodIndex = -1;
	    newClassOrMethod = true;
	    model.newMethod(userMethodName);
	    return true;
        }
	return false;
    }

    public boolean newClass() {
	// Same flow as newMethod, but the name is also refused when a class file of that name already
	// exists in the current package.
	if (!testDiscard()) return false;
	String userClass = null;
	if (recordedSelectedText == null) {
		QueryDialog query = new QueryDialog(this, BrowserOptions.messages.getString("ClassCreat"), BrowserOptions.messages.getString("EnterTheNew"));
		if (query.getText() != null) {
		    // The existence test uses the dotted name, e.g. package "a.b" and input "C" check
		    // "a.b.C".
		    if (model.fileLoader.existClassFile(model.currentPackageName() + "." + query.getText())) {
			new InformationDialog(this, BrowserOptions.messages.getString("TheClassFi") + " " + query.getText() + BrowserOptions.messages.getString("JavaAlread"));
			return false;
		    }
		    userClass = query.getText();
		    if (Recorder.ois != null || Recorder.oos != null) {
		        recordedSelectedText = query.getText();
		    }
		}
	    }
	else { // use recording
		userClass = recordedSelectedText;
	    }

        if (userClass != null ) {
	    // Both list selections are cleared because the new class has neither a class row nor a
	    // method row yet.
	    int oldClassSelectedIndex = classes.getSelectedIndex();
	    if (oldClassSelectedIndex != -1) 
		classes.deselect(oldClassSelectedIndex);
            int oldMethodSelectedIndex = methods.getSelectedIndex();
            if (oldMethodSelectedIndex != -1) 
		methods.deselect(oldMethodSelectedIndex);
	    oldClassIndex = -1;
	    oldMethodIndex = -1;
	    newClassOrMethod = true;
	    model.newClass(userClass);
	    // An empty baseline makes any generated text differ from it, so the new class counts as
	    // unsaved until it is saved.
	    oldText = "";
	    return true;
        }
	return false;
    }

    // style: 1 senders, 2 receivers, 3 references, 4 extenders, 5 implementors, 6 class browser
    private void browse(int style) {
	// The first branch runs only in a senders, receivers or references window whose title names
	// the selected text; it searches again with the negated style, and no match closes this
	// window.
	if(whichFitsBrowserType(style) && selectedTextIsFromTitle()) {
	    String query = getSelectedText();
	    if (!model.grep(query, -style)) { 
		new InformationDialog(this, BrowserOptions.messages.getString("NoMatchesF"));
		destroy();
		return;
	    } else {
	        // On a hit the class list is rebuilt once edits are dropped, and the out-of-date mark
	        // is removed from the title.
	        if (testDiscard()) {
	    	    model.currentClasses();
	    	    resetTitle();
		}
	    }
	} else {
		// Styles 1 to 5 search for the selection, or for the name in the title, and report when
		// nothing is found or no text is available.
		if(style <= 5) {
		    String query = getSelectedText();
		    if (query != null && !query.equals("")) {
			if (!model.grep(query, style)) {
			    new InformationDialog(this, BrowserOptions.messages.getString("NoMatchesF"));
	    		}
        	    } else {
			new InformationDialog(this, BrowserOptions.messages.getString("NoTextWasS"));
		    }
		    return;
		} else if (style == 6) {
		    // The class browser uses only an explicit selection, never the name taken from the
		    // title.
		    String selectedClassName = getSelectedTextNotTitle();
		    if(!model.classBrowser(selectedClassName)) {
			new InformationDialog(this, BrowserOptions.messages.getString("TheSelecte"));
		    }
		
		}
        }

    }

    public boolean interpret(String className) {
        // The package directory comes first on the class path, followed by the optional class path
        // or, when that is empty, the running JVM's class path.
        String pkgTarget = model.GetRootDir() + BrowserFileLoader.correctFileName(model.currentPackageName());
        String javaInterpreter = BrowserOptions.interpreter + " ";
        String classPath = "-classpath " + pkgTarget + System.getProperty("path.separator")  +
            (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath : 
                System.getProperty("java.class.path")) + " ";

        String actual = null;
        // With no explicit class the current class is run, and an uncompiled class is compiled
        // first.
        if (className == null || className.equals("")) {
            actual = model.classNamePart();
            if (!model.fileLoader.isClassCompiled(model.majorClassName())) { // use class name minus suffix
                ProcessThread process = compile(null);
                // The run thread is handed the compile process along with a pause of 100 ms, so it
                // can be tied to the compile before the interpreter starts.
                try { Thread.sleep(100); } catch (InterruptedException exp) {}
                new ProcessThread(javaInterpreter + classPath +
                    BrowserOptions.java + " " + actual,
                    new Monolog(this, "Java " + actual, false),  
                    BrowserOptions.messages.getString("JavaComple"), process, BrowserOptions.messages.getString("Error")).start();
                return true;
            }
        } else {
            actual = className;
        }
	// The command is one string: interpreter, -classpath with the two entries joined by
	// path.separator, the extra interpreter options, then the class name.
	new ProcessThread(javaInterpreter + classPath +
	     BrowserOptions.java + " " + actual, 
	     new Monolog(this, "Java " + actual),
	     BrowserOptions.messages.getString("JavaComple")).start();
        return true;
    }

    public void spawnBrowser() {
        // Each spawned browser gets its own model, so selections and edits stay apart between
        // windows.
        new BrowserView(new BrowserModel(),
		model.systemTitle()+ (++BrowserCount), true);
    }

    public ProcessThread compile(String selectedRegion) {
        // pkgTarget is the root directory joined to the converted package name and serves as both
        // the class path head and the default output directory.
        String pkgTarget = model.GetRootDir() + BrowserFileLoader.correctFileName(model.currentPackageName());
	String javaCompiler = BrowserOptions.compiler + " ";
	String classPath = "-classpath " + pkgTarget + System.getProperty("path.separator") + 
	    (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath : System.getProperty("java.class.path")) + " ";
	// -d takes the configured destination, or the package directory when none is set.
	String classLocation = "-d " + (!BrowserOptions.destination.equals("") ? BrowserOptions.destination : pkgTarget) + " ";

        String actualFile = null;
        String actual = null;
        // A non-empty argument is passed to the compiler as the file to compile; otherwise the
        // current major class's .java file in the package directory is used.
        if(selectedRegion != null && !selectedRegion.equals("")) {
	    actualFile = selectedRegion;
	    actual = selectedRegion;
	} else {
	    actualFile = pkgTarget + System.getProperty("file.separator")
		+ model.majorClassNamePart() + ".java";
	    actual = model.classNamePart();
	}
	ProcessThread x = new ProcessThread(javaCompiler + classPath + classLocation +
            BrowserOptions.compile + " " + actualFile,
            new Monolog(this, BrowserOptions.messages.getString("Compiling") + " " + actual),
            BrowserOptions.messages.getString("CompileCom"));
	// The started thread is returned so interpret and debug can tie their next step to the
	// compile.
	x.start();
        return x;
    }

    public ProcessThread compileEvaluate() {
	// Compiles the generated evaluation source by its relative name in the working directory, with
	// -g so the debugger gets debug information.
	Monolog monolog = new Monolog(this, BrowserOptions.messages.getString("CompilerOu"));
	ProcessThread process = new ProcessThread(BrowserOptions.compiler +
	    " -g " + evaluateClass + ".java", monolog,
	    BrowserOptions.messages.getString("CompileCom"));
	process.start();
	return process;
    }

    private boolean isDebuggerActive(DebugGUI debugger) {
	// A null debugger counts as inactive, so callers need not test for null first.
	if (debugger == null) return false;
	else return debugger.isDebuggerActive();
    }

    private String makeEvaluateClass() {
	// Post-increment, so the first evaluation is named with suffix 0 and the next with suffix 1.
	return evaluateClass = (DebugEvaluate + evaluateNumber++); 
    }

    public void evaluate() {
	String selection = getSelectedText();
	File temp;
	String [] filenames;
	int length = 0;

	// Each call first deletes all earlier generated files in the working directory, sources and
	// compiled classes alike.
	filenames = (new File(".")).list();
	for(int i = 0; i < filenames.length; i++) {
		if(filenames[i].indexOf(DebugEvaluate) != -1) {
			temp = new File(filenames[i]);
			temp.delete();
		}
	}

	// An empty selection only does the cleanup; nothing is written or compiled.
	if(selection != null && !selection.equals("")) {

	try {
	    temp = new File(makeEvaluateClass() + ".java");
	    FileOutputStream stream = new FileOutputStream(temp);

	// Each configured import is written as a blank line plus an import line, hence 2 lines per
	// import in length.
	StringTokenizer importList = new StringTokenizer(BrowserOptions.imports);
	while(importList.hasMoreTokens()) {
	stream.write(("\nimport " + importList.nextToken() + ";\n").getBytes());
	length += 2;
	}

	// The generated class extends Frame, so it compiles only when the configured imports make
	// Frame resolvable.
	stream.write(("public class " + evaluateClass + " extends Frame {\n").getBytes());
	stream.write("static public void main(String[] args){\n".getBytes());
	// The selection becomes the body of main, followed by a return.
	stream.write((selection + "\n").getBytes());
	stream.write("return;\n\t}\n}\n".getBytes());
	stream.close();
	}
	catch(IOException e) {
		// A write failure is only printed; the compile is still started and reports its own
		// errors.
		System.out.println(e);
	}
	// The break line is 2 per import plus the selection's newline count; with two imports and the
	// selection "a();\nb();" this gives 4 + 1 = 5.
	length += countLines(selection);
	evaluateBreakLine = length; 
	ProcessThread process = compileEvaluate();
	// The wait thread calls callbackWaiting on this view once the compile has finished.
	new WaitThread(BrowserOptions.messages.getString("WaitingFor"), process, BrowserOptions.messages.getString("Error"), this).start(); 
	}
//	the compiled class is then debugged through callbackWaiting
    } 

    public void debug(String debugSelection) { 
	boolean isActive = isDebuggerActive(debugger);
	// Only one normal debug session per view: a running one is quit before the new one is built.
	if (isActive) debugger.quit();

	String pkgTarget = model.GetRootDir() + BrowserFileLoader.correctFileName(model.currentPackageName());
	String debuggerCommand = BrowserOptions.debugger + " ";
	String classPath = "-classpath " + pkgTarget + System.getProperty("path.separator") +
	       (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath : System.getProperty("java.class.path")) + " ";

	debugFilename = null;
	// A selection is taken as the class to debug as it stands, with no compile check.
	if(debugSelection != null && !debugSelection.equals("")) 
		debugFilename = debugSelection;
	else {
	    debugFilename = model.classNamePart();
	    // An uncompiled current class is compiled first; -1 in evaluateBreakLine tells
	    // callbackWaiting to call debug again with this class name, and because that name is
	    // passed explicitly the retry skips this check.
	    if(!model.fileLoader.isClassCompiled(model.majorClassName())) {
		ProcessThread compileProcess = compile(null);
		try { Thread.sleep(100); } catch (InterruptedException exp) {}
		evaluateBreakLine = -1;
		new WaitThread(BrowserOptions.messages.getString("WaitingFor"), compileProcess, BrowserOptions.messages.getString("Error"), this).start();  
		return;
	    }
	}
        // The last argument false marks a class session, unlike the applet session in
        // appletProcess.
        debugger = new DebugGUI(BrowserOptions.messages.getString("Debug") + " " + debugFilename, 
           debuggerCommand + classPath + BrowserOptions.debug + " ", debugFilename, false);
    }

    public boolean find(String text, String original) {
	if(text != null) {
 		int p;
		// The search starts one past the caret, so repeated calls step to later hits; there is no
		// wrap to the start.
		if((p = original.indexOf(text, output.getCaretPosition() + 1)) != -1) {
			// A hit is shown by selecting it, which also moves the caret so the next call
			// continues after it.
			output.setSelectionStart(p);
			output.setSelectionEnd(p + text.length());
			return true;
        	}
	}
	else return false;

	return false;
    }

    private int countLines(String text) {
	// Counts newline characters only, so "a\nb" gives 1 and a text without a newline gives 0.
	StringReader stream = new StringReader(text);
	int count = 0;
	int i;
	try {
		while((i = stream.read()) != -1) {
			if(i == '\n') ++count;
		}
	}
	catch (IOException e) { return count; }
	return count;
    }


    public int adjust(String bufText, int pos) {
        // The conversion applies only when the special-system option asks for it; otherwise pos
        // comes back unchanged.
        if (BrowserOptions.specialSystem[2].equalsIgnoreCase("adjust selection")) {
            // The bound shrinks with pos, so only newlines before the lowered position count: text
            // "a\nb\nc" with pos 4 gives 3, since the newline at index 3 is no longer below the
            // bound.
            for (int i = 0; i < bufText.length() && i < pos; i++) {
                if (bufText.charAt(i) == '\n') pos--;
            }
        }
	return pos;
    }

    /**
     * Scans bufText from pos and counts opener against closer tokens. With
     * validate set it returns the final balance: 0 means balanced, and a positive value means
     * unclosed openers. Without validate it returns the index of the closer that brings the count
     * back to zero. It returns -1 when no such closer exists.
     */
    private int locateMatch(String bufText, char opener, char closer, int pos, boolean validate) {
    	// Running count of openers minus closers from the scan start.
    	int left = 0;
    	TextTokenizer word = new TextTokenizer(bufText.substring(pos));
    	int temp = 0;
    	try {
        // A token counts only when the tokenizer returns the opener or closer character itself as
        // the token code.
        while((temp = word.nextToken()) != TextTokenizer.TT_EOF) {
            if (temp == opener) ++left;
            if (temp == closer) {
        	--left;
        	if (!validate) { 
	    	    // word.position() is the closer's own index from the substring start. For "{a}" at
	    	    // pos 0 the closer is found at index 2.
	    	    if(left == 0) return pos + word.position();  
        	}
            }
        }
    	} catch (IOException ex) { System.out.println(ex); }
        
        // In validate mode the raw balance is returned, so a negative value means extra closers;
        // Save refuses any result other than 0.
        if(validate) return left;       
	return -1;
    }


    public boolean match(String selection) {
    	int opener = 0, closer = 0;
    	// Only a selection that begins with an opening brace or parenthesis is matched; any other
    	// text returns false.
    	if (selection != null && selection.startsWith("{")) {
        	opener = '{';
        	closer = '}';
    	} else if (selection != null && selection.startsWith("(")) {
        	opener = '(';
        	closer = ')';
    	}
    	if (opener != 0) {
        	String bufText = output.getText();
        	int outStart = output.getSelectionStart();
        	// The selection start is converted before scanning, so the found end is already in the
        	// same coordinates.
        	int outEnd = locateMatch( bufText, (char) opener, (char) closer, 
        	    adjust(bufText, outStart), false ); 
        	// No closing partner after the selection start means the selection is left unchanged.
        	if (outEnd == -1) return false;
        	// One past the closer, so the closer itself is inside the selection; e.g. text
        	// "f(a(b))" with the selection starting at 1 finds the closer at 6 and ends the
        	// selection at 7.
        	output.setSelectionEnd(outEnd + 1);
        	output.setSelectionStart(adjust(bufText, outStart));
        	return true;
    	}
	return false;
    }
	    
    public boolean action(Event evt, Object arg) {
	// Targets other than menu items are ignored, and every path returns true, so the event is
	// treated as handled.
	if (evt.target instanceof MenuItem) { 
	    MenuItem item = (MenuItem) evt.target;

	    // The text and selection are captured before the command runs, so a recording stores the
	    // state the command started from.
	    String recordedText = output.getText();
	    String selectedText = getSelectedTextNotTitle();

	    if (item.getLabel().equals(Exit)) {
		destroy();
	    }
            else if (item.getLabel().equals(BrowserOptions.messages.getString("Test"))) {
		recorder(new QueryDialog(this, BrowserOptions.messages.getString("Test"), "Enter the Test Filename, mode (r|w) [,timing (r only)]").getText()); 
	    }
	    else if (item.getLabel().equals(Save) || item.getLabel().equals(SaveCompile) || 
		item.getLabel().equals(SaveRun)) {
		setCursor(Frame.WAIT_CURSOR);
                // Saving refuses source whose braces do not balance, counted over the whole text
                // from index 0.
                if (locateMatch(output.getText(), '{', '}', 0, true) != 0) {
                    setCursor(Frame.DEFAULT_CURSOR);
		    new InformationDialog(this, BrowserOptions.messages.getString("TheSourceC"));
                } 
		else if(!model.save(output.getText())) {
		    setCursor(Frame.DEFAULT_CURSOR);
		    new InformationDialog(this, BrowserOptions.messages.getString("TheClassFil") + " " + model.currentClassName() 
			+ BrowserOptions.messages.getString("JavaHasBee"));
		}
		else {
		    setCursor(Frame.DEFAULT_CURSOR);
		    // A successful save makes the saved text the new baseline, then Save and Compile or
		    // Save and Run starts its follow-up on the current class.
		    oldText = output.getText();
		    if (item.getLabel().equals (SaveCompile)) compile(null);
		    if (item.getLabel().equals (SaveRun)) interpret(null);
		}
	    }
	    else if (item.getLabel().equals(Accept)) {
		// Compile uses the explicit selection as a file name, or the current class when nothing is
		// selected.
		compile(getSelectedTextNotTitle());
	    }
	    else if (item.getLabel().equals(SaveAll)) {
		saveAll();
	    }
	    else if (item.getLabel().equals(Options)) {
		new BrowserOptions(this, BrowserOptions.messages.getString("JIGBrowser"));
	    }
	    else if (item.getLabel().equals(Transcript)) {
		new Monolog(this, "");
	    }
	    else if (item.getLabel().equals(NewMethod) && !newMethod()) return true;
	    else if (item.getLabel().equals(NewClass) && !newClass()) return true;
	    else if (item.getLabel().equals(NewInterface) && !newInterface()) return true;
	    else if (item.getLabel().equals(RemoveMethod) && !removeMethod()) return true;
	    else if (item.getLabel().equals(DeleteClass) && !removeClass()) return true;
	    else if (item.getLabel().equals(RenameMethod) && !renameMethod()) return true;
	    else if (item.getLabel().equals(RenameClass) && !renameClass()) return true;
	    else if (item.getLabel().equals(Match)) {
		String selection = getSelectedText();
                if (selection != null && !selection.equals("")) match(selection); 
	    }
	    else if (item.getLabel().equals(Interpret)) {
		interpret(getSelectedTextNotTitle());
	    }
	    else if (item.getLabel().equals(Format)) {
		// Formatting replaces the text but leaves oldText alone, so the formatted source counts as
		// an unsaved edit.
		output.setText(model.format(output.getText()));
	    }
	    else if (item.getLabel().equals(Senders)) {
		browse(1);
	    }
	    else if (item.getLabel().equals(Receivers)) {
		browse(2);
	    }
	    else if (item.getLabel().equals(References)) {
		browse(3);
	    }
	    else if (item.getLabel().equals(Extenders)) {
		browse(4);
	    }
	    else if (item.getLabel().equals(Implementors)) {
		browse(5);
	    }
	    else if (item.getLabel().equals(Hierarchy)) {
		// Hierarchy and Interfaces go straight to the model with fixed arguments and ignore the
		// selection.
		model.hierarchyBrowser(1);
	    }
	    else if (item.getLabel().equals(Interfaces)) {
		model.interfacesBrowser(2);
	    }
	    else if (item.getLabel().equals(NewBrowser)) {
		spawnBrowser();
	    }
	    else if (item.getLabel().equals(ClassBrowser)) {
		browse(6);
	    }
	    else if (item.getLabel().equals(NewWorkSpace)) {
		spawnNewWorkSpace();
	    }
	    else if (item.getLabel().equals(About)) {
		new AboutBrowser(this, BrowserOptions.messages.getString("About") + 
		    " " + model.systemTitle());
	    }
	    else if (item.getLabel().equals(Contents)) {
		helpProcess();
	    }
	    else if (item.getLabel().equals(Document)) {
		docProcess(getSelectedTextNotTitle());
	    }
	    else if (item.getLabel().equals(HtmlBrowser)) {
		String HTML = getSelectedTextNotTitle();
		htmlProcess(BrowserOptions.htmlBrowser.trim(), HTML);
	    }
	    else if (item.getLabel().equals(AppletViewer)) {
		String applet = getSelectedTextNotTitle();
		appletProcess(BrowserOptions.appletViewer, applet, false);
	    }
	    else if (item.getLabel().equals(AppletViewerDebug)) {
		String applet = getSelectedTextNotTitle();
		appletProcess(BrowserOptions.appletViewer, applet, true);
	    }
	    else if (item.getLabel().equals(Replace)) {
		String replaceString = getSelectedText();
		// The text to replace is the selection, or the name in the title when nothing is selected;
		// a cancelled dialog does nothing.
		String qText = (new QueryDialog(this,  BrowserOptions.messages.getString("Replace1") + " " + replaceString, BrowserOptions.messages.getString("EnterTheNewT"), "")).getText();
		if (qText != null) {
		    replaceAll(replaceString, qText);
		}
            } 
	    else if (item.getLabel().equals(Find)) {
		String findString = getSelectedText();
		// The find dialog is prefilled with the current selection.
		if(findString == null) findString = "";
		    String qText = (new QueryDialog(this,  
				BrowserOptions.messages.getString("Find"), 
				BrowserOptions.messages.getString("EnterTheTe"), 
				findString)).getText();
		    if (qText != null) {
			find(qText, output.getText());
	            }
	     }
	    else if (item.getLabel().equals(FindNext)) {
		// Find Next searches again for the selected text, starting past the caret.
		String findString = getSelectedText();
		if(findString != null) {
			find(findString, output.getText());
		}
	    }
	    else if (item.getLabel().equals(DiscardEdits)) {
		// With a class selected but no method, the class is reloaded and reselected; with no
		// class, the remembered package is reselected; updateOutput then shows the model's text
		// and resets the baseline.
		if (testDiscard()) {
		    int classSelectedIndex = model.currentClassViewSelector();
		    int methodSelectedIndex = model.currentMethodViewSelector();
		    if(classSelectedIndex != -1 && 
			methodSelectedIndex == -1 ) {
			   model.reloadNoOutput();
			   model.selectClass(classSelectedIndex);
		    }
		    else if (classSelectedIndex == -1) 
			   model.selectPackage(oldPackageIndex);
		    updateOutput();
        	}
	    }
	    else if (item.getLabel().equals(LineNumbers)) {
		if (testDiscard()) {
    		    // The model toggles the mode and returns the new state; the editor is read-only
    		    // while line numbers are shown.
    		    boolean currentLineNumbers = model.setLineNumbers();
	    	    output.setEditable(!currentLineNumbers);
		}
		else ((CheckboxMenuItem) itemLineNumbers).setState(false);
	    }
	    else if (item.getLabel().equals(Debug)) {
		debug(getSelectedTextNotTitle());
	    }
	    else if (item.getLabel().equals(BrowseStack)) {
		String stack = getSelectedTextNotTitle();
		model.browseStack(stack);
	    }
	    else if (item.getLabel().equals(Evaluate)) {
		evaluate();
	    }
	    // Commands are recorded by label as the event target, which lets replay build a MenuItem
	    // again; the Test command itself is never recorded.
	    if (Recorder.oos != null && !item.getLabel().equals(BrowserOptions.messages.getString("Test"))) {

		Event recordedEvent = new Event(item.getLabel(), evt.id, evt.arg);
		(new Recorder(recordedEvent, true, recordedText, 
		    (recordedSelectedText != null) ? recordedSelectedText : selectedText, this.getTitle())).write();
		// Cleared after each recorded command so the next one uses the live selection.
		recordedSelectedText = null;
	    }
	}

	return true;
    }

    boolean testDiscard() {
        // Unsaved means a baseline exists and differs from the text; then the user is asked, and a
        // yes is passed to the model as a discard.
        if (oldText != null && oldText.compareTo(output.getText()) != 0)  {
            boolean result = (new SimpleDialog(this,
		BrowserOptions.messages.getString("DiscardCha") + getTitle() + "'?")).result;
	    if (result) model.discardingOutput();
	    return result;
       }
	// Nothing to lose, so callers go ahead without a dialog.
	return true; 
    }

    public boolean handleEvent(Event event) {
	switch (event.id) {
            // Closing the window goes through destroy, which may refuse and keep the window open.
            case Event.WINDOW_DESTROY:{
	        destroy();
                super.handleEvent(event);
                break;
            }
	}

        if(event.target instanceof List) {
            List list = (List)event.target;
            String source;
            // The source names are the strings written into recordings and matched again by
            // recorder; the == tests below work because equal string literals are the same object.
            if (list == packages) source = "packages";
            else if (list == classes) source = "classes";
            else source = "methods";
            switch (event.id) {
                case Event.LIST_SELECT: {
		    int index = ((Integer)event.arg).intValue();

		    // Selections are recorded whenever a recorder stream is open, with the text as it was
		    // before the change.
		    if (Recorder.ois != null || 
			Recorder.oos != null) {
			(new Recorder(new Event(source, event.id, event.arg), 
			    false, output.getText(), this.getTitle())).write();
		    }

		    if (source == "packages") {
			// BrowserOptions.autoSave chooses between saving the edits silently and asking to drop
			// them.
			if (testDiscardSave(BrowserOptions.autoSave)) {
		            model.selectPackage(index);

			    oldPackageIndex = index;
			    oldClassIndex = -1;
			    oldMethodIndex = -1;

			    // A new package clears the editor, and the null baseline means the empty text
			    // counts as unchanged.
			    output.setText("");
			    oldText = null;
			} else {
			    // After a refusal the previous package row is selected again and the model is not
			    // told of the click.
			    if(oldPackageIndex > -1) { 
				packages.select(oldPackageIndex);
			    }
			    return super.handleEvent(event);
			}
		    } else if (source == "classes") {
			if (testDiscardSave(BrowserOptions.autoSave)) {
		            model.selectClass(index);
			    oldClassIndex = index;

		            // When the auto-save cleared updateSelector, the clicked row is selected again
		            // and the flag is reset.
		            if (!updateSelector) {
				    updateSelector = true;
				    classes.select(index);
			    }
			    // The old method row belongs to the previous class, so its highlight is removed.
			    if (oldMethodIndex > -1) {
				methods.deselect(oldMethodIndex);
			    }

		            oldMethodIndex = -1;
			} else {
			    // A refusal restores the previous class row, or clears the highlight when there
			    // was none.
			    if(oldClassIndex > -1) {
				classes.select(oldClassIndex);
			    } else {
				int classSelectedIndex = classes.getSelectedIndex();
                        	if (classSelectedIndex != -1) classes.deselect(classSelectedIndex);
                    	    }
			    return super.handleEvent(event);
			}
                    } else if (source == "methods") {
			// Methods follow the same rule: the model is told only after edits are saved or
			// dropped.
			if (testDiscardSave(BrowserOptions.autoSave)) {
				model.selectMethod(index);

		            	oldMethodIndex = index;
				methods.select(index);
			} else {
			    if(oldMethodIndex > -1) 
				methods.select(oldMethodIndex);
			    else {
				int methodSelectedIndex = methods.getSelectedIndex();
                        	if (methodSelectedIndex != -1) methods.deselect(methodSelectedIndex); 
			    }
			    return super.handleEvent(event);
		        }
		    }
	            break;
		}
	    	case Event.LIST_DESELECT: {
		    // A deselect leaves the model and the remembered indices unchanged.
		    int index = ((Integer)event.arg).intValue();
	            break;
		}
	    }
	}
        return super.handleEvent(event);
    }
    
    // displaying packages
    private void updatePackage() {
        // All three lists are emptied because a package reload invalidates classes and methods
        // too.
        String [] pkgNames = model.currentPackages();
	packages.removeAll();
	classes.removeAll();
	methods.removeAll();
	// A null name array ends in the catch, leaving the package list empty.
	try {
        	for(int i = 0; i < pkgNames.length; i ++)  
	    	    packages.addItem(pkgNames[i]);
    	} catch(NullPointerException ex) {}

	output.setText("");
	// The cleared editor gets a null baseline, so it does not count as edited.
	oldText = null;
	
    }

    private void updateClass() {
	model.currentClasses(); 
    }

    private void updateMethod() {
	model.currentMethods();
    }

    private void updateOutput() {
	// The caret goes to the start so a newly shown source is viewed from its first line.
	String bufText = model.getCurrentOutput();
	output.setText(bufText);
	if(bufText.length() > 0) {
	    output.setCaretPosition(0);
	}
	// The flag from newClass, newInterface or newMethod skips one baseline update, so the
	// generated template stays marked as unsaved.
	if(!newClassOrMethod) {
		oldText = output.getText();
	} else {
		newClassOrMethod = false;
	}
    }

    private void updateSelectClass() {
        // A negative index means the model has no current class, and the list is left as it is.
        int newIndex = model.currentClassViewSelector();
        if (newIndex >= 0) {
	    classes.select(newIndex);
	    oldClassIndex = newIndex;
    	}
    }

    private void updateSelectMethod() {
        // Same rule for the method row, which is also remembered for later restores.
        int index = model.currentMethodViewSelector();
        if (index >= 0) {
	    methods.select(index);
	    oldMethodIndex = index;
    	}
    }

    /**
     * A true entry in the model's state disables the matching item. While a workspace is open,
     * Compile, Run, Debug and Evaluate are always enabled, so they can act on its selection.
     */
    void updateState() {
	// The four run-related entries are forced to false while a workspace exists, which enables
	// them.
	boolean [] state = model.currentState();
        state[model.Compile] &= (workSpace == null);
        state[model.Java] &= (workSpace == null); 
        state[model.Debug] &= (workSpace == null);
        state[model.Evaluate] &= (workSpace == null);
	if (state[model.Save])
	    itemSave.disable();
	else itemSave.enable();
        if (state[model.SaveAll])
            itemSaveAll.disable();
        else itemSaveAll.enable();
        if (state[model.SaveCompile])
	    itemSaveCompile.disable();
	else itemSaveCompile.enable();
        if (state[model.Compile])
	    itemCompile.disable();
	else itemCompile.enable();
        if (state[model.Java])
	    itemJava.disable();
	else itemJava.enable();
        if (state[model.Debug])
	    itemDebug.disable();
	else itemDebug.enable();
        if (state[model.Evaluate])
	    itemEvaluate.disable();
	else itemEvaluate.enable();
        if (state[model.WorkSpace])
	    itemWorkSpace.disable();
	else itemWorkSpace.enable();
        if (state[model.Exit])
	    itemExit.disable();
	else itemExit.enable();
        if (state[model.FindNext]) 
	    itemFindNext.disable();
	else itemFindNext.enable();
        if (state[model.Find]) 
            itemFind.disable();
	else itemFind.enable();
        if (state[model.Replace]) 
	    itemReplace.disable();
	else itemReplace.enable();
        if (state[model.DiscardEdits])
	    itemDiscardEdits.disable();
	else itemDiscardEdits.enable();
        if (state[model.Format])
	    itemFormat.disable();
	else itemFormat.enable();
        if (state[model.NewMethod])
	    itemNewMethod.disable();
	else itemNewMethod.enable();
        if (state[model.NewClass])
	    itemNewClass.disable();
	else itemNewClass.enable();
        if (state[model.Match])
	    itemMatch.disable();
	else itemMatch.enable();
        // Disabling the checkbox item leaves its tick unchanged.
        if (state[model.LineNumbers])
	    itemLineNumbers.disable();
	else itemLineNumbers.enable();
        if (state[model.Options])
	    itemOptions.disable();
	else itemOptions.enable();
        if (state[model.BrowseReferences])
	    itemBrowseReferences.disable();
	else itemBrowseReferences.enable();
        if (state[model.BrowseSenders])
	    itemBrowseSenders.disable();
	else itemBrowseSenders.enable();
        if (state[model.BrowseReceivers])
	    itemBrowseReceivers.disable();
	else itemBrowseReceivers.enable();
        if (state[model.BrowseHierarchy])
	    itemBrowseHierarchy.disable();
	else itemBrowseHierarchy.enable();
        if (state[model.BrowseInterfaces])
	    itemBrowseInterfaces.disable();
	else itemBrowseInterfaces.enable();
        if (state[model.BrowseExtenders])
	    itemBrowseExtenders.disable();
	else itemBrowseExtenders.enable();
        if (state[model.BrowseImplementors])
	    itemBrowseImplementors.disable();
	else itemBrowseImplementors.enable();
        if (state[model.BrowseClass])
	    itemBrowseClass.disable();
	else itemBrowseClass.enable();
        if (state[model.BrowseSystem])
	    itemBrowseSystem.disable();
	else itemBrowseSystem.enable();
        if (state[model.RemoveMethod])
	    itemRemoveMethod.disable();
	else itemRemoveMethod.enable();
        if (state[model.HelpContents])
	    itemHelpContents.disable();
	else itemHelpContents.enable();
        if (state[model.HelpAbout])
	    itemHelpAbout.disable();
	else itemHelpAbout.enable();
        if (state[model.SaveRun])
	    itemSaveRun.disable();
	else itemSaveRun.enable();
        if (state[model.NewInterface])
	    itemNewInterface.disable();
	else itemNewInterface.enable();
        if (state[model.RenameClass])
	    itemRenameClass.disable();
	else itemRenameClass.enable();
        if (state[model.RenameMethod])
	    itemRenameMethod.disable();
	else itemRenameMethod.enable();
        if (state[model.DeleteClass])
	    itemDeleteClass.disable();
	else itemDeleteClass.enable();
        if (state[model.AppletViewer])
	    itemAppletViewer.disable();
	else itemAppletViewer.enable();
        if (state[model.AppletViewerDebug])
	    itemAppletViewerDebug.disable();
	else itemAppletViewerDebug.enable();
        if (state[model.HtmlBrowser])
	    itemHtmlBrowser.disable();
	else itemHtmlBrowser.enable();
        if (state[model.Transcript])
	    itemTranscript.disable();
	else itemTranscript.enable();
        if (state[model.Document])
	    itemDocument.disable();
	else itemDocument.enable();
        if (state[model.StackTrace])
	    itemBrowseStack.disable();
	else itemBrowseStack.enable();
        
    }

    public void update(Observable obs, Object arg) {
        // The argument carries one flag per kind of change, indexed by constants of the model; a
        // null argument changes nothing.
        boolean [] state = (boolean[])(arg);
	
        if (arg == null) return;

        // A package reload runs first, so the lists are emptied before any class or method list is
        // refilled in the same call.
        if (state[model.PackageLoad])
	    updatePackage();
        if (state[model.ClassLoad]) 
            model.currentClasses();
        if (state[model.PackageList])
            updatePackageList();
        if (state[model.ClassList]) 
            updateClassList();
        if (state[model.MethodList])
	    updateMethodList();
        if (state[model.MethodLoad])
	    model.currentMethods();
	// Output is loaded before the list selections are applied, so the shown text and the selected
	// rows come from the same notification.
	if (state[model.OutputLoad])
	    updateOutput();
        if (state[model.SelectClass])
	    updateSelectClass();
        if (state[model.SelectMethod])
	    updateSelectMethod();
        if (state[model.AnyEdits])
	    updateAnyEdits();
        if (state[model.OutOfDate])
	    updateOutOfDate();

        // Menu enablement is refreshed after every notification.
        updateState();
    }
    /**
     * Entry point: -j sets the home directory, -i the ini file name.
     */
    public static void main(String [] arg) {
        // Arguments are read in pairs, flag then value; unknown flags are skipped along with the
        // value after them.
        for (int i = 0; i < arg.length; i += 2) {
            if (arg[i].equalsIgnoreCase("-j")) { 
                BrowserOptions.jigHome = arg[i + 1];
            }
            if (arg[i].equalsIgnoreCase("-i")) {
                BrowserOptions.iniFileName = arg[i + 1];
            }
        }
	// Options are read only after both flags are set, so the home directory and ini file name
	// apply to this read.
	BrowserOptions.init();
        new BrowserView(new BrowserModel(), null, true);
    }

    private void spawnNewWorkSpace() {
        // At most one workspace per view; a second request only refreshes the menus.
        if (workSpace == null)
            workSpace = new WorkSpace(this, BrowserOptions.messages.getString("WorkSpaceF") + " " + getTitle());
        updateState();
    }

    public void deleteWorkSpace() {
        // Clearing the reference lets updateState apply the model's rules to Compile, Run, Debug
        // and Evaluate again.
        workSpace = null;
        updateState();
    }

    private boolean replace(String selection) {
        // The text area bounds are converted with adjust before replaceRange uses them.
        int start = output.getSelectionStart();
        int end = output.getSelectionEnd();
        start = adjust(output.getText(), start);
        end = adjust(output.getText(), end);
        output.replaceRange(selection, start, end);
	return true;
    }

    private boolean replaceAll(String selection, String replacement) {
	boolean found;
	found = true;
	// An empty or null search text returns at once.
	if(selection == null || selection.equals("")) return true;
	// Each pass replaces the current selection, converts the caret and lets find select the next
	// hit past the caret; the loop ends when find finds nothing more.
	while(found) {
        	int start = output.getSelectionStart();
        	int end = output.getSelectionEnd();
        	start = adjust(output.getText(), start);
        	end = adjust(output.getText(), end);
        	output.replaceRange(replacement, start, end);
		output.setCaretPosition(adjust(output.getText(), output.getCaretPosition()));
		found = find(selection, output.getText());
	}
	return true;
    }

    boolean removeMethod() {
        // Needs a selected method row; with none the call returns false and action skips
        // recording.
        int methodSelectedIndex = methods.getSelectedIndex();
        if (methodSelectedIndex == -1) return false;
        boolean popupResult = 
            (new SimpleDialog(this, BrowserOptions.messages.getString("DeleteMetho") + " " 
		+ model.currentMethodName()
		+ BrowserOptions.messages.getString("AreYouSure"))).result;
        // Declining the confirmation still returns true, so the command is recorded.
        if (popupResult) {
	    setCursor(Frame.WAIT_CURSOR);
            // A failed removal shows the error, restores the cursor and returns false.
            if (!model.removeMethod()) {
	        setCursor(Frame.DEFAULT_CURSOR);
		new InformationDialog(this, BrowserOptions.messages.getString("TheClassFil") + " " 
		    + model.currentClassName() + BrowserOptions.messages.getString("JavaHasBeen"));
		return false;
            }
	    setCursor(Frame.DEFAULT_CURSOR);
        }
        return true;
    }

    boolean removeClass(){
        // Deleting a class drops its editor text, so edits must be dropped first; declining the
        // confirmation returns false.
        if(!testDiscard()) return false;
	boolean popupResult =
	    (new SimpleDialog(this, BrowserOptions.messages.getString("DeletingCl")
		+ " " + model.classNamePart() + BrowserOptions.messages.getString("AreYouSure"))).result;
	if(popupResult)
	    model.removeClass();
	else
	    return false;
	return true;
    }


    void updateAnyEdits() {
        // With unsaved edits the model reloads without replacing the editor text, keeping the
        // edits; otherwise it reloads fully.
        if (oldText != null && oldText.compareTo(output.getText()) != 0
	    && !testDiscardNoDialog()) {
		model.reloadNoOutput();
	}
        else model.reload();
    }

    static void ViewCollectionAdd(BrowserView aView) {
	// Takes the first null slot; with all slots used the view is not entered.
	for (int i = 0; i < ViewCollectionMax; i++)
	    if (ViewCollection[i] == null) {
		ViewCollection[i] = aView;
		break;
	    }
    }

    static void ViewCollectionDelete (BrowserView aView) {
	// Matches by identity and clears only the first slot that holds the view.
	for(int i = 0; i < ViewCollectionMax; i++)
	    if (ViewCollection[i] == aView) { 
		ViewCollection[i] = null;
		break;
	    }
    }

    private String getSelectedTextNotTitle() {
        // Replay data comes first; then the editor selection, the workspace selection and the
        // shared transcript selection, in that order, with "" when all are empty.
        if (recordedSelectedText != null) return recordedSelectedText;
        String bufText = output.getText();
        int start = output.getSelectionStart();
        int end = output.getSelectionEnd();
        // Both bounds are converted to string indices before the substring is taken.
        start = adjust(bufText, start);
        end = adjust(bufText, end);
        String selectedText = bufText.substring(start, end);
        if(!selectedText.equals("")) return selectedText;
        else if(workSpace != null) {
            selectedText = workSpace.getSelectedText();
            if(!selectedText.equals("")) return selectedText;
        }
        if (Monolog.sharedTranscript != null) {
            selectedText = Monolog.sharedTranscript.textArea().getSelectedText();
            if (!selectedText.equals("")) return selectedText;
        }
        return "";
    }

    private boolean testDiscardNoDialog() {
	// Same unsaved-edit test as testDiscard but without a dialog: false means edits would be lost.
	if(oldText != null && oldText.compareTo(output.getText()) != 0) {
		return false;
	}
	else return true;
    }

    public boolean newInterface() {
	// Same flow as newClass, with the model creating an interface; the name check also uses the
	// package-qualified class file name.
	if (!testDiscard()) return false;
	String userClass = null;
	if (recordedSelectedText == null) {
		QueryDialog query = new QueryDialog(this, BrowserOptions.messages.getString("InterfaceC"), BrowserOptions.messages.getString("EnterTheNewI"));
		if (query.getText() != null) {
		    if (model.fileLoader.existClassFile(model.currentPackageName() + "." + query.getText())) {
			new InformationDialog(this,  BrowserOptions.messages.getString("TheClassFi") + " " + query.getText() + BrowserOptions.messages.getString("JavaAlread"));
			return false;
		    }
		    userClass = query.getText();
		    if (Recorder.ois != null || Recorder.oos != null) {
		        recordedSelectedText = query.getText();
		    }
		}
	    }
	else { // use recording
		userClass = recordedSelectedText;
	}

        if (userClass != null ) {
	    int oldClassSelectedIndex = classes.getSelectedIndex();
            if (oldClassSelectedIndex != -1) 
		classes.deselect(oldClassSelectedIndex);
            int oldMethodSelectedIndex = methods.getSelectedIndex();
            if (oldMethodSelectedIndex != -1) 
		methods.deselect(oldMethodSelectedIndex);
	    oldClassIndex = -1;
	    oldMethodIndex = -1;
	    newClassOrMethod = true;
	    model.newInterface(userClass);
	    oldText = "";
	    return true;
        }
	return false;
    }


    boolean renameMethod() {
	// Renaming needs no discard check because the change is written into the current editor text.
	String newMethodName = null;
	if (recordedSelectedText == null) {
		QueryDialog query = new QueryDialog(this, BrowserOptions.messages.getString("RenameMeth"), BrowserOptions.messages.getString("EnterTheNe"));
		if (query.getText() != null) {
		    newMethodName = query.getText();
		    if (Recorder.ois != null || Recorder.oos != null) {
		        recordedSelectedText = query.getText();
		    }
		}
	    }
	else { // use recording
		newMethodName = recordedSelectedText;
	}

	if (newMethodName != null) {
	    TextTokenizer token = new TextTokenizer(output.getText());
	    int wordtype = 0;
	    try {
	    // Scans the editor text for the first word token equal to the current method name and
	    // replaces it in place.
	    while ( (wordtype = token.nextToken()) != TextTokenizer.TT_EOF) {
		if(wordtype == TextTokenizer.TT_WORD && token.sval.equals(model.currentMethodName())) {
			output.setSelectionStart(token.position());
			output.setSelectionEnd(token.position() + token.sval.length());
			replace(newMethodName);
			// The model receives the new name together with the edited text; on failure the error
			// is shown and the scan moves on to the next matching token.
			if (!model.renameMethod(newMethodName, output.getText())) {
			    new InformationDialog(this, BrowserOptions.messages.getString("TheClassFil") 
						+ " " + model.currentClassName()
						+ BrowserOptions.messages.getString("JavaHasBee"));
			    continue;
			}
			// Success makes the renamed text the new baseline.
			oldText = output.getText();
			return true;
		}
	    }
	    } catch (IOException e) { System.out.println(e); return false;}
	}

        // Also reached when the dialog is cancelled or the name never occurs as a token.
        return false;
    }

    boolean renameClass() {
	// Renaming a class starts with a discard check, unlike renaming a method.
	if(!testDiscard()) return false;
	String newClassName = null;
	if (recordedSelectedText == null) {
		QueryDialog query = new QueryDialog(this, BrowserOptions.messages.getString("RenameClass"), BrowserOptions.messages.getString("EnterTheNew"));
		if (query.getText() != null) {
		    if (model.fileLoader.existClassFile(model.currentPackageName() + "." + query.getText())) {
			new InformationDialog(this,  BrowserOptions.messages.getString("TheClassFi") + " " + query.getText() + BrowserOptions.messages.getString("JavaAlready"));
			return false;
		    }
		}
	    newClassName = query.getText();
            if (Recorder.ois != null || Recorder.oos != null) {
	        recordedSelectedText = query.getText();
	    }
	    }
	else { // use recording
		newClassName = recordedSelectedText;
	}

	if (newClassName != null) {
	    TextTokenizer token = new TextTokenizer(output.getText());
	    int wordtype = 0;
	    try {
	    while ( (wordtype = token.nextToken()) != TextTokenizer.TT_EOF) {
		// The token compared is the current class name as the model splits it, matched as a whole
		// word.
		if(wordtype == TextTokenizer.TT_WORD && token.sval.equals(model.classNamePart())) {
			output.setSelectionStart(token.position());
			output.setSelectionEnd(token.position() + token.sval.length());
			replace(newClassName);
			// The model gets the edited text and the new name, in that order; on failure the scan
			// moves on to the next match.
			if (!model.renameClass(output.getText(), newClassName)) {
			    new InformationDialog(this, BrowserOptions.messages.getString("TheClassFil") 
						+ " " + model.currentClassName()
						+ BrowserOptions.messages.getString("JavaHasBee"));
			    continue;
			}
			return true;
		}
	    }
	    } catch (IOException e) {System.out.println(e); return false;}
	}

        return false;
    }

    void helpProcess() {
        // Opens JIGDocument.htm from the configured home directory, or from the working directory
        // when no home is set.
        String process = BrowserOptions.htmlBrowser.trim() + " " +
        	(BrowserOptions.jigHome.equals("") ? System.getProperty("user.dir") : BrowserOptions.jigHome)
        	+ System.getProperty("file.separator") + "JIGDocument.htm";
        Runtime aRuntime = Runtime.getRuntime();
        try {
        	// exec with a single string splits the command at whitespace, so neither the browser
        	// command nor the path may contain spaces.
        	aRuntime.exec(process);
    	} catch (IOException e) { System.out.println(BrowserOptions.messages.getString("IOExceptionOn")); return; }
    }

    void htmlProcess(String browser, String pathName) {
	String pathNameNT = pathName;
	// Without a path the user picks an .html or .htm file, starting in the current package
	// directory when a package is selected.
	if(pathNameNT == null || pathNameNT.equals("")) {

	    String [] filter = new String[2];
	    filter[0] = ".html"; filter[1] = ".htm";
	    FileDialog choose = new FileDialog(this, BrowserOptions.messages.getString("SelectAnHT"));
	    choose.setFilenameFilter(new HtmlFilter(filter));
	    choose.setDirectory( model.GetRootDir() +
		( (model.currentPackageName() != null) ? 
		    BrowserFileLoader.correctFileName(model.currentPackageName()) : "" ) ); 
	    choose.show();
	    pathNameNT = choose.getDirectory() + choose.getFile();
	    // A cancelled file dialog starts nothing.
	    if (choose.getFile() == null) return;
	}
        String process = browser + " " + pathNameNT;
        Runtime aRuntime = Runtime.getRuntime();
        try {
        	aRuntime.exec(process);
    	} catch (IOException e) { 
	    System.out.println(BrowserOptions.messages.getString("IOExceptionOnH") + " " + e); 
	    return; 
	}
    }

    void appletProcess(String command, String pathName, boolean debugCommand) {
	String pathNamePackage = "";

	String pathNameNT = pathName;
	// Without a path the user picks a file, and its full path becomes a file: URL.
	if(pathNameNT == null || pathNameNT.equals("")) {

	    FileDialog choose = new FileDialog(this, BrowserOptions.messages.getString("SelectAnHT"));
	    choose.setDirectory( model.GetRootDir() + BrowserFileLoader.correctFileName(model.currentPackageName())); 
	    choose.show();
	    String dirFile = choose.getFile();
	    if(dirFile == null) return;
	    pathNameNT = "file:" + choose.getDirectory() + dirFile;
	}
	
	// pathNamePackage stays "" without a current package, so the class paths below then begin with
	// the separator.
	if (model.currentPackageName() != null) {
	pathNamePackage = model.GetRootDir() + BrowserFileLoader.correctFileName(model.currentPackageName());
	// A "file:" URL that holds no separator is taken as a bare file name and is put under the
	// current package directory.
	if(pathNameNT.regionMatches(true, 0, "file:", 0, 5) &&
		pathNameNT.indexOf(System.getProperty("file.separator")) == -1) {
		// E.g. "file:Demo.html" becomes "file:" followed by the package directory, the file
		// separator and "Demo.html".
		pathNameNT = pathNameNT.substring(0,5) + pathNamePackage + System.getProperty("file.separator") +
			pathNameNT.substring(5);
	}
	}

	// Debug mode runs the applet viewer class inside the debugger and replaces any active debug
	// session.
	if (debugCommand) {
	String classPath = "-classpath " + pathNamePackage + System.getProperty("path.separator") +
	       (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath : System.getProperty("java.class.path")) + " ";

	boolean isActive = (debugger != null ? debugger.isDebuggerActive() : false);
	if (isActive) debugger.quit();

        // The last argument true marks an applet session; the class name is passed only when the
        // model has a current class.
        debugger = new DebugGUI(BrowserOptions.messages.getString("DebugView") + " " + pathNameNT,
	    BrowserOptions.debugger + " " + classPath + BrowserOptions.debug + " " + "sun.applet.AppletViewer "
	    + pathNameNT, (model.currentClassName() != null ? model.classNamePart() : null), true);
	return;
	}

	// The -J prefix passes each class path word on to the runtime that runs the viewer.
	String classPath = "-J-classpath -J" + pathNamePackage + System.getProperty("path.separator") +
	       (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath : System.getProperty("java.class.path")) + " ";

	new ProcessThread(command + " " + classPath + BrowserOptions.appletOption + " " 
	    + pathNameNT, new Monolog(this, BrowserOptions.messages.getString("View") + " " + pathNameNT), 
	    BrowserOptions.messages.getString("ViewerComp")).start();

    }

    void updatePackageList() {


    }

    void updateClassList() {
	String [] classNames;

	// Class and method lists are both rebuilt, since a new class list makes the old method rows
	// meaningless.
	classNames = model.getClasses();
	if(classes.getItemCount() > 0) {
		classes.removeAll();
	}
	if(methods.getItemCount() > 0) {
		methods.removeAll();
	}
	// A null name array ends in the catch, leaving the class list empty.
	try {
	    for(int i = 0; i < classNames.length; i++) {
		classes.addItem(classNames[i]);
	    }
    	} catch(NullPointerException ex) {}

	int index = model.currentClassViewSelector();
	if(index >= 0) {
		classes.select(index);
	}
	// When the model shows a whole class, the reselect request from an auto-save is no longer
	// needed.
	if(model.textState.equals("Class")) {
	    updateSelector = true;
	}
        // With the short list option the frame is grown by delta and shrunk back, validating each
        // time, which makes the window lay out its lists again.
        if (BrowserOptions.specialSystem[0].equalsIgnoreCase("short list")) {
            Dimension dim = this.getSize();
            dim.height = dim.height + delta;
            this.setSize(dim);
            this.validate();
	    dim.height = dim.height - delta;
            this.setSize(dim);
            this.validate();
        }

    }
	
    void updateMethodList() {
	String [] methodNames = model.getMethods();
	if(methods.getItemCount() > 0) {
		methods.removeAll();
	}
	try {
	    // Filling stops at the first null entry, so a partly filled array adds only its leading
	    // names.
	    for(int i = 0; i < methodNames.length && methodNames[i] != null; i++) {
		methods.addItem(methodNames[i]);
	    }
	} catch(NullPointerException ex) {}

        // The model's current method is highlighted and remembered as the accepted row.
        int index = model.currentMethodViewSelector();
        if (index >= 0) {
            methods.select(index);
	    oldMethodIndex = index;
	}
	
        if (BrowserOptions.specialSystem[0].equalsIgnoreCase("short list")) {
            Dimension dim = this.getSize();
            dim.height = dim.height + delta;
            this.setSize(dim);
            this.validate();
	    dim.height = dim.height - delta;
            this.setSize(dim);
            this.validate();
        }
    }

    public void callbackWaiting() {
 	// The working directory heads the class path because the evaluation class is compiled there.
 	String classPath = "-classpath " + System.getProperty("user.dir") + System.getProperty("path.separator") + 
		(!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath : System.getProperty("java.class.path")) + " ";
	String debuggerCommand = BrowserOptions.debugger + " ";

	// -1 is the marker that debug() sets when it had to compile first. In that case a normal debug
	// session, with the package's class path, is opened on debugFilename instead of an evaluation.
	if (evaluateBreakLine == -1) {
		debug(debugFilename);
		return;
	}
	// A live evaluation debugger is reused with the new class and break line; otherwise a new one
	// is opened.
	boolean isActive = isDebuggerActive(evaluateDebugger);
	if (!isActive) evaluateDebugger = new DebugGUI(BrowserOptions.messages.getString("Evaluate"),
	    debuggerCommand + classPath + BrowserOptions.debug + " ",
	    evaluateClass, evaluateBreakLine);
	else {
		evaluateDebugger.evaluateReinit(evaluateClass);
		evaluateDebugger.evaluateInit(evaluateClass, evaluateBreakLine);
	}
    }

//  returns true when there are no unsaved edits or they may be left;
//  with stateBoolean set the edits are saved instead of asking the user,
//  and false is returned when saving fails
    private boolean testDiscardSave(boolean stateBoolean) {
        // Unsaved edits are either offered for discard or, when stateBoolean is set, saved.
        if (oldText != null && oldText.compareTo(output.getText()) != 0)  {
	    if (!stateBoolean) return (new SimpleDialog(this,
		BrowserOptions.messages.getString("DiscardCha") + getTitle() + "'?")).result;
	    else {
	        // Cleared before saving so the class list handler knows to select the clicked row
	        // again.
	        updateSelector = false;
	        setCursor(Frame.WAIT_CURSOR);
                // Auto-save applies the same brace balance check and save as the Save command, and
                // a failure blocks the selection change.
                if (locateMatch(output.getText(), '{', '}', 0, true) != 0) {
                    setCursor(Frame.DEFAULT_CURSOR);
		    new InformationDialog(this, BrowserOptions.messages.getString("TheSourceC"));
		    return false;
                } 
		else if(!model.save(output.getText())) {
		    setCursor(Frame.DEFAULT_CURSOR);
		    new InformationDialog(this, BrowserOptions.messages.getString("TheClassFil") 
			+ " " + model.currentClassName() 
			+ BrowserOptions.messages.getString("JavaHasBee"));
		    return false;
		}
		else {
		    setCursor(Frame.DEFAULT_CURSOR);
		    // A successful save becomes the new baseline.
		    oldText = output.getText();
		}
	   }
	}
	return true; 
    }

    void docProcess(String pathName) {
        String pkgTarget = model.GetRootDir() + BrowserFileLoader.correctFileName(model.currentPackageName());
        String documenter = BrowserOptions.documenter + " ";
        String classPath = "-sourcepath " + pkgTarget + System.getProperty("path.separator") +
	    (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath :
		System.getProperty("java.class.path")) + " ";
        String classLocation = "-d " + pkgTarget + " ";

        String actualFile = null;
        String actual = null;
        // An explicit path is documented with only the configured options, without -sourcepath or
        // -d.
        if (pathName != null && !pathName.equals("")) {
	    new ProcessThread(documenter + BrowserOptions.document + 
	    	" " + pathName, 
		    new Monolog(this, BrowserOptions.messages.getString("Documentin") +
		    " " + pathName),
		    BrowserOptions.messages.getString("Documentati")).start();
		return;
	}
	else if (oldClassIndex == -1 && oldPackageIndex != -1) {
	    String pkgLevel = model.currentPackageName();
	    String pkgParent = pkgLevel.substring(0, pkgLevel.lastIndexOf('.'));
	    String pkgLast = pkgLevel.substring(pkgLevel.lastIndexOf('.') + 1);
	    pkgTarget = model.GetRootDir() + BrowserFileLoader.correctFileName(pkgParent);
    	    classPath = "-sourcepath " + pkgTarget + System.getProperty("path.separator") +
	        (!BrowserOptions.optionalClasspath.equals("") ? BrowserOptions.optionalClasspath :
		    System.getProperty("java.class.path")) + " ";
    	    classLocation = "-d " + pkgTarget + " ";

	    new ProcessThread(documenter + classPath + classLocation +
            BrowserOptions.document + " " + pkgLast,
            new Monolog(this, BrowserOptions.messages.getString("Documentin") + " " +
                pkgLast), BrowserOptions.messages.getString("Documentati")).start();
	    return;
	}

	// Otherwise the current major class's source file is documented, with output going to the
	// package directory.
	actualFile = pkgTarget + System.getProperty("file.separator") + model.majorClassNamePart() + ".java";
	actual = model.classNamePart();
	new ProcessThread(documenter + classPath + classLocation +
	    BrowserOptions.document + " " + actualFile,
	    new Monolog(this, BrowserOptions.messages.getString("Documentin") +
		" " + actual), BrowserOptions.messages.getString("Documentati")).start();

    }


    void recorder(String recordFile) {
	Recorder record;
	// An empty answer only closes any open recorder stream.
	if(recordFile == null || recordFile.equals("")) {
	    if (Recorder.ois != null || Recorder.oos != null) {
	           Recorder.close();
		   return;
	    }
	return;
	}

	String fileName = null;
	String openMode = "" ;
	int multForTime = 0;
        
	// Commas and spaces both separate fields; e.g. "t.rec, r, 5" reads file t.rec in read mode and
	// waits 500 ms after each replayed event.
	StringTokenizer commaTokens = new StringTokenizer(recordFile, ", ", false);
	if(commaTokens.hasMoreTokens()) fileName = commaTokens.nextToken();
	else return;
	if(commaTokens.hasMoreTokens()) openMode = commaTokens.nextToken();
	else return;
	if(commaTokens.hasMoreTokens()) multForTime = Integer.parseInt(commaTokens.nextToken());

	// Any open stream is closed before a new one is opened.
	if(Recorder.ois != null || Recorder.oos != null) Recorder.close();
	
	// Write mode only opens the file; action and handleEvent append events while it stays open.
	if(openMode.equalsIgnoreCase("w")) {
		Recorder.OutputStream(fileName);
		return;
	} else if(openMode.equalsIgnoreCase("r")) {
		Recorder.InputStream(fileName);
	} else {
		Recorder.close();
		return;
	}
	// Read mode replays each record in the view whose title matches the recorded title, and a
	// record with no matching view is skipped.
	int viewIndex; int counter = 1;
     	record = null;
	while((record = new Recorder()).read()) {
		for(viewIndex = 0; viewIndex < ViewCollectionMax; viewIndex ++) {
			if(ViewCollection[viewIndex] != null &&
			ViewCollection[viewIndex].getTitle().equals(record.windowTitle())) {
				 	break; 
			}
		}
		if(viewIndex == ViewCollectionMax) continue;
		Event recordEvent =  record.event();
		// These commands are replayed through action with the recorded text and selection, so
		// their dialogs take the recorded answers.
		if(record.actionEvent() && (((String)recordEvent.target).equals(Save) ||
		    ((String)recordEvent.target).equals(SaveCompile) ||
		    ((String)recordEvent.target).equals(SaveRun) ||
		    ((String)recordEvent.target).equals(LineNumbers) ||
		    ((String)recordEvent.target).equals(NewMethod) ||
		    ((String)recordEvent.target).equals(NewClass) ||
		    ((String)recordEvent.target).equals(NewInterface) ||
		    ((String)recordEvent.target).equals(RenameMethod) ||
		    ((String)recordEvent.target).equals(RenameClass) ||
		    ((String)recordEvent.target).equals(Senders) ||
		    ((String)recordEvent.target).equals(Receivers) ||
		    ((String)recordEvent.target).equals(References) ||
		    ((String)recordEvent.target).equals(Extenders) ||
		    ((String)recordEvent.target).equals(Implementors) ||
		    ((String)recordEvent.target).equals(Hierarchy) ||
		    ((String)recordEvent.target).equals(Interfaces) ||
		    ((String)recordEvent.target).equals(NewBrowser) ||
		    ((String)recordEvent.target).equals(ClassBrowser) ||
		    ((String)recordEvent.target).equals(DiscardEdits))) {
		    if (((String)recordEvent.target).equals(SaveCompile) || 
			((String)recordEvent.target).equals(SaveRun)) {
			// Save and Compile and Save and Run are replayed as plain Save, so replay starts no
			// compile or run.
			recordEvent.target = Save;
		    }
		    // Wrapping the label in a MenuItem lets it pass the MenuItem test in action.
		    recordEvent.target = new MenuItem((String)recordEvent.target);
		    ViewCollection[viewIndex].output.setText(record.text());
		    ViewCollection[viewIndex].recordedSelectedText = record.selected();
		    ViewCollection[viewIndex].action(recordEvent, null);
		    ViewCollection[viewIndex].recordedSelectedText = null;
		}
		else if (record.actionEvent() && ((String)recordEvent.target).equals(RemoveMethod)) {
		   // Removals go straight to the model, skipping the confirmation dialogs.
		   ViewCollection[viewIndex].model.removeMethod();
		}
		else if (record.actionEvent() && ((String)recordEvent.target).equals(DeleteClass)) {
		    ViewCollection[viewIndex].model.removeClass();
		}
		else if(record.event() != null && record.event().target instanceof String &&
			record.event().id == Event.LIST_SELECT) {
		    // The recorded source name is mapped back to the list component, the row is selected,
		    // the recorded text is restored and handleEvent runs as for a real click.
		    String target = (String)recordEvent.target;
		    if(target.equals("packages")) {
			recordEvent.target = ViewCollection[viewIndex].packages;
	 	        ViewCollection[viewIndex].packages.select(((Integer)recordEvent.arg).intValue());
		    }
		    if(target.equals("classes")) {
			recordEvent.target = ViewCollection[viewIndex].classes;
			ViewCollection[viewIndex].classes.select(((Integer)recordEvent.arg).intValue());	
		    }
		    if(target.equals("methods")) {
			recordEvent.target = ViewCollection[viewIndex].methods;
			ViewCollection[viewIndex].methods.select(((Integer)recordEvent.arg).intValue());
	 	    }
		    ViewCollection[viewIndex].output.setText(record.text());
		    ViewCollection[viewIndex].handleEvent(recordEvent);
		}
		// A timing of 0 replays without pauses.
		try { Thread.sleep(multForTime*100); } catch (InterruptedException e) {};
		counter++;
	} 
	// The stream is closed once every record has been read.
	Recorder.close();
    }


//	marks the title as out of date when updates are suggested
    void updateOutOfDate() {
	String title = getTitle();
	// The check on the existing suffix keeps it from being appended twice.
	if(BrowserOptions.suggestUpdate && title.indexOf(BrowserOptions.messages.getString("OutOfDate")) < 0) 
	    setTitle(title + BrowserOptions.messages.getString("OutOfDate"));
    }

//	returns true when the title shows that this browser is already a
//	senders, receivers or references browser of the given style
    private boolean whichFitsBrowserType(int style) {
	// Styles 4 to 6 never match here, so those searches always start from the selection.
	if(style == 1) {
	    if(getTitle().startsWith(BrowserOptions.messages.getString("SendersOf")))
		return true;
	}
	if(style == 2) {
	    if(getTitle().startsWith(BrowserOptions.messages.getString("ReceiversO")))
		return true;
	}
	if(style == 3) {
	    if(getTitle().startsWith(BrowserOptions.messages.getString("ReferencesT")))
		return true;
	}
	return false;
    }

    private boolean selectedTextIsFromTitle() {
	// getSelectedText falls back to the title, so with nothing selected a result window whose
	// title names a symbol returns true.
	String selectedText = getSelectedText();
	if(selectedText != null && !selectedText.equals("")) {
	    String title = getTitle();
	    int outOfDateIndex = 0;
    	    if ((outOfDateIndex = title.indexOf(BrowserOptions.messages.getString("OutOfDate"))) >= 0) {
    	        title = title.substring(0, outOfDateIndex);
    	    }

	    int spaceIndex = 0;
	    if( (spaceIndex = title.indexOf(' ')) >= 0) {
		title = title.substring(spaceIndex + 1);
		if((spaceIndex = title.indexOf(' ')) >= 0) {
		    // The name is the part after the second space, e.g. "foo" in "Senders of foo", and
		    // must equal the selection exactly.
		    if(title.substring(spaceIndex + 1).equals(selectedText)) {
		        return true;
		    }
		}
	    }
	}
	return false;
    }

    private void resetTitle() {
	String title = getTitle();
	int outOfDateIndex = 0;
	// Cuts the title at the out-of-date suffix, removing it and anything after it.
	if ((outOfDateIndex = title.indexOf(BrowserOptions.messages.getString("OutOfDate"))) >= 0) {
	    setTitle(title.substring(0, title.indexOf(BrowserOptions.messages.getString("OutOfDate"))));
	}
    }


    void saveAll() {
	// Each registered view saves its own edits; failures are only reported in that view's dialog,
	// and the loop goes on.
	for(int i = 0; i < ViewCollectionMax; i++) {
	    if(ViewCollection[i] != null) {
		ViewCollection[i].testDiscardSave(true);
	    }
        }

    }

 }
