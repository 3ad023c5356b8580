/*
 * Empty class that declares no fields, methods or behavior.
 */
package brirorio.wvp.annotation;

public class Anchor {
	
}
