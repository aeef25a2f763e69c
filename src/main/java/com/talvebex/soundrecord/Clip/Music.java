/*
 * Carries one audio file's name, singer, length in milliseconds and path. The constructor sets all
 * four fields and the getters only read them, so an instance does not change after creation.
 */
package com.talvebex.soundrecord.Clip;

/**
 * 描述:一首音频的信息，时长为毫秒
 */
public class Music {
    private String name;
    private String singer;
    private long duration;
    private String path;

    public Music(String name, String singer, long duration, String path) {
        this.name = name;
        this.singer = singer;
        this.duration = duration;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
