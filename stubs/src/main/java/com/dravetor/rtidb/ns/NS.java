// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
// The name server's messages as plain builder classes.
package com.dravetor.rtidb.ns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NS {

    public static class TableInfo {
        private final String name;
        private final String ttlType;
        private final long ttl;
        private final List<ColumnDesc> columnDescs;

        private TableInfo(Builder builder) {
            this.name = builder.name;
            this.ttlType = builder.ttlType;
            this.ttl = builder.ttl;
            this.columnDescs = Collections.unmodifiableList(new ArrayList<ColumnDesc>(builder.columnDescs));
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getName() {
            return name;
        }

        public String getTtlType() {
            return ttlType;
        }

        public long getTtl() {
            return ttl;
        }

        public List<ColumnDesc> getColumnDescList() {
            return columnDescs;
        }

        public static class Builder {
            private String name;
            private String ttlType = "kAbsoluteTime";
            private long ttl;
            private final List<ColumnDesc> columnDescs = new ArrayList<ColumnDesc>();

            public Builder setName(String v) {
                this.name = v;
                return this;
            }

            public Builder setTtl(long v) {
                this.ttl = v;
                return this;
            }

            public Builder setTtlType(String v) {
                this.ttlType = v;
                return this;
            }

            /**
             * In this stub setSegCnt, setReplicaNum and addTablePartition ignore their argument,
             * so a built TableInfo keeps no segment count, replica number or partitions, unlike
             * the store's name server message, which holds them.
             */
            public Builder setSegCnt(int v) {
                return this;
            }

            public Builder setReplicaNum(int v) {
                return this;
            }

            public Builder addTablePartition(TablePartition v) {
                return this;
            }

            public Builder addColumnDesc(ColumnDesc v) {
                columnDescs.add(v);
                return this;
            }

            public TableInfo build() {
                return new TableInfo(this);
            }
        }
    }

    public static class ColumnDesc {
        private final String name;
        private final String type;
        private final boolean addTsIdx;

        private ColumnDesc(Builder builder) {
            this.name = builder.name;
            this.type = builder.type;
            this.addTsIdx = builder.addTsIdx;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean getAddTsIdx() {
            return addTsIdx;
        }

        public static class Builder {
            private String name;
            private String type;
            private boolean addTsIdx;

            public Builder setName(String v) {
                this.name = v;
                return this;
            }

            public Builder setType(String v) {
                this.type = v;
                return this;
            }

            public Builder setAddTsIdx(boolean v) {
                this.addTsIdx = v;
                return this;
            }

            public ColumnDesc build() {
                return new ColumnDesc(this);
            }
        }
    }

    /**
     * Where a partition lives; one store holds every partition here, so nothing of it is kept.
     */
    public static class PartitionMeta {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            public Builder setEndpoint(String v) {
                return this;
            }

            public Builder setIsLeader(boolean v) {
                return this;
            }

            public PartitionMeta build() {
                return new PartitionMeta();
            }
        }
    }

    /**
     * A partition of a table; one store holds every partition here, so nothing of it is kept.
     */
    public static class TablePartition {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            public Builder addPartitionMeta(PartitionMeta v) {
                return this;
            }

            public Builder setPid(int v) {
                return this;
            }

            public TablePartition build() {
                return new TablePartition();
            }
        }
    }
}
