// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor.workflow;

import com.dravetor.prophet.core.element.Table;

import java.util.List;

/**
 * A sample table a model reads, with its columns.
 */
public class ModelInputSample {
    private final String name;
    private final List<Table.SchemaTerm> schemas;

    public ModelInputSample(String name, List<Table.SchemaTerm> schemas) {
        this.name = name;
        this.schemas = schemas;
    }

    public String getName() {
        return name;
    }

    public List<Table.SchemaTerm> getSchemas() {
        return schemas;
    }
}
