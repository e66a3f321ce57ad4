// Stand-in for the app's real servers, which can't be had: the one place where the system property
// "children.server" (e.g. http://127.0.0.1:8765/) redirects every server address the app and the
// SIP SDK use to this machine. Unset, addresses stay as the code names them.
package stubs;

import java.net.URI;

public class ServerSetting {

    /**
     * Replaces scheme, host and port of url with those of the setting; path and query are kept.
     */
    public static String apply(String url) {
        String server = System.getProperty("children.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI s = URI.create(server);
        URI u = URI.create(url);
        String rest = u.getRawPath() == null ? "" : u.getRawPath();
        if (u.getRawQuery() != null) {
            rest += "?" + u.getRawQuery();
        }
        return s.getScheme() + "://" + s.getRawAuthority() + rest;
    }
}
