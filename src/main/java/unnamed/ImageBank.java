package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads and caches the PNG images of one resource folder; shared images come from the core folder.
 */
public final class ImageBank {
	private static final String SHARED = "/miki/brass/core/";
	/**
	 * Static, so every bank shares the core images, and release does not drop them.
	 */
	private static Hashtable shared = new Hashtable();
	private String folder;
	private Hashtable images = new Hashtable();

	public ImageBank(String folder) {
		this.folder = folder;
	}

	/** Returns the image name.png of this folder, or null when it cannot be read. */
	public Image getImage(String name) {
		return load(images, folder + name + ".png");
	}

	/** Returns the shared image name.png, or null when it cannot be read. */
	public static Image loadImage(String name) {
		return load(shared, SHARED + name + ".png");
	}

	private static Image load(Hashtable cache, String path) {
		Image img = (Image) cache.get(path);
		if (img == null) {
			try {
				img = Image.createImage(path);
				// A failed load is not cached, so every later call tries again and returns null.
				cache.put(path, img);
			} catch (Exception e) {
			}
		}
		return img;
	}

	/** Forgets the images of this folder. */
	public void release() {
		images.clear();
	}
}
