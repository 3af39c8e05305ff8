/*
 * Shows a modal yes/no question and stores the answer in result for the caller. Because the dialog
 * is modal, show() in the constructor blocks until an action disposes it, so result is set once
 * the constructor returns.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;

class SimpleDialog extends Dialog {

    // Fields.
    TextField field;
    Button setButton;
    boolean result = false;

    // Creates dialog.
    SimpleDialog(Frame parent, String message) {
        super(parent, BrowserOptions.messages.getString("Browser"), true);
        Panel panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        Button noButton = new Button(BrowserOptions.messages.
        getString("No"));
        setButton = new Button(BrowserOptions.messages.getString("Yes"));
        panel.add(noButton); panel.add(setButton);
        TextField text = new TextField(message);
        text.setEditable(false);
        add("North", text);
        add("South", panel); setSize(350, 250);
        pack();
        // This blocks until action or a window close disposes the dialog.
        show();
    }

    // User hits 'Yes' or 'No'.
    public boolean action(Event event, Object arg) {
        // Any action other than the Yes button, including No, gives false.
        if (event.target == setButton) result = true;
        else result = false;
        dispose();
        return true;
    }

    // Deal with windows events.
    public boolean handleEvent(Event event) {
        switch (event.id) {
            // Closing the window leaves result false.
            case Event.WINDOW_DESTROY:
                dispose();
                break;
            default:
                break;
        }
        return super.handleEvent(event);
    }
}
