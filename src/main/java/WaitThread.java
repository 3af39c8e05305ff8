/**
 * Polls the given ProcessThread every 100 ms until it is no longer busy or the sleep is
 * interrupted. It then calls the callback when test is null or the thread's output does not
 * contain test.
 */
class WaitThread extends Thread {

    // Fields.
    String test;
    ProcessThread waitThread;
    CallbackWaiter callbackObject;

    // Constructor.
    WaitThread(String name, ProcessThread thread, String str,
    CallbackWaiter callback) {
        super(name);
        test = str; waitThread = thread; callbackObject = callback;
    }

    // Run.
    public void run() {
        if (waitThread != null) try {
            while (waitThread.isBusy()) sleep(100);
        }
        catch (InterruptedException tEx) {
            ;
        }
        if ((test == null) || (waitThread.getOutput().indexOf(test) == -1))
            callbackObject.callbackWaiting();
    }
}
