import java.io.DataInputStream;
import java.io.IOException;

//
// DebugProcessThread runs in an independent thread while it processes
// output from the debugger.  

class DebugProcessThread extends Thread {
    private DebugGUI output;
    private DataInputStream	dis;

    public DebugProcessThread(String cmd, DebugGUI o, DataInputStream d) {
	super(cmd);
	output = o;
	dis = d;
    }

    private void output(int c) {
	// The second char stays zero, so every string passed on has length 2 with a trailing NUL.
	char[] chars = new char[2];
	chars[0] = (char)c;
	String ch = new String(chars);
	output.output(ch);
    }

    public void run() {
	// The thread name carries the command line given to the constructor.
	command(getName());
    }
    private boolean command(String check) {
	String tmp;
	try {
	    while ((tmp = dis.readLine()) != null) {
		if (hasPrompt(tmp))
		    tmp = tmp.substring(tmp.indexOf(']') + 2);
		
		// Source listing lines start with a line number and a space; thread lines of suspend and
		// resume ("1. ...") do not.
		if (tmp.matches("[1-9][0-9]* .*")) {
		    output.listing(tmp + "\n");
		    // The line number is the text before the first space.
		    output.sourceStart(Integer.parseInt(tmp.substring(0, tmp.indexOf(" ",0)).trim()));
		}
		else if (tmp.startsWith("    ")) {
		    output.output(tmp + "\n");
		}
		else if ((tmp.startsWith("  ") && !(tmp.indexOf('[') == 2)) ||
			 (tmp.indexOf(' ') > 0 && tmp.indexOf(' ') == tmp.indexOf(" = "))) {
		    output.varList(tmp + "\n");
		    if (tmp.trim().startsWith("this = ")) {
			// The class name ends at the first "[", "@", "," or space, or at the line's end; it starts
			// after the indentation and "this = ".
			int begin = tmp.indexOf("this = ") + 7;
			int classNameEnd = tmp.indexOf('[');
			if (classNameEnd == -1)
			    classNameEnd = tmp.indexOf('@');
			if (classNameEnd == -1)
			    classNameEnd = tmp.indexOf(',');
			if (classNameEnd == -1)
			    classNameEnd = tmp.indexOf(' ', begin);
			if (classNameEnd == -1)
			    classNameEnd = tmp.length();
			output.setClassName(tmp.substring(begin,classNameEnd));
		    }
		}
		else if (tmp.startsWith("Local variables:") || 
			 tmp.startsWith("Method arguments:")) {
		    // Headers of the locals listing are not shown
		}
		else if (tmp.startsWith("Breakpoint hit:")) {
		    output.doList();
		    output.doVariables();	    
		}
		else if (tmp.indexOf("Set breakpoint ") != -1 || tmp.indexOf("Set deferred breakpoint ") != -1) {
		    int setPosition = tmp.indexOf("breakpoint ");
		    // Skips "breakpoint ", leaving the location as the list entry.
		    output.addBreakPoint(tmp.substring(setPosition + 11));
		    output.updateBreakList();
		}
		else if (tmp.startsWith("Initializing jdb")) {
		    // A fresh debugger has no breakpoints, so only the local list is cleared.
		    output.clearAllBreakpoints(false);
		    output.output(tmp + "\n");
		}
		else
		    output.output(tmp + "\n");
	    }
	} 
	catch (java.io.IOException e) {
	    System.out.println(BrowserOptions.messages.getString("IOExceptio"));
	}
	return true;
    }

    boolean hasPrompt(String old) {
	// The character array comes from the original line, so the "thread " prefix stripped below
	// does not affect the scan.
	char[] list = old.toCharArray();
	
	int i = -1;
	if (old.startsWith("thread "))
	    old = old.substring("thread ".length());
	
	boolean clean = false;
	boolean first = false;
	boolean second = false;
	// True only when a "]" follows an earlier letter or digit, a "[", and a digit after that "[",
	// e.g. "main[1]"; any other punctuation or space before that rejects the line.
	for (i = 0; i < list.length; i++) {
	    if (java.lang.Character.isDigit(list[i]) && second) {
		clean = true;
	    } else if (java.lang.Character.isLetterOrDigit(list[i])) {
		first = true;
	    } else if ((list[i] == '.') || (list[i] == '-')) {
	    } else if (list[i] == '[') {
		second = true;
	    } else if (list[i] != ']') {
		return false;
	    } else if (first && clean && second) {
		return true;
	    }
	}
	return false;
    }
    
}
