/*
 * Drives the File menu and checks what it leaves behind: documentation pages, class files, program
 * output in the transcript, saved sources, and the state of other open browsers. The save helper
 * sets the editor text, starts a thread that answers an OK dialog, chooses the item and returns
 * the dialog's text, so one call both saves and captures a refusal, or gives null when none shows.
 * otherBrowser opens a second main browser through Browse > System, which several tests use to
 * check that edits and saves reach across browsers. The applet helper writes, compiles and opens a
 * small applet page for both applet viewer tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.Test;

/** The File menu: saving, compiling, running, documenting, the workspace and exit. */
public class FileMenuTest extends BrowserTestBase {

    @Test
    public void documentWritesTheClassPageOrThePackagePages() throws Exception {
        // On a class, Document writes that class's page beside its source; the second half does
        // the same on a whole package written after startup.
        open("Circle", null);
        menu(message("Document"));
        transcript("Documenting Circle", message("Documentati"));
        assertTrue(new File(pkg, "Circle.html").exists());
        File docs = new File(root, "docs");
        docs.mkdir();
        Files.write(new File(docs, "Note.java").toPath(), "package docs;\n/** A note. */\npublic class Note {\n}\n".getBytes());
        // reinit reads the package root again, so the new docs folder shows up in the package
        // list.
        view.model.reinit();
        pick(view, view.packages, "docs");
        menu(message("Document"));
        transcript("Documenting docs", message("Documentati"));
        assertTrue(new File(docs, "Note.html").exists());
    }

    @Test
    public void htmlBrowserOpensTheSelectedPage() throws Exception {
        // recordingBrowser makes the htmlBrowser setting a script that writes its arguments to the
        // returned file, so the test can read what the item passed.
        File args = recordingBrowser();
        open("Circle", null);
        view.output.setText("see page.html");
        // Only the selection is handed to the browser; echo adds the trailing newline.
        select("page.html");
        menu(message("HTMLBrowse"));
        assertEquals("page.html\n", waitForFile(args));
    }

    /**
     * The applet prints its size and whether it is showing, then exits the JVM; 200x100 comes from
     * the width and height of the page's applet tag.
     */
    static final String APPLET = "public class Hello extends java.applet.Applet {\n"
        + "    public void init() {\n        setBackground(java.awt.Color.white);\n    }\n\n"
        + "    public void start() {\n        System.out.println(\"shown \" + getWidth() + \"x\" + getHeight() + \" \" + isShowing());\n"
        + "        System.exit(0);\n    }\n}\n";

    void applet() throws Exception {
        write("Hello", APPLET);
        Files.write(new File(pkg, "Hello.html").toPath(),
            "<html><body><applet code=\"Hello.class\" width=200 height=100></applet></body></html>\n".getBytes());
        // -g keeps the line tables the debug viewer test needs to stop in init and show its source
        // line.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-nowarn", new File(pkg, "Hello.java").getPath());
        open("Hello", null);
        // The selection names the page, file:Hello.html, that both viewer items open.
        view.output.setText("file:Hello.html");
        view.output.selectAll();
    }

    @Test
    public void appletViewerShowsTheAppletOfThePage() throws Exception {
        applet();
        menu(message("AppletView"));
        assertTrue(transcript("View file:", message("ViewerComp")).contains("shown 200x100 true"));
    }

    @Test
    public void appletViewerDebugStopsInInit() throws Exception {
        applet();
        menu(message("AppletViewD"));
        // The debug viewer must set its breakpoint on Hello.init and stop at that method's first
        // statement.
        DebugGUI debugger = waitFor(DebugGUI.class, message("DebugView"));
        try {
            assertTrue(waitForText(debugger.cmdArea, "=>").contains("setBackground(java.awt.Color.white);"));
            assertArrayEquals(new String[] {"Hello.init"}, debugger.breakList.getItems());
        } finally {
            // The debugger is local to this test, so its jdb process is destroyed here rather than
            // in an @After.
            debugger.jdbProcess.destroy();
        }
    }

    /** Saves the edited text with the menu item; returns the message shown, or null. */
    String save(BrowserView v, String item, String text) {
        // dialogText is cleared so that text left by an earlier dialog cannot pass for this save's
        // message.
        v.output.setText(text);
        dialogText = null;
        Thread reply = answer("OK", null);
        menu(v, item);
        // With no dialog answered yet, it waits half a second more; the interrupt then makes
        // modalDialog return null, so the thread ends instead of answering a later dialog.
        if (dialogText == null) sleep(500);
        reply.interrupt();
        return dialogText;
    }

