package download;

import subtitle.SubtitleListener;

/** The subtitle search and download callback, as the download dialog implements it. */
public interface SubtitleCallback extends SubtitleListener {
}
