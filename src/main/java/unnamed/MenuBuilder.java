package unnamed;

import java.util.Vector;

/**
 * A group of choices in a menu, such as the difficulty, with the one that is chosen.
 */
public final class MenuBuilder {
	public String label;
	public String key;
	public Vector items = new Vector();
	public String selected;

	public MenuBuilder(String label, String key) {
		this.label = label;
		this.key = key;
	}

	public void addItem(String label, String id) {
		items.addElement(new OptionItem(id, label));
	}

	public void select(String id) {
		// An id that no item has shows the group's label alone.
		selected = id;
	}
}
