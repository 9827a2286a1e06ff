// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
// This class is the store itself: tables, their indexes and records, shared by every client whose
// config names the same zkEndpoints and zkRootPath. Nothing is opened on the network.
package com.dravetor.rtidb.client.ha.impl;

import com.dravetor.rtidb.client.KvIterator;
import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.TableHandler;
import com.dravetor.rtidb.client.schema.ColumnDesc;
import com.dravetor.rtidb.client.schema.ColumnType;
import com.dravetor.rtidb.ns.NS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SerializationUtils;

public class MemoryStore {
    private static final Map<String, MemoryStore> STORES = new ConcurrentHashMap<String, MemoryStore>();
    private static final Map<String, ColumnType> TYPES = new HashMap<String, ColumnType>();

    static {
        TYPES.put("bool", ColumnType.kBool);
        TYPES.put("int16", ColumnType.kInt16);
        TYPES.put("int32", ColumnType.kInt32);
        TYPES.put("int64", ColumnType.kInt64);
        TYPES.put("float", ColumnType.kFloat);
        TYPES.put("double", ColumnType.kDouble);
        TYPES.put("string", ColumnType.kString);
        TYPES.put("timestamp", ColumnType.kTimestamp);
        TYPES.put("date", ColumnType.kDate);
    }

    private final Map<String, Table> tables = new ConcurrentHashMap<String, Table>();

    public static MemoryStore of(RTIDBClientConfig config) {
        String cluster = config.getZkEndpoints() + "|" + config.getZkRootPath();
        MemoryStore store = STORES.get(cluster);
        if (store == null) {
            STORES.putIfAbsent(cluster, new MemoryStore());
            store = STORES.get(cluster);
        }
        return store;
    }

    /**
     * False when the table exists or a column type is unknown. Each indexed column is an index
     * named after it; the first is the default index.
     */
    public synchronized boolean createTable(NS.TableInfo info) {
        if (info.getName() == null || tables.containsKey(info.getName())) {
            return false;
        }
        List<ColumnDesc> schema = new ArrayList<ColumnDesc>();
        Map<String, Integer> indexes = new LinkedHashMap<String, Integer>();
        for (NS.ColumnDesc column : info.getColumnDescList()) {
            ColumnType type = TYPES.get(column.getType());
            if (type == null) {
                return false;
            }
            if (column.getAddTsIdx()) {
                indexes.put(column.getName(), schema.size());
            }
            schema.add(new ColumnDesc(column.getName(), type, column.getAddTsIdx()));
        }
        tables.put(info.getName(), new Table(info.getName(), schema, indexes,
                "kLatestTime".equals(info.getTtlType()), info.getTtl()));
        return true;
    }

    public boolean dropTable(String name) {
        return tables.remove(name) != null;
    }

    public TableHandler getHandler(String name) {
        Table table = tables.get(name);
        return table == null ? null : new TableHandler(table.schema, table.indexes);
    }

    public Table getTable(String name) throws TabletException {
        Table table = name == null ? null : tables.get(name);
        if (table == null) {
            throw new TabletException("table " + name + " does not exist");
        }
        return table;
    }

    /**
     * A table's records, kept as bytes. TTL kLatestTime N keeps the N newest records of a key;
     * kAbsoluteTime M hides records older than M minutes (0 keeps them all).
     */
    public static class Table {
        private final String name;
        private final List<ColumnDesc> schema;
        private final Map<String, Integer> indexes;
        private final boolean latestTime;
        private final long ttl;
        // index name -> key -> records, newest first
        private final Map<String, Map<String, List<Record>>> data = new HashMap<String, Map<String, List<Record>>>();

        Table(String name, List<ColumnDesc> schema, Map<String, Integer> indexes, boolean latestTime, long ttl) {
            this.name = name;
            this.schema = Collections.unmodifiableList(schema);
            this.indexes = Collections.unmodifiableMap(indexes);
            this.latestTime = latestTime;
            this.ttl = ttl;
            for (String index : indexes.keySet()) {
                data.put(index, new LinkedHashMap<String, List<Record>>());
            }
        }

