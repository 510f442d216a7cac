/*
 * Recursive holder: data, hotsdata, at, reviews and comment are all DfttComment, so one type
 * describes a page, a comment and a reply, and fields that do not apply at a level stay null.
 * Every scalar, counts and flags included, is a String and must be parsed before any arithmetic.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import java.util.List;

/**
 * Comment answers. The page level carries the totals, endkey, data and hotsdata; each comment
 * carries its fields, the comments it @-mentions (at) and its replies (reviews); a reply answer
 * carries the replied comment as comment.
 */
public class DfttComment {
    public String code;
    public String endkey;
    public String totalrev;
    public String totalding;
    public List<DfttComment> data;
    public List<DfttComment> hotsdata;
    public DfttComment comment;

    public String ck;
    public String rowkey;
    public String content;
    public String cts;
    public String rev;
    public String ding;
    public String isban;
    public String isblack;
    public String isRoboot;
    public String issyncart;
    public String reviewto;
    public String idx;
    public String aid;
    public String userid;
    public String userpic;
    public String username;
    public List<DfttComment> at;
    public List<DfttComment> reviews;
}
