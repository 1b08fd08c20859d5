package unnamed;

/**
 * Menu items inside an option group report through onSelectWith; all other items report through
 * onSelect.
 */
public interface ChoiceListener
{
	/**
	 * Called when a menu item is selected.
	 * @param actionId The action identifier of the selected item.
	 */
	void onSelect(String actionId);

	/**
	 * Called when an item of an option group is selected.
	 * @param optionKey The option group key.
	 * @param actionId The action identifier of the selected option.
	 */
	void onSelectWith(String optionKey, String actionId);
}
