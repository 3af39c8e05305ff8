/**
  Represents the data for a class or for a method provided by a Java class;
a <code>MethodRecord[]</code> for a class can be filtered down to 
<code>MethodRecord[]</code> for just inner classes or just methods within a class. 
*/
class MethodRecord {
	public MethodRecord() {
	
	}

	/**
	 * Method records carry a method name; class records leave it null, which the list filters
	 * below rely on.
	 */
	public MethodRecord(String methodName, int startRow, int endRow) {
		this.methodName = methodName;
		this.startRow = startRow;
		this.endRow = endRow;
	}
	
	/**
	  The name of the class this <code>MethodRecord</code> belongs to.
	 */
	String className;
	String methodName;
	public String methodName() {
		return methodName;
	}
	
	/**
	  Returns the start row of a class or a method.
	  */
	int startRow;
	public int startRow() {
		return startRow;
	}

	/**
	  Returns the start row of a comment of a class or a method.
	  */
	public int commentStartRow() {
		// The comment block sits directly above the start row, so its first row is the start row
		// minus the comment count.
		return startRow-commentCount;
	}
	
	/**
	  Returns the end row of a class or a method.
	  */
	int endRow;
	public int endRow() {
		return endRow;
	}
	
	/**
	  Returns the number of comment rows above a class or a method.
	  */
	int commentCount;

	public int commentCount() {
		return commentCount;
	}

	/**
	  Sets the end row value for the <code>MethodRecord</code> of a class or
	a method.
	  */
	public boolean setEndRow(int endRow) {
		this.endRow = endRow;
		return true;
	}
	
	/**
	  Sets the comment count for the <code>MethodRecord</code> of a class or
	a method.
	  */
	public boolean setCommentCount(int commentCount) {
		this.commentCount = commentCount;
		return true;
	}

	 /**
	 * Locates the first method's comment used for documentation
	 */
	public void locateFirstMethodComment(String localSource[], int offset){
		// iterate up the source checking for comments or comment and code lines
		boolean inComment = false;
		// Scans upward from the row above the start; offset shifts the row numbers into
		// localSource indices.
		int x=startRow -1 -offset;
		for(; x>=0; x--){
				// remove leading whitespace
				if (localSource[x].trim().startsWith("/*")){ // top comment
					inComment = false;
				} else if (localSource[x].trim().endsWith("*/")){ // bottom comment
					inComment = true;
				} else if ((localSource[x].trim().startsWith("//")) || (localSource[x].trim().equals(""))) { //comment or blank
				} else if (inComment) { //inside comment
				} else { //outside comment or out of class
					break;
				}
		}
		
		// Rows between the stopping row and the start row are counted as comment, e.g. start 20,
		// stop at 15, offset 0 gives 4.
		setCommentCount(startRow -(1+x) -offset);
	}

