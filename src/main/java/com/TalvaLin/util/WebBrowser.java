/*
 * Reads a request's User-Agent header to get a browser family and major and minor version. The
 * constructor tries one pattern per family in a fixed order: Internet Explorer, Firefox, Chrome,
 * Safari, Opera. It keeps the first match, and if nothing matches the name is Unknown and both
 * versions stay 0.
 */
package com.TalvaLin.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class WebBrowser {
    private static final String USER_AGENT_HEADER = "User-Agent";

    public enum WebBrowserName {
        InternetExplorer,
        FireFox,
        Chrome,
        Safari,
        Opera,
        Unknown
    }

    private WebBrowserName name;
    private int majorVersion;
    private int minorVersion;

    private WebBrowser(HttpServletRequest request) {
        String userAgent = request.getHeader(USER_AGENT_HEADER);

        // The first pattern that matches wins, so an agent string matching several patterns is
        // reported as the earliest in this chain.
        if(!match(userAgent, WebBrowserName.InternetExplorer, "MSIE (\\d+)\\.(\\d+)")) {
            if(!match(userAgent, WebBrowserName.FireFox, "Firefox/(\\d+)\\.(\\d+)")) {
                if(!match(userAgent, WebBrowserName.Chrome, "Chrome/(\\d+)\\.(\\d+)")) {
                    // The unescaped dots here match any character. For example, "Version/5.1.7
                    // Safari/534.57.2" gives major 5 and minor 1.
                    if(!match(userAgent, WebBrowserName.Safari, "Version/(\\d+).(\\d+).*Safari/")) {
                        if(!match(userAgent, WebBrowserName.Opera, "Opera/.*Version/(\\d+).(\\d+)")) {
                            name = WebBrowserName.Unknown;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the name and versions only when find() locates the pattern anywhere in the string, and
     * returns whether it did. For example, "MSIE 9.0;" gives major 9 and minor 0.
     */
    private boolean match(String userAgent, WebBrowserName name, String regex) {
        // a missing User-Agent header matches no browser
        if(userAgent == null) {
            return false;
        }

        boolean found = true;

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(userAgent);
        if(matcher.find()) {
            String majorVersionString = matcher.group(1);
            String minorVersionString = matcher.group(2);

            this.name = name;
            if(majorVersionString != null) {
                majorVersion = Integer.parseInt(majorVersionString);
            }
            if(minorVersionString != null) {
                minorVersion = Integer.parseInt(minorVersionString);
            }
        } else {
            found = false;
        }
        return found;
    }

    public static WebBrowser detect(HttpServletRequest request) {
        return new WebBrowser(request);
    }

    public WebBrowserName getName() {
        return name;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
