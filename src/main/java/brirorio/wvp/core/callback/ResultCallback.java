/*
 * Callback interface that delivers an untyped result Object with a String message.
 */
package brirorio.wvp.core.callback;

public interface ResultCallback {
    void onResult(Object result, String message);
}
