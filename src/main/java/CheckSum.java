/*
 * Computes and checks an integer checksum over a properties file. Every key except ID, and its
 * value, goes through makePoly, and the weighted byte sums are added into checkSum.
 * ValidateCheckSum compares that total with the stored ID value, and EmbedCheckSum writes it back
 * as ID. One instance's byte weight keeps growing across all strings, so the total depends on the
 * order in which propertyNames yields the keys.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

//use javac CheckSum.java  java -classpath . CheckSum test.lic V|E

class CheckSum {

	int checkSum;
	int iterator;		//for hashing in key and values
	int increment = 111;  //for checksum

	static String CheckSumKey = "ID";

	public static void main(String [] argv)
		{
	 	if (argv.length < 2)
			{
 	 		System.out.println("Usage: CheckSum filename [V|E]");
 	  		System.exit(1);
			}
		// Any second argument other than V or E prints nothing, and the program exits with status
		// 1 in every case.
		boolean v = argv[1].equalsIgnoreCase("v");
		boolean e = argv[1].equalsIgnoreCase("e");

		if(v)	System.out.println("Valid = "+ValidateCheckSum(argv[0]));

		if(e)	System.out.println("Checksum = "+EmbedCheckSum(argv[0]));

	 	System.exit(1);

	}

	int checkSum(){
		return checkSum;
	}
	void accumulate(int i){
		checkSum += i;
	}
	int makePoly(String i){
		byte [] b = i.getBytes();
		int ret = 0;
		for(int j = 0; j < b.length; j++){
			// The weight carries over between calls. On a fresh instance "AB" gives 65*111 +
			// 66*222 = 21867, and int overflow wraps silently.
			iterator = iterator + increment;
			ret += b[j] * iterator;
		}
		return ret;
	}
	private static String CheckSumKey(){
		return CheckSumKey;
	}
	public String toString(){
		return "{"+checkSum+", "+iterator+", "+increment+"}";
	}


    public static boolean ValidateCheckSum(String filename){

		java.util.Properties prop;
		boolean result = false;
		try {

			FileInputStream stream = new FileInputStream(filename);
			prop = new java.util.Properties();
			prop.load(stream);
			//Run the checksum through these values
			CheckSum checkSum = new CheckSum();
			java.util.Enumeration lset = prop.propertyNames();
			while(lset.hasMoreElements()){
				String Key = (String) lset.nextElement();
				if(!Key.equals(CheckSumKey)){
					checkSum.accumulate(checkSum.makePoly(Key));
					String Value = prop.getProperty(Key);
					checkSum.accumulate(checkSum.makePoly(Value));
				}
			}
			String storedCheckSum = prop.getProperty(CheckSumKey);
			// A missing ID returns false, while a non-numeric ID throws NumberFormatException,
			// which the IOException handler does not catch.
			if(storedCheckSum != null &&
				(new Integer(storedCheckSum)).intValue() == checkSum.checkSum()){
				result = true;
			}

			stream.close();
		} catch (IOException e) {
		}

		return result;

	}

    private static int EmbedCheckSum(String filename){

		java.util.Properties prop = new java.util.Properties();
		CheckSum checkSum = new CheckSum();
		try {

			FileInputStream stream = new FileInputStream(filename);

			prop.load(stream);
			//Run the checksum through these values
			java.util.Enumeration lset = prop.propertyNames();
			while(lset.hasMoreElements()){
				String Key = (String) lset.nextElement();
				if(!Key.equals(CheckSumKey)){
					checkSum.accumulate(checkSum.makePoly(Key));
					String Value = prop.getProperty(Key);
					checkSum.accumulate(checkSum.makePoly(Value));
				}
			}
			stream.close();

		} catch (IOException e) {
		}

		//Store the checkSum in the Properties and rewrite the file with it
		try {
			FileOutputStream stream = new FileOutputStream(filename);
			// If reading failed, prop is empty and the file is rewritten holding only ID=0; any
			// old ID was left out of the sum and is replaced here.
			prop.put(CheckSumKey, String.valueOf(checkSum.checkSum()));
			prop.save(stream, "License");
			stream.close();

		} catch (IOException e) {
		}
		return checkSum.checkSum();
	}
}//CheckSum