    @Test
    public void saveWritesTheMethodUnlessBracesOrTheFileDiffer() throws Exception {
        open("Circle", "area");
        String edited = view.output.getText().replace("Math.PI * r * r", "r * r * Math.PI");
        // An extra open brace unbalances the method, so the save is refused with a dialog and the
        // file keeps the CIRCLE text.
        assertEquals(message("TheSourceC"), save(view, message("Save"), edited + "{"));
        assertEquals(CIRCLE, read("Circle"));
        // The balanced edit saves without any dialog, and only the area line changes in the file.
        assertNull(save(view, message("Save"), edited));
        assertEquals(CIRCLE.replace("Math.PI * r * r", "r * r * Math.PI"), read("Circle"));
        File file = new File(pkg, "Circle.java");
        // Setting the file's time five seconds later makes it look changed on disk since the
        // browser read it, so the next save is refused and the previous saved text stays.
        file.setLastModified(file.lastModified() + 5000);
        String refused = save(view, message("Save"), edited.replace("r * r", "r*r"));
        assertTrue(refused.startsWith(message("TheClassFil")) && refused.endsWith(message("JavaHasBee")));
        assertTrue(read("Circle").contains("r * r * Math.PI"));
    }

    @Test
    public void saveKeepsEveryLineOfALongFile() throws Exception {
        StringBuilder fields = new StringBuilder();
        // 3100 field lines make a long file, so a line lost while adding and saving a method would
        // show in the exact comparison.
        for (int i = 0; i < 3100; i++) fields.append("    int f").append(i).append(";\n");
        write("Long", "public class Long {\n" + fields + "}\n");
        open("Long", null);
        Thread reply = answer("OK", "m");
        menu(message("NewMethod"));
        join(reply);
        menu(message("Save"));
        // The text that New Method writes for m, with its own spacing; it goes in just before the
        // class's closing brace.
        String method = "/**\n * \n */\nvoid m  (  ) {\n\t\n\t}\n";
        assertEquals("public class Long {\n" + fields + method + "}\n", read("Long"));
        pick(view, view.methods, "m");
        // Editing the new method's empty body and saving again must change only that line, to f0 =
        // 1.
        assertNull(save(view, message("Save"), view.output.getText().replace("\t\n", "\tf0 = 1;\n")));
        assertEquals("public class Long {\n" + fields + method.replace("\t\n", "\tf0 = 1;\n") + "}\n", read("Long"));
    }

    @Test
    public void saveKeepsTextThatIsNotAscii() throws Exception {
        // Non-ASCII characters sit in the class comment, a field and a method; saving the method
        // and then the class text must keep every one.
        write("Cafe", "/** Café. */\npublic class Cafe {\n    String s = \"é\";\n\n    String get() {\n        return s;\n    }\n}\n");
        open("Cafe", "get");
        assertNull(save(view, message("Save"), view.output.getText().replace("return s;", "return s + \"ü\";")));
        // Picking the class shows the whole class text, whose field line is then edited.
        pick(view, view.classes, "Cafe");
        assertNull(save(view, message("Save"), view.output.getText().replace("\"é\"", "\"ñé\"")));
        assertEquals("/** Café. */\npublic class Cafe {\n    String s = \"ñé\";\n\n    String get() {\n"
            + "        return s + \"ü\";\n    }\n}\n", read("Cafe"));
    }

    /** Shows Circle.area here and the method in another main browser, opened with Browse > System. */
    BrowserView otherBrowser(String className, String method) {
        // The title of the new main browser ends with BrowserCount, read after the item has opened
        // it.
        open("Circle", "area");
        menu(message("System"));
        BrowserView other = browser(AboutBrowser.systemName + BrowserView.BrowserCount);
        pick(other, other.packages, "shapes");
        pick(other, other.classes, className);
        pick(other, other.methods, method);
        return other;
    }

    @Test
    public void saveAllAndAutosaveSaveTheEdits() throws Exception {
        // One edit sits unsaved in Circle.area here and one in Shape.compareTo in the other
        // browser; a single Save All must write both.
        BrowserView other = otherBrowser("Shape", "compareTo");
        view.output.setText(view.output.getText().replace("r * r", "r*r"));
        other.output.setText(other.output.getText().replace("(int)", "(int) Math.round"));
        menu(message("SaveAll"));
        assertTrue(read("Circle").contains("Math.PI * r*r;"));
        assertTrue(read("Shape").contains("return (int) Math.round (area()"));
        // An unsaved edit is saved on its own when another class is picked, as the Circle file
        // then shows.
        view.output.setText(view.output.getText().replace("r*r", "r * r * 1"));
        pick(view, view.classes, "Shape");
        assertTrue(read("Circle").contains("Math.PI * r * r * 1;"));
    }

