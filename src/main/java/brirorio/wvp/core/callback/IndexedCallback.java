/*
 * Callback interface that delivers an int index with an untyped Object payload.
 */
package brirorio.wvp.core.callback;

public interface IndexedCallback {
    void onIndexed(int index, Object data);
}
