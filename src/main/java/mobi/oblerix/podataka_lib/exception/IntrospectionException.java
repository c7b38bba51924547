package mobi.oblerix.podataka_lib.exception;

/**
 * Signals that something has gone wrong trying to introspect the property,
 * event, or method information.
 */
public class IntrospectionException extends Exception {
	
}
