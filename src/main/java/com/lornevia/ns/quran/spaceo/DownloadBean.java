package com.lornevia.ns.quran.spaceo;

import java.io.Serializable;

/**
 * One row of a download list (a sura's audio or a tafseer book). It travels with the services'
 * broadcasts as the extra "Object", so receivers get a copy and match it by position and uid.
 */
public class DownloadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    /** Music: the sura index from 0; tafseer: the book id. */
    public String uid;
    /** Music only: "qareed" followed by the reciter id, the folder the audio goes to. */
    public String qareed;

    private String suraname;
    private int position;
    /** 0 not downloaded, 1 downloading, 2 downloaded. */
    private int flag;
    /** Degrees of the progress wheel, 0-360. */
    private int progress;
    private boolean downloaded;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuraname() {
        return suraname;
    }

    public void setSuraname(String suraname) {
        this.suraname = suraname;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
