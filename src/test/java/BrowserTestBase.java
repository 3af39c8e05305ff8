import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Starts the browser as BrowserView.main does, on a package root and a home folder that the test
 * makes, and drives it as its user does: menu items through action(), list picks through
 * handleEvent(), modal dialogs answered from another thread.
 */
public abstract class BrowserTestBase {

    /**
     * Several tests compare saved files against these exact texts, so any change here changes what
     * they expect.
     */
    static final String SHAPE = "/** A shape. */\npublic abstract class Shape implements Comparable {\n\n"
        + "    /** The area. */\n    abstract double area();\n\n"
        + "    public int compareTo(Object o) {\n        return (int) (area() - ((Shape) o).area());\n    }\n}\n";
    static final String CIRCLE = "/** A circle. */\npublic class Circle extends Shape {\n    double r;\n\n"
        + "    Circle(double r) {\n        this.r = r;\n    }\n\n"
        + "    double area() {\n        return Math.PI * r * r;\n    }\n\n"
        + "    public static void main(String[] args) {\n        Circle c = new Circle(2);\n"
        + "        System.out.println(c.area());\n    }\n}\n";

    /**
     * Written by an answering thread and read by the test thread, hence volatile.
     */
    static volatile String dialogText;
    File root, home, pkg;
    BrowserView view;

    @Rule
    public Timeout timeout = Timeout.seconds(120);

    @Before
    public void startBrowser() throws Exception {
        // Clears windows and static state left by an earlier test in the same JVM, so that waitFor
        // and modalDialog cannot find them.
        closeWindows();
        root = Files.createTempDirectory("root").toFile();
        home = Files.createTempDirectory("home").toFile();
        pkg = new File(root, "shapes");
        pkg.mkdir();
        write("Shape", SHAPE);
        write("Circle", CIRCLE);
        // The copied files must exist before setting() appends to jig.properties.
        for (String name : new String[] {"jig.properties", "re.properties"})
            Files.copy(Paths.get("home", name), new File(home, name).toPath());
        // The home must be set first, since setting() appends to this home's jig.properties and
        // reads it again.
        BrowserOptions.setJigHome(home.getPath());
        setting("userDirectory=" + root);
        view = new BrowserView(new BrowserModel(), null, true);
    }

    /** Adds a line to the home folder's settings and reads them again, as a start does. */
    void setting(String line) throws Exception {
        // Appending keeps the earlier lines. Properties.load keeps the last value of a repeated
        // key, so a later line overrides an earlier one.
        Files.write(new File(home, "jig.properties").toPath(), (line + "\n").getBytes(),
            java.nio.file.StandardOpenOption.APPEND);
        BrowserOptions.init();
    }

    /** Closes the main browser and opens a new one, as BrowserView.main does. */
    void restart() {
        // The old view is disposed and dropped from the view collection before the new one is
        // built.
        view.dispose();
        BrowserView.ViewCollectionDelete(view);
        view = new BrowserView(new BrowserModel(), null, true);
    }

    @After
    public void closeWindows() {
        // Windows, the view table, the transcript and the recorder streams are static and outlive
        // a test in the shared JVM, so they are reset here.
        for (Window w : Window.getWindows()) w.dispose();
        for (int i = 0; i < BrowserView.ViewCollectionMax; i++) BrowserView.ViewCollection[i] = null;
        Monolog.sharedTranscript = null;
        Monolog.start = false;
        Recorder.oos = null;
        Recorder.ois = null;
    }

    void write(String className, String source) throws Exception {
        Files.write(new File(pkg, className + ".java").toPath(), source.getBytes());
    }

    String read(String className) throws Exception {
        return new String(Files.readAllBytes(new File(pkg, className + ".java").toPath()));
    }

