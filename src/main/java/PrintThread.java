import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
  Used by <code>ProcessThread</code> to read an output stream of a sub
process line by line and print it to the specified <code>Monolog</code>,
or to <code>System.out</code> if there is none, so that the sub process
doesn't block on a full pipe.
*/
class PrintThread extends Thread {
	DataInputStream dis;
	Monolog output;
	
	PrintThread(String name, DataInputStream dis, Monolog output) {
		super(name);
		this.dis = dis;
		this.output = output;
	}
	
	public void run() {
		try {
			String s;
			while (true) {
				// A null line is end of stream; the loop must keep draining so the process cannot
				// stall on a full pipe.
				s = dis.readLine();
				if (s == null) 
					break;
				output(s);
			}
		} catch (EOFException e) {
		} catch (IOException e) {
			output(BrowserOptions.messages.getString("IOException"));
		}
	}
	private void output(String s) {
		if (output == null) {
			System.out.println(s);
		} else {
			output.output(s+"\n");
		}
	}
}