        public synchronized void put(long time, Object[] row) throws TabletException {
            if (row == null || row.length != schema.size()) {
                throw new TabletException(String.format("table %s has %d columns but the row has %d", name,
                        schema.size(), row == null ? 0 : row.length));
            }
            Record record = new Record(time, SerializationUtils.serialize(row));
            for (Map.Entry<String, Integer> index : indexes.entrySet()) {
                Object key = row[index.getValue()];
                if (key == null) {
                    continue;
                }
                Map<String, List<Record>> keys = data.get(index.getKey());
                List<Record> records = keys.get(key.toString());
                if (records == null) {
                    records = new ArrayList<Record>();
                    keys.put(key.toString(), records);
                }
                int pos = 0;
                while (pos < records.size() && records.get(pos).time > time) {
                    pos++;
                }
                records.add(pos, record);
                if (latestTime && ttl > 0 && records.size() > ttl) {
                    records.subList((int) ttl, records.size()).clear();
                }
            }
        }

        /**
         * The key's records whose time lies above the lower and at most the upper of st and et,
         * newest first, at most limit of them when limit is above 0. A null index is the default.
         */
        public synchronized List<byte[]> scan(String index, String key, long st, long et, int limit)
                throws TabletException {
            List<byte[]> values = new ArrayList<byte[]>();
            long lower = Math.min(st, et);
            long upper = Math.max(st, et);
            for (Record record : records(index, key)) {
                if (limit > 0 && values.size() >= limit) {
                    break;
                }
                if (record.time > lower && record.time <= upper) {
                    values.add(record.value);
                }
            }
            return values;
        }

        /**
         * The newest record of the key on the default index, or null.
         */
        public synchronized byte[] newest(String key) throws TabletException {
            List<Record> records = records(null, key);
            return records.isEmpty() ? null : records.get(0).value;
        }

        /**
         * Every record, key by key of the default index.
         */
        public synchronized List<byte[]> traverse() throws TabletException {
            List<byte[]> values = new ArrayList<byte[]>();
            for (String key : data.get(defaultIndex()).keySet()) {
                for (Record record : records(null, key)) {
                    values.add(record.value);
                }
            }
            return values;
        }

        private String defaultIndex() throws TabletException {
            if (indexes.isEmpty()) {
                throw new TabletException("table " + name + " has no index");
            }
            return indexes.keySet().iterator().next();
        }

        private List<Record> records(String index, String key) throws TabletException {
            Map<String, List<Record>> keys = data.get(index == null ? defaultIndex() : index);
            if (keys == null) {
                throw new TabletException("table " + name + " has no index " + index);
            }
            List<Record> records = key == null ? null : keys.get(key);
            List<Record> visible = new ArrayList<Record>();
            if (records == null) {
                return visible;
            }
            long oldest = latestTime || ttl == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - ttl * 60000L;
            for (Record record : records) {
                if (record.time >= oldest) {
                    visible.add(record);
                }
            }
            return visible;
        }
    }

    private static class Record {
        private final long time;
        private final byte[] value;

        Record(long time, byte[] value) {
            this.time = time;
            this.value = value;
        }
    }

    /**
     * Records of a scan or traverse, decoded on read.
     */
    public static class RecordIterator implements KvIterator {
        private final List<byte[]> values;
        private int position = 0;

        public RecordIterator(List<byte[]> values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public boolean valid() {
            return position < values.size();
        }

        @Override
        public void next() {
            position++;
        }

        @Override
        public void getDecodedValue(Object[] row, int start, int length) throws TabletException {
            System.arraycopy(getDecodedValue(), 0, row, start, length);
        }

        @Override
        public Object[] getDecodedValue() throws TabletException {
            if (!valid()) {
                throw new TabletException("no record at " + position);
            }
            return (Object[]) SerializationUtils.deserialize(values.get(position));
        }
    }
}
