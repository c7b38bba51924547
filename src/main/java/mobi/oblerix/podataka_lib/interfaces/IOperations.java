package mobi.oblerix.podataka_lib.interfaces;

import java.io.Serializable;
import java.util.List;

import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyFoundException;
import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyValueFoundException;

/**
 * Interface that provides methods to list entities that are stored to SQLite database.
 * 
 * Use {@link #list(String, String[], String, int)} or any variation of {@link IOperations#list(String)} method 
 * to get List<T> of objects from SQLite database.
 *
 * You can specify which objects will be returned by creating <b>SQLite <i>WHERE</i> statement</b>
 * 
 * @param <T> entity type
 */
public interface IOperations<T extends Serializable> {

    /**
     * This method will persist entity to SQLite database.
     *
     * @param child object to persist
     * @return row id of the inserted row
     */
    long insert(T child);

    /**
     *
     * This method will persist entities to SQLite database, like {@link #insert(Serializable)}
     * does for a single object.
     *
     * @param children List of objects to persist
     */
    void insert(List<T> children);

    /**
     * Method that update passed object in database. If there is more than row with specified primary key,
     * update will happen to all of them.
     *
     * @param child object to update
     * @throws NoPrimaryKeyFoundException if primary key is not found on entity object
     * @throws NoPrimaryKeyValueFoundException if primary key has no value
     */
     void update(T child) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException;

    /**
     * Method that deletes passed object in database. If there is more than row with specified primary key,
     * all of them with same primary key will be deleted.
     *
     * @param child object to delete
     * @throws NoPrimaryKeyFoundException if primary key is not found on entity object
     * @throws NoPrimaryKeyValueFoundException if primary key has no value
     */
    void delete(T child) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException;

    /**
     * Method that returns single object that is identified by given <code>where</code> clause. 
     * Same clause that is specified to return list of T, it is also specified in this method.
     *
     * @param where SQL WHERE clause parameterized with character `?`
     * @param whereArgs The values that replace the character `?` in <code>where</code> clause.
     * @return T entity or null if no entity matching <code>where</code> is found,
     * if more than one entity matching <code>where</code> is found, only first one is returned
     */
    T get(String where, String[] whereArgs);

    /**
     * Method that returns list of objects of T identified by <code>where</code> clause.
     * If there is no clause, entire list of objects from table will be returned.
     * 
     * @param where
     *            SQL WHERE clause parameterized with character `?`
     * @param whereArgs
     *            The values that replace the character `?` in <code>where</code> clause.
     * @param orderBy
     *            orderBy string example "date DESC"
     * @return List<T> matching <code>where</code>
     */
    List<T> list(String where, String[] whereArgs, String orderBy);

    /**
     * Returns entire list of T ordered by <code>orderBy</code>.
     * @param orderBy order by member
     * @return List of T
     */
    List<T> list(String orderBy);
    
    /**
     * Method that returns list of objects of T identified by <code>where</code> clause. If there is no clause,
     * entire list of objects from table will be returned.
     * 
     * @param where
     *            SQL WHERE clause parameterized with character `?`
     * @param whereArgs
     *            The values that replace the character `?` in <code>where</code> clause.
     * @param orderBy
     *            orderBy string example "date DESC" or order by member
     * @param limit
     *            Limit value
     * @return List<T> matching <code>where</code>
     */
    List<T> list(String where, String[] whereArgs, String orderBy, int limit);

    /**
     * Method that returns all items of T subject to <code>where</code> clause
     * @param where SQL WHERE clause parameterized with character `?`
     * @param whereArgs The values that replace the character `?` in <code>where</code> clause.
     * @return List of T matching <code>where</code>
     */
    List<T> list(String where, String[] whereArgs);

    /**
     * Method that returns list of objects of T from table, limited to <code>count</code> items.
     *
     * @param count
     *            Limit value
     * @return List<T> of at most <code>count</code> items
     */
    List<T> list(int count);

    /**
     * Method that returns entire list of objects of T from table.
     *
     * @return List<T> of all items
     */
    List<T> list();

    /**
     * Method that returns count of items of T matching <code>where</code> clause
     * @param where SQL WHERE clause parameterized with character `?`
     * @param whereArgs The values that replace the character `?` in <code>where</code> clause.
     * @return int count matching <code>where</code>
     */
    int count(String where, String[] whereArgs);
    
    /**
     * Method that removes all stored entities of T.
     */
    void clean();

}
