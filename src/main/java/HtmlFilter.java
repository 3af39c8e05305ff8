import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with any of the given texts, such as ".html" and ".htm".
 */
class HtmlFilter implements FilenameFilter {

    String [] endings;

    HtmlFilter(String [] endings) {
	this.endings = endings;
    }

    /**
     * True at the first ending that matches; an empty array accepts no name at all.
     */
    public boolean accept(File dir, String name) {
	for (int i = 0; i < endings.length; i++)
	    if (name.endsWith(endings[i])) return true;
	return false;
    }
}
