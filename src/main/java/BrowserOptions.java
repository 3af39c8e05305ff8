/*
 * Keeps the tool's settings (command names, flags, paths, indentation and the list of package
 * roots) in static fields, loads them from a properties file and writes them back, and shows a
 * non-modal dialog for editing them. init runs first: parseIni fills sectionDict from the file,
 * init copies each key it knows into the statics, then rebuilds the message bundle and loads the
 * icon and the regular-expression file. The constructor builds its fields from the statics and
 * from sectionDict, so init must already have run. Pressing OK in action copies the fields back,
 * applies the otherOptions table through saveOtherOptions, and calls save, which refills
 * sectionDict and rewrites the file. The static getters and the getRE* builders give other code
 * read access to the stored values.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Each instance is one options window, and all of its settings live in static fields. A change
 * made through one window is therefore seen by every caller of the static getters.
 */
class BrowserOptions extends Dialog {

    Frame parent;
    /**
     * In-memory copy of the properties file. parseIni replaces it and fills it, init and the
     * constructor read it, and save writes into it before writeIni stores it. It is null until
     * parseIni runs, and the constructor reads it without a check.
     */
    static Properties sectionDict = null;

    Button setButton, addButton, delButton, helpButton, modifyButton;
    TextField compileField, compilerField, debugField, javaField, importsField;
    Choice spacesField;
    TextField grepField;
    TextField htmlBrowserField;
    TextField appletOptionField;
    TextField destinationField;
    TextField optionalClasspathField;
    TextField documentField;
    Choice userDirField;
    Choice otherOptionsField;
    Checkbox transcriptField, autoSaveField, suggestUpdateField;

    /**
     * These values are the defaults. init replaces one only when the file has a key for it, so a
     * file with missing keys keeps the values below.
     */
    static String document = "";
    static String documenter = "javadoc";
    static String compiler = "javac";
    static String debugger = "jdb";
    static String interpreter = "java";

    static String compile = "-g";
    static String debug = "";
    static String java = "";
    static String imports = "java.awt.* java.io.*";
    static String htmlBrowser = "";
    static String destination = "";
    static String optionalClasspath = "";
    static String appletOption = "";
    static String jigHome = "";
    /**
     * Indent width: zero means use tabs, any other value is a count of spaces. The dialog offers
     * only 2, 4, 6, 8 and 10.
     */
    static int spaces;
    /**
     * Set only by main. When true, OK prints the settings and ends the JVM, and any other button
     * that closes the dialog also ends the JVM. testRecord is separate and comes from the file's
     * "test" key.
     */
    static boolean test;
    static String grep = "grep32";
    static String userDir = "";
    static String appletViewer = "appletViewer";
    static String iniFileName = "jig.properties";
    static String reFilename = "re.properties";
    static boolean transcript = true;
    static boolean autoSave = true;
    static boolean suggestUpdate = true;
    static boolean testRecord = false;
    static Image iconImage = null;
    /**
     * Ten entries. In the file they are stored as system0..system9, and in otherOptions as
     * specialSystem0..specialSystem9. Every entry is null until init or save fills it.
     */
    static String [] specialSystem = new String[ 10 ];
    static Properties regularExpressions = null;

    /**
     * Built with the US locale when the class loads, so labels are available before init. init
     * then replaces it using languageCode and countryCode.
     */
    static ResourceBundle messages = ResourceBundle.getBundle("locale", Locale.US);
    static String languageCode = "en";
    static String countryCode = "US";
    static boolean htmlBrowserValid = false;
    /**
     * Working copy of the less common settings that the Modify button edits. loadOtherOptions
     * fills it from the statics, and saveOtherOptions copies it back, which happens only when OK
     * is pressed.
     */
    static Hashtable otherOptions = null;

    /**
     * Entries shown in the "other options" Choice, in this order. Each entry must be a key that
     * loadOtherOptions puts into otherOptions, or Modify would open with no current value.
     */
    static String[] otherOptionsList = { 
        "appletViewer",
        "compiler",
        "countryCode",
        "debugger",
        "documenter",
        "grep",
        "interpreter",
        "languageCode",
        "specialSystem0",
        "specialSystem1",
        "specialSystem2",
        "specialSystem3",
        "specialSystem4",
        "specialSystem5",
        "specialSystem6",
        "specialSystem7",
        "specialSystem8",
        "specialSystem9"
    };

    /**
     * Each setting gets one panel holding a label and an input, and each panel takes a whole row
     * of the grid bag. The panels' order in the add calls below decides the row order.
     */
    BrowserOptions(Frame parent, String title) {

        super(parent, title, false);
        this.parent = parent;
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridBag);

        // One constraints object is shared by every panel. This works because
        // GridBagLayout.setConstraints stores a copy, so every row gets full width (REMAINDER) and
        // both-way fill.
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.EAST;

        Panel compilePanel = new Panel();
        compilePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(compilePanel, c);

        Panel debugPanel = new Panel();
        debugPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(debugPanel, c);

