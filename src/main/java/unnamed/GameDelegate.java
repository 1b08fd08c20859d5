package unnamed;

/**
 * A game screen: it listens to the choices of its own options menu.
 */
public interface GameDelegate extends ChoiceListener {
}
