/*
 * Holds one menu choice: its key, its display text, and an enabled flag that starts true.
 */
package unnamed;

public class OptionItem {
	public String key;
	public String label;
	public boolean enabled;

	public OptionItem(String key, String label) {
		this.key = key;
		this.label = label;
		this.enabled = true;
	}
}
