package com.dravetor.ferrari.core.compiler.rule;

/**
 * How a function's return type is derived: from a parameter's type or from a parameter's string
 * value.
 */
public enum RuleEnum {
    /**
     * A ReturnType names one of these with the parameter it reads.
     */
    FROM_TYPE,
    FROM_PARAM_STRING
}
