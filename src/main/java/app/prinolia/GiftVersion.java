/*
 * Mutable holder for a version string, two interval values, a classify count (default 3), an index
 * (default -1, meaning not set) and a list of ClassifyInterval entries that addClassifyInterval
 * only appends to. toString leaves out classifyCount and index.
 */
package app.prinolia;

import classify.ClassifyInterval;

import java.util.ArrayList;
import java.util.List;

public class GiftVersion {
    private String version;
    private long interval;
    private long subInterval;
    private int classifyCount = 3;
    private int index = -1;
    private final List classifyIntervalList = new ArrayList();

    public void addClassifyInterval(ClassifyInterval interval) {
        classifyIntervalList.add(interval);
    }

    /**
     * Returns the live list, so changes by callers affect this object.
     */
    public List getClassifyIntervalList() {
        return classifyIntervalList;
    }

    public int getIndex() {
        return index;
    }

    public long getInterval() {
        return interval;
    }

    public int getClassifyCount() {
        return classifyCount;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setClassifyCount(int count) {
        classifyCount = count;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GiftVersion{" +
                "version='" + version + '\'' +
                ", interval=" + interval +
                ", subInterval=" + subInterval +
                ", mClassifyIntervalList=" + classifyIntervalList +
                '}';
    }
}
