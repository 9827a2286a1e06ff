/*
 * Models a parsed script expression as a small tree of four node kinds: literals, bare names,
 * owner.member references, and calls whose arguments are themselves expressions. ScriptParser
 * builds the nodes. A Call's positional list and named map are filled after construction through
 * their getters.
 */
package com.dravetor.ferrari.core.compiler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An expression of a script, as written.
 */
public abstract class Expression {

    /**
     * A number, text, boolean or null.
     */
    public static class Literal extends Expression {
        /**
         * As ScriptParser produces it, this is an Integer or Long for whole numbers, a Double for
         * decimals, a String, a Boolean, or null.
         */
        private final Object value;

        public Literal(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * A bare name: a column of the current row, or a function itself.
     */
    public static class Name extends Expression {
        private final String name;

        public Name(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * {@code owner.member}: a column of a window.
     */
    public static class Member extends Expression {
        private final String owner;
        private final String member;

        public Member(String owner, String member) {
            this.owner = owner;
            this.member = member;
        }

        public String getOwner() {
            return owner;
        }

        public String getMember() {
            return member;
        }
    }

    /**
     * {@code function(args, name=arg)}.
     */
    public static class Call extends Expression {
        private final String function;
        private final List<Expression> args = new ArrayList<Expression>();
        /**
         * The LinkedHashMap keeps named arguments in written order. A repeated name keeps its
         * first position but takes the last value.
         */
        private final Map<String, Expression> namedArgs = new LinkedHashMap<String, Expression>();

        public Call(String function) {
            this.function = function;
        }

        public String getFunction() {
            return function;
        }

        public List<Expression> getArgs() {
            return args;
        }

        public Map<String, Expression> getNamedArgs() {
            return namedArgs;
        }
    }
}
