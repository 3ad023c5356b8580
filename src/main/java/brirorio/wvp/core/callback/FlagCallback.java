/*
 * Callback interface that receives a single boolean value through onFlag.
 */
package brirorio.wvp.core.callback;

public interface FlagCallback {
    void onFlag(boolean flag);
}
