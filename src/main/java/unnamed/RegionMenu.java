/*
 * Builds a grouped country menu. Each item's label is the first text line for its key, and its
 * action id is the key. Every group ends with an "other" item, and the top-level "USA" and "other"
 * items both carry "other". A choice stores the group key as "region" and the item as "country",
 * marks "firsttime" as "no" and saves. It then returns to the DemoScreen through showAgain, or
 * without one dismisses itself and closes the menu. DemoScreen reads "country" to choose its text.
 */
package unnamed;

/**
 * Region and country selection menu with grouped options.
 */
public final class RegionMenu extends MenuScreen implements ChoiceListener {

    private GameScreen2 game;
    private DemoScreen demoScreen;
    private ActivationStore settings;

    public RegionMenu(GameScreen2 game, DemoScreen demoScreen, ActivationStore settings) {
        super(null, "~Region and country~");
        // The menu reports its own selections back to this instance.
        this.listener = this;
        this.game = game;
        this.demoScreen = demoScreen;
        this.settings = settings;

        // Western Europe
        MenuBuilder g = addGroup("Western Europe", "ewest");
        g.addItem(Strings.getTextLines("aus")[0], "aus");
        g.addItem(Strings.getTextLines("bel")[0], "bel");
        g.addItem(Strings.getTextLines("fr")[0], "fr");
        g.addItem(Strings.getTextLines("gr")[0], "gr");
        g.addItem(Strings.getTextLines("gre")[0], "gre");
        g.addItem(Strings.getTextLines("ir")[0], "ir");
        g.addItem(Strings.getTextLines("net")[0], "net");
        g.addItem(Strings.getTextLines("por")[0], "por");
        g.addItem(Strings.getTextLines("spa")[0], "spa");
        g.addItem(Strings.getTextLines("sw")[0], "sw");
        g.addItem(Strings.getTextLines("uk")[0], "uk");
        // Choosing "other" stores country "other", so DemoScreen shows its general text, while
        // region keeps the group key.
        g.addItem("other", "other");

        // Northern Europe
        g = addGroup("Northern Europe", "enorth");
        g.addItem(Strings.getTextLines("est")[0], "est");
        g.addItem(Strings.getTextLines("fin")[0], "fin");
        g.addItem(Strings.getTextLines("lat")[0], "lat");
        g.addItem(Strings.getTextLines("lit")[0], "lit");
        g.addItem(Strings.getTextLines("nor")[0], "nor");
        g.addItem(Strings.getTextLines("se")[0], "se");
        g.addItem("other", "other");

        // Central Europe
        g = addGroup("Central Europe", "ecentral");
        g.addItem(Strings.getTextLines("bah")[0], "bah");
        g.addItem(Strings.getTextLines("bl")[0], "bl");
        g.addItem(Strings.getTextLines("cr")[0], "cr");
        g.addItem(Strings.getTextLines("cz")[0], "cz");
        g.addItem(Strings.getTextLines("pl")[0], "pl");
        g.addItem(Strings.getTextLines("ro")[0], "ro");
        g.addItem(Strings.getTextLines("sr")[0], "sr");
        g.addItem(Strings.getTextLines("sl")[0], "sl");
        g.addItem(Strings.getTextLines("sle")[0], "sle");
        g.addItem("other", "other");

        // Eastern Europe
        g = addGroup("Eastern Europe", "eeast");
        g.addItem(Strings.getTextLines("rus")[0], "rus");
        g.addItem("other", "other");

        // Africa
        g = addGroup("Africa", "africa");
        g.addItem(Strings.getTextLines("saf")[0], "saf");
        g.addItem("other", "other");

        // Asia Pacific
        g = addGroup("Asia Pacific", "aspa");
        g.addItem(Strings.getTextLines("hok")[0], "hok");
        g.addItem(Strings.getTextLines("ind")[0], "ind");
        g.addItem(Strings.getTextLines("mal")[0], "mal");
        g.addItem(Strings.getTextLines("tai")[0], "tai");
        g.addItem("other", "other");

        // Top-level options
        addItem("USA", "other");
        addItem("other", "other");
    }

    public final void onEnter() {
        game.showScreen(this);
    }

    public final String getOkLabel() {
        return "";
    }

    public final void onClose() {}

    public final String getCancelLabel() {
        return Strings.getText("cancel");
    }

    /**
     * Leaves without saving anything, returning the same way a selection does.
     */
    public final void onBack() {
        if (demoScreen != null) demoScreen.showAgain();
        else {
            dismiss();
            game.closeMenu();
        }
    }

    /**
     * Example: choosing "fin" in "Northern Europe" stores region "enorth" and country "fin". The
     * save happens before the screen changes.
     */
    private void saveAndContinue(String optionKey, String actionId) {
        settings.putString("region", optionKey);
        settings.putString("country", actionId);
        settings.putString("firsttime", "no");
        settings.save();
        if (demoScreen != null) demoScreen.showAgain();
        else {
            dismiss();
            game.closeMenu();
        }
    }

    public final void onSelectWith(String optionKey, String actionId) {
        saveAndContinue(optionKey, actionId);
    }

    public final void onSelect(String actionId) {
        // Top-level items have no group key, so their action id is stored as both region and
        // country.
        saveAndContinue(actionId, actionId);
    }

    public final boolean isDirty() {
        return true;
    }

}
