/*
 * Shows a non-modal, read-only text area that collects appended output. The text is trimmed from
 * the front to bound its size. Closing the window tells the Monolog agent before the dialog is
 * disposed.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;

class Transcript extends Dialog {

    // Fields.
    Frame parent;
    Button setButton;
    TextArea textArea;
    Monolog agent;

    public void output(String str) {
        // Don't let transcript get too big, delete characters from front if
        // necessary.
        String text = textArea.getText();
        int len = text.length();
        // Past 25000 characters only the last 20000 are kept. A text of 26000 characters is cut
        // with substring(6000) before the append.
        if (len > 25000) textArea.setText(text.substring(len - 20000));
        textArea.appendText(str);
    }

    // Returns text.
    public String getText() {return textArea.getText();}

    // Close dialog.
    public void close() {
        // The agent is told before dispose, so it can drop this transcript first.
        agent.dispose(this);
        dispose();
    }

    // Creates dialog.
    Transcript(Frame par, String title, Monolog ag) {
        super(par, title, false);
        parent = par;
        agent = ag;
        textArea = new TextArea(5, 40);
        textArea.setEditable(false);
        add("Center", textArea);
        Panel panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // The button label depends on whether the title equals Monolog.transcriptTitle.
        setButton = new Button(Monolog.transcriptTitle.equals(title)
        ? BrowserOptions.messages.getString("ClosePrese")
        : BrowserOptions.messages.getString("Close"));
        panel.add(setButton);
        add("South", panel);
        setSize(350, 250);
        pack();
        show();
    }

    // User hits 'Close'.
    public boolean action(Event event, Object arg) {
        // This path only disposes; the agent is told only when the window is closed, through
        // close().
        if (event.target == setButton) dispose();
        return true;
    }

    // Deal with windows events.
    public boolean handleEvent(Event event) {
        switch (event.id) {
            case Event.WINDOW_DESTROY:
                close();
                break;
            default:
                break;
        }
        return super.handleEvent(event);
    }

    // Returns textArea.
    TextArea textArea() {return textArea;}
}
