/*
 * Receives each payment outcome, whose flag reports the result.
 */
package torrevik.paylibrary;

public interface SarawakPayCallback {

    void payResult(BaseCallbackBean baseCallbackBean);
}
