import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given text, such as ".java".
 */
class EndsWithFilter implements FilenameFilter {

    String ending;

    EndsWithFilter(String ending) {
	this.ending = ending;
    }

    /**
     * Matching is case sensitive, so ".JAVA" does not pass for ".java".
     */
    public boolean accept(File dir, String name) {
	return name.endsWith(ending);
    }
}
