/*
 * Returns a new SarawakAPI bound to the given context on every call.
 */
package torrevik.paylibrary;

import android.content.Context;

public class SarawakPay {

    public static SarawakAPI createFactory(Context context) {
        return new SarawakAPI(context);
    }
}
