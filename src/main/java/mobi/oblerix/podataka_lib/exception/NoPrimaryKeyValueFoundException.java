/*
 * Checked exception with a fixed message, signalling that a primary key has no value.
 */
package mobi.oblerix.podataka_lib.exception;

public class NoPrimaryKeyValueFoundException extends Exception {

	public NoPrimaryKeyValueFoundException() {
		super("No primary value key found!");
	}
}
