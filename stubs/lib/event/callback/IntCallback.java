// Stand-in for the rate-prompt library's callback type (see a.a.a.a), which is not served here.
package lib.event.callback;

public interface IntCallback {
    void onValue(int value);
}
