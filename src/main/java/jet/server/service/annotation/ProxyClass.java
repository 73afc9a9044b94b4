package jet.server.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the ProxyManagedService class that stands for a remote managed service on a remote server.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyClass
{
	/**
	 * The class name, kept at run time (RUNTIME retention) so that it can be read by reflection.
	 */
	String value();
}
