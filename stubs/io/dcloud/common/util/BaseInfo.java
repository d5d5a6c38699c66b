// Stand-in for the uni-app runtime (host program, not served by any registry): the id of the app
// that the runtime boots; the host's Application sets it.
package io.dcloud.common.util;

public class BaseInfo {
    public static String sDefaultBootApp;
}
