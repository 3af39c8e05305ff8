/*
 * Builds a non-modal About dialog in which a choice box switches a card panel between five
 * screens: a logo card with banner lines, a system-properties listing, and three text files read
 * from the install directory. That directory is BrowserOptions.jigHome, or the working directory
 * when jigHome is empty. The static license Properties stays null until loadLicenseFile reads a
 * license file whose checksum validates. The version card and licenseInfo show registration
 * details only when license is set, so loadLicenseFile has to run first for those details to
 * appear.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class AboutBrowser extends Dialog {

	Frame parent;
	Button setButton;

	TextArea textArea;

	/**
	 * Set only by main, so pressing OK also ends the JVM when the dialog runs standalone.
	 */
	static boolean test = false;

	static String name = "JIG";
	static String version = "Version 1.1";
	static String copyright = BrowserOptions.getString("Copyrightc");
	static String company = "S Cubed";
	static String rights = BrowserOptions.getString("AllRightsR");
	static String systemName = name + " "+BrowserOptions.getString("Browser");

	Panel cards;

	/**
	 * These names are both the choice items and the card names; action hands the selected item
	 * string straight to CardLayout.show, so each item must equal the name its card was added
	 * under.
	 */
	static final String VERSIONPANEL = BrowserOptions.getString("JIGVersion");
	static final String SYSTEMPANEL = BrowserOptions.getString("SystemProp");
	static final String ORDERPANEL = BrowserOptions.getString("OrderingIn");
	static final String LICENSEPANEL = BrowserOptions.getString("License");
	static final String COPYRIGHTPANEL = BrowserOptions.getString("Copyright");

	/**
	 * Null means unregistered; only loadLicenseFile assigns it, and only after
	 * CheckSum.ValidateCheckSum accepts the file.
	 */
	static  java.util.Properties license = null;
	static  String licenseFilename = "jig.lic";
	static  String unregistered = BrowserOptions.getString("EVALUATION");

	AboutBrowser(Frame parent, String title){

		// The false argument makes the dialog non-modal, so the parent frame stays usable while it
		// is open.
		super(parent, BrowserOptions.messages.getString("About")+" "+name, false);

		this.parent = parent;

		// Kept for the total and free memory figures, in bytes, on the system card.
		Runtime runtime = Runtime.getRuntime();

		setLayout(new BorderLayout());

		Panel p1 = new Panel();
		p1.setLayout(new FlowLayout(FlowLayout.CENTER));

		Choice choice = new Choice();
		choice.addItem(VERSIONPANEL);
		choice.addItem(SYSTEMPANEL);
		choice.addItem(ORDERPANEL);
		choice.addItem(LICENSEPANEL);
		choice.addItem(COPYRIGHTPANEL);

		setButton = new Button("  "+BrowserOptions.messages.getString("OK")+"  ");

		p1.add(new Label(BrowserOptions.messages.getString("SelectScre")+" "));
		p1.add(choice);
		p1.add(new Label("     "));
		p1.add(setButton);


		add("North", p1);

		cards = new Panel();
		cards.setLayout( new CardLayout());

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Logo.gif is resolved with the same install-directory rule that getFileText and
		// loadLicenseFile use.
		Image image = toolkit.getImage(
		  ((BrowserOptions.jigHome.equals(""))?
		   System.getProperty("user.dir"):
		   BrowserOptions.jigHome
		  ) +
		  System.getProperty("file.separator")+
		  "Logo.gif"
		);

		String [] labels;

		// Six banner lines (indexes 0 to 5) come first; the unregistered case adds one line,
		// giving 7, and the licensed case adds six registration lines, giving 12.
		if(license == null){//no license
			labels = new String [7];
		} else {
			labels = new String [12];
		}

		labels[0] = name;
		labels[1] = version();
		labels[2] = copyright;
		labels[3] = company;
		labels[4] = rights;
		// The empty entry draws as a blank gap between the banner and the licence lines.
		labels[5] = "";
		if(license != null){
			labels[6] = BrowserOptions.messages.getString("ThisSoftwa");
			labels[7] = license.getProperty("name");
			labels[8] = "ID# "+license.getProperty("ID");
			labels[9] = license.getProperty("company");
			labels[10] = BrowserOptions.messages.getString("DateOfRegi")+" "+license.getProperty("registered");
			labels[11] = BrowserOptions.messages.getString("NumberOfLi")+" "+license.getProperty("count");
		}else{
			labels[6] = unregistered;
		}

		int width = 390;
		int height = 450;
		int top = 100;
		ImageCanvas ic = new ImageCanvas(image, this, width, height, labels,
				new Font("Serif", Font.PLAIN, 16),
				Color.blue, top, 120, 18);

		// CardLayout shows the first card added, which matches the choice's initial first item.
		cards.add(VERSIONPANEL, ic);

		TextArea textArea = new TextArea("", 16, 44, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setEditable(false);
		cards.add(SYSTEMPANEL, textArea);
		textArea.setText(
							"                         "+BrowserOptions.messages.getString("SYSTEMPROP")+"\n" +
							"\n"+
							BrowserOptions.messages.getString("JavaClassp")+" "+System.getProperty("java.class.path")+"\n" +
							BrowserOptions.messages.getString("JavaVersio")+" "+System.getProperty("java.version")+"\n" +
							BrowserOptions.messages.getString("JavaVendor")+" "+System.getProperty("java.vendor")+"\n" +
							BrowserOptions.messages.getString("JavaVendorU")+" "+System.getProperty("java.vendor.url")+"\n" +
							BrowserOptions.messages.getString("JavaInstal")+" "+System.getProperty("java.home")+"\n" +
							BrowserOptions.messages.getString("JavaClassF")+" "+System.getProperty("java.class.version")+"\n" +
							BrowserOptions.messages.getString("OperatingS")+" "+System.getProperty("os.name")+"\n" +
							BrowserOptions.messages.getString("OperatingSy")+" "+System.getProperty("os.arch")+"\n" +
							BrowserOptions.messages.getString("OperatingSys")+" "+System.getProperty("os.version")+"\n" +
							BrowserOptions.messages.getString("UsersAccou")+" "+System.getProperty("user.name")+"\n" +
							BrowserOptions.messages.getString("UsersHomeD")+" "+System.getProperty("user.home")+"\n" +
							BrowserOptions.messages.getString("UsersCurre")+" "+System.getProperty("user.dir")+"\n" +
							BrowserOptions.messages.getString("JIGHome")+" "+BrowserOptions.jigHome+"\n" +
							BrowserOptions.messages.getString("SystemTota")+" "+runtime.totalMemory()+
							BrowserOptions.messages.getString("FreeMemory")+" "+runtime.freeMemory()
		);
		// A file that cannot be read yields an empty card rather than an error, because
		// getFileText returns "" on IOException.
		textArea = new TextArea(getFileText("Orders.txt"), 16, 44, TextArea.SCROLLBARS_VERTICAL_ONLY);
    	textArea.setEditable(false);

        cards.add(ORDERPANEL, textArea);


		textArea = new TextArea(getFileText("License.txt"), 16, 44, TextArea.SCROLLBARS_VERTICAL_ONLY);
    	textArea.setEditable(false);

        cards.add(LICENSEPANEL, textArea);

		textArea = new TextArea(getFileText("Copyright.txt"), 16, 44, TextArea.SCROLLBARS_VERTICAL_ONLY);
    	textArea.setEditable(false);

        cards.add(COPYRIGHTPANEL, textArea);

		add("Center", cards);

		setSize(500, 400);
		// pack resizes the dialog to its components' preferred sizes, and show displays it from
		// the constructor, so constructing the dialog is enough to open it.
		pack();
		show();
	}//constructor

	/**
	 * Old AWT event model: returning true marks the event as handled, while false lets it pass to
	 * the container.
	 */
	public boolean action(Event evt, Object arg){


		if(evt.target == setButton){
			Runtime.getRuntime().gc();
			dispose();
			if(test){
				System.exit(0);
			}
			return true;
		} else if(evt.target instanceof Choice){
			CardLayout cl = (CardLayout) cards.getLayout();
			// arg is the selected item's label, which is also the card name.
			cl.show(cards, (String)arg);
			return true;
		}
		return false;

	}//action

	public static void main(String[] unused){
		test = true;

		Frame myFrame = new Frame();
		Image icon = Toolkit.getDefaultToolkit().getImage(
			"Image1.ico");
		myFrame.setIconImage(icon);

		new AboutBrowser(new Frame(), BrowserOptions.messages.getString("AboutJIGBr"));
	}

   /**
    * The close box sends WINDOW_DESTROY; the event still goes on to the superclass so its default
    * handling runs.
    */
   public boolean handleEvent(Event evt) {
      switch (evt.id) {
      case Event.WINDOW_DESTROY:
			dispose();
			break;
		}
		return super.handleEvent(evt);
	}

	static String name(){
		return name;
	}
	static String version(){

		// For example, this gives "Version 1.1", then the Build message, a space and 4050.
		return version + BrowserOptions.messages.getString("Build") + " " + BrowserBuild.Build;
	}

	static String copyright(){
		return copyright;
	}

	static String company(){
		return company;
	}

	static String rights(){
		return rights;
	}

	static String systemName(){
		return systemName;
	}



	//Read the explanations from their text files
	String getFileText(String filename)
		{
		// Files are looked up in jigHome, or in the working directory when jigHome is empty.
		String path =
			((BrowserOptions.jigHome.equals(""))?
		   		System.getProperty("user.dir"):
			BrowserOptions.jigHome
				)+
		 System.getProperty("file.separator")+filename;

	 	try {
			File fd = new File(path);
			// The file length sets the buffer size up front; the loop repeats read because a
			// single call may return fewer bytes than requested.
			int i = (int) fd.length();
			FileInputStream fis = new FileInputStream(fd);
			byte b [] = new byte [i];
			int j = 0;
			while(j < i){
				j = j + fis.read(b, j, i - j);
			}
			fis.close();
			// This constructor turns each byte into one char whose high byte is zero.
			return new String(b,0);

		} catch(IOException exception){
			return "";
		}
	}

	private static String licenseFilename(){
		return licenseFilename;
	}
	private static java.util.Properties license(){
		return license;
	}
	private static String unregistered(){
		return unregistered;
	}
	/**
	 * Returns a tab-indented block. A count of exactly "1" uses the single-user wording, and any
	 * other value, such as "5", gives "5 " followed by the Users message.
	 */
	public static String licenseInfo(){
		if(license == null){
			return "\n\t"+unregistered;
		}
		return "\n\t"+BrowserOptions.messages.getString("ThisSoftwa")+"\n"
	    +"\t"+license.getProperty("name")+"\n"
	    +"\t"+license.getProperty("company")+"\n"
		+"\t"+BrowserOptions.messages.getString("ForUseBy")+" "
		+((license.getProperty("count").equals("1"))?
			BrowserOptions.messages.getString("aSingleUse")+"\n":
			license.getProperty("count")+" "+BrowserOptions.messages.getString("Users")+"\n"
		 );
	}
	public static void loadLicenseFile(){

		String path =
			((BrowserOptions.jigHome.equals(""))?
		   		System.getProperty("user.dir"):
			BrowserOptions.jigHome
				)+
		 System.getProperty("file.separator")+licenseFilename;

		// The file is loaded only after its checksum matches; a missing or invalid file leaves
		// license as it was.
		if(CheckSum.ValidateCheckSum(path)){
			try {
				FileInputStream stream = new FileInputStream(path);
				license = new java.util.Properties();
				license.load(stream);
				stream.close();
			} catch(IOException ex) {
				// A read failure is only printed, not thrown.
				System.out.println(path+BrowserOptions.messages.getString("LicenseFil")+" "+ex);
			}

		}
	}//loadLicenseFile


}//AboutBrowser
