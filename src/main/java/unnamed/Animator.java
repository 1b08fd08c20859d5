package unnamed;

/**
 * A drawable that shows a changing state, such as the next piece of a game.
 */
public abstract class Animator extends Drawable {
}
