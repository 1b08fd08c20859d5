package unnamed;

/**
 * A screen a game may hand on after another; the games hand on none.
 */
public interface MenuCallback {
}
