package com.samsung.android.sdk.cup;

import android.content.Context;

/**
 * <p>This class is for a device. This handles the connection, visibility and
 * other special information send to framework.</p>
 */
public class ScupDevice {
	/**
	 * Listener to handle the connection state and scup ready of the ScupDevice
	 *
	 */
	public static interface ConnectionListener {
		/**
		 * Called when scup functionality is ready to use.
		 */
		public void onReady();

		/**
		 * Called when it connects to the SCUP framework of the device.
		 */
		public void onConnect();

		/**
		 * Called when the connection to the SCUP framework is lost.
		 */
		public void onDisconnect();
	}

	private static final String logTag = ScupDevice.class.getSimpleName();

	private final Context context;
	private final CommandBuffer connector;
	private final ConnectionListener connectionListener;

	/**
	 * The state listener is installed before connectionListener is assigned, so a callback
	 * arriving in that window sees null. Each forwarder checks for null.
	 */
	private final CommandBuffer.StateListener connectorCallback = new CommandBuffer.StateListener() {
		@Override
		public int onDisconnect() {
			if (connectionListener != null) {
				connectionListener.onDisconnect();
			}
			// Each callback returns 0 whatever the outer listener does.
			return 0;
		}

		@Override
		public int onConnect() {
			if (connectionListener != null) {
				connectionListener.onConnect();
			}
			return 0;
		}

		@Override
		public int onReady() {
			if (connectionListener != null) {
				connectionListener.onReady();
			}
			return 0;
		}
	};

	/**
	 * Create a ScupDevice class. The class will be handled the all connection
	 * with the framework.
	 *
	 * @param context
	 *            The context to connect the framework
	 * @param listener
	 *            The listener to handle the connection state
	 */
	public ScupDevice(Context context, ConnectionListener listener) {
		// All checks run before the connector is created, so a rejected call binds nothing.
		if (!Scup.isInitialized()) {
			throw new IllegalStateException("Scup is not initialized");
		}

		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("listener can not be null");
		}

		this.context = context;
		this.connector = CommunicatorFactory.create(this.context);
		this.connector.setStateListener(connectorCallback);
		this.connectionListener = listener;

		// If the connector is already ready, onReady runs inside the constructor, before it
		// returns. Otherwise bind is started, and readiness arrives later through
		// connectorCallback.
		if (this.connector.isReady()) {
			this.connectionListener.onReady();
		} else {
			this.connector.bind((Object) "");
		}
	}

	/**
	 * Register the SCUP client to the SCUP framework of the device and send
	 * visible request to the SCUP framework of the device.
	 *
	 * @return It returns true if functionality was run correctly. Otherwise false will be return.
	 */
	public boolean register() {
		// When not ready this returns false and sends nothing. The query getters below throw
		// instead.
		if (connector.isReady()) {
			return ((ServiceCommandBuffer) connector).sendVisibility(true);
		}

		return false;
	}

	/**
	 * Unregister the SCUP client from the SCUP framework of the device and send
	 * invisible request to the SCUP framework of the device.
	 *
	 * @return It returns true if functionality was run correctly. Otherwise false will be return.
	 */
	public boolean unregister() {
		if (connector.isReady()) {
			return ((ServiceCommandBuffer) connector).sendVisibility(false);
		}

		return false;
	}

	/**
	 * Refresh the SCUP client visible state to the SCUP framework of the device.
	 *
	 * @return It returns true if functionality was run correctly. Otherwise false will be return.
	 */
	public boolean isRegistered() {
		if (connector.isReady()) {
			// Returns the result of the refresh request, not a stored registration flag.
			return ((ServiceCommandBuffer) connector).sendRefresh();
		}

		return false;
	}

	/**
	 * Get the resource limit size of the SCUP framework dialog in a one dialog.
	 * The returned value can be vary by the devices supported.
	 *
	 * @return The resource limit size in a one dialog
	 */
	public int getDialogResourceLimitSize() {
		if (connector.isReady()) {
			try {
				// The reply is parsed as an int. An unparsable reply prints the stack trace and
				// returns 0, while a connector that is not ready throws.
				return Integer.parseInt(((ServiceCommandBuffer) connector).query("DIALOGSIZELIMIT"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			throw new IllegalStateException("not binded");
		}

		return 0;
	}

	/**
	 * Get the version code of the SCUP framework.
	 *
	 * @return the version code of the SCUP framework
	 */
	public int getVersionCode() {
		if (connector.isReady()) {
			try {
				return Integer.parseInt(((ServiceCommandBuffer) connector).query("VERSIONCODE"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			throw new IllegalStateException("not binded");
		}

		return 0;
	}

	/**
	 * Get the version of the SCUP framework, The versionName has the major, minor and
	 * patch version joined by dots
	 *
	 * @return the version name of the SCUP framework
	 */
	public String getVersionName() {
		if (connector.isReady()) {
			try {
				// Three separate queries are joined with dots. For example, replies "1", "2" and
				// "0" give "1.2.0".
				return new StringBuilder(String.valueOf(((ServiceCommandBuffer) connector).query("MAJORVERSION"))).append(".")
						.append(((ServiceCommandBuffer) connector).query("MINORVERSION")).append(".")
						.append(((ServiceCommandBuffer) connector).query("PATCHVERSION")).toString();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			throw new IllegalStateException("not binded");
		}

		return "";
	}
}