        Panel javaPanel = new Panel();
        javaPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(javaPanel, c);

        Panel importsPanel = new Panel();
        importsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(importsPanel, c);

        Panel grepPanel = new Panel();
        grepPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(grepPanel, c);

        Panel htmlBrowserPanel = new Panel();
        htmlBrowserPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(htmlBrowserPanel, c);

        Panel optionalClasspathPanel = new Panel();
        optionalClasspathPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(optionalClasspathPanel, c);

        Panel appletOptionPanel = new Panel();
        appletOptionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(appletOptionPanel, c);

        Panel checkboxPanel = new Panel();
        checkboxPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        gridBag.setConstraints(checkboxPanel, c);

        Panel spacesPanel = new Panel();
        spacesPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        gridBag.setConstraints(spacesPanel, c);

        Panel documentPanel = new Panel();
        documentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(documentPanel, c);

        Panel userDirPanel = new Panel();
        userDirPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        gridBag.setConstraints(userDirPanel, c);

        Panel compilerPanel = new Panel();
        compilerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(compilerPanel, c);

        Panel destinationPanel = new Panel();
        destinationPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridBag.setConstraints(destinationPanel, c);

        compilePanel.add(new Label(messages.getString("CompileOpt") + " ", Label.RIGHT));
        compilePanel.add(compileField = new TextField(compile, 40));

        documentPanel.add(new Label(messages.getString("DocumentOp") + " ", Label.RIGHT));
        documentPanel.add(documentField = new TextField(document, 40));

        debugPanel.add(new Label(messages.getString("DebugOptio") + " ", Label.RIGHT));
        debugPanel.add(debugField = new TextField(debug, 40));

        javaPanel.add(new Label(messages.getString("JavaOption") + " ", Label.RIGHT));
        javaPanel.add(javaField = new TextField(java, 40));

        importsPanel.add(new Label(messages.getString("Imports") + " ", Label.RIGHT));
        importsPanel.add(importsField = new TextField(imports, 40));

        grepPanel.add(new Label(messages.getString("Grep") + " ", Label.RIGHT));
        grepPanel.add(grepField = new TextField(grep, 40));

        htmlBrowserPanel.add(
            new Label(messages.getString("HTMLBrowser") + " ", Label.RIGHT));
        htmlBrowserPanel.add(htmlBrowserField = new TextField(htmlBrowser, 40));

        optionalClasspathPanel.add(
            new Label(messages.getString("OptionalCl") + " ", Label.RIGHT));
        optionalClasspathPanel.add(
             optionalClasspathField = new TextField(optionalClasspath, 40));

        destinationPanel.add(
            new Label(messages.getString("Destination") + " ", Label.RIGHT));
        destinationPanel.add(destinationField = new TextField(destination, 40));

        appletOptionPanel.add(
            new Label(messages.getString("AppletViewe") + " ", Label.RIGHT));
        appletOptionPanel.add(appletOptionField = new TextField(appletOption, 40));

        checkboxPanel.add(
             transcriptField  = new Checkbox(messages.getString("UseTranscr"), transcript));
        checkboxPanel.add(
             autoSaveField = new Checkbox(messages.getString("UseAutoSav"), autoSave));
        checkboxPanel.add(
             suggestUpdateField = new Checkbox(messages.getString("SuggestUpdate"), 
                                               suggestUpdate));

        userDirPanel.add(
              new Label(messages.getString("PackageRoo") + " ", Label.RIGHT));
        userDirPanel.add(userDirField = new Choice());
        addButton = new Button(messages.getString("Add"));
        userDirPanel.add(addButton);
        delButton = new Button(messages.getString("Delete"));
        userDirPanel.add(delButton);

        // The current root is added first. An AWT Choice selects the first item added, so the
        // current root starts out selected.
        if (!userDir.equals("")) {
            userDirField.add(userDir);
            }
        String userDir0 = "";
        String key;
        int num = 0;

        // Reads userDirectory, userDirectory1, userDirectory2 and so on, and stops at the first
        // number with no key. Entries equal to the current root are skipped. For example, with
        // userDir=A and keys A, B, A, the list becomes A, B. The loop starts with an empty string
        // only so that it enters the first time.
        while (userDir0 != null) {
             key = num > 0 ? "userDirectory" + Integer.toString(num) : "userDirectory";
             userDir0 = (String) sectionDict.get(key);
             if (userDir0 != null && !userDir0.equals(userDir)) {
                 userDirField.add(userDir0);
                 }
             num++;
             }

        spacesPanel.add(
            new Label(messages.getString("FormatSpac") + " ", Label.RIGHT));
        spacesPanel.add(spacesField = new Choice());
        spacesField.add(messages.getString("Tab"));
        spacesField.add("2");
        spacesField.add("4");
        spacesField.add("6");
        spacesField.add("8");
        spacesField.add("10");

        // Zero maps to the localized "Tab" item, and any other value is selected by its decimal
        // text, for example 4 gives "4".
        if (spaces == 0)
            spacesField.select(messages.getString("Tab"));
        else
            spacesField.select(String.valueOf(spaces).trim());

