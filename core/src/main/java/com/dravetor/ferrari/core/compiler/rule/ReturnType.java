package com.dravetor.ferrari.core.compiler.rule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares how the return type of an {@code apply} overload follows from its parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReturnType {

    /**
     * Retained at run time so it can be read from the overload by reflection.
     */
    RuleEnum ruleEnum();

    /**
     * Index of the parameter the rule reads.
     */
    int paramIndex();

    int generaicIndex() default 0;

    boolean fromGeneric() default false;

    boolean asGeneric() default false;
}
