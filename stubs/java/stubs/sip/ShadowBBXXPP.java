/*
 * Stand-in for the native decoder behind com.calmevik.sjb.tcp.BBXXPP (libve04.so), which can't be had: a Robolectric
 * shadow that decodes nothing. CustAmuOExt, the one native the app reaches (MyCrpty.serverCrptyDecryp on an
 * "add_friend" SIP message), hands its input back unchanged.
 */
package stubs.sip;

import com.calmevik.sjb.tcp.BBXXPP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BBXXPP.class)
public class ShadowBBXXPP {

    /** Called as (server key, data) by MyCrpty; returns the data as it came. */
    @Implementation
    protected String CustAmuOExt(String key, String data) {
        return data;
    }
}