        spacesPanel.add(
            new Label(messages.getString("OtherOption") + " ", Label.RIGHT));
        spacesPanel.add(otherOptionsField = new Choice());
        modifyButton = new Button(messages.getString("Modify"));
        spacesPanel.add(modifyButton);

        // Lists every name in otherOptionsList so that Modify can pick one.
        for (int otherIndex = 0; otherIndex < otherOptionsList.length; otherIndex++) {
            otherOptionsField.add(otherOptionsList[ otherIndex ]);
            }

        compilerPanel.add(
          new Label(messages.getString("Compiler") + " ", Label.RIGHT));
        compilerPanel.add(compilerField = new TextField(compiler, 40));
        // Row order from top to bottom follows these add calls. A panel that is built but not
        // added here never appears in the dialog.
        add(htmlBrowserPanel);
        add(importsPanel);
        add(optionalClasspathPanel);
        add(destinationPanel);
        add(appletOptionPanel);
        add(compilePanel);
        add(debugPanel);
        add(javaPanel);
        add(documentPanel);
        add(checkboxPanel);
        add(spacesPanel);
        add(userDirPanel);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        gridBag.setConstraints(buttonPanel, c);
        setButton = new Button(messages.getString("OK"));
        buttonPanel.add(setButton);
        buttonPanel.add(new Button(messages.getString("Cancel")));
        helpButton = new Button(messages.getString("Help"));
        buttonPanel.add(helpButton);
        add(buttonPanel);

