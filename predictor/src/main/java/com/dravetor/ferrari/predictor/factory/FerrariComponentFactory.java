/*
 * Builds a FerrariComponent from a workflow context, with two overloads that differ only in the
 * client type they pass through. When the context holds a non-blank multi-table config, that
 * config alone drives the component. Otherwise the single feature script is used together with
 * table definitions built from the context's model input samples. In both cases the component is
 * named after the target module input sample.
 */
package com.dravetor.ferrari.predictor.factory;

import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.predictor.component.FerrariComponent;
import com.dravetor.predictor.workflow.ModelInputSample;
import com.dravetor.predictor.workflow.WorkflowContext;
import com.dravetor.prophet.core.element.Table;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FerrariComponentFactory{

	@Deprecated
	public static FerrariComponent createComponent(WorkflowContext wc, TableAsyncClient client) throws Exception {

		String multiFeConfig = wc.getMultiFeConfig();
		// StringUtils.isNotBlank treats null, empty and whitespace-only configs alike, so each of
		// these falls through to the single-script path.
		if(StringUtils.isNotBlank(multiFeConfig)) {
			return new FerrariComponent(multiFeConfig, 
					client,
					wc.getTargetModuleInputSample().getName());
		}else {
			Map<String, TableDef> tables = getTablesFromModel(wc);
			return new FerrariComponent(wc.getFeScript(), 
					client,
					wc.getTargetModuleInputSample().getName(),
					tables);
		}
	}

	public static FerrariComponent createComponent(WorkflowContext wc, RTIDBClusterClient client) throws Exception {

		String multiFeConfig = wc.getMultiFeConfig();
		// Same choice as the other overload: a blank multi config selects the single-script path
		// with tables built from the model samples.
		if(StringUtils.isNotBlank(multiFeConfig)) {
			return new FerrariComponent(multiFeConfig, 
					client,
					wc.getTargetModuleInputSample().getName());
		}else {
			// 使用单表方式
			Map<String, TableDef> tables = getTablesFromModel(wc);
			return new FerrariComponent(wc.getFeScript(), 
					client,
					wc.getTargetModuleInputSample().getName(),
					tables);
		}
	}

	/**
	 * Produces one TableDef per input sample, keyed by sample name, so a later sample with a
	 * duplicate name replaces the earlier one. No samples gives an empty map.
	 */
	private static Map<String, TableDef> getTablesFromModel(WorkflowContext wc) {
		Map<String, TableDef> tables = new HashMap<>();
		for(ModelInputSample model: wc.getModelInputSamples()) {
			List<ColumnDef> columns = new ArrayList<>(); 
			// Columns keep the order in which the schema terms are listed.
			for(Table.SchemaTerm term : model.getSchemas()) {
				ColumnDef column = ColumnDef.extractColumnDef(term.getName(), term.getType());
				columns.add(column);
			}
			TableDef table = new TableDef(model.getName(), columns);
			tables.put(model.getName(), table);
		}
		return tables;
	}
}
