import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Event;
import java.awt.TextArea;

import java.io.File;
import org.junit.Test;

/** The Help menu: Test, Contents, About. */
public class HelpMenuTest extends BrowserTestBase {

    @Test
    public void contentsOpensTheHelpPage() throws Exception {
        File args = recordingBrowser();
        menu(message("Documentat"));
        assertEquals(new File(home, "JIGDocument.htm") + "\n", waitForFile(args));
    }

    @Test
    public void testRecordsActionsAndPlaysThemBack() throws Exception {
        setting("test=true");
        restart();
        File file = new File(root, "session.rec");
        Thread reply = answer("OK", file + ", w");
        menu(message("Test"));
        join(reply);
        open("Circle", "area");
        menu(message("LineNumber"));
        reply = answer("OK", "");
        menu(message("Test"));
        join(reply);
        assertTrue(file.length() > 0);

        restart();
        reply = answer("OK", file + ", r");
        menu(message("Test"));
        join(reply);
        assertEquals("Circle", view.classes.getSelectedItem());
        assertEquals("area    (8, 11)", view.methods.getSelectedItem());
        assertTrue(view.output.getText().startsWith("8\t\n9\t    double area() {"));
    }

    @Test
    public void aboutShowsTheVersionAndSystemPropertiesCards() {
        menu(message("About"));
        AboutBrowser about = waitFor(AboutBrowser.class, null);
        assertTrue(about.cards.getComponent(0).isVisible());
        assertTrue(((ImageCanvas) about.cards.getComponent(0)).legend[1].equals(AboutBrowser.version()));
        Choice choice = find(about, Choice.class, null);
        choice.select(AboutBrowser.SYSTEMPANEL);
        about.action(new Event(choice, Event.ACTION_EVENT, AboutBrowser.SYSTEMPANEL), AboutBrowser.SYSTEMPANEL);
        TextArea system = (TextArea) about.cards.getComponent(1);
        assertTrue(system.isVisible());
        assertTrue(system.getText().contains(message("JavaVersio") + " " + System.getProperty("java.version")));
    }
}