        // Copies the current statics into otherOptions, so Modify in this window starts from the
        // values in force now.
        loadOtherOptions();
        setSize(400, 500);
        pack();
        // The dialog is non-modal, so the constructor returns while the window stays open. All
        // later work happens in action.
        show();
        }


    /**
    * The action method is the call back for the buttons on the
    * BrowserOptions dialog. 
    */

    public boolean action(Event evt, Object arg) {

        // Dispatches on the button that was pressed. Help, Modify, Add and Delete return early and
        // leave the window open. OK applies and saves the settings and then falls through to the
        // final Button check. Cancel reaches that check directly, so both OK and Cancel close the
        // window.
        String pathName;
        // The help file is looked for in jigHome, or in the working directory when jigHome is
        // empty. If the file is missing, nothing is shown.
        if (evt.target == helpButton) {
            File infoFile = new File(
                 (!jigHome.equals("") 
                   ?  jigHome 
                   :  System.getProperty("user.dir")) +
                    System.getProperty("file.separator") +
                    "JigOptions.hlp");
            if (infoFile.exists()) {
                 new InformationDialog(
                     new Frame(),
                     infoFile);
                 }
            return true;

         } else if (evt.target == modifyButton) {

            // The prompt is prefilled with the option's current value from otherOptions.
            QueryDialog qd  = new QueryDialog(parent,
                                   messages.getString("ModifyOption") + " " +
                                   otherOptionsField.getSelectedItem(),
                                   messages.getString("EnterTheNewV"),
                                   (String) otherOptions.get(otherOptionsField.getSelectedItem()));
             String response = qd.getText();

             // A null answer leaves the table as it is. A non-null answer changes only
             // otherOptions; the static fields change only when OK runs saveOtherOptions.
             if (response != null) {
                 String field = otherOptionsField.getSelectedItem();
                 otherOptions.put(field, response );
                 }
             return true;

         } else if (evt.target == addButton) {

             QueryDialog qd  = new QueryDialog(parent,
                                   messages.getString("AddUserDir"),
                                   messages.getString("EnterTheNewU"));
             pathName = qd.getText();
             if (pathName != null) {

                 // Only an existing directory is added, and it becomes the selection. Any other
                 // path shows a message and returns before the Delete button is updated.
                 File fp = new File(pathName);
                 if (fp.isDirectory()) {
                     userDirField.add(pathName);
                     userDirField.select(pathName);
                     }
                 else {
                     new InformationDialog(
                         parent,
                         messages.getString("TheUserDir") + " " +
                         pathName +
                         messages.getString("IsNotaVali"));
                     return true;
                     }
                 }
             // Delete is enabled only when there is more than one root, so that a selection always
             // remains.
             if (userDirField.getItemCount() > 1) 
                 delButton.setEnabled(true);
             return true;

        } else if (evt.target == delButton) {

             // Removes the selected root only when at least two exist. For example, with two roots
             // one is removed, one is left, and Delete is then disabled.
             if (userDirField.getItemCount() > 1) {
                 userDirField.remove(userDirField.getSelectedIndex());
                 }
             if (userDirField.getItemCount() == 1) {
                 delButton.setEnabled(false);
                 }
             return true;
             }

        if (evt.target == setButton) {

             // OK copies every input field into its static setting before anything is saved.
             compile = compileField.getText();
             document = documentField.getText();
             debug = debugField.getText();
             java = javaField.getText();
             imports = importsField.getText();
             grep = grepField.getText();

             // Compares with the same localized "Tab" text the constructor added, so the
             // comparison works in any locale. Any other item is one of "2".."10" and parses as an
             // integer.
             if (spacesField.getSelectedItem().equals(messages.getString("Tab"))) {
                 spaces = 0;
                 }
             else {
                 spaces = Integer.parseInt(spacesField.getSelectedItem());
                 }
             optionalClasspath = optionalClasspathField.getText();
             destination = destinationField.getText();
             appletOption = appletOptionField.getText();
             htmlBrowser = htmlBrowserField.getText();
             transcript = transcriptField.getState();
             autoSave = autoSaveField.getState();
             suggestUpdate = suggestUpdateField.getState();
             // Runs after the field copies. For grep, which also has a text field, the
             // otherOptions value is the one kept. It also runs before save, so the file receives
             // the values set through Modify.
             saveOtherOptions();

             // An empty path marks the browser invalid. Otherwise ".exe" is appended unless the
             // path already ends in ".exe" or ".EXE", and the file must exist. For example,
             // "browser" is checked as "browser.exe", while "x.Exe" becomes "x.Exe.exe".
             if (htmlBrowser.equals("")) 
                 htmlBrowserValid = false;
             else {
                 pathName = null;
                 if (!htmlBrowser.endsWith(".exe") && !htmlBrowser.endsWith(".EXE")) {
                     pathName = htmlBrowser + ".exe";
                     }
                 else {
                     pathName = htmlBrowser;
                     }
                 File htmlFile = new File(pathName);
                 if (htmlFile.exists())
                     htmlBrowserValid = true;
                 else
                     htmlBrowserValid = false;
                 }

             // A change of root updates userDir, and an empty Choice gives null, which is stored
             // as "". Only a BrowserView whose title starts with AboutBrowser.systemName is
             // considered. Its model is reinitialized only when testDiscard returns true, and a
             // wait cursor is shown meanwhile.
             if (!userDir.equals(userDirField.getSelectedItem())) {
                 userDir = userDirField.getSelectedItem();
                 if (userDir == null) userDir = "";

                 if (parent instanceof BrowserView &&
                     parent.getTitle().startsWith(AboutBrowser.systemName))  {
                     parent.setCursor(Frame.WAIT_CURSOR);
                     BrowserView bv = (BrowserView) parent;
                     if (bv.testDiscard())
                         bv.model.reinit();
                     parent.setCursor(Frame.DEFAULT_CURSOR);
                     }
                 }
             // save runs after userDir has been set from the Choice. save stores userDir as the
             // plain "userDirectory" key and removes it from the Choice before numbering the
             // remaining roots.
             save();

             // In test mode the values are printed to stderr and the JVM exits before the parent
             // is updated.
             if (test) {
                 System.err.println("compiler: " + compiler);
                 System.err.println("compile: " + compile);
                 System.err.println("debug: " + debug);
                 System.err.println("java: " + java);
                 System.err.println("imports: " + imports);
                 System.err.println(messages.getString("Grep") + " " + grep);
                 System.err.println("spaces: " + spaces);
                 System.err.println("userDir: " + userDir);
                 System.exit(0);

                 }
             else if (parent instanceof BrowserView) {
                 BrowserView bv = (BrowserView) parent;
                 bv.updateState();
                 }
            }

        // Any Button that reaches this point closes the window: OK after applying, or Cancel
        // without applying.
        if (evt.target instanceof Button) {
            dispose();
            if (test)
                 System.exit(0);
            }
        return true;
       }


    /**
    * The main method sets up this dialog box
    *
    * @param    none
    *
    * @return            nothing
    */

    public static void main (String args[]) {

        // test must be set before the dialog is built, and init must run first because the
        // constructor reads sectionDict and messages.
        test=true;
        init();

        Frame frame = new Frame(); 
        frame.setIconImage(iconImage);
        new BrowserOptions(frame, messages.getString("JIGBrowser"));
         }


   /**
    * The spaces method
    *
    * @param    none
    *
    * @return   Returns the spaces to indent code. A value of zero indicates
    *           to use tabs to indent.
    */

   public static int spaces() {
        // Zero means use tabs.
        return spaces;
        }


   /**
    * The compile method
    *
    * @param    none
    *
    * @return   Returns the options for the javac command.
    */

   public static String compile() {
        return compile;
        }


   /**
    * The debug method
    *
    * @param    none
    *
    * @return   Returns the options for the jdb command.
    */

    public static String debug() {
        return debug;
        }


    public static String java() {
        return java;
        }


    /**
    * The handleEvent method
    *
    * Handle window manager events for the BrowserOptions dialog box.
    *
    * @param evt the event
    *
    * @return            nothing
    */

    public boolean handleEvent(Event evt) {
        // Closing from the window manager disposes the window without saving. The event is still
        // passed on to Dialog.
        switch (evt.id) {
            case Event.WINDOW_DESTROY:
                dispose();
            }
        return super.handleEvent(evt);
        }

    public static String imports() {
        return imports;
        }


    /**
    * The grep method
    *
    * Returns the grep command from the BrowserOptions dialog box.
    * Leading and trailing spaces are trimmed.
    *
    * @param none
    *
    * @return the grep command
    */

    public static String grep() {
        // Trimmed on each call. The stored value keeps any spaces the user typed.
        return grep.trim();
        }


    /**
     * Puts the pair into the JVM-wide system properties, so later System.getProperty(key) calls
     * anywhere in the program see it.
     */
    void setProperty(String key, String value) {
        Properties propList = System.getProperties();
        propList.put(key, value);
        System.setProperties(propList);
         }


    /**
    * The delimiter method
    *
    * @param    none
    *
    * @return   Returns the filesystem separator string, such as "/" or "\"
    */

    public static String delimiter() {
        // Same value as the platform's file.separator property, for example "/" or "\".
        return System.getProperty("file.separator");
        }


    /**
    * The delimiterChar method
    *
    * @param    none
    *
    * @return   Returns the filesystem separator character 
    */

    public static char delimiterChar() {

        // First character of file.separator. The getter assumes the property is not empty.
        return System.getProperty("file.separator").charAt(0);
        }



   /**
    * Writes each static under its file key. Some file names differ from the field names: compile
    * is stored as compileFlags, document as documentFlags, imports as evaluationImports,
    * specialSystem as system0..9 and userDir as userDirectory. The remaining roots are then added
    * and the file is written.
    */
   void save() {

        sectionDict.put("documenter", documenter);
        sectionDict.put("compiler", compiler);
        sectionDict.put("debugger", debugger);
        sectionDict.put("interpreter", interpreter);
        sectionDict.put("compileFlags", compile);
        sectionDict.put("documentFlags", document);
        sectionDict.put("debugFlags", debug);
        sectionDict.put("javaFlags", java);
        sectionDict.put("evaluationImports", imports);
        sectionDict.put("spaces", String.valueOf(spaces));
        sectionDict.put("grep", grep);
        sectionDict.put("userDirectory", userDir);
        sectionDict.put("htmlBrowser", htmlBrowser);
        sectionDict.put("appletViewer", appletViewer);
        sectionDict.put("destination", destination);
        sectionDict.put("optionalClasspath", optionalClasspath);
        sectionDict.put("appletOptions", appletOption);
        sectionDict.put("languageCode", languageCode);
        sectionDict.put("countryCode", countryCode);
        sectionDict.put("transcript", transcript ? "true" : "false");
        sectionDict.put("autoSave", autoSave ? "true" : "false");
        sectionDict.put("suggestUpdate", suggestUpdate ? "true" : "false");

        // A Hashtable rejects null values, so any empty slot is stored as an empty string. This
        // also leaves the array free of nulls.
        for (int i = 0; i < 10; i++) {
            if (specialSystem[ i ] == null) specialSystem[ i ] = "";

            sectionDict.put("system" + i, specialSystem[ i ]);
            }

        // The selected root has already been stored as "userDirectory", so it is removed from the
        // list and the rest are numbered from 1. For example, with [A, B, C] and B selected,
        // userDirectory1=A and userDirectory2=C. The Choice shown on screen loses B as well.
        if (userDirField.getItemCount() > 0) 
            userDirField.remove(userDirField.getSelectedIndex());

        for (int i = 0; i < userDirField.getItemCount(); ++ i) {
            String entry = makeKeyName("userDirectory", i + 1);
            sectionDict.put(entry, userDirField.getItem(i));
            }
        // Keys left over from a longer list are removed, so deleted roots do not come back.
        for (int i = userDirField.getItemCount() + 1; sectionDict.remove(makeKeyName("userDirectory", i)) != null; ++ i)
            ;

        // The file lives in jigHome, or in the working directory when jigHome is empty. setJigHome
        // and setIniFileName change where later saves go.
        String iniFile = (!jigHome.equals("") 
                ?  jigHome 
                :  System.getProperty("user.dir")) + 
                System.getProperty("file.separator") +
                iniFileName;
        writeIni(iniFile);
        }


   /**
    * The init method
    *
    * This method reads jig.properties and performs other
    * initialization.
    *
    * @param none
    *
    * @return nothing
    */

    static void init() {

        // The path is built when init is called, so setJigHome and setIniFileName must be called
        // before init to take effect.
        String iniFile = (!jigHome.equals("") 
                ?  jigHome 
                :  System.getProperty("user.dir")) + 
                System.getProperty("file.separator") +
                iniFileName;
        parseIni(iniFile);

        String value = null;
        if (sectionDict == null) 
            return;

        // Each lookup replaces a default only when its key is present. An absent key keeps the
        // value the field had before.
        value = (String) sectionDict.get("documenter");
        if (value != null)
            documenter = value;

        value = (String) sectionDict.get("compiler");
        if (value != null)
            compiler = value;

        value = (String) sectionDict.get("debugger");
        if (value != null)
            debugger = value;

        value = (String) sectionDict.get("interpreter");
        if (value != null)
            interpreter = value;

        value = (String) sectionDict.get("compileFlags");
        if (value != null)
            compile = value;

        value = (String) sectionDict.get("documentFlags");
        if (value != null)
            document = value;

        value = (String) sectionDict.get("debugFlags");
        if (value != null)
            debug = value;

        value = (String) sectionDict.get("javaFlags");
        if (value != null)
            java = value;

        value = (String) sectionDict.get("evaluationImports");
        if (value != null)
            imports = value;

        value = (String) sectionDict.get("spaces");
        // Parsed as a double and truncated, so "4" and "4.7" both give 4. A non-numeric value
        // throws NumberFormatException, which init does not catch.
        if (value != null)
            spaces = Double.valueOf(value).intValue();

        value = (String) sectionDict.get("grep");
        if (value != null)
            grep = value;

        value = (String) sectionDict.get("userDirectory");
        if (value != null)
            userDir = value;

        value = (String) sectionDict.get("destination");
        if (value != null)
            destination = value;

        value = (String) sectionDict.get("optionalClasspath");
        if (value != null)
            optionalClasspath = value;

        value = (String) sectionDict.get("htmlBrowser");
        if (value != null)
            htmlBrowser = value;

        // Same validity rule as OK uses: ".exe" is added unless already present in lower or upper
        // case, and the file must exist.
        if (htmlBrowser.equals("")) 
            htmlBrowserValid = false;
        else {
            value = null;
            if (!htmlBrowser.endsWith(".exe") && !htmlBrowser.endsWith(".EXE")) {
                value = htmlBrowser + ".exe";
                }
            else {
                value = htmlBrowser;
                }
            File htmlFile = new File(value);
            if (htmlFile.exists())
                htmlBrowserValid = true;
            else
                htmlBrowserValid = false;
            }

        value = (String) sectionDict.get("appletViewer");
        if (value != null)
             appletViewer = value;

        value = (String) sectionDict.get("appletOptions");
        if (value != null)
             appletOption = value;

        value = (String) sectionDict.get("languageCode");
        if (value != null)
             languageCode = value;

        value = (String) sectionDict.get("countryCode");
        if (value != null)
             countryCode = value;

        // equalsIgnoreCase means "TRUE" and "True" count as true, and any other text counts as
        // false.
        value = (String) sectionDict.get("transcript");
        if (value != null) {
            transcript = value.equalsIgnoreCase("true");
            }

        value = (String) sectionDict.get("autoSave");
        if (value != null) {
            autoSave= value.equalsIgnoreCase("true");
            }

        value = (String) sectionDict.get("suggestUpdate");
        if (value != null) {
            suggestUpdate = value.equalsIgnoreCase("true");
            }

        value = (String) sectionDict.get("test");
        if (value != null) {
             testRecord = value.equalsIgnoreCase("true");
             }

        // A missing systemN key becomes "", so after init no slot is null. loadOtherOptions
        // depends on this.
        for (int i = 0; i < 10; ++ i) {
            value = (String) sectionDict.get("system" + i);
            if (value != null) 
                  specialSystem[ i ] = value;
                else
                  specialSystem[ i ] = "";
            }

        // Rebuilds messages from the codes just read. Windows built after this point use the new
        // language.
        messages = ResourceBundle.getBundle("locale", new Locale(languageCode, countryCode));

        // The icon is jig32.gif in jigHome or in the working directory. Toolkit.getImage loads the
        // image lazily, so a missing file is not reported here.
        iconImage = Toolkit.getDefaultToolkit().getImage(jigHome.equals("") 
                  ?  System.getProperty("user.dir")
                         + System.getProperty("file.separator") + "jig32.gif"
                  :  jigHome + System.getProperty("file.separator") + "jig32.gif");

        /////////////////////////////////////////////////
        // read the license file
        /////////////////////////////////////////////////

        AboutBrowser.loadLicenseFile();
        // Must follow the messages rebuild above, because LoadREFile's error text comes from
        // messages.
        LoadREFile();
        }



    /**
    * The parseIni method
    *
    * Loads the key value pairs of the initialization file
    * into sectionDict.
    *
    * @param iniFileName           name of the initialization file
    */

    public static void  parseIni(String iniFileName) {

        // A fresh table is created before loading. A missing or unreadable file therefore leaves
        // it empty rather than null, and the error is printed, not thrown.
        sectionDict = new Properties();
        try {
            FileInputStream in = new FileInputStream(iniFileName);
            sectionDict.load(in);
            in.close();
            } 
        catch (FileNotFoundException e) { 
            System.err.println("Load ini file: " + e); 
            }
        catch (IOException e) { 
            System.err.println("Load ini file: " + e); 
            }
        }


    public static void writeIni(String iniFileName) {

        try {
            FileOutputStream ostream = new FileOutputStream(iniFileName);
            // The bundle's "JIGPropert" text becomes the header comment line of the written file.
            sectionDict.save(ostream, messages.getString("JIGPropert"));
            ostream.close();
            } 
        catch (FileNotFoundException e) { 
            System.err.println("write ini file: " + e); 
            }
        catch (IOException e) { 
            System.err.println("write ini file: " + e); 
            }
        }


    /**
     * Expects a table whose values are themselves String-to-String Hashtables. Each section is
     * written as "[key]" followed by its key=value lines, so {"a": {"x": "1"}} gives
     * "\n[a]\nx=1\n". The order follows the tables' enumeration order.
     */
    public static String printDict(Hashtable hp) {

        String key = null;
        Hashtable propList;
        StringWriter writer = new StringWriter();

        for (Enumeration e = hp.keys(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            writer.write("\n[" +  key + "]\n");
            propList = (Hashtable) hp.get(key);
            for (Enumeration f = propList.keys(); f.hasMoreElements();) {
                key = (String) f.nextElement();
                writer.write(key + "=");
                writer.write((String) propList.get(key) + "\n");
                }
            }
       return writer.toString();
       }


    /**
     * Same base-directory rule used for the ini, help, icon and pattern files.
     */
    public static String GetRootDir() {
        return !jigHome.equals("")
                ?  jigHome
                :  System.getProperty("user.dir");
        }

    public static String userDir() {
        return userDir;
        }

    public static String compiler() {
        return compiler;
        }


    public static Image getIconImage() {
        return iconImage;
        }

    /**
     * Only the exact os.name values "Windows 95" and "Windows NT" count as Windows. Any other name
     * returns false.
     */
    static boolean isWindows() {
        if (System.getProperty("os.name").equals("Windows 95")) {
            return true;
            }
        if (System.getProperty("os.name").equals("Windows NT")) {
            return true;
            }
        return false;
        }

    /**
     * Valid indexes are 0 through 9. Any other index throws ArrayIndexOutOfBoundsException.
     */
    static String specialSystem(int i) {
        return specialSystem[ i ];
        }

    /**
     * Zero gives the bare base name, and any positive number is appended. For example,
     * ("userDirectory", 3) gives "userDirectory3". This matches the keys the constructor reads.
     */
    private String makeKeyName(String base, int num) {
        return num > 0 
                 ? base + Integer.toString(num) 
                 : base;
         }



    public static String htmlBrowser() {
        return htmlBrowser.trim();
        }


    /**
     * An empty optional classpath falls back to the JVM's own java.class.path.
     */
    public static String classpath() {
        return !optionalClasspath.equals("")
                ?  optionalClasspath
                :  System.getProperty("java.class.path");
        }


    public static String jigHome() {
        return jigHome;
        }

    /**
     * Changes the base directory for every later file lookup, including the ini file read by init.
     */
    public static void setJigHome(String jigHome) {
        BrowserOptions.jigHome =jigHome;
        }

    String iniFileName() {
        return iniFileName;
        }

    public static void setIniFileName(String iniFileName) {
        BrowserOptions.iniFileName =iniFileName;
        }


    public static String appletViewer() {
        return appletViewer;
        }

    public static String appletOption() {
        return appletOption;
        }

    public static boolean transcript() {
        return transcript;
        }


   /**
    * Reads re.properties from the same base directory. The table is replaced only after the file
    * opens, so if the file is missing the previous table (or null) stays. Errors go to stdout.
    */
   public static void LoadREFile() {

       String iniFile = (!jigHome.equals("") 
               ?  jigHome 
               :  System.getProperty("user.dir")) + 
               System.getProperty("file.separator") +
               BrowserOptions.reFilename;

       FileInputStream in;
       try {   
           in = new FileInputStream(iniFile);
           regularExpressions = new Properties();
           regularExpressions.load(in);
           in.close();
           } 
       catch (IOException c) {
           System.out.println(iniFile + 
                              messages.getString("RegularExp") +
                              " " + c);
           }
       }


   public static String getREReferences(String className) {

      // A name ending in a single backslash gets a second one, so the backslash cannot escape the
      // closing quote. For example, a\ becomes a\\, and a name already ending in \\ is left
      // unchanged.
      if (className.length() >= 1 && 
          className.charAt(className.length() - 1) == '\\') {

          if (className.length() >= 2) {
              if (className.charAt(className.length() - 2) != '\\') {
                  className += "\\";
                  }
              }
          else {
              className += "\\";
              }
          }

      // The pattern file is not read here, but the quoted name is returned only once that file has
      // loaded. Otherwise an empty string is returned, like the other builders.
      if (regularExpressions == null) 
          return "";
      else
          return "\"" + className + "\"";
      }

   public static String getRESenders(String className) {

      // Builds "senders1 + className + senders2" inside double quotes. The file must define both
      // keys, because a missing key is joined in as the text null.
      if (regularExpressions == null) 
          return "";
      else 
          return
              "\""
              + regularExpressions.getProperty("senders1")
              +  className
              +  regularExpressions.getProperty("senders2")
              + "\"";
      }


   public static String getREReceivers(String className) {

      // Same shape as getRESenders, using the receivers1 and receivers2 fragments around
      // className.
      if (regularExpressions == null) 
          return "";
      else 
          return
              "\""
              + regularExpressions.getProperty("receivers1")
              +  className
              +  regularExpressions.getProperty("receivers2")
              + "\"";
      }


   public static String getREExtenders(String extended,
             String subClasses, String className) {

      // Joins four fragments with the three arguments between them, in the order extended,
      // subClasses, className, and wraps the result in double quotes.
      if (regularExpressions == null) 
          return "";
      else 
          return
             "\""
              + regularExpressions.getProperty("extenders1")
              +  extended
              +  regularExpressions.getProperty("extenders2")
              +  subClasses
              +  regularExpressions.getProperty("extenders3")
              +  className
              +  regularExpressions.getProperty("extenders4")
              + "\"";
      }

   public static String getREImplementors(String extended,
             String subClasses, String className) {

      // Same layout as getREExtenders, using the implementors1..4 fragments.
      if (regularExpressions == null) 
          return "";
      else 
          return
                 "\""
                  + regularExpressions.getProperty("implementors1")
                  +  extended
                  +  regularExpressions.getProperty("implementors2")
                  +  subClasses
                  +  regularExpressions.getProperty("implementors3")
                  +  className
                  +  regularExpressions.getProperty("implementors4")
                  + "\"";
      }

   public static String getREHierarchy(String subClasses, String className) {

      // Three fragments with subClasses and className between them, quoted. The result is empty
      // when no pattern file is loaded.
      if (regularExpressions == null) 
          return "";
      else 
          return
                 "\""
                  + regularExpressions.getProperty("hierarchy1")
                  +  subClasses
                  +  regularExpressions.getProperty("hierarchy2")
                  +  className
                  +  regularExpressions.getProperty("hierarchy3")
                  + "\"";
      }

   /**
    * Three fragments with interfaces and className between them, quoted, in the same way as
    * getREHierarchy.
    */
   public static String getREInterfaces(String interfaces, String className) {

      if (regularExpressions == null) 
          return "";
      else 
          return
                 "\""
                  + regularExpressions.getProperty("interfaces1")
                  +  interfaces
                  +  regularExpressions.getProperty("interfaces2")
                  +  className
                  +  regularExpressions.getProperty("interfaces3")
                  + "\"";
      }

   private static String reFilename() {
         return reFilename;
         }

   static boolean autoSave() {
         return autoSave;
         }

   static String document() {
         return document;
         }

   static String getString(String key) {
         return messages.getString(key);
         }

   /**
    * Returns the file's "test" key as read by init, not the test flag that main sets.
    */
   static boolean test() {
         return testRecord;
         }

   public static String debugger() {
         return debugger;
         }

   public static String interpreter() {
         return interpreter;
         }

   public static String documenter() {
         return documenter;
         }

   private String helpFileName() {
         return "JigOptions.hlp";
         }

   private static void setOptionField(String field, String value) {
         otherOptions.put(field, value);
         }

   private static String getOptionField(String field) {
         return (String) otherOptions.get(field);
         }

   static void loadOtherOptions() {

         // A new table each time discards any earlier Modify edits that OK never applied.
         // Hashtable rejects null values, so every static here, and every specialSystem slot, must
         // be non-null, which init ensures.
         otherOptions = 
               new Hashtable();
         otherOptions.put("appletViewer", appletViewer);
         otherOptions.put("compiler", compiler);
         otherOptions.put("countryCode", countryCode);
         otherOptions.put("debugger", debugger);
         otherOptions.put("documenter", documenter);
         otherOptions.put("grep", grep);
         otherOptions.put("interpreter", interpreter);
         otherOptions.put("languageCode", languageCode);

         for (int i = 0; i < 10; ++ i) {
             otherOptions.put(
                   "specialSystem" + i, specialSystem[ i ]);
             }
         }

   static void saveOtherOptions() {

         // Copies every entry back into the statics. A changed languageCode or countryCode is
         // saved, but messages changes only the next time init runs.
         appletViewer = ((String) otherOptions.get("appletViewer"));
         compiler = ((String) otherOptions.get("compiler"));
         countryCode = ((String) otherOptions.get("countryCode"));
         debugger = ((String) otherOptions.get("debugger"));
         documenter = ((String) otherOptions.get("documenter"));
         grep = ((String) otherOptions.get("grep"));
         interpreter = ((String) otherOptions.get("interpreter"));
         languageCode = ((String) otherOptions.get("languageCode"));
         for (int i = 0; i < 10; ++ i) {
              specialSystem[ i ] = (String) otherOptions.get("specialSystem" + i);
              }
         }

   static boolean suggestUpdate() {
         return suggestUpdate;
         }
   static String destination() {
         return destination;
         }
   static boolean htmlBrowserValid() {
         return htmlBrowserValid;
         }

   static void htmlBrowserValid(boolean value) {
         // Lets other code override the validity flag that OK and init otherwise compute from the
         // browser path.
         htmlBrowserValid = value;
         }

             }
