package mobi.oblerix.podataka_lib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents field of entity object that will be used as foreign key in
 * SQLite database.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ForeignKey {
    /**
     * @return Name used as foreign key reference in SQLite database,
     * default is empty.
     */
    public String name() default "";

    /**
     * @return if parent can be null, default is true
     */
    public boolean nullable() default true;
}
