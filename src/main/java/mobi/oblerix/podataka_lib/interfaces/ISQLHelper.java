package mobi.oblerix.podataka_lib.interfaces;

import java.io.Serializable;

/**
 * Interface that provides SQLite specific information about entities that are stored using
 * Podataka library.
 *
 * @see IOperations
 * 
 * @param <T> class of entity stored in the table
 */
public interface ISQLHelper<T extends Serializable> {

    /**
     * @return name of table used in SQLite database.
     */
    public String table();

}
