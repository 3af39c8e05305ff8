/*
 * Modal prompt for one line of text, optionally prefilled. The constructor builds a label, a
 * 40-column field and OK and Cancel buttons, then blocks in show until the dialog closes. After
 * that, getText holds the field's text only if the user pressed OK or Enter in the field.
 * Otherwise it holds null.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class QueryDialog extends Dialog {
	Button setButton;
		
	/**
	 * Returns null when the dialog was cancelled or closed from the window.
	 */
	String getText() {
		return result;
	}

	String result;

	QueryDialog(Frame a, String title, String promptLabel) {
		super(a, title, true);
		parent = a;
		Container center = new Panel();
		center.add(new Label(promptLabel));
		field = new TextField(40);
		center.add(field);
		add("Center", center);
		Container south = new Panel();
		south.setLayout(new FlowLayout(FlowLayout.RIGHT));
		Button cancel = new Button(BrowserOptions.messages.getString("Cancel"));
		setButton = new Button(BrowserOptions.messages.getString("OK"));
		south.add(setButton);
		south.add(cancel);
		add("South", south);
		setSize(350,250);
		pack();
		show();
	}		

	QueryDialog(Frame a, String title, String promptLabel, String data) {
		super(a, title, true);
		parent = a;
		Container center = new Panel();
		center.add(new Label(promptLabel));
		field = new TextField(40);
		center.add(field);
		// The prefill lets the user edit an existing value rather than type it again.
		field.setText(data);
		add("Center", center);
		Container south = new Panel();
		south.setLayout(new FlowLayout(FlowLayout.RIGHT));
		Button cancel = new Button(BrowserOptions.messages.getString("Cancel"));
		setButton = new Button(BrowserOptions.messages.getString("OK"));
		south.add(setButton);
		south.add(cancel);
		add("South", south);
		setSize(350,250);
		pack();
		show();
	}		

	TextField field;
	Frame parent;

	// For modality. 
	public boolean action(Event evt, Object arg) {
		// Keep the text if confirmed by the OK button or by the field
		if (evt.target == setButton || evt.target == field) {
			result = field.getText();
		}
		// Every action closes the dialog. Cancel reaches this line without setting result.
		dispose();
		return true;
	}
		
	// For destruction
	public boolean handleEvent(Event e) {
		switch(e.id) {
			case Event.WINDOW_DESTROY:
				// Closing the window disposes the dialog without recording any text.
				dispose();
				break;
		}
		return super.handleEvent(e);
	}
}
