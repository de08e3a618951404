// Stands in for the Samsung Accessory SDK service agent (com.samsung.android.sdk.accessory.SAAgent):
// a phone-side Service that accepts connections from watch peers (SAPeerAgent). Each accepted
// connection gets a new socket of the class given to the constructor, reported through
// onServiceConnectionResponse.
package com.samsung.android.sdk.accessory;

import android.app.Service;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public abstract class SAAgent extends Service {
	public static final int CONNECTION_SUCCESS = 0;
	public static final int CONNECTION_ALREADY_EXIST = 1280;
	public static final int ERROR_FATAL = 2048;

	private final String name;
	private final Class<? extends SASocket> socketClass;

	protected SAAgent(String name, Class<? extends SASocket> socketClass) {
		this.name = name;
		this.socketClass = socketClass;
	}

	protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

	protected abstract void onServiceConnectionResponse(SASocket socket, int result);

	protected abstract void onError(String errorMessage, int errorCode);

	/** Called by a peer that asks for a connection: makes its socket and reports the result. */
	SASocket acceptServiceConnection(SAPeerAgent peer) {
		if (peer.socket != null) {
			onServiceConnectionResponse(peer.socket, CONNECTION_ALREADY_EXIST);
			return peer.socket;
		}
		SASocket socket;
		try {
			socket = newSocket();
		} catch (Exception e) {
			onError(name + ": cannot create " + socketClass.getName() + ": " + e, ERROR_FATAL);
			return null;
		}
		socket.peer = peer;
		peer.socket = socket;
		onServiceConnectionResponse(socket, CONNECTION_SUCCESS);
		return socket;
	}

	private SASocket newSocket() throws Exception {
		Class<?> outer = socketClass.getEnclosingClass();
		if (outer != null && !Modifier.isStatic(socketClass.getModifiers())) {
			Constructor<? extends SASocket> c = socketClass.getDeclaredConstructor(outer);
			c.setAccessible(true);
			return c.newInstance(this);
		}
		Constructor<? extends SASocket> c = socketClass.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}
}
