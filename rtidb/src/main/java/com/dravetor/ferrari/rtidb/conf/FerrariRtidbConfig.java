/*
 * Holds a feature-extraction config together with the name of the table that sample data is taken
 * from; both are set only in the constructor.
 */
package com.dravetor.ferrari.rtidb.conf;

import com.dravetor.ferrari.core.basic.config.FeConfig;

public class FerrariRtidbConfig {

	// 模型特征抽取语句
	private FeConfig feConfig;
	//采样数据从这个表中取
	private String sampleTableName;
	
	public FerrariRtidbConfig(String sampleTableName, FeConfig feConfig) {
		this.feConfig = feConfig;
		this.sampleTableName = sampleTableName;
	}
}
