// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.prophet.core.element;

public class Table {

    /**
     * A column of a sample table: its name and type name.
     */
    public static class SchemaTerm {
        private final String name;
        private final String type;

        public SchemaTerm(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
