package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import miki.brass.lines.LinesGame;

/**
 * Brings up MicroEmulator's default device in the test process, with record stores in memory, and
 * reads the private state the tests check.
 */
public final class Device {
	private static boolean up;

	public static synchronized void start() throws Exception {
		// The emulator is brought up once per process; later calls return at once.
		if (up) return;
		Headless headless = new Headless();
		// Reads the private emulator field of Headless.
		Common common = (Common) get(headless, "emulator");
		List args = new ArrayList();
		// Record stores kept in memory, so nothing persists from one run to the next.
		args.add("--rms");
		args.add("memory");
		common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true,
				false), J2SEDevice.class);
		up = true;
	}

	/** The screen shown on the display, once the host has shown one of that class. */
	public static Object shown(Display display, Class type) throws Exception {
		// Polls for up to 200 × 10 ms = 2 s. If another screen is still current, the cast throws;
		// if none is shown, it returns null.
		for (int i = 0; i < 200 && !type.isInstance(display.getCurrent()); i++) {
			Thread.sleep(10);
		}
		return type.cast(display.getCurrent());
	}

	/**
	 * Starts the program as a user does: past the splash, down to the menu row, fire, and OK on
	 * the game's hint. Returns the running game.
	 */
	public static GameScreen2 play(LinesGame app, int row, Class type) throws Exception {
		app.startApp();
		GameMenu menu = (GameMenu) shown(app.getDisplay(), GameMenu.class);
		// The first fire passes the splash.
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		for (int i = 0; i < row; i++) {
			menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		}
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		GameScreen2 game = (GameScreen2) shown(app.getDisplay(), type);
		// OK closes the game's hint.
		game.keyPressed(-6);
		return game;
	}

	/** The screen shown over the game, or null. */
	public static Object top(GameScreen2 game) throws Exception {
		Vector screens = (Vector) get(game, "screens");
		return screens.isEmpty() ? null : screens.lastElement();
	}

	/** Forgets the record stores of the names. */
	public static void clear(String[] stores) {
		for (int i = 0; i < stores.length; i++) {
			try {
				// A store that does not exist throws. That is ignored, so clearing an absent store
				// does nothing.
				RecordStore.deleteRecordStore(stores[i]);
			} catch (Exception e) {
			}
		}
	}

	/** The field of that name, declared by the object's class or one above it. */
	public static Object get(Object o, String name) throws Exception {
		// Walks from the object's own class upward, so the nearest class wins when a name is
		// declared twice.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
