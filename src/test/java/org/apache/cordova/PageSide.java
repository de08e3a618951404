package org.apache.cordova;

/**
 * Plays the page's side of the Cordova bridge, as cordova.js does it (a WebView under Robolectric
 * runs no JavaScript): it opens the bridge in polling mode, sends exec calls and polls the
 * plugin results that the native side queues for the page.
 */
public class PageSide {
	private final CordovaBridge bridge;
	private final int secret;

	public PageSide(CordovaWebView webView) {
		bridge = webView.bridge;
		secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "0", "gap_init:0"));
	}

	/** cordova.exec(service, action, args); returns the results queued by the time it returns. */
	public String exec(String service, String action, String callbackId, String jsonArgs) throws Exception {
		return bridge.jsExec(secret, service, action, callbackId, jsonArgs);
	}

	/** The results queued since the last exec or poll. */
	public String poll() throws Exception {
		return bridge.jsRetrieveJsMessages(secret, false);
	}
}
