package mobi.oblerix.podataka_lib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents field in entity Class that will be used as primary key in
 * SQLite database.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PrimaryKey {

	/**
	 * @return default name of {@link PrimaryKey} is "id"
	 */
	public String name() default "id";

	/**
	 * @return is {@link PrimaryKey} autoincremented or not, default is true
	 */
	public boolean autoIncrement() default true;

}
