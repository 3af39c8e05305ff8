/*
 * Runs a command-line debugger as a child process and gives it an AWT control panel. init builds
 * the widgets and splits the command, and initProcess starts the process. initProcess also
 * attaches two DebugProcessThread readers, one for standard output and one for standard error,
 * which call back into output, listing, varList, sourceStart, setClassName and the breakpoint
 * methods. Commands reach the process only through write, which first uses testProcess to check
 * whether the process has exited. init must run before initProcess, because initProcess reads
 * command and className and its error path writes to textArea.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;

//
// DebugGUI provides a debugging "control panel" in a Frame.  It
// connects directly to the debugger and displays all relevant
// information.  At the same time, it provides simple ways to execute
// debugger commands.


class DebugGUI extends java.awt.Frame {
    /**
     * Text typed here is sent to the debugger when Enter raises an action on it; several buttons
     * only fill it with a command for the user to finish.
     */
    TextField	field;
    Button      setButton;
    /**
     * Holds the last command sent from the field; getText returns it.
     */
    String      result;
    /**
     * Writes to the process's standard input; it is replaced each time initProcess starts a new
     * process.
     */
    DataOutputStream dos;
    DataInputStream dis;
    DebugProcessThread	debugThread;
    /**
     * Stays null until the first start, and initProcess uses that to decide whether to send Run on
     * its own.
     */
    Process	jdbProcess;
    TextArea	textArea;
    TextArea	cmdArea;
    TextArea	varArea;
    List	breakList;
    String	command;
    String	className;
    /**
     * First line of the listing on screen, reported by the reader thread and moved by the scroll
     * buttons.
     */
    int		sourceLine;
    String	arguments;
    /**
     * Only the first breakPointCount entries count, because clearAllBreakpoints resets the count
     * without shrinking the array.
     */
    private String[] breakPoints = new String [0];
    private int breakPointCount;
    // These are used to keep track of what we're supposed to do with this class
    private boolean standAlone = false;
    /**
     * Once false, write does nothing, and closing the window only disposes it.
     */
    private boolean debuggerActive = true;
    /**
     * When set, initProcess loads the class and stops in init instead of main.
     */
    private boolean appletInUse = false;

    // This method is used to indicate the status of the debugger.
    // Once the "quit" method has been executed this class should 
    // notify other classes using this code that it is no longer valid.
    public boolean isDebuggerActive()
    {
	return debuggerActive;
    }

    // Until a stand alone application is implemented this is intially false
    public void makeStandAlone()
    {
	standAlone = true;
    }

    // Refresh the Breakpoint list to match the current values in the array.
    void updateBreakList() {
	// Rebuilds the list from scratch, so it always matches the array after an add, a delete or a
	// clear.
	breakList.removeAll();
	for (int i=0; i<breakPointCount; i++)
	    breakList.add(breakPoints[i]);
    }

    // Add the new breakpoint to the list.  Note that this is called
    // only after we successfully set a named breakpoint.
    void addBreakPoint(String breakPoint) {
	String[] temp = new String [breakPointCount];
	for (int i=0; i<breakPointCount; i++)
	    temp[i] = breakPoints[i];
	// Grows the array by exactly one. With a count of 2, the new array has length 3, temp fills
	// indexes 0 and 1, and the new entry lands at index 2.
	breakPoints = new String [++breakPointCount];
	int i;
	for (i = 0; i < breakPointCount -1; i++)
	    breakPoints[i] = temp[i];
	breakPoints[i] = breakPoint;
    }

    // Remove the specified breakpoint from the list.
    private void deleteBreakPoint(String breakPoint) {
	if (breakPointCount == 0)
	    return;
	String[] temp = new String [breakPointCount];
	for (int i=0; i<breakPointCount; i++)
	    temp[i] = breakPoints[i];
	// Shrinks first, then copies each old entry except the one to drop; j runs over the old count,
	// which is the new count plus one.
	breakPoints = new String [--breakPointCount];
	int i, j;
	for (i=0, j=0; j < breakPointCount + 1; j++)
	    if (breakPoint != temp[j])
		breakPoints[i++] = temp[j];
    }
    
    // Warn others that the code for the VM has changed...
    public void setClassName(String name)
    {
	className = name;
    }

    String getText() {
	return result;
    }
    // Set the first line of the current source listing
    public void sourceStart(int line)
    {
	sourceLine = line;
    }

    DebugGUI(String title, String cmd, String inClass, boolean isApplet) {
	super(title);
	init(cmd, inClass, isApplet);
	initProcess();
	pack();
	show();
    }

    public void output(String line) {
	// Above 25000 characters, the text area keeps only its last 20000 before appending. With 26000
	// characters, the substring starts at 6000.
	int limit = 25000;
	String temp = textArea.getText();
	int lineLength = temp.length();
	if (lineLength > limit) {
	    textArea.setText(temp.substring(lineLength - (limit - 5000)));
	}
	textArea.appendText(line);
    }

    public void listing(String line) {
	cmdArea.appendText(line);
    }

    public void varList(String line) {
	varArea.appendText(line);
	// Puts the caret back at the top so the first variables stay in view after each append.
	varArea.setCaretPosition(0);
    }

    public void write(String outStr) {
	// testProcess may restart the debugger or close this window when the process has already
	// exited; a quit sent to a dead process is not written, nor is anything once it has ended.
	if (!debuggerActive) return;
	// This is false while the process runs. It is true once the process has exited, after
	// testProcess has restarted it or shut the window.
	boolean	destroyed = testProcess(outStr);
	if ((outStr.equals(BrowserOptions.messages.getString("Quit"))) && destroyed)
	    return;
	// Each char goes out through write(int), which writes only its low byte. The trailing newline
	// and the flush hand the debugger one complete command line.
	StringReader reader = new StringReader(outStr);
	int c;
	try {
	    while ((c = reader.read()) != -1) {
		dos.write(c);
	    } 
	    dos.write('\n');
	    dos.flush();
	} 
	catch (IOException e) {
	    // The failure is only logged, and the command is dropped.
	    System.out.println(BrowserOptions.messages.getString("IOExceptionO"));
	}
    }

    public void doList() {
	// The listing is cleared before "list" so the reader thread's listing lines refill an empty
	// area.
	cmdArea.setText("");
	write("list");
    }

    public void doVariables() {
	varArea.setText("");
	write("locals");
    }
    

    public void quit() {
	write(BrowserOptions.messages.getString("Quit"));
	destroy();
    }

    private void destroy() {
	try {
	    // Blocks until the process ends after Quit; if the wait is interrupted, the process is
	    // killed.
	    jdbProcess.waitFor();
	} catch (InterruptedException e) {
	    jdbProcess.destroy();
	}
	// Only the standard-output reader is held in a field; the error reader's loop ends when its
	// stream reaches end of file.
	debugThread.stop();
	dispose();

	// Set after dispose, so any later write returns at once.
	debuggerActive = false;

	// If the debugger is being used within the context of an stand
	// alone application then exit when we are finished.
	if (standAlone)
	    System.exit(0);
    }
    
    /**
     * Dispatches on the button label from the message bundle. Labels without a branch of their
     * own, such as Next, Step or Threads, are written as commands as they are. Run, StopAt,
     * StopIn, Print and Methods only prepare the field.
     */
    public boolean action(Event evt, Object arg) {
	boolean sendToDebugger = false;
	String selectedText = getSelectedText();
	if (!(selectedText.equals(""))){
	    sendToDebugger = true;
	}
	if (evt.target == field) {
	    sendToDebugger = true;
	}
	else if (evt.arg == BrowserOptions.messages.getString("Quit")) {
	    write((String)evt.arg);
	    destroy();
	}
	else if (evt.arg == BrowserOptions.messages.getString("Up")) {
	    write((String)evt.arg);
	    doList();
	    doVariables();
	}
	else if (evt.arg == BrowserOptions.messages.getString("Down")) {
	    write((String)evt.arg);
	    doList();
	    doVariables();
	}
	else if (evt.arg == BrowserOptions.messages.getString("ScrollUp")) {
	    // Scrolling up relists from 11 lines before the stored start: a start of 20 becomes "list
	    // 9". Scrolling down moves the start by 3 and stops below 10000.
	    if (sourceLine > 6) {
		cmdArea.setText("");
		write("list " + (sourceLine -= 11));
	    }
	}
	else if (evt.arg == BrowserOptions.messages.getString("ScrollDn")) {
	    if (sourceLine < 10000) {
		cmdArea.setText("");
		write("list " + (sourceLine += 3));
	    }
	}
	else if (evt.arg == BrowserOptions.messages.getString("Run")) {
	    // The arguments keep their leading space from init, so "Foo a b" yields the Run label, "
	    // Foo", then "  a b".
	    field.setText((String)evt.arg + " " + className + " " + arguments);
	    field.setCaretPosition(field.getText().length());
	    field.requestFocus();
	}
	else if (evt.arg == BrowserOptions.messages.getString("StopAt")) { 
	    // The selected text is taken as the line number, as in "<StopAt> Foo:42".
	    field.setText((String)evt.arg + " " + className + ":"+ selectedText);
	    field.setCaretPosition(field.getText().length());
	    field.requestFocus();
	}
	else if (evt.arg == BrowserOptions.messages.getString("StopIn")) { 
	    field.setText((String)evt.arg + " " +className.trim() + "." + selectedText);
	    field.setCaretPosition(field.getText().length());
	    field.requestFocus();
	}
	else if (evt.arg == BrowserOptions.messages.getString("Print")) { 
	    field.setText((String)evt.arg + " " + selectedText);
	    field.setCaretPosition(field.getText().length());
	    field.requestFocus();
	}
	else if (evt.arg == BrowserOptions.messages.getString("Methods")) { 
	    field.setText((String)evt.arg + " " + className);
	    field.setCaretPosition(field.getText().length());
	    field.requestFocus();
	}
	else if (evt.arg == BrowserOptions.messages.getString("Clear")) {
	    // The entry is removed locally before the clear command is sent, and then the list is
	    // redrawn.
	    if (breakList.getSelectedItem() != null)
	      {
		deleteBreakPoint(breakList.getSelectedItem());
		write((String)evt.arg + " " + breakList.getSelectedItem());
		updateBreakList();
	    }
	}
	else {
	    write((String)evt.arg);
	}
	// Runs after any branch above: the field's text is sent, the field is emptied, and a newline
	// separates output.
	if (sendToDebugger) {
	    result = field.getText();
	    write(result);
	    field.setText("");
	    output("\n");
	}
	// Returning true marks every action as handled.
	return true;
    }


    // Used to run the debugger from the command line
    public static void main(String args[]) {
	// The first argument is the class and the rest are joined with spaces. "Foo x y" becomes
	// command BrowserOptions.debugger plus " Foo x y" once init appends them.
	if (args.length < 1) {
	    System.out.println("Usage: java ProcessThread <cmd> [<args>]");
	    System.exit(0);
	}
	String command = BrowserOptions.debugger + " ";
	String inClass = args[0];
	for (int i=1; i<args.length; i++)
	    inClass += (" "+args[i]);
	DebugGUI p1 = new DebugGUI("JDB " + args[0], command, inClass, false);
	// Called after construction, so only a later destroy exits the VM.
	p1.makeStandAlone();
    }

    public boolean handleEvent(Event evt) {
	switch(evt.id) {
	case Event.WINDOW_DESTROY:
	    // Closing the window quits the debugger, which ends its process and reader thread.
	    if (debuggerActive) quit();
	    else dispose();
	    break;
	}
	// Every event, including window close, still goes on to the Frame's own handling.
	return super.handleEvent(evt);
    }

    void initProcess() {
	// On a restart that testProcess triggers for a run command, write then sends that run line to
	// the new process itself, so no extra Run is needed here.
	boolean startJDB = false;
	if (jdbProcess == null) {
	    startJDB = true;
	}
	Runtime run = Runtime.getRuntime();
	try {
	    // exec splits the command string on whitespace into the program and its arguments.
	    jdbProcess = run.exec(command);
	} 
	catch (IOException e) {
	    System.out.println(BrowserOptions.messages.getString("Initializi"));
	    // Nothing is wired to a process that did not start; the window shows why and is inactive.
	    output(BrowserOptions.messages.getString("Initializi") + "\n");
	    debuggerActive = false;
	    return;
	}
	dis = new DataInputStream(jdbProcess.getInputStream());
	// The error output is read too, so a full pipe cannot block the debugger.
	new DebugProcessThread(command, this, new DataInputStream(jdbProcess.getErrorStream())).start();
	// The output stream must exist before the write calls below.
	dos = new DataOutputStream(jdbProcess.getOutputStream());
	debugThread = new DebugProcessThread(command, this, dis);
	debugThread.start();
	if (appletInUse && (className != null)) {
	  write("load " + className);
	  write(BrowserOptions.messages.getString("StopIn")+ " " +className + ".init");
	  if (startJDB)
	    write(BrowserOptions.messages.getString("Run"));
	}
	else if (className != null) {
	  write(BrowserOptions.messages.getString("StopIn")+ " " +className + ".main");
	  if (startJDB)
	    write(BrowserOptions.messages.getString("Run"));
	}
    }
    
    
    /**
     * While the process runs, exitValue throws and the method returns false. After exit, Quit or
     * an empty command returns true without a restart, and a Run command restarts at once. Any
     * other command opens a dialog: yes restarts the process, and no closes everything.
     */
    boolean testProcess(String testStr) {
	try {
	    jdbProcess.exitValue();
	} catch (IllegalThreadStateException e) {
	    return false;
	}
	if (testStr.equals(BrowserOptions.messages.getString("Quit"))) {
	    return true;
	}
	if (testStr.equals("")) {
	    return true;
	}
	if (testStr.startsWith(BrowserOptions.messages.getString("Run"))) {
	    initProcess();
	    return true;
	}
	SimpleDialog quest =  new SimpleDialog(this, 
					       BrowserOptions.messages.getString("Attempting") +
					       testStr + BrowserOptions.messages.getString("CommandJDB"));
	if (quest.result)
	    initProcess();
	else
	    destroy();
	return true;
    }

    /**
     * Returns the first non-empty selection, checking the listing, then the variables, then the
     * output, or "" if none is selected.
     */
    private String getSelectedText()
    {	
	String selectedText;
	selectedText = cmdArea.getSelectedText();
	if (!(selectedText.equals("")))
	    return selectedText;
	
	selectedText = varArea.getSelectedText();
	if (!(selectedText.equals("")))
	    return selectedText;

	selectedText = textArea.getSelectedText();
	if (!(selectedText.equals("")))
	    return selectedText;
	
	return "";
    }

    void clearAllBreakpoints(boolean clear) 
    {
	// With clear false only the local list is reset; the reader thread does this when a new
	// "Initializing jdb" line arrives.
	if (clear)
	    for (int i = 0; i<breakPointCount; i++)  
		write(BrowserOptions.messages.getString("Clear")+ " " + breakPoints[i]);
	breakPointCount = 0;
	updateBreakList();
    }

    // A couple of initializations shared by both of the constructors.
    void init(String cmd, String inClass, boolean isApplet) {

	// When this is a standalone application we need to put the class
	// name and arguments together.
	if (isApplet) {
	    command = cmd;
	    className = inClass;
	    arguments = "";
	    appletInUse = true;
	}
	else {
	    try {
		// Splits at the first space. With no space, indexOf gives -1, both substrings throw, and
		// the whole string becomes the class with empty arguments. "Foo a b" gives "Foo" and " a
		// b".
		className = inClass.substring(0,inClass.indexOf(" "));
	    }
	    catch (StringIndexOutOfBoundsException e) {
		className = inClass;
	    }
	    
	    try {
		arguments = inClass.substring(inClass.indexOf(" "));
	    }
	    catch (StringIndexOutOfBoundsException e) {
		arguments = "";
	    }
	    command = cmd + className + arguments;
	}

	// From top to bottom: the listing, then the command prompt, field and variables, then the
	// buttons, then the output and breakpoint list. Only the bottom row has a vertical weight, so
	// it takes any extra height.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	
	c.fill = GridBagConstraints.BOTH;
	c.ipadx = 0;
	c.ipady = 0;
	c.anchor = GridBagConstraints.CENTER;
	c.gridx = GridBagConstraints.RELATIVE;
	c.gridy = GridBagConstraints.RELATIVE;
	
	cmdArea = new TextArea("", 10, 40, TextArea.SCROLLBARS_HORIZONTAL_ONLY);
	
	cmdArea.setEditable(false);
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;
	c.weighty = 0.0;
	gridbag.setConstraints(cmdArea, c);
	add(cmdArea);
	
	Panel northSouthPanel = new Panel();
	GridBagLayout northSouthBag = new GridBagLayout(); 
	northSouthPanel.setLayout(northSouthBag);
	
	c.fill = GridBagConstraints.BOTH;
	c.ipadx = 0;
	c.ipady = 0;
	c.anchor = GridBagConstraints.CENTER;
	c.gridx = GridBagConstraints.RELATIVE;
	c.gridy = GridBagConstraints.RELATIVE;
	
	Label fieldPrompt = new Label(BrowserOptions.messages.getString("LocalsCmd"), Label.CENTER );
	c.gridwidth = GridBagConstraints.RELATIVE;
	c.gridheight = 1;
	c.weightx = 0;
	c.weighty = 0.0;
	northSouthBag.setConstraints(fieldPrompt, c);
	northSouthPanel.add(fieldPrompt);
	
	field = new TextField(28);
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;
	c.weighty = 0.0;
	northSouthBag.setConstraints(field, c);
	northSouthPanel.add(field);
	
	varArea = new TextArea(5,25);
	varArea.setEditable(false);
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.weightx = 1.0;
	c.weighty = 0.0;
	northSouthBag.setConstraints(varArea, c);
	northSouthPanel.add(varArea);
	
	c.gridwidth = GridBagConstraints.RELATIVE;
	c.gridheight = 1;
	c.weightx = 1.0;
	c.weighty = 0.0;
	gridbag.setConstraints(northSouthPanel, c);
	add(northSouthPanel);
	
	Panel buttonPanel = new Panel();
	// Zero rows means as many rows as needed, so the 20 buttons below fill 4 rows of 5.
	buttonPanel.setLayout(new GridLayout(0,5, 4, 4));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Next")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Cont")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Step")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("StepUp")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Print")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("ScrollUp")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Up")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Clear")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("StopAt")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("StopIn")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("ScrollDn")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Down")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Threads")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Suspend")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Resume")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Run")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Where")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Methods")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Memory")));
	buttonPanel.add(new Button(BrowserOptions.messages.getString("Quit")));
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;
	c.weighty = 0.0;
	gridbag.setConstraints(buttonPanel, c);
	add(buttonPanel);
	
	Panel breakPanel = new Panel();
	GridBagLayout southBag = new GridBagLayout(); 
	breakPanel.setLayout(southBag);
	
	c.fill = GridBagConstraints.BOTH;
	c.ipadx = 0;
	c.ipady = 0;
	c.anchor = GridBagConstraints.CENTER;
	c.gridx = GridBagConstraints.RELATIVE;
	c.gridy = GridBagConstraints.RELATIVE;

	textArea = new TextArea();
	textArea.setEditable(false);
	c.gridwidth = 1;
	// The output area spans both rows beside the label and the list, and it gets 0.6 of the extra
	// width against the list's 0.4.
	c.gridheight = 2;
	c.weightx = 0.6;
	c.weighty = 1.0;
	southBag.setConstraints(textArea, c);
	breakPanel.add(textArea);

	Label breakLabel = new Label(BrowserOptions.messages.getString("Breaks"), Label.LEFT );
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 0;
	c.weighty = 0.0;
	southBag.setConstraints(breakLabel, c);
	breakPanel.add(breakLabel);

	breakList = new List();
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 0.40;
	c.weighty = 1.0;
	southBag.setConstraints(breakList, c);
	breakPanel.add(breakList);

	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.weightx = 1.0;
	c.weighty = 1.0;
	gridbag.setConstraints(breakPanel, c);
	add(breakPanel);

	setIconImage(BrowserOptions.iconImage);
    }


    // Starts the debugger and sets an initial breakpoint at the given line
    DebugGUI(String title, String cmd, String inClass, int line) {
	super(title);
	init(cmd, inClass, false);
	// Here the frame is packed before the process starts, so output from the reader threads
	// arrives in laid-out widgets.
	pack();
	initProcess();
	// The stop is written after initProcess has created the output stream.
	evaluateInit(inClass, line);
	show();
    }

    void evaluateReinit(String inClass)
    {
	// Clears every breakpoint in the debugger and in the list before pointing the session at the
	// new class, stopping in its main and running it.
	clearAllBreakpoints(true);
	write("use .");
	setClassName(inClass);
	write("load "+inClass);
	write(BrowserOptions.messages.getString("StopIn")+ " " +inClass + ".main");
	write(BrowserOptions.messages.getString("Run") + " " + inClass);	
    }

    // Set the initial breakpoint
    void evaluateInit(String inClass, int line) 
    {
	write(BrowserOptions.messages.getString("StopAt") + " " + inClass + ":" + (line + 4));
    }

}
