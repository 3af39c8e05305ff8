/*
 * Records user interface events into a file of serialized records and plays them back, and offers
 * command-line tools to list, merge and cut such files. Each record holds an AWT Event, a flag
 * telling action events from list events, and three strings, written field by field in a fixed
 * order. One output stream and one input stream live in static fields shared by every instance.
 * OutputStream or InputStream must open them before write or read do anything, and close ends
 * both. Reading goes through a filter that admits only java.lang classes and java.awt.Event.
 */
import java.awt.Event;
import java.awt.Frame;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class Recorder implements Serializable {

    // Fields.


    static ObjectOutputStream oos = null;
    /**
     * Shared by all instances; InputStream replaces it, and read returns false while it is null.
     */
    static ObjectInputStream ois = null;
    /**
     * java.lang.* and java.awt.Event are accepted, and the trailing "!*" rejects every other class
     * met while deserializing.
     */
    private static final ObjectInputFilter RECORDING_FILTER =
    ObjectInputFilter.Config.createFilter("java.lang.*;java.awt.Event;!*");
    Event event;
    boolean actionEvent;
    String text;
    String selected;
    String windowTitle;

    // Reads object from stream.
    private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
        // The order must match writeObject exactly (event, boolean, text, selected, title), or
        // every later field is misread.
        event = (Event)stream.readObject();
        actionEvent = stream.readBoolean();
        text = (String)stream.readObject();
        selected = (String)stream.readObject();
        windowTitle = (String)stream.readObject();
     }

    // Writes object to stream.
    private void writeObject(ObjectOutputStream stream)
    throws IOException {
        // Kept in the same order as readObject reads the fields back.
        stream.writeObject(event);
        stream.writeBoolean(actionEvent);
        stream.writeObject(text);
        stream.writeObject(selected);
        stream.writeObject(windowTitle);
    }

    // Creates Recorder.
    Recorder(Event aEvent, boolean isActionEvent,
    String aText, String aWindowTitle) {
        // This constructor leaves selected null, which toString prints as "null".
        event = aEvent; actionEvent = isActionEvent;
        text = aText;
        windowTitle = aWindowTitle;
    }

    // Closes both input and output streams.
    static void close() {
        try {
            // Flushing first makes buffered records reach the file; neither reference is reset to
            // null here.
            if (oos != null) {
                oos.flush();
                oos.close();
            }
            if (ois == null) return;
            ois.close();
        }
        catch (IOException ex) {return;}
    }

    // Writes itself to output stream.
    public void write() {
        // Without an open output stream this is a no-op, and write errors are ignored.
        if (oos == null) return;
        try {writeObject(oos);}
        catch (IOException ex) {}
    }

    // Returns true if something read.
    public boolean read() {
        // Fills this instance's fields. Any of these gives false: no stream, end of file, an I/O
        // error, a class refused by the filter (thrown as an IOException) or an unknown class. The
        // loops below stop on the first of them.
        if (ois == null) return false;
        try {readObject(ois); return true;}
        catch (EOFException eofEx) {return false;}
        catch (IOException ioEx) {return false;}
        catch (ClassNotFoundException cnfEx) {return false;}
    }

    // Creates new output stream.
    static void OutputStream(String fileName) {
        // An existing file triggers a modal yes/no dialog; answering No returns without opening,
        // so oos keeps its previous value. Open errors are printed, not thrown.
        if (new File(fileName).exists() &&
        !new SimpleDialog(new Frame(), BrowserOptions.messages.
        getString("FileAlreadyEx") +
        " " + fileName + BrowserOptions.messages.getString("AreYouSure")).
        result) return;
        try {oos = new ObjectOutputStream(new FileOutputStream(fileName));}
        catch (IOException ioEx) {System.out.println(fileName + " " + ioEx);}
    }

    // Creates new input stream.
    static void InputStream(String fileName) {
        try {
            // The previous input is closed first, so Combine can open one file after another.
            if (ois != null) ois.close(); // Close.
            FileInputStream fis = new FileInputStream(fileName);
            // A file that is no recording is closed again when its header is refused.
            try {ois = new ObjectInputStream(fis);}
            catch (IOException headerEx) {fis.close(); throw headerEx;}
            // The filter is set before any readObject call, so it covers every record read.
            ois.setObjectInputFilter(RECORDING_FILTER);
        }
        catch (FileNotFoundException fnfEx) {
            System.out.println(fileName + " " + fnfEx);
        }
        catch (IOException ioEx) {System.out.println(fileName + " " + ioEx);}
    }

    // Returns event.
    public Event event() {return event;}

    // Returns actionEvent.
    public boolean actionEvent() {return actionEvent;}

    // Returns text.
    public String text() {return text;}

    // Constructor that takes no parameters.
    Recorder() {}

    // Returns true if active.
    public static boolean isActive() {
        // True while either stream is open.
        if (ois == null && oos == null) return false;
        else return true;
    }

    // Constructor.
    Recorder(Event aEvent, boolean isActionEvent,
    String aText, String aSelected, String aTitle) {
        event = aEvent; actionEvent = isActionEvent;
        text = aText; selected = aSelected;
        windowTitle = aTitle;
    }

    // Returns selected.
    public String selected() {return selected;}

    // Main method for command line functions.
    public static void main(String[] args) {

        // Check command line arguments, print usage if necessary.
        if (args.length == 0) {
            System.out.println
            ("Usage: Recorder /[rcdelh]");
            System.exit(1);
        }

        // Program for command line switches.
        String direc = null; String ext = null;
        int low = 0; int high = 0; String outP = null;
        // Switches are handled left to right in one pass, so /l, /h and /n must come before /x,
        // and /d and /e before /c. For example "/l2 /h3 /nout.rec /xin.rec" drops records 2 and 3.
        for (int ind = 0; ind < args.length; ind++) { // Check all args.
            if (args[ind].startsWith("/l"))
                low = Integer.parseInt(args[ind].substring(2));
            if (args[ind].startsWith("/h"))
                high = Integer.parseInt(args[ind].substring(2));
            if (args[ind].startsWith("/n"))
                outP = args[ind].substring(2);
            if (args[ind].startsWith("/x")) {
                Delete(low, high, outP, args[ind].substring(2));
            }
            if (args[ind].startsWith("/r")) Report(args[ind].substring(2));
            if (args[ind].startsWith("/e")) ext = args[ind].substring(2);
            if (args[ind].startsWith("/d")) direc = args[ind].substring(2);
            if (args[ind].startsWith("/c"))
                Combine(direc, ext, args[ind].substring(2));
        }
        // The exit status is 1 even after the switches ran.
        System.exit(1);

    }

    // Converts to string.
    public String toString() {
        Object src = null;
        String srcStr = null; int type = -1;
        // The target is cast to String, so any other target type throws ClassCastException. type
        // stays -1 except for a list select, whose arg is an Integer.
        if (actionEvent) { // Action event.
            src = event.target;
            if (src != null) srcStr = (String)src;
        }
        else { // List event.
            src = event.target;
            srcStr = (String)src;
            // A list select with arg 4 prints as "[name,4]".
            if (event.id == Event.LIST_SELECT) { // Selected, cast to Integer.
                type = ((Integer)event.arg).intValue();
            }
        }
        String srcPrint = "[" + srcStr + "," + String.valueOf(type) + "]";
        return getClass().getName() + "[" + windowTitle + ", " +
        (actionEvent ? "Action Event" : "List Event") + srcPrint + "\n"
        + text + "\nselected=[" + selected + "]]";
    }

    // Returns windowTitle.
    public String windowTitle() {return windowTitle;}

    // Returns 'true' if writing.
    public static boolean isWriting() {
        if (oos != null) return true;
        else return false;
    }

    // Returns 'true' if reading.
    public static boolean isReading() {
        if (ois != null) return true;
        else return false;
    }

    // Reports contents of file.
    static void Report(String fileName) {
        InputStream(fileName);
        Recorder rr = null; int ind = 1;
        // A fresh Recorder on each pass keeps fields from an earlier record from showing; records
        // are numbered from 1.
        while ((rr = new Recorder()).read()) {
            System.out.println("(" + ind + ") " + rr + "\n-------------------------");
            ind++;
        }
        close();
    }

    // Combine files.
    static void Combine(String direc, String etn, String outP) {
        File dirObj = new File(direc);
        if (dirObj.isDirectory()) {
            Recorder rr = null;
            // The names accepted by EndsWithFilter for etn are sorted, so records are merged in
            // file-name order.
            String[] files = dirObj.list(new EndsWithFilter(etn));
            QSortAlgorithm.QuickSort(files, 0, files.length - 1);
            OutputStream(outP);
            // Each file is opened in turn (InputStream closes the previous one), and all its
            // records are appended to the single output stream.
            for (int ind = 0; ind < files.length; ind++) {
                File fileObj = new File(dirObj, files[ind]);
                if (!fileObj.isDirectory()) {
                    InputStream(fileObj.getPath());
                    while ((rr = new Recorder()).read()) rr.write();
                }
            }
        }
        close();
    }

    // Deletes (excludes) recordings.
    static void Delete(int low, int high, String outP, String inP) {
        InputStream(inP); OutputStream(outP);
        Recorder rr = null; int ind = 1;
        while ((rr = new Recorder()).read()) {
            // ind counts from 1, and low and high are inclusive. With low 2 and high 3, records 1,
            // 4, 5 and so on are kept. With the defaults of 0 and 0 every record is copied.
            if (ind < low || ind > high) rr.write();
            ind++;
        }
        close();
    }
}
