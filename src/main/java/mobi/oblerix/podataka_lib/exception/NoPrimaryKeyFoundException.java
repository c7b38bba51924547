/*
 * Checked exception with a fixed message, signalling that no primary key was found.
 */
package mobi.oblerix.podataka_lib.exception;

public class NoPrimaryKeyFoundException extends Exception {

	public NoPrimaryKeyFoundException() {
		super("No primary key found!");
	}
}
