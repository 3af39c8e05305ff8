// Stand-in for the applet viewer that the JDK no longer has: File > Applet Viewer runs it through
// stubs/appletviewer, and File > Applet Viewer Debug runs it under jdb.
package sun.applet;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer {

    // Value of an attribute of the applet tag, quoted or not; "" when it is missing.
    static String attribute(String tag, String name) {
	Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*\"?([^\"\\s>]*)").matcher(tag);
	return m.find() ? m.group(1) : "";
    }

    // Shows the applet of the page named by the last argument, a file: URL or a path.
    public static void main(String[] args) throws Exception {
	String page = args[args.length - 1];
	InputStream in = page.startsWith("file:") ? new URL(page).openStream() : new FileInputStream(page);
	String text = new String(in.readAllBytes());
	in.close();
	// Only the first applet tag gets a window; the JDK appletviewer opens one for each applet.
	Matcher m = Pattern.compile("(?is)<applet\\b[^>]*>").matcher(text);
	if (!m.find()) {
	    System.out.println("No applet tag in " + page);
	    return;
	}
	String code = attribute(m.group(), "code");
	if (code.endsWith(".class")) code = code.substring(0, code.length() - 6);
	final Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
	applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(m.group(), "width")),
	    Integer.parseInt(attribute(m.group(), "height"))));
	Frame frame = new Frame(code) {
	    public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
		    applet.stop();
		    applet.destroy();
		    System.exit(0);
		}
		return super.handleEvent(evt);
	    }
	};
	frame.add(applet);
	frame.pack();
	frame.show();
	applet.init();
	applet.start();
    }
}
