package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * This is a generic sound effect class, initialized with a string name
 * that references a wav-file.
 */
public final class SoundEffect implements Runnable
{
	/* Reference that allows finding the right settings. */
	private GameScreen2 owner;

	/* Resource path of the sound, without extension. */
	private String path;

	/* Thread that loads and first plays the sound. */
	private Thread thread;

	/* The cached player. */
	private Player player;

	/**
	 * -1 disables vibration; only values above 0 trigger it.
	 */
	private int vibrateMs;

	/** Cache of loaded players. */
	static private Hashtable cache = new Hashtable();

	/** Constructor for sounds without vibration. */
	public SoundEffect(GameScreen2 owner, String audio) {
		path = "/miki/brass/core/util/audio/" + audio;
		this.owner = owner;
		thread = null;
		player = null;
		vibrateMs = -1;
	}

	/**
	 * Constructor for sounds that also call vibrate().
	 * vibrateMs is the number of milliseconds vibrate() is to be called.
	 */
	public SoundEffect(GameScreen2 owner, String audio, int vibrateMs) {
		path = "/miki/brass/core/util/audio/" + audio;
		this.owner = owner;
		thread = null;
		player = null;
		this.vibrateMs = vibrateMs;
	}

	/** Loads a player from resources, using the cache if it holds one. */
	static private Player loadPlayer(String name) throws IOException, MediaException
	{
		if (cache.containsKey(name))
			return (Player) cache.get(name);

		InputStream in = name.getClass().getResourceAsStream(name);
		return Manager.createPlayer(in, "audio/x-wav");
	}

	/* Loads the player for this sound. */
	private void preload() {
		try {
			player = loadPlayer(path + ".wav");
		} catch (IOException e) {
		} catch (MediaException e) {
		}
	}

	/**
	 * Plays the sound, triggers vibrate(), either working in a thread if necessary
	 * or played directly.
	 */
	public final void play() {
		// Only the first play with sound on starts a thread, which loads and plays. The thread
		// field is never reset, so later calls play the cached player directly.
		if (thread == null) if (isSoundOn()) {
			thread = new Thread(this);
			thread.start();
			return;
		}
		try {
			if (player != null) if (isSoundOn()) {
				player.start();
			}
			if (vibrateMs > 0) if (isVibraOn()) {
				owner.display.vibrate(vibrateMs);
			}
		} catch (Exception e) { /* ignore device sound errors */
		}
	}

	/* Audio thread preparing and playing method. */
	public final void run() {

		try {
			if (player == null) if (isSoundOn()) {
				preload();
				// If loading failed, player stays null. The call below then throws, the catch ends
				// run, and the vibration is skipped.
				player.realize();
				player.start();
			}
			if (vibrateMs > 0) if (isVibraOn()) {
				owner.display.vibrate(vibrateMs);
			}
		} catch (Exception e) { /* ignore device sound errors */
		}
	}

	private boolean isSoundOn() {
		// With no settings present, sound and vibration default to on, as does a missing key
		// (default 1).
		if (owner.getSettings() == null)
			return true;
		if (owner.getSettings().getInt("sound", 1) > 0)
			return true;
		return false;
	}

	private boolean isVibraOn() {
		if (owner.getSettings() == null)
			return true;
		if (owner.getSettings().getInt("vibra", 1) > 0)
			return true;
		return false;
	}
}
