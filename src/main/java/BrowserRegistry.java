import java.util.Observable;

class BrowserRegistry extends Observable {

	static BrowserRegistry register = new BrowserRegistry();
	BrowserModel initiator;

	public static BrowserRegistry register() {
		return register;
	}

	public BrowserModel initiator() {
		return initiator;
	}

	/**
	 * initiator is set before notifying so observers can ask who caused the change.
	 */
	public void changing(BrowserModel caller, String reason) {

		//inform observers that they should update themselves
		setChanged();

		initiator = caller;
		notifyObservers(reason);
	}//changing

}//BrowserRegistry
