/*
 * Stand-in for the Gear Fit host: the watch and the manager app that show CUP dialogs on it and
 * that cannot be had here. A service bound by the action the CUP SDK binds, implementing
 * IcupIPCInterface: it answers a dialog's registration with the onCreate callback, applyConfig
 * with 1 and getProperty WIDTH/HEIGHT/DPI; it keeps what each dialog shows (title, widgets, texts,
 * list items, progress, images it fetches from the app) and lets a peer tap a widget or a list item,
 * press the action button, flick or press back, sending the events the SDK decodes.
 */
package com.samsung.android.sdk.cup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScupHostService extends Service {

	public static final String ACTION = "com.samsung.android.sdk.cup.ScupService";

	private static final String TAG = "ScupHost";

	/** The watch screen: 432 x 128 pixels. */
	private static final Map<String, String> PROPERTIES = new HashMap<String, String>();
	static {
		PROPERTIES.put("WIDTH", "432");
		PROPERTIES.put("HEIGHT", "128");
		PROPERTIES.put("DPI", "245");
	}

	private static ScupHostService running;

	/** The host service that runs now, or null. */
	public static ScupHostService get() {
		return running;
	}

	/** One widget as the watch shows it. */
	public static class Widget {
		public final short id;
		public final int classId;
		public String text;
		public boolean visible;
		public int progress;
		public int imageKey;
		public int listenerId;
		/** List items: id to main text, in the order they were added. */
		public final LinkedHashMap<Integer, String> items = new LinkedHashMap<Integer, String>();
		public final Map<Integer, String> subTexts = new HashMap<Integer, String>();

		Widget(short id, int classId) {
			this.id = id;
			this.classId = classId;
		}
	}

	/** One registered dialog. */
	public static class Screen {
		public final short id;
		final String packageName;
		public String title = "";
		public int backgroundKey;
		int actionListenerId, backListenerId, gestureListenerId;
		final LinkedHashMap<Short, Widget> widgets = new LinkedHashMap<Short, Widget>();

		Screen(short id, String packageName) {
			this.id = id;
			this.packageName = packageName;
		}

		public List<Widget> widgets() {
			return new ArrayList<Widget>(widgets.values());
		}

		/** The texts of the visible widgets, in order; a list gives its items' main and sub texts. */
		public List<String> texts() {
			List<String> texts = new ArrayList<String>();
			for (Widget w : widgets.values()) {
				if (!w.visible)
					continue;
				if (w.text != null && w.text.length() > 0)
					texts.add(w.text);
				for (Map.Entry<Integer, String> item : w.items.entrySet()) {
					texts.add(item.getValue());
					if (w.subTexts.containsKey(item.getKey()))
						texts.add(w.subTexts.get(item.getKey()));
				}
			}
			return texts;
		}
	}

	private final Map<String, IcupIPCCallback> callbacks = new HashMap<String, IcupIPCCallback>();
	private final LinkedHashMap<Short, Screen> screens = new LinkedHashMap<Short, Screen>();
	private final Map<Integer, ByteArrayOutputStream> images = new HashMap<Integer, ByteArrayOutputStream>();
	private String visiblePackage;

	private final IcupIPCInterface.IcupIPCInterfaceStub binder = new IcupIPCInterface.IcupIPCInterfaceStub() {
		@Override
		public int applyConfig(IpcCommand command) throws RemoteException {
			return apply(command);
		}

		@Override
		public String getProperty(String name) throws RemoteException {
			return PROPERTIES.get(name);
		}

		@Override
		public void registerCallback(IcupIPCCallback callback, String name) throws RemoteException {
			synchronized (ScupHostService.this) {
				if (callback == null)
					callbacks.remove(name);
				else
					callbacks.put(name, callback);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (running == this)
			running = null;
		super.onDestroy();
	}

	/** The registered dialogs, oldest first. */
	public synchronized List<Screen> screens() {
		return new ArrayList<Screen>(screens.values());
	}

	/** The dialog registered last, or null. */
	public synchronized Screen top() {
		Screen top = null;
		for (Screen s : screens.values())
			top = s;
		return top;
	}

	/** The package whose dialogs the watch shows, or null. */
	public synchronized String visiblePackage() {
		return visiblePackage;
	}

	/** The 16-bit image data received for a bitmap key, or null. */
	public synchronized byte[] image(int key) {
		ByteArrayOutputStream data = images.get(key);
		return data == null ? null : data.toByteArray();
	}

	// ---- what the peer does on the watch

	/** Taps a label or clicks a button. */
	public synchronized void tap(Screen screen, Widget widget) {
		if (widget.classId == 4) {
			event(screen.id, widget.id, 4, 2, new Value(3, widget.listenerId), new Value(1, 0));
		} else {
			event(screen.id, widget.id, widget.classId, 2, new Value(3, widget.listenerId), new Value(1, 1),
					new Value(5, 10f), new Value(5, 10f));
		}
	}

	/** Taps one item of a list. */
	public synchronized void tapItem(Screen screen, Widget list, int itemId) {
		event(screen.id, list.id, 5, 41, new Value(3, list.listenerId), new Value(1, 0), new Value(3, itemId),
				new Value(3, 0), new Value(1, 1));
	}

	/** Presses the dialog's action button. */
	public synchronized void pressAction(Screen screen) {
		event(screen.id, screen.id, 2, 2, new Value(3, screen.actionListenerId), new Value(1, 0));
	}

	/** Presses the back key. */
	public synchronized void back(Screen screen) {
		event(screen.id, screen.id, 2, 3, new Value(3, screen.backListenerId), new Value(1, 0));
	}

	/** Asks the app for the data of an image a dialog shows; image(key) holds it once it came. */
	public synchronized void fetchImage(Screen screen, int key) {
		event(screen.id, screen.id, 2, 11, new Value(3, key));
	}

	/** Flicks across the dialog by dx, dy. */
	public synchronized void flick(Screen screen, int dx, int dy) {
		event(screen.id, screen.id, 2, 4, new Value(3, screen.gestureListenerId), new Value(1, 0), new Value(3, dx),
				new Value(3, dy));
	}

	// ---- what the app sends

	synchronized int apply(IpcCommand command) {
		if (command == null)
			return -1;
		String packageName = packageOf(command);
		switch (command.getType()) {
		case 0:
			try {
				read(packageName, command.getData());
			} catch (RuntimeException e) {
				Log.e(TAG, "bad command", e);
			}
			return 1;
		case 2:
			visiblePackage = packageName;
			return 1;
		case 4:
			visiblePackage = null;
			return 1;
		default:
			return 1;
		}
	}

	private static String packageOf(IpcCommand command) {
		android.os.Parcel p = android.os.Parcel.obtain();
		try {
			command.writeToParcel(p, 0);
			p.setDataPosition(0);
			return p.readString();
		} finally {
			p.recycle();
		}
	}

	private void read(String packageName, byte[] data) {
		if (data == null || data.length < 6)
			return;
		ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		short dialogId = bb.getShort(0);
		short widgetId = bb.getShort(2);
		int classId = bb.get(4) & 0x7F;
		int commandId = bb.get(5) & 0x3F;
		int p = 6;

		if (classId == 2 && widgetId == dialogId) {
			readDialogCommand(packageName, dialogId, commandId, bb, p);
			return;
		}
		Screen screen = screens.get(dialogId);
		Widget w = screen == null ? null : screen.widgets.get(widgetId);
		if (w == null)
			return;
		switch (commandId) {
		case 4:
			w.imageKey = bb.getInt(p + 1);
			return;
		case 5:
			w.visible = true;
			return;
		case 6:
			w.visible = false;
			return;
		}
		if (classId == 3) {
			if (commandId == 22)
				w.text = CommandBuffer.readString(bb, p + 1);
			else if (commandId == 25)
				w.listenerId = bb.getInt(p + 1);
			else if (commandId == 18)
				w.imageKey = bb.getInt(p + 1);
		} else if (classId == 4) {
			if (commandId == 18)
				w.text = CommandBuffer.readString(bb, p + 1);
			else if (commandId == 21)
				w.listenerId = bb.getInt(p + 1);
		} else if (classId == 5) {
			switch (commandId) {
			case 16:
				w.items.put(bb.getInt(p + 1), CommandBuffer.readString(bb, p + 6));
				break;
			case 19:
				w.items.put(bb.getInt(p + 1), CommandBuffer.readString(bb, p + 6));
				break;
			case 22:
				w.subTexts.put(bb.getInt(p + 1), CommandBuffer.readString(bb, p + 6));
				break;
			case 40:
				w.listenerId = bb.getInt(p + 1);
				break;
			case 42:
				w.items.remove(bb.getInt(p + 1));
				w.subTexts.remove(bb.getInt(p + 1));
				break;
			case 43:
				w.items.clear();
				w.subTexts.clear();
				break;
			}
		} else if (classId == 8 && commandId == 18) {
			w.progress = bb.getInt(p + 1);
		}
	}

	private void readDialogCommand(String packageName, short dialogId, int commandId, ByteBuffer bb, int p) {
		if (commandId == 0) {
			screens.put(dialogId, new Screen(dialogId, packageName));
			event(dialogId, dialogId, 2, 5);
			return;
		}
		Screen screen = screens.get(dialogId);
		if (screen == null)
			return;
		switch (commandId) {
		case 1:
			screens.remove(dialogId);
			break;
		case 17:
			screen.backgroundKey = bb.getInt(p + 1);
			break;
		case 18:
		case 19:
			screen.title = CommandBuffer.readString(bb, p + 1);
			break;
		case 25:
			screen.actionListenerId = bb.getInt(p + 1);
			break;
		case 41:
			screen.backListenerId = bb.getInt(p + 1);
			break;
		case 48:
			screen.gestureListenerId = bb.getInt(p + 1);
			break;
		case 32: {
			short id = bb.getShort(p + 6);
			screen.widgets.put(id, new Widget(id, bb.getInt(p + 1)));
			break;
		}
		case 39:
			screen.widgets.remove(bb.getShort(p + 1));
			break;
		case 36:
			images.put(bb.getInt(p + 1), new ByteArrayOutputStream(Math.max(0, bb.getInt(p + 23))));
			break;
		case 37: {
			ByteArrayOutputStream image = images.get(bb.getInt(p + 1));
			if (image != null)
				image.write(bb.array(), p + 10, bb.getInt(p + 6));
			break;
		}
		}
	}

	// ---- events to the app, in the SDK's tagged format

	private static class Value {
		final int tag;
		final Number value;

		Value(int tag, Number value) {
			this.tag = tag;
			this.value = value;
		}
	}

	private void event(short dialogId, short widgetId, int classId, int commandId, Value... values) {
		ByteBuffer bb = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(dialogId).putShort(widgetId).put((byte) classId).put((byte) commandId);
		for (Value v : values) {
			bb.put((byte) (0xc0 | v.tag));
			if (v.tag == 1)
				bb.put(v.value.byteValue());
			else if (v.tag == 3)
				bb.putInt(v.value.intValue());
			else
				bb.putFloat(v.value.floatValue());
		}
		byte[] data = new byte[bb.position()];
		System.arraycopy(bb.array(), 0, data, 0, data.length);
		Screen screen = screens.get(dialogId);
		IcupIPCCallback callback = screen == null ? null : callbacks.get(screen.packageName);
		if (callback == null)
			return;
		try {
			callback.process(new IpcCommand(0, data, data.length));
		} catch (RemoteException e) {
			Log.e(TAG, "event not delivered", e);
		}
	}
}
