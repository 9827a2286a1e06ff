/*
 * Creates and initializes a cluster client from a config. If the config, its ZooKeeper endpoints
 * or its node root path is missing, it logs a warning and returns null instead of throwing, so
 * callers must check for null.
 */
package com.dravetor.ferrari.predictor.factory;

import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTIDBClusterFactory {
	private final static Logger logger = LoggerFactory.getLogger(RTIDBClusterFactory.class);
	public static RTIDBClusterClient createCluster(RTIDBClientConfig config) throws Exception {
		if (config == null) {
			logger.warn("predictor cluster config is null");
			return null;
		}
		// Null and empty values are rejected the same way; a whitespace-only value passes this
		// check.
		if(config.getZkEndpoints() == null || config.getZkEndpoints().isEmpty()) {
			logger.warn("predictor cluster zookeeper endpoints is empty");
			return null;
		}
		if(config.getZkNodeRootPath()==null || config.getZkNodeRootPath().isEmpty()) {
			logger.warn("predictor cluster zk node root path is empty");
			return null;
		}
		RTIDBClusterClient client = new RTIDBClusterClient(config);
		// init runs before the client is returned, and any exception it throws reaches the caller.
		client.init();
		return client;
	}
}
