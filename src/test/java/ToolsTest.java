/*
 * Runs each command-line tool through its own main, mostly with run in a chosen directory, and
 * checks what it prints or the files it writes. OUTER is a class with an inner class, and
 * SourceMenuTest uses it too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;

/** The command-line tools, each a main. */
public class ToolsTest extends BrowserTestBase {

    static final String OUTER = "/** Outer. */\npublic class Outer {\n    int n;\n\n    int size() {\n        return n;\n    }\n\n"
        + "    /** A node. */\n    class Node {\n        Node next;\n\n        Node last() {\n"
        + "            return next == null ? this : next.last();\n        }\n    }\n}\n";

    @Test
    public void imageCanvasShowsTheImageAtItsSize() throws Exception {
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(home, "pic.png"));
        view.dispose();
        ImageCanvas.display("pic.png");
        Frame f = waitFor(Frame.class, "");
        ImageCanvas canvas = (ImageCanvas) f.getComponent(0);
        // The preferred size changes only once the image has loaded, so this polls up to 50 times
        // at 100 ms, about five seconds in all.
        for (int i = 0; i < 50 && canvas.getPreferredSize().width != 20; i++) sleep(100);
        assertEquals(new Dimension(20, 10), canvas.getPreferredSize());
        // The frame keeps its own 390 by 450 size whatever the image's size is.
        assertEquals(new Dimension(390, 450), canvas.getSize());
    }

    /**
     * Writes one entry per title, each a list-select event on classes with index i and text
     * "text"+i. Clearing oos after close means the next call starts with no stream open.
     */
    File recording(String name, String... titles) {
        Recorder.OutputStream(new File(root, name).getPath());
        for (int i = 0; i < titles.length; i++)
            new Recorder(new Event("classes", Event.LIST_SELECT, Integer.valueOf(i)), false, "text" + i, titles[i]).write();
        Recorder.close();
        Recorder.oos = null;
        return new File(root, name);
    }

    @Test
    public void recorderReportsLeavesOutAndCombines() throws Exception {
        File one = recording("one.rec", "A", "B", "C");
        // Report entries are numbered from 1, and each shows the title, the event, the text and
        // the selection.
        String report = run(root, "Recorder", "/r" + one);
        assertTrue(report.contains("(1) Recorder[A, List Event[classes,0]\ntext0\nselected=[null]]"));
        assertTrue(report.contains("(3) Recorder[C, List Event[classes,2]\ntext2"));
        // The options here leave out entry B, so less.out holds A and C, numbered 1 and 2.
        run(root, "Recorder", "/l2", "/h2", "/nless.out", "/xone.rec");
        report = run(root, "Recorder", "/rless.out");
        assertTrue(report.contains("(1) Recorder[A,") && report.contains("(2) Recorder[C,") && !report.contains("(3)"));
        recording("two.rec", "D");
        // Run from root's parent, this combines the .rec files in root into all.out, with
        // one.rec's three entries followed by D as the fourth.
        run(root.getParentFile(), "Recorder", "/e.rec", "/d" + root.getName(), "/c" + root.getName() + "/all.out");
        report = run(root, "Recorder", "/rall.out");
        assertTrue(report.contains("(3) Recorder[C,") && report.contains("(4) Recorder[D,"));
    }

    @Test
    public void checkSumRefusesAWrongLicence() throws Exception {
        Files.write(new File(root, "jig.lic").toPath(), "name=Someone\ncount=1\nID=12345\n".getBytes());
        // The greedy (?s).* removes everything before the last "Valid", so only the final verdict
        // line is compared.
        assertEquals("Valid = false\n", run(root, "CheckSum", "jig.lic", "V").replaceAll("(?s).*(Valid)", "$1"));
    }

    @Test
    public void fileLoaderPrintsMethodAndClassRecords() throws Exception {
        write("Outer", OUTER);
        String out = run(root, "BrowserFileLoader", root.getPath(), ".shapes", "Outer");
        // Each method record names its class, its inner depth, the method, and its first and last
        // lines: 5 and 7 for size.
        assertTrue(out.contains("MethodRecord[Outer, inner: 0, size, 5, 7, 1, 0]"));
        assertTrue(out.contains("MethodRecord[Node, inner: 1, last, 13, 15, 1, 0]"));
        assertTrue(out.contains("Node, true, 8, 16, "));
    }

    @Test
    public void tokenizerPrintsEachTokenWithLineAndPosition() throws Exception {
        // Each line gives the token type, the token, its line and position, the word or null, and
        // the line and position again. Type -3 marks words and -2 numbers, and an ordinary
        // character such as '(' is its own code, 40.
        String out = run(pkg, "java.io.TextTokenizer", "Circle.java");
        assertTrue(out.startsWith("-3, Token[public], line 2, posn 17, public, 2, 17\n"
            + "-3, Token[class], line 2, posn 24, class, 2, 24\n"));
        assertTrue(out.contains("\n40, Token['('], line 5, posn 78, null, 5, 78\n"));
        assertTrue(out.contains("\n-2, Token[n=2.0], line 14, posn 252, null, 14, 252\n"));
    }

    @Test
    public void processThreadRunsACommand() throws Exception {
        // The output echoes the command with a trailing space, then shows the command's output,
        // then Done.
        assertEquals("echo hi \nhi\nDone\n", run(root, "ProcessThread", "echo", "hi"));
    }

    @Test
    public void dialogsOnTheirOwn() throws Exception {
        File text = new File(root, "notes.txt");
        Files.write(text.toPath(), "Some notes.\n".getBytes());
        Thread reply = answer("OK", null);
        // The dialog shows the file's text, and the reply thread presses OK.
        new InformationDialog(new Frame(), text);
        join(reply);
        assertEquals("Some notes.\n", dialogText);
        // The -press option presses that button, and BrowserOptions prints its settings.
        assertTrue(run(home, "-press=OK", "BrowserOptions").contains("compiler: javac\ncompile: -g\n"));
        // The About dialog's button label has spaces around OK, and the tool prints nothing.
        assertTrue(run(home, "-press=  OK  ", "AboutBrowser").isEmpty());
    }
}
