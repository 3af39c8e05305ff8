/*
 * Drives the Help menu: Contents hands the help page to the recording htmlBrowser script, Test
 * records a session to a file and plays it back, and About shows its cards. The test helper
 * answers the Test query with a file and a mode, "w" to record or "r" to play; an empty answer
 * ends the recording before its file is checked. recordOnArea sets test=true and restarts before
 * recording, then opens Circle.area, so both recording tests start from the same place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The Contents page is JIGDocument.htm in the home folder, passed as the script's only
        // argument.
        assertEquals(new File(home, "JIGDocument.htm") + "\n", waitForFile(args));
    }

    /** Chooses Help > Test in the browser and answers its query with the input. */
    static void test(BrowserView v, String input) {
        Thread reply = answer("OK", input);
        menu(v, message("Test"));
        join(reply);
    }

    /** Restarts with Help > Test shown, starts recording into the named file and opens Circle.area. */
    File recordOnArea(String name) throws Exception {
        setting("test=true");
        // The restart builds a new main browser with the test=true setting in force.
        restart();
        File file = new File(root, name);
        test(view, file + ", w");
        open("Circle", "area");
        return file;
    }

    @Test
    public void testRecordsActionsAndPlaysThemBack() throws Exception {
        File file = recordOnArea("session.rec");
        menu(message("LineNumber"));
        test(view, "");
        assertTrue(file.length() > 0);

        restart();
        test(view, file + ", r");
        assertEquals("Circle", view.classes.getSelectedItem());
        assertEquals("area    (8, 11)", view.methods.getSelectedItem());
        assertTrue(view.output.getText().startsWith("8\t\n9\t    double area() {"));
    }

    @Test
    public void playbackActsInTheRecordedBrowser() throws Exception {
        File file = recordOnArea("delete.rec");
        Thread reply = answer(message("Yes"), null);
        menu(message("DeleteMeth"));
        join(reply);
        // Closing and clearing the stream ends the recording; Circle is written back, so playback
        // has the method to delete again.
        Recorder.close();
        Recorder.oos = null;
        write("Circle", CIRCLE);
        restart();
        // Playback runs from a second System browser showing Shape.compareTo, yet it deletes
        // Circle.area and leaves Shape as it was, so it acts in the browser where the actions were
        // recorded.
        menu(message("System"));
        BrowserView other = browser(AboutBrowser.systemName + BrowserView.BrowserCount);
        pick(other, other.packages, "shapes");
        pick(other, other.classes, "Shape");
        pick(other, other.methods, "compareTo");
        test(other, file + ", r");
        assertFalse(read("Circle").contains("double area()"));
        assertEquals(SHAPE, read("Shape"));
    }

    @Test
    public void aboutShowsTheVersionAndSystemPropertiesCards() {
        menu(message("About"));
        AboutBrowser about = waitFor(AboutBrowser.class, null);
        assertTrue(about.cards.getComponent(0).isVisible());
        // The first card is an ImageCanvas whose second legend line must equal the version text.
        assertTrue(((ImageCanvas) about.cards.getComponent(0)).legend[1].equals(AboutBrowser.version()));
        Choice choice = find(about, Choice.class, null);
        choice.select(AboutBrowser.SYSTEMPANEL);
        // Selecting the system panel in the Choice and sending its action event shows the second
        // card, which lists the Java version property.
        about.action(new Event(choice, Event.ACTION_EVENT, AboutBrowser.SYSTEMPANEL), AboutBrowser.SYSTEMPANEL);
        TextArea system = (TextArea) about.cards.getComponent(1);
        assertTrue(system.isVisible());
        assertTrue(system.getText().contains(message("JavaVersio") + " " + System.getProperty("java.version")));
    }
}
