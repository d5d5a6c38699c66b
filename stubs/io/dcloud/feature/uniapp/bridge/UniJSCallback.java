// Stand-in for the uni-app runtime (host program, not served by any registry): a function of the
// page's script handed to a native method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    /** Calls the script function once; the runtime then lets it go. */
    void invoke(Object data);

    /** Calls the script function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
