package mobi.oblerix.podataka_lib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents what {@link Class} is used as entity object.
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Entity {

    /**
     * @return Name of entity which will be used as table name in SQLite
     * database.
     */
    public String name() default "";

    /**
     * This option will drop the entity's table when database version is incremented.
     *
     * @return true / false, default is true
     */
    public boolean dropOnVersionUpdate() default true;

}