	/***
	  Returns the index of the <code>MethodRecord</code> with the lowest
	  start row in the list.
	  */ 
	public static int FindFirst(MethodRecord methodRecords[]) {
		// Start rows at or above 100000 are never chosen; an empty array returns -1.
		int lowEndRow = 100000;
		int lowIndex = -1;

		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if ( methodRecords[iii].startRow() < lowEndRow) {
				lowEndRow = methodRecords[iii].startRow();
				lowIndex = iii;
			}
		}
		return lowIndex;
	}
	
	/** 
	  Returns the index of the <code>MethodRecord</code> whose end row is 
	the closest one before the end row of the current one. */
	public static int FindPrevious(MethodRecord methodRecords[], int current) {
		// Find the one before the current one
		// Find the highest record less than the current one
		int highEndRow = 0;
		int highIndex = -1;

		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if ( methodRecords[iii].endRow() > highEndRow &&
			  methodRecords[iii].endRow() < methodRecords[current].endRow()) {
				highEndRow = methodRecords[iii].endRow();
				highIndex = iii;
			}
		}
		return highIndex;
	}	

	/***
	  Returns the index of the <code>MethodRecord</code> with the highest
	  end row in the list. 
	  */ 
	public static int FindLast(MethodRecord methodRecords[]) {
		int highEndRow = 0;
		int highIndex = -1;

		for (int iii = 0; iii < methodRecords.length; iii ++) {
			// With >= a tie on the highest end row picks the later index.
			if ( methodRecords[iii].endRow() >= highEndRow) {
				highEndRow = methodRecords[iii].endRow();
				highIndex = iii;
			}
		}
		return highIndex;
	}	

	public String toString() {
		return getClass().getName() + "[" +
			className + ", inner: " + inner + ", " +
			methodName + ", " +
			startRow + ", " + 
			endRow + ", " + 
			commentCount + ", " + 
			defnEndRow + "]";
	}

	int inner;
	public int inner() {
		return inner;
	}

	public static String[] classList(MethodRecord[] methodRecords) {
		// Holds at most 256 class names; more would overflow the array.
		String s[] = new String[256];
		int count = 0;
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if ( methodRecords[iii].methodName() != null) { //method
			} else { //class
				s[count ++] = methodRecords[iii].className();
			}
		}
		String ss[] = new String[count];
		for (int iii = 0; iii < count; iii ++) {
			ss[iii] = s[iii];
		}
		return ss;
	}

	public static boolean isInner(String className, MethodRecord methodRecords[]) {
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			// Only the first record with this class name decides, which may be a method record
			// rather than the class record.
			if ( className.equals(methodRecords[iii].className())) {
				if (methodRecords[iii].inner() > 0)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	public static int beginClass(String className, MethodRecord methodRecords[]) {
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if ( className.equals(methodRecords[iii].className())) { 
				return methodRecords[iii].startRow();
			}
		}
		return -1;
	}

	public static int endClass(String className, MethodRecord methodRecords[]) {
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if (className.equals(methodRecords[iii].className())) {
				return methodRecords[iii].endRow();
			}
		}
		return -1;
	}

	public static int[] getClassBorders(String className, MethodRecord methodRecords[]) {
		int positions[] = new int[6];
		// Border touches at 0,1 2 3 4 and 5
		// Text position above 1 and texts position below 2 and 4
		positions[0] = 1;
		// The last border is one row past the highest end row of all records; an empty array makes
		// FindLast return -1 and this fails.
		positions[5] = methodRecords[FindLast(methodRecords)].endRow()+1;
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if (methodRecords[iii].methodName() == null &&
				className.equals(methodRecords[iii].className())) {
				positions[1] = methodRecords[iii].commentStartRow(); // top
				positions[2] = methodRecords[iii].defnEndRow()+1; // below
				positions[3] = methodRecords[iii].endRow(); // end
				positions[4] = methodRecords[iii].endRow()+1; // below
			}
		}
		return positions;
	}

	public static MethodRecord[] classMethodList(String className, MethodRecord methodRecords[]) {
		// Holds at most 1024 methods per class.
		MethodRecord m[] = new MethodRecord[1024];
		int count = 0;
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if ( methodRecords[iii].methodName() != null  && // its a method and 
			  (className.equals(methodRecords[iii].className()))) {
				m[count ++] = methodRecords[iii];
			}
		}
		MethodRecord mm[] = new MethodRecord[count];
		for (int iii = 0; iii < count; iii ++) {
			mm[iii] = m[iii];
		}
		return mm;
	}

	public static MethodRecord[] classRecordList(MethodRecord methodRecords[]) {
		// Holds at most 256 class records.
		MethodRecord m[] = new MethodRecord[256];
		int count = 0;
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if ( methodRecords[iii].methodName() == null ) {
				m[count ++] = methodRecords[iii];
			}
		}
		MethodRecord mm[] = new MethodRecord[count];
		for (int iii = 0; iii < count; iii ++) {
			mm[iii] = m[iii];
		}
		return mm;
	}
	
	public String className(){
		return className;
	}
	
	int defnEndRow;
	public int defnEndRow(){
		return defnEndRow;
	}

	public static int[] getClassDefn(String className, MethodRecord methodRecords[]){
		int positions[] = new int[4];
		// Unset slots stay 0 when no class record matches; the last match wins.
		for (int iii = 0; iii < methodRecords.length; iii ++) {
			if (methodRecords[iii].methodName() == null &&
				className.equals(methodRecords[iii].className())) {
				positions[0] = methodRecords[iii].commentStartRow(); // top
				positions[1] = methodRecords[iii].defnEndRow()+1; // below
				positions[2] = methodRecords[iii].endRow(); // end
				positions[3] = methodRecords[iii].endRow()+1; // below
			}
		}
		return positions;
	}

	public boolean isInner() {
		boolean inner = false;
		if ( this.inner > 0) {
			inner = true;
		}
		return inner;
	}
}