    static MenuItem item(BrowserView v, String label) {
        MenuBar bar = v.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu m = bar.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j).getLabel().equals(label)) return m.getItem(j);
        }
        // Fails with the label rather than returning null, so a missing item is reported by name.
        throw new AssertionError("no menu item " + label);
    }

    /** Chooses a menu item, as the user's click arrives. */
    static void menu(BrowserView v, String label) {
        MenuItem mi = item(v, label);
        // A direct call, so the handler runs on the test thread and has finished when this
        // returns. A modal dialog it opens blocks here, which is why answer() is started first.
        v.action(new Event(mi, Event.ACTION_EVENT, label), label);
    }

    void menu(String label) {
        menu(view, label);
    }

    /** Picks a row of a list by its text, as a click does. */
    static void pick(BrowserView v, List list, String text) {
        // Rows match after surrounding spaces are trimmed.
        for (int i = 0; i < list.getItemCount(); i++)
            if (list.getItem(i).trim().equals(text)) {
                list.select(i);
                // List.select posts no event, so the LIST_SELECT that a click would bring is
                // passed in by hand, with the row index as its argument.
                v.handleEvent(new Event(list, Event.LIST_SELECT, Integer.valueOf(i)));
                return;
            }
        throw new AssertionError("no " + text + " in " + java.util.Arrays.toString(list.getItems()));
    }

    void open(String className, String method) {
        pick(view, view.packages, "shapes");
        if (className != null) pick(view, view.classes, className);
        if (method != null) pick(view, view.methods, method);
    }

    /** Selects the first occurrence of text in the editor. */
    void select(String text) {
        // Only the first occurrence is selected, so the word's first appearance must be the one
        // meant.
        int p = view.output.getText().indexOf(text);
        view.output.select(p, p + text.length());
    }

    /**
     * Answers the next modal dialog from another thread as its user does: fills its text field
     * when text is given, then presses the button with the given label.
     */
    static Thread answer(final String button, final String text) {
        // Must run on its own thread, because the modal dialog blocks the thread that chose the
        // menu item until the dialog closes.
        Thread t = new Thread() {
            public void run() {
                Dialog d = modalDialog(button, text != null);
                // Null only when the thread was interrupted while waiting, as save() does when no
                // dialog appears.
                if (d == null) return;
                // The message is read before the field is filled. It comes from a TextArea if the
                // dialog has one, else from a text field, else from the title.
                TextComponent shown = find(d, java.awt.TextArea.class, null);
                if (shown == null) shown = find(d, TextField.class, null);
                dialogText = shown == null ? d.getTitle() : shown.getText();
                // modalDialog already waited for a text field whenever text is given.
                if (text != null) find(d, TextField.class, null).setText(text);
                press(d, button);
            }
        };
        t.start();
        return t;
    }

    /** Presses the button with the label, as a click does. */
    static void press(Container c, String label) {
        Button b = find(c, Button.class, label);
        // Dispatched to the button itself, as a click would be, rather than through the event
        // queue.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
    }

    /**
     * Waits for a modal dialog to show that has the button (and a text field, when asked for), so
     * that another dialog still open is not taken for it; null when interrupted first.
     */
    static Dialog modalDialog(String button, boolean field) {
        // There is no time limit here: it loops until a match or an interrupt, and the Timeout
        // rule bounds the whole test.
        while (true) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()
                    && find((Dialog) w, Button.class, button) != null
                    && (!field || find((Dialog) w, TextField.class, null) != null)) return (Dialog) w;
            try { Thread.sleep(100); } catch (InterruptedException e) { return null; }
        }
    }

    /** Waits for a showing window of the class, whose title starts with the given text. */
    static <T extends Window> T waitFor(Class<T> type, String title) {
        // Gives up after 20 s with an AssertionError that names the type and title.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && (title == null
                    || (w instanceof Dialog ? ((Dialog) w).getTitle()
                        : ((java.awt.Frame) w).getTitle()).startsWith(title)))
                    return type.cast(w);
            sleep(100);
        }
        throw new AssertionError("no window " + type.getName() + " " + title);
    }

    static BrowserView browser(String title) {
        return waitFor(BrowserView.class, title);
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component k : c.getComponents()) {
            // A label is only valid for Button lookups, since the match casts to Button. The
            // search is depth first and returns the first match in component order.
            if (type.isInstance(k) && (label == null || label.equals(((Button) k).getLabel())))
                return (T) k;
            if (k instanceof Container) {
                T found = find((Container) k, type, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the text component holds the text. */
    static String waitForText(TextComponent tc, String text) {
        // After 60 s the text is returned even without a match, so callers assert on its content.
        long end = System.currentTimeMillis() + 60000;
        while (!tc.getText().contains(text) && System.currentTimeMillis() < end) sleep(200);
        return tc.getText();
    }

    static String transcript(String text) {
        return waitForText(waitFor(Transcript.class, null).textArea(), text);
    }

    /** Waits until the transcript shows the end text after the start text; returns that part. */
    static String transcript(String start, String end) {
        long until = System.currentTimeMillis() + 60000;
        String part = "";
        while (System.currentTimeMillis() < until) {
            String text = transcript(start);
            // Uses the last occurrence of start, so an earlier run in the same transcript is not
            // taken for this one. With two "Compiling Circle" runs, only the second is examined.
            part = text.substring(text.lastIndexOf(start));
            if (part.contains(end)) break;
            sleep(200);
        }
        return part;
    }

    static String message(String key) {
        return BrowserOptions.messages.getString(key);
    }

    /**
     * Runs a main in a child JVM started as the README starts the program, in the given folder;
     * returns what it printed. With a button label first ("-press=OK"), its dialog is answered.
     */
    static String run(File dir, String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("java",
            "--patch-module", "java.base=" + new File("target/classes").getAbsolutePath(),
            "-cp", System.getProperty("java.class.path")));
        // With "-press=" first, the child runs this class's main, which answers the dialog and
        // calls the named main.
        if (args[0].startsWith("-press=")) cmd.add("BrowserTestBase");
        cmd.addAll(java.util.Arrays.asList(args));
        File out = File.createTempFile("out", ".txt");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        // A child still running after 60 s is killed, and whatever it printed so far is returned.
        if (!p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) p.destroyForcibly();
        return new String(Files.readAllBytes(out.toPath()));
    }

    /** Answers the dialog that the main given after the button label shows. */
    public static void main(String[] args) throws Exception {
        // For "-press=OK", label is "OK". args[1] names the class whose main gets the remaining
        // arguments.
        final String label = args[0].substring("-press=".length());
        // Pressed from another thread, because the invoked main may block on the modal dialog.
        new Thread(() -> press(waitFor(Dialog.class, null), label)).start();
        Class.forName(args[1]).getMethod("main", String[].class)
            .invoke(null, (Object) java.util.Arrays.copyOfRange(args, 2, args.length));
    }

    /**
     * Points the htmlBrowser setting at a script, named to pass the .exe test, that writes its
     * arguments into the returned file.
     */
    File recordingBrowser() throws Exception {
        File script = new File(home, "browser.exe"), args = new File(home, "args");
        // echo writes all the arguments on one line ending in a newline; for one page that gives
        // "page.html\n".
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + args + "\n").getBytes());
        script.setExecutable(true);
        setting("htmlBrowser=" + script);
        view.updateState();
        return args;
    }

    static String waitForFile(File f) throws Exception {
        // Waits at most 100 × 200 ms = 20 s for content, then returns whatever the file holds.
        for (int i = 0; i < 100 && f.length() == 0; i++) sleep(200);
        return new String(Files.readAllBytes(f.toPath()));
    }

    static void join(Thread t) {
        // Waits at most 30 s; an interrupt ends the wait silently.
        try { t.join(30000); } catch (InterruptedException e) { }
    }

    static void sleep(long ms) {
        // Interrupts are swallowed; these sleeps only pace polling loops.
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }
}
