/*
 * Tests Operations and DatabaseHelper on an SQLite database run by Robolectric, using nested
 * entity classes. Owner and Pet are linked by a foreign key, Note lacks a primary key, Diary has a
 * Date field that cannot be stored, and Plain lacks Entity. Before each test a DatabaseHelper for
 * Owner and Pet is built, plus separate Operations for both that reach the same database through
 * that helper. The helper's onCreate therefore creates both tables on the first access.
 */
package mobi.oblerix.podataka_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.oblerix.podataka_lib.annotations.Entity;
import mobi.oblerix.podataka_lib.annotations.ForeignKey;
import mobi.oblerix.podataka_lib.annotations.PrimaryKey;
import mobi.oblerix.podataka_lib.annotations.Transient;
import mobi.oblerix.podataka_lib.exception.IntrospectionException;
import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyFoundException;
import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyValueFoundException;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

	@Entity(name = "owners", dropOnVersionUpdate = false)
	static class Owner implements Serializable {
		@PrimaryKey long id;
		String name;
		int age;
		/**
		 * Transient, so it gets no column and reads back as null.
		 */
		@Transient String mood;
	}

	@Entity
	static class Pet implements Serializable {
		@PrimaryKey(name = "_id") long id;
		String name;
		/**
		 * Stored as owner_id holding the owner's key; nullable = false adds NOT NULL, which the
		 * foreign-key test relies on.
		 */
		@ForeignKey(name = "owner_id", nullable = false) Owner owner;
	}

	@Entity
	static class Note implements Serializable {
		/**
		 * No PrimaryKey field, so update and delete on Note throw NoPrimaryKeyFoundException.
		 */
		String text;
	}

	@Entity
	static class Diary implements Serializable {
		/**
		 * Date has no SQL type in Operations, so scanning Diary throws IntrospectionException.
		 */
		Date date;
	}

	static class Plain implements Serializable { }

	private DatabaseHelper helper;
	private Operations<Owner> owners;
	private Operations<Pet> pets;

	private static Owner owner(String name, int age) {
		Owner owner = new Owner();
		owner.name = name;
		owner.age = age;
		return owner;
	}

	@Before
	public void open() throws IntrospectionException {
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "test.db", 1, Owner.class, Pet.class);
		owners = new Operations<>(helper, Owner.class);
		pets = new Operations<>(helper, Pet.class);
	}

	@Test
	public void insertAndGet() {
		long id = owners.insert(owner("Ana", 30));
		Owner stored = owners.get("name = ?", new String[]{"Ana"});
		// The row id from insert matches the key read back, and an unmatched get gives null rather
		// than throwing.
		assertEquals(id, stored.id);
		assertEquals(30, stored.age);
		assertNull(owners.get("name = ?", new String[]{"Bo"}));
	}

	@Test
	public void transientFieldIsNotStored() {
		Owner owner = owner("Ana", 30);
		owner.mood = "happy";
		owners.insert(owner);
		assertNull(owners.list().get(0).mood);
	}

	@Test
	public void insertListAndListForms() {
		owners.insert(Arrays.asList(owner("Ana", 30), owner("Bo", 20), owner("Cy", 40)));
		assertEquals(3, owners.list().size());
		// With Ana 30, Bo 20 and Cy 40: age DESC puts Cy first, age > 25 matches Ana and Cy, and
		// ordering those by age puts Ana first.
		assertEquals("Cy", owners.list("age DESC").get(0).name);
		assertEquals(2, owners.list("age > ?", new String[]{"25"}).size());
		assertEquals("Ana", owners.list("age > ?", new String[]{"25"}, "age").get(0).name);
		// All three match age > 10, but the limit of 1 keeps one row.
		assertEquals(1, owners.list("age > ?", new String[]{"10"}, "name DESC", 1).size());
		assertEquals(2, owners.list(2).size());
	}

	@Test
	public void update() throws Exception {
		owners.insert(Arrays.asList(owner("Ana", 30), owner("Bo", 20)));
		// Reading back gives the stored nonzero key, which update needs to find the row.
		Owner stored = owners.get("name = ?", new String[]{"Ana"});
		stored.age = 31;
		owners.update(stored);
		assertEquals(31, owners.get("name = ?", new String[]{"Ana"}).age);
		// Only the row with Ana's key changes; Bo keeps 20.
		assertEquals(20, owners.get("name = ?", new String[]{"Bo"}).age);
	}

	@Test
	public void delete() throws Exception {
		owners.insert(Arrays.asList(owner("Ana", 30), owner("Bo", 20)));
		owners.delete(owners.get("name = ?", new String[]{"Ana"}));
		assertEquals("Bo", owners.list().get(0).name);
		assertEquals(1, owners.count(null, null));
	}

	@Test
	public void countAndClean() {
		owners.insert(Arrays.asList(owner("Ana", 30), owner("Bo", 20)));
		assertEquals(1, owners.count("age < ?", new String[]{"25"}));
		owners.clean();
		assertEquals(0, owners.count(null, null));
	}

	@Test
	public void foreignKeyRoundTripAndNotNull() {
		Owner owner = owner("Ana", 30);
		// The returned key is copied into owner so that inserting the pet stores it in owner_id.
		owner.id = owners.insert(owner);
		Pet pet = new Pet();
		pet.name = "Rex";
		pet.owner = owner;
		pets.insert(pet);
		// Loading the pet fetches its owner by a second query on the owners table.
		assertEquals("Ana", pets.get("owner_id = ?", new String[]{String.valueOf(owner.id)}).owner.name);
		pet.owner = null;
		// A null owner writes NULL into the NOT NULL owner_id column, and insertOrThrow raises the
		// constraint error.
		assertThrows(SQLiteConstraintException.class, () -> pets.insert(pet));
	}

	@Test
	public void versionUpdateDropsOnlyDropOnVersionUpdateTables() throws IntrospectionException {
		Owner owner = owner("Ana", 30);
		owner.id = owners.insert(owner);
		Pet pet = new Pet();
		pet.owner = owner;
		pets.insert(pet);
		helper.close();
		// Reopening with version 2 makes the next database access run onUpgrade. The test expects
		// Pet's default Entity setting to drop its table and recreate it empty, while owners,
		// marked false, keeps its row.
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "test.db", 2, Owner.class, Pet.class);
		assertEquals(0, new Operations<>(helper, Pet.class).count(null, null));
		assertEquals(1, new Operations<>(helper, Owner.class).count(null, null));
	}

	@Test
	public void exceptions() throws IntrospectionException {
		assertThrows(IntrospectionException.class, () -> new Operations<>(helper, Plain.class));
		assertThrows(IntrospectionException.class, () -> new Operations<>(helper, Diary.class));
		Operations<Note> notes = new Operations<>(helper, Note.class);
		assertThrows(NoPrimaryKeyFoundException.class, () -> notes.update(new Note()));
		// A fresh Owner's id is 0, which key() treats as no value.
		assertThrows(NoPrimaryKeyValueFoundException.class, () -> owners.delete(owner("Ana", 30)));
	}
}
