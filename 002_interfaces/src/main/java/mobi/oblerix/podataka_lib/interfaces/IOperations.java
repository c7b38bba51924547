package mobi.oblerix.podataka_lib.interfaces;

import java.io.Serializable;
import java.util.List;

import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyFoundException;
import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyValueFoundException;

/**
 * T must be Serializable; every operation here works on that single entity type.
 */
public interface IOperations<T extends Serializable> {


    public long insert(T item);

    public void insert(List<T> items);

    /**
     * Update and delete declare both checked key exceptions, so callers must handle them; insert
     * declares neither.
     */
    public void update(T item) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException;

    public void delete(T item) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException;

    public T get(String selection, String[] selectionArgs);

    public List<T> list();

    public List<T> list(int limit);

    public List<T> list(String selection);

    public List<T> list(String selection, String[] selectionArgs);

    public List<T> list(String selection, String[] selectionArgs, String orderBy);

    public List<T> list(String selection, String[] selectionArgs, String orderBy, int limit);

    public int count(String selection, String[] selectionArgs);

    public void clean();

}
