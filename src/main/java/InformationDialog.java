/*
 * Modal dialogs that show read-only text above a single OK button, taking the text either from a
 * string or from a file's bytes. Each constructor builds its layout, then calls show. Because the
 * dialog is modal, the constructor returns only after the user has dismissed it. Any action event,
 * or closing the window, disposes it.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class InformationDialog extends Dialog {
	InformationDialog(Frame a, String text) {
		super(a, BrowserOptions.messages.getString("Informatio"), true);
		Container p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		p.add(new Button(BrowserOptions.messages.getString("OK")));

		// Estimate the textarea size needed
		int chars = 50;
		// The text area is sized from the text length at 50 characters a row. For example, 120
		// characters give 120/50+1=3 rows and 48 columns.
		int lines = text.length() / chars +1;
		// Add a text area
		TextComponent tc = new TextArea(text, lines, chars-2, 3);
		tc.setEditable(false);
		add("North", tc);
		
		add("South", p);
		setSize(350,250);
		pack();
		show();
	}

	// For modality. 
	public boolean action(Event evt, Object arg) {
		dispose();
		return true;
	}
		
	// For destruction
	public boolean handleEvent(Event e) {
		switch(e.id) {
			case Event.WINDOW_DESTROY:
				dispose();
				break;
		}
		return super.handleEvent(e);
	}

	public static void main(String args[]) {
		BrowserOptions.init();
		File f = new File(args[0]);
		new InformationDialog(new Frame(), f);
		System.exit(1);
	}
										 
	InformationDialog(Frame a, File helpFile) {
		super(a, BrowserOptions.messages.getString("HelpOptions"), true);
		Container p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		p.add(new Button(BrowserOptions.messages.getString("OK")));

		// The buffer holds the whole file. Its length is cast to int, so the file is read into
		// memory in one go.
		int size = (int)helpFile.length();
		int offset = 0;
		// Read the file
		byte b[] = new byte[size];
		try {
			FileInputStream fis = new FileInputStream(helpFile);
			while (offset < size) {
				// read may return fewer bytes than asked for, so the offset advances by each count
				// until the buffer is full.
				offset = offset + fis.read(b, offset, size-offset);
			}
			fis.close();
		} catch (IOException e) {
			// If an error occurs, the rest of the buffer stays zero-filled and is still shown.
			System.out.println(helpFile + ", " + e);
		}
		// Add a text area
		TextComponent tc = new TextArea(new String(b, 0), 24, 64, TextArea.SCROLLBARS_VERTICAL_ONLY);
		// Text built from the file's bytes is shown read-only, with a vertical scroll bar only.
		tc.setEditable(false);
		add("North", tc);
		
		add("South", p);
		setSize(350,250);
		pack();
		show();
	}
}
