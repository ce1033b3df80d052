/*
 * Declares a method annotation kept at runtime. It carries a config key and category, an enabled
 * flag, bounds defaulting to 0 through Integer.MAX_VALUE, and an order defaulting to 1000.
 */
package com.samsung.sta.mi.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigAnnotations {
    String category();

    boolean enabled() default true;

    String key();

    int max() default Integer.MAX_VALUE;

    int min() default 0;

    int order() default 1000;
}
