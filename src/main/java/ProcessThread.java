import java.io.DataInputStream;
import java.io.IOException;

/**
  This class starts a thread associated with the specified <code>Monolog</code>
and runs a command in a sub process. It uses <code>PrintThread</code>s to read
the <code>stdout</code> and <code>stderr</code> of the sub process.
*/
class ProcessThread extends Thread {
	Monolog output;
	public ProcessThread(String name, Monolog output, String donePhrase) {
		super(name);
		this.output = output;
		this.done = donePhrase;
	}

	volatile boolean busy = true;
	public boolean isBusy() {
		return busy;
	}

	private void output(String s) {
		if (output == null) {
			System.out.println(s);
		} else {
			output.output(s+"\n");
		}
	}

	String done;

	// Used for nested execution
	ProcessThread waitThread; // Thread whose output is needed by 
	                          // the current (waiting) thread.
	String test; // If the waitThread output contains this string, don't
	             // execute.

	public void run() {
		if (waitThread != null) {
			// Wait for the previous to complete
			try {
				// Polls every 100 ms until the earlier thread finishes, so its output is complete
				// before the test below.
				while ( waitThread.isBusy()) {
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
			}
		}		 
		if ( test != null) {
			// A test string without a waitThread would fail here; when the earlier output contains
			// it, nothing runs and busy is cleared.
			if ( waitThread.getOutput().indexOf(test) != -1) { 
				busy = false;
				return;
			}
		}
		
		if (output != null) {
			output.show();
		}
		command(getName());
		// busy is cleared only after the command and its output readers finish, which waiting
		// threads rely on.
		busy = false;
	}
	
	private boolean command(String s) {
		Runtime rt = Runtime.getRuntime();
		output(s);
		Process p = null;
		try {
			// The thread name is the command line; exec splits it on whitespace.
			p = rt.exec(s);			
			DataInputStream dis1 = new DataInputStream(p.getErrorStream());
			DataInputStream dis2 = new DataInputStream(p.getInputStream());
			Thread t1 = new PrintThread("StdOut", dis2, output);
			Thread t2 = new PrintThread("StdErr", dis1, output);
			t1.start(); t2.start();
			
			try {
				// Waits until both output readers end, which happens when the process closes its
				// streams.
				while( t1.isAlive() || t2.isAlive()){
					Thread.sleep(100, 0);
					Thread.sleep(100, 0);
				}
				p.waitFor();
			} catch (InterruptedException e){
			}
		} catch (IOException e) {
			output(BrowserOptions.messages.getString("IOExceptio"));
		}

		output(done);
		return true;
	}

	public static void main(String args[]) {
		if (args.length < 1) {
			System.out.println("Usage: java ProcessThread <cmd> [<args>]");
			System.exit(0);
		}    
		String cmd = "";
		for (int iii = 0; iii < args.length; iii ++) {
			// Arguments are rejoined with spaces and then split again by exec, so arguments
			// containing spaces are not preserved.
			cmd = cmd + args[iii] + " ";
		}
		ProcessThread test = new ProcessThread(cmd, null, 
			BrowserOptions.messages.getString("Done"));
		test.run();
	}


	public String getOutput() {
		// Needs a Monolog; a thread built with a null output cannot be used as a waitThread with a
		// test.
		return output.getText();
	}

	public ProcessThread(String name, Monolog output, String donePhrase,ProcessThread
	  waitThread, String testString) {
		super(name);
		this.output = output;
		this.done = donePhrase;
		this.waitThread = waitThread;
		this.test = testString;
	}
}
