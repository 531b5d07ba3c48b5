/* Stand-in for AndroidEventBus (org.simple:androideventbus:1.0.5.1), not served by any registry here: only the members this app calls. */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-parameter method that receives the events posted with this tag. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag();
}
