package brirorio.wvp.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段属性描述注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMeta {
	
	/**
	 * 字段类型描述
	 * @return	字段类型描述
	 */
	String type() default "int";
	
	/**
	 * 字段名称
	 * @return 字段名称
	 */
	String name();
}
