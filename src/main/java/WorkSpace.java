/*
 * Shows a non-modal, editable text area tied to a BrowserView parent. Output is appended to it,
 * and its selection can be read back. Both the Close button and a window close go through close(),
 * which tells the parent to drop this workspace before disposing.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;

class WorkSpace extends Dialog {

    // Fields.
    BrowserView parent;
    Button setButton;
    TextArea textArea;

    // Constructor.
    WorkSpace(Frame par, String title) {
        super(par, title, false);
        // The cast requires the parent frame to be a BrowserView, or construction throws
        // ClassCastException.
        parent = (BrowserView)par;
        textArea = new TextArea(5, 40);
        textArea.setEditable(true);
        add("Center", textArea);
        Panel panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        setButton = new Button(BrowserOptions.messages.getString("Close"));
        panel.add(setButton);
        add("South", panel);
        setSize(350, 250);
        pack();
        show();
    }

    // User hits 'Close'.
    public boolean action(Event event, Object arg) {
        if (event.target == setButton) close();
        return true;
    }

    // Outputs string.
    public void output(String str) {
        textArea.appendText(str);
    }

    // Returns text.
    public String getText() {return textArea.getText();}

    // Close dialog.
    public void close() {
        // The parent is told first, so it drops this workspace before the dialog goes away.
        parent.deleteWorkSpace();
        dispose();
    }

    // Returns selected text.
    public String getSelectedText() {
        String text = textArea.getText();
        // Both selection offsets are mapped through parent.adjust against the full text before
        // cutting the substring.
        return text.substring(parent.adjust(text,
        textArea.getSelectionStart()),
        parent.adjust(text, textArea.getSelectionEnd()));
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
}
