/*
 * The cursors form two pairs, stkey and lastcol for _video and for _zixun, all kept as Strings.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import java.util.List;

/**
 * Search answer: the news found and the paging cursors sent back with the next page.
 */
public class DfttSearchResult {
    public List<DfttNewsInfo> data;
    public String splitwordsarr;
    public String stkey_video;
    public String lastcol_video;
    public String stkey_zixun;
    public String lastcol_zixun;
}
