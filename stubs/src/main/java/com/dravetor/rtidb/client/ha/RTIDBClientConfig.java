// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.ha;

/**
 * Where the cluster is. Clients whose configs name the same zkEndpoints and zkRootPath share one store.
 */
public class RTIDBClientConfig {
    private String zkEndpoints;
    private String zkRootPath;
    private String zkNodeRootPath;
    private String zkTableRootPath;
    private String zkTableNotifyPath;
    private int writeTimeout;
    private int readTimeout;
    private boolean handleNull;

    public String getZkEndpoints() {
        return zkEndpoints;
    }

    public void setZkEndpoints(String v) {
        this.zkEndpoints = v;
    }

    public String getZkRootPath() {
        return zkRootPath;
    }

    public void setZkRootPath(String v) {
        this.zkRootPath = v;
    }

    public String getZkNodeRootPath() {
        return zkNodeRootPath;
    }

    public void setZkNodeRootPath(String v) {
        this.zkNodeRootPath = v;
    }

    public void setZkTableRootPath(String v) {
        this.zkTableRootPath = v;
    }

    public void setZkTableNotifyPath(String v) {
        this.zkTableNotifyPath = v;
    }

    public void setWriteTimeout(int v) {
        this.writeTimeout = v;
    }

    public void setReadTimeout(int v) {
        this.readTimeout = v;
    }

    public void setHandleNull(boolean v) {
        this.handleNull = v;
    }
}
