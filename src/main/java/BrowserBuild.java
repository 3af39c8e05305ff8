/**
 * Holds the build number as text. AboutBrowser.version() appends it to the version string.
 */
class BrowserBuild {

	//Build number shown in the version banner
	public static String Build = "4050";

}