    @Test
    public void compileWritesTheClassAndShowsErrors() throws Exception {
        // Compile must write Circle.class; then Save and Compile with r * q, where q names
        // nothing, must put javac's error in the transcript.
        open("Circle", null);
        menu(message("Compile"));
        transcript("Compiling Circle", message("CompileCom"));
        assertTrue(new File(pkg, "Circle.class").exists());
        pick(view, view.methods, "area");
        save(view, message("SaveCompil"), view.output.getText().replace("r * r", "r * q"));
        // transcript takes the text after the last "Compiling Circle", so the error it checks
        // comes from this second compile.
        assertTrue(transcript("Compiling Circle", message("CompileCom")).contains("error: cannot find symbol"));
    }

    @Test
    public void runCompilesAnOlderClassFirstAndRunsIt() throws Exception {
        // Run prints the area of radius 2, which is π · 2 · 2 = 12.566370614359172.
        open("Circle", null);
        menu(message("Run0"));
        assertTrue(transcript("Java Circle", message("JavaComple")).contains("12.566370614359172"));
        pick(view, view.methods, "main");
        // Save and Run recompiles the edited main, so the output carries the new "area " prefix.
        save(view, message("SaveRun"), view.output.getText().replace("c.area()", "\"area \" + c.area()"));
        assertTrue(transcript("Compiling Circle", message("JavaComple")).contains("area 12.566370614359172"));
        pick(view, view.methods, "main");
        // Circle has no size method, so the compile fails; a second later the part after
        // "Compiling Circle" still holds no "Java Circle", so no run followed.
        save(view, message("SaveRun"), view.output.getText().replace("c.area()", "c.size()"));
        assertTrue(transcript("Compiling Circle", message("CompileCom")).contains("error"));
        sleep(1000);
        assertFalse(transcript("Compiling Circle", message("CompileCom")).contains("Java Circle"));
    }

    @Test
    public void workSpaceKeepsCompileAndRunOnItsSelection() throws Exception {
        // With only a package picked, Compile is off; while the workspace is open, Compile, Run,
        // Debug and Evaluate are on and act on its selected text, a file path for Compile and a
        // class name for Run; closing it turns Compile off again.
        pick(view, view.packages, "shapes");
        assertFalse(view.itemCompile.isEnabled());
        menu(message("WorkSpace"));
        WorkSpace ws = waitFor(WorkSpace.class, null);
        assertTrue(view.itemCompile.isEnabled() && view.itemJava.isEnabled()
            && view.itemDebug.isEnabled() && view.itemEvaluate.isEnabled());
        ws.textArea.setText(new File(pkg, "Circle.java").getPath());
        ws.textArea.selectAll();
        menu(message("Compile"));
        transcript("Compiling", message("CompileCom"));
        assertTrue(new File(pkg, "Circle.class").exists());
        ws.textArea.setText("Circle");
        ws.textArea.selectAll();
        menu(message("Run0"));
        assertTrue(transcript("Java Circle", message("JavaComple")).contains("12.566370614359172"));
        ws.close();
        assertFalse(view.itemCompile.isEnabled());
    }

    @Test
    public void exitWithEditsAsksAndNoKeepsTheWindow() {
        open("Circle", "area");
        view.output.setText("edited");
        // Exit with unsaved edits asks first; answering No must leave the browser showing.
        Thread reply = answer(message("No"), null);
        menu(message("Exit"));
        join(reply);
        assertTrue(dialogText.startsWith(message("DiscardCha")));
        assertTrue(view.isShowing());
    }

    @Test
    public void savingInOneBrowserUpdatesTheOthers() throws Exception {
        // Three browsers show Circle: this one, the System browser on area, and a Senders of area
        // browser; after the save the System browser shows the new text, while the Senders browser
        // only marks its title out of date.
        BrowserView other = otherBrowser("Circle", "area");
        select("area");
        menu(message("Senders"));
        BrowserView senders = browser("Senders of area");
        pick(senders, senders.packages, "shapes");
        pick(senders, senders.classes, "Circle");
        save(view, message("Save"), view.output.getText().replace("r * r", "r * r * 2"));
        assertTrue(other.output.getText().contains("Math.PI * r * r * 2;"));
        assertEquals("Senders of area" + message("OutOfDate"), senders.getTitle());
    }
}
