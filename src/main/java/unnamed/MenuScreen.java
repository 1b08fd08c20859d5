package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of items and groups shown over a game. Fire or OK on an item reports it through
 * onSelect; on a group it opens the group, whose choices report through onSelectWith.
 */
public class MenuScreen extends GameScreen {
	public ChoiceListener listener;
	private String title;
	/** OptionItems and MenuBuilders, in order. */
	private Vector entries = new Vector();
	/** The group whose choices are listed, or null for the entries. */
	protected MenuBuilder open;
	private int current;

	public MenuScreen(ChoiceListener listener, String title) {
		this.listener = listener;
		this.title = title;
	}

	public MenuBuilder addGroup(String label, String key) {
		MenuBuilder group = new MenuBuilder(label, key);
		entries.addElement(group);
		return group;
	}

	public void addItem(String label, String id) {
		entries.addElement(new OptionItem(id, label));
	}

	/** Removes this menu from its owner's screens. */
	public void dismiss() {
		owner.dismiss();
	}

	private Vector rows() {
		return open != null ? open.items : entries;
	}

	private String text(Object row) {
		if (row instanceof MenuBuilder) {
			MenuBuilder group = (MenuBuilder) row;
			for (int i = 0; i < group.items.size(); i++) {
				OptionItem item = (OptionItem) group.items.elementAt(i);
				// A group row shows its chosen item after its label.
				if (item.key.equals(group.selected)) return group.label + ": " + item.label;
			}
			return group.label;
		}
		OptionItem item = (OptionItem) row;
		// The chosen item of an open group is marked with a star.
		return open != null && item.key.equals(open.selected) ? "* " + item.label : item.label;
	}

	public void paint(Graphics g) {
		if (title != null) {
			ScreenRect rect = GameScreen2.getPanelRect();
			g.setColor(owner.getBackColor());
			// Fills 12 px past the rect on each side to cover the margins too.
			g.fillRect(rect.x - 12, rect.y, rect.width + 24, rect.height);
			owner.getNormalFont().drawText(g, rect.x, rect.y, rect.width, rect.height, title, 18);
		}
	}

	public void paintOverlay(Graphics g) {
		ScreenRect rect = GameScreen2.getBoardRect();
		g.setColor(owner.getBackColor());
		g.fillRect(rect.x - 12, rect.y, rect.width + 24, rect.height);
		Vector rows = rows();
		int rowHeight = owner.getNormalFont().getHeight() + 4;
		int visible = rect.height / rowHeight;
		// Scrolls so the current row is the last one shown. For example, 5 visible rows with
		// current 7 start at row 3.
		int first = current >= visible ? current - visible + 1 : 0;
		for (int i = first; i < rows.size() && i < first + visible; i++) {
			BannerText font = i == current ? owner.getHighlightFont() : owner.getNormalFont();
			font.drawText(g, rect.x, rect.y + 2 + (i - first) * rowHeight, rect.width, rowHeight, text(rows.elementAt(i)), Graphics.HCENTER);
		}
	}

	public void onKeyPress(int code) {
		// The rows must not be empty: up and down take the remainder by size.
		int size = rows().size();
		switch (owner.toAction(code)) {
		case 302:
			current = (current + size - 1) % size;
			break;
		case 303:
			current = (current + 1) % size;
			break;
		case 304:
			choose();
		}
	}

	/** OK chooses the current row. */
	public void onClose() {
		choose();
	}

	/** Back leaves an open group, else the menu. */
	public void onBack() {
		if (open != null) {
			// Back puts the cursor on the row of the group that was open.
			current = entries.indexOf(open);
			open = null;
		} else {
			dismiss();
		}
	}

	private void choose() {
		Object row = rows().elementAt(current);
		if (row instanceof MenuBuilder) {
			open = (MenuBuilder) row;
			current = 0;
		} else if (open != null) {
			OptionItem item = (OptionItem) row;
			MenuBuilder group = open;
			group.select(item.key);
			// The group closes, with its row current, before the listener is told.
			current = entries.indexOf(group);
			open = null;
			listener.onSelectWith(group.key, item.key);
		} else {
			listener.onSelect(((OptionItem) row).key);
		}
	}
}
