/*
 * Runtime-retained class annotation carrying a version number; TableFactory.Table rejects any bean
 * class that lacks it.
 */
package king.dominic.jlibrary.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @script 标注数据库版本
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( {ElementType.TYPE} )
public @interface Table {

    int version();

}
