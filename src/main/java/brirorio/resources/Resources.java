package brirorio.resources;

/**
 * Holds no members.
 */
public final class Resources {
}
