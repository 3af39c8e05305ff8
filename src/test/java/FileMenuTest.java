import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.Test;

/** The File menu: saving, compiling, running, documenting, the workspace and exit. */
public class FileMenuTest extends BrowserTestBase {

    @Test
    public void documentWritesTheClassPageOrThePackagePages() throws Exception {
        open("Circle", null);
        menu(message("Document"));
        transcript("Documenting Circle", message("Documentati"));
        assertTrue(new File(pkg, "Circle.html").exists());
        File docs = new File(root, "docs");
        docs.mkdir();
        Files.write(new File(docs, "Note.java").toPath(), "package docs;\n/** A note. */\npublic class Note {\n}\n".getBytes());
        view.model.reinit();
        pick(view, view.packages, "docs");
        menu(message("Document"));
        transcript("Documenting docs", message("Documentati"));
        assertTrue(new File(docs, "Note.html").exists());
    }

    @Test
    public void htmlBrowserOpensTheSelectedPage() throws Exception {
        File args = recordingBrowser();
        open("Circle", null);
        view.output.setText("see page.html");
        select("page.html");
        menu(message("HTMLBrowse"));
        assertEquals("page.html\n", waitForFile(args));
    }

    static final String APPLET = "public class Hello extends java.applet.Applet {\n"
        + "    public void init() {\n        setBackground(java.awt.Color.white);\n    }\n\n"
        + "    public void start() {\n        System.out.println(\"shown \" + getWidth() + \"x\" + getHeight() + \" \" + isShowing());\n"
        + "        System.exit(0);\n    }\n}\n";

    void applet() throws Exception {
        write("Hello", APPLET);
        Files.write(new File(pkg, "Hello.html").toPath(),
            "<html><body><applet code=\"Hello.class\" width=200 height=100></applet></body></html>\n".getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-nowarn", new File(pkg, "Hello.java").getPath());
        open("Hello", null);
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
        DebugGUI debugger = waitFor(DebugGUI.class, message("DebugView"));
        try {
            assertTrue(waitForText(debugger.cmdArea, "=>").contains("setBackground(java.awt.Color.white);"));
            assertArrayEquals(new String[] {"Hello.init"}, debugger.breakList.getItems());
        } finally {
            debugger.jdbProcess.destroy();
        }
    }
}
