package com.talvebex.soundrecord.units;

/**
 * One recording row: name without suffix, readable size, type (suffix without dot) and duration
 * in milliseconds.
 */
public class Sound {
    private String name;
    /**
     * The size is already readable text, such as "1.5KB", not a byte count.
     */
    private String size;
    private String lb;
    /**
     * time is in milliseconds; the file list shows 65000 as "1:05".
     */
    private long time;

    public Sound(String name, String size, String lb, long time) {
        this.name = name;
        this.size = size;
        this.lb = lb;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getLb() {
        return lb;
    }

    public long getTime() {
        return time;
    }
}
