/*
 * Checks that an RTIDB table, reached through a cluster client, matches a local TableDef: that the
 * table exists, and its column count, column names, column types, key index and order column. It
 * also builds per-column converters that turn int64 values into Joda DateTime for timestamp
 * columns. Every check follows FeConfig.isEnableValidate(): when it is on, a mismatch throws
 * WindowFlowException; when it is off, the mismatch is logged as a warning and the method returns
 * or carries on. The schema, key and order checks all start with validateRtidbTableExist and stop
 * quietly when it returns null, which happens only while validation is off.
 */
package com.dravetor.ferrari.rtidb.util;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.rtidb.client.ha.TableHandler;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.schema.ColumnDesc;
import com.dravetor.rtidb.client.schema.ColumnType;
import com.google.common.base.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtidbUtil {

    private static final Logger logger = LoggerFactory.getLogger(RtidbUtil.class);

    /**
     * Looks the table up by name through the client. With validation off, a null client or an
     * unknown table yields null instead of an exception, so every caller must null-check the
     * result before using it.
     */
    public static TableHandler validateRtidbTableExist(RTIDBClusterClient client, String rtidbTableName) throws WindowFlowException {
        if (null == client) {
            String msg = String.format("rtidb client is null");
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return null;
            }
            throw new WindowFlowException(msg);
        }
        TableHandler tableHandler = client.getHandler(rtidbTableName);
        if (null == tableHandler) {
            String msg = String.format("rtidb schema error: table %s is not exist in rtidb", null == rtidbTableName ? "null" : rtidbTableName);
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return null;
            }
            throw new WindowFlowException(msg);
        }
        return tableHandler;
    }

    /**
     * Accepts the local type that pairs with each RTIDB type: kBool needs kBoolean, kInt32 needs
     * kInt, and kDouble, kFloat, kString and kTimestamp need the same-named local type. RTIDB
     * types outside these cases pass unchecked.
     */
    public static void validateRtidbColumnTypeConsistance(String rtidbTableName, int i, ColumnDesc rtidbColumn, ColumnDef column) throws WindowFlowException{
        // The message is built once before the switch; it names the local type as expected and the
        // RTIDB type as found.
        String msg = String.format("rtidb schema error: table %s column[%d] type should be %s but %s", 
                            rtidbTableName, i, column.getType(), rtidbColumn.getType());
        switch (rtidbColumn.getType()) {
            case kBool: {
                if (!column.getType().equals(ColumnDef.ColumnType.kBoolean)) {
                    raiseRtidbSchemaException(msg);
                }
                break;
            }
            case kDouble: {
                if (!column.getType().equals(ColumnDef.ColumnType.kDouble)) {
                    raiseRtidbSchemaException(msg);
                }
                break;
            }
            case kFloat: {
                if (!column.getType().equals(ColumnDef.ColumnType.kFloat)) {
                    raiseRtidbSchemaException(msg);
                }
                break;
            }
            case kInt32: {
                if (!column.getType().equals(ColumnDef.ColumnType.kInt)) {
                    raiseRtidbSchemaException(msg);
                }
                break;
            }
            // An RTIDB int64 column may back either a local long or a local timestamp, since
            // buildTransformsForTimestamp turns such int64 values into DateTime.
            case kInt64: {
                if (!column.getType().equals(ColumnDef.ColumnType.kLong)
                        && !column.getType().equals(ColumnDef.ColumnType.kTimestamp)) {
                    String int64Msg = String.format("rtidb schema error: table %s column[%d] type should be timestamp or bigint or long but %s", 
                                rtidbTableName, i, column.getType(), rtidbColumn.getType());
                    raiseRtidbSchemaException(int64Msg);
                }
                break;
            }
            case kString: {
                if (!column.getType().equals(ColumnDef.ColumnType.kString)) {
                    raiseRtidbSchemaException(msg);
                }
                break;
            }
            case kTimestamp: {
                if (!column.getType().equals(ColumnDef.ColumnType.kTimestamp)) {
                    raiseRtidbSchemaException(msg);
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Compares the two schemas position by position, so column order matters as well as names and
     * types.
     */
    public static void validateRtidbSchemmaConsistance(RTIDBClusterClient clusterClient, 
                                String rtidbTableName, TableDef schema) throws WindowFlowException {
        TableHandler tableHandler = validateRtidbTableExist(clusterClient, rtidbTableName);
        if (null == tableHandler) {
            return;
        }
        List<ColumnDesc> rtidbColumns = tableHandler.getSchema();
        List<ColumnDef> columns = schema.getColumns();
        // A count mismatch raises before any column is compared, but only when validation is on.
        if (rtidbColumns.size() != columns.size()) {
            String msg = String.format("rtidb schema error: table %s expect size is %d but %d", 
                            rtidbTableName, columns.size(), rtidbColumns.size());
            raiseRtidbSchemaException(msg);
        }
        // With validation off a size mismatch is only logged, so only the common columns compare.
        for (int i = 0; i < columns.size() && i < rtidbColumns.size(); i++) {
            ColumnDef column = columns.get(i);
            ColumnDesc rtidbColumn = rtidbColumns.get(i);
            // Names are compared at the same index. For example, local columns [id, ts] against
            // RTIDB columns [ts, id] fail at index 0 even though both sets hold the same names.
            if (!column.getName().equals(rtidbColumn.getName())) {
                String msg = String.format("rtidb schema error: table %s column[%d] name should be %s but %s", 
                            rtidbTableName, i, column.getName(), rtidbColumn.getName());
                raiseRtidbSchemaException(msg);
            }
            // The type check runs even after a name mismatch has been logged, so a disabled run
            // may warn twice for one column.
            validateRtidbColumnTypeConsistance(rtidbTableName, i, rtidbColumn, column);
        }
    }

    /**
     * All schema checks route here: with validation on it throws, and with it off it logs and
     * returns, so callers go on to their next step.
     */
    public static void raiseRtidbSchemaException(String msg) throws WindowFlowException {
        if (false == FeConfig.isEnableValidate()) {
            logger.warn(msg);
            return;
        }
        throw new WindowFlowException(msg);
    }

    /**
     * Passes only when key is an entry in the table's index map, its mapped position equals index,
     * and the schema column at that position has isAddTsIndex set.
     */
    public static void validateRtidbKeyExist(RTIDBClusterClient clusterClient,
                    String rtidbTableName, String key, int index) throws WindowFlowException {
        TableHandler tableHandler = validateRtidbTableExist(clusterClient, rtidbTableName);
        if (null == tableHandler) {
            return;
        }
        Map<String, Integer> indexes = tableHandler.getIndexes();
        if (false == indexes.containsKey(key)) {
            String msg = String.format("rtidb schema error: table %s doesn't has key %s", rtidbTableName, key);
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return;
            }
            throw new WindowFlowException(msg);
        }
        Integer keyIndex = indexes.get(key);
        // The null test covers a key that is present in the map but mapped to a null position.
        if (keyIndex == null || false == keyIndex.equals(index)) {
            String msg = String.format("rtidb schema error: table %s key %s index should be %d but %d", 
                            rtidbTableName, key, keyIndex, index);
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return;
            }
            throw new WindowFlowException(msg);
        }
        // This is reached only after index has matched the table's own index map.
        if (false == tableHandler.getSchema().get(index).isAddTsIndex()) {
            String msg = String.format("rtidb schema error: table %s column %s is not key", 
                            rtidbTableName, null == key ? "null" : key);
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return;
            }
            throw new WindowFlowException(msg);
        }
    }

    /**
     * Passes only when the schema has a column at index and that column's name equals order.
     */
    public static void validateRtidbOrderExist(RTIDBClusterClient clusterClient, String rtidbTableName,
                    String order, int index) throws WindowFlowException {
        TableHandler tableHandler = validateRtidbTableExist(clusterClient, rtidbTableName);
        if (null == tableHandler) {
            return;
        }
        // Bounds check before get: with 3 columns, index 3 fails because 3 <= 3, while index 2 is
        // read.
        if (tableHandler.getSchema().size() <= index) {
            String msg = String.format("rtidb schema error: table %s size %d <= %d", 
                                rtidbTableName, tableHandler.getSchema().size(), index);
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return;
            }
            throw new WindowFlowException(msg);
        }
        ColumnDesc orderColumn = tableHandler.getSchema().get(index);
        // A null order can never match, so it is reported as a missing column rather than
        // compared.
        if (null == orderColumn || null == order || false == order.equals(orderColumn.getName())) {
            String msg = String.format("rtidb schema error: table %s doesn't has column %s", 
                            rtidbTableName, null == order ? "null" : order);
            if (false == FeConfig.isEnableValidate()) {
                logger.warn(msg);
                return;
            }
            throw new WindowFlowException(msg);
        }
    }
    
    /**
     * Returns a map from column position to converter, filled only for positions where the local
     * column is a timestamp and the RTIDB column at the same position is int64. The map is empty
     * when the client is null or the table is unknown; these cases are not reported, even with
     * validation on.
     */
    public static Map<Integer, Function> buildTransformsForTimestamp(RTIDBClusterClient client, TableDef inputTable, DateTimeZone timeZone) {
        Map<Integer, Function> transforms = new HashMap<Integer, Function>();
        if (client != null) {
            TableHandler tableHandler = client.getHandler(inputTable.getRtidbName());
            if (tableHandler != null) {
                for (int i = 0; i<inputTable.getColumns().size(); i++) {
                    ColumnDef columnDef = inputTable.getColumns().get(i);
                    if (columnDef.getType() == ColumnDef.ColumnType.kTimestamp &&
                            tableHandler.getSchema().get(i).getType() == ColumnType.kInt64) {
                        transforms.put(i, new Function<Long, DateTime>() {
                            @Override
                            public DateTime apply(Long input) {
                                // A null value stays null, so columns that can hold null need no
                                // special case in callers.
                                if (input == null) {
                                    return null;
                                }
                                // Joda reads the long as milliseconds since the epoch and shows it
                                // in the supplied zone. For example, 0 with UTC gives midnight on
                                // the first day of 1970.
                                return new DateTime(input, timeZone);
                            }
                        });
                    }
                }
            }
        }
        return transforms;
    }
}
