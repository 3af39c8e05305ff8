import java.awt.Frame;

/**
  Presents textual information to the user in the form of a transcript.
  <p>
It can type information out once there has been an open or the first text
to be displayed has been provided.
*/
class Monolog {
	/**
	 * Every Monolog shares one static Transcript when transcripts are enabled, otherwise each gets
	 * its own window.
	 */
	Monolog(Frame parent, String title) {
		init(parent, title, true);
	}

	Monolog(Frame parent, String title, boolean visible) {
		init(parent, title, visible);
	}

	String pendingText;

	/**
	  Display the contents of the dialog.
	  */
	void show() {
		if (pendingText != null) {
			if (start) {
				// A blank line separates titles, except before the first text written to the
				// shared transcript.
				transcript.output("\n"); // first time not needed
			}
			start = true;
			transcript.output(pendingText + "\n");
			pendingText = null;
		}
		transcript.show();
	}

	public synchronized void output(String text) {
		lastOutput = lastOutput+text;
		transcript.output(text);
	}

	String lastOutput = "";
	public String getText() {
		return lastOutput;
	}

	Transcript transcript;
	boolean useTranscript() { return BrowserOptions.transcript; }
	void close() {
		// Only a private transcript is closed; the shared one outlives each Monolog.
		if (sharedTranscript != transcript) // There's no real sense in closing
			transcript.close();       // if there's just one.
	}
	void dispose(Transcript source) {
		// When the shared transcript goes away, the next init makes a new one and the separator
		// state resets.
		if (sharedTranscript == source) {
			sharedTranscript = null;
			start = false;
		}
	}

	public static String transcriptTitle() {
		return transcriptTitle; 
	}

	static Transcript sharedTranscript = null;
	static Transcript sharedTranscript() {
		return sharedTranscript;
	}

	static boolean useTranscript = true;

	// Title of the shared transcript
	static String transcriptTitle = BrowserOptions.getString("Transcript");

	void init(Frame parent, String title, boolean visible) {
		
		if (useTranscript()) {
			if (sharedTranscript == null) {
				sharedTranscript = new Transcript(new Frame(), transcriptTitle, this);
			}
			this.transcript = sharedTranscript;				
			
			if (visible) {
				if (start) {
					transcript.output("\n"); // first time not needed
				}
				start = true;
				transcript.output(title + "\n");
			} else {
				// A hidden Monolog keeps its title until show() so the separator and title appear
				// together.
				pendingText = title;
			}
		} else {
			this.transcript = new Transcript(parent, title, this);
		}
		if (visible) {
		  transcript.show();
		}
	}
	
	static boolean start = false;
}
