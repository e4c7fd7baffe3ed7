/*
 * A plain holder for one page of post comments, with the links to the pages before and after it
 * and the total as text. It has no logic of its own: the parser sets each field and callers read
 * the list, the next link and the total.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.FacebookComment;

import java.util.List;

/**
 * One page of comments on a facebook post, filled by FacebookParser. total_comment_count is the
 * count text from the summary.
 */
public class FacebookCommentsDTO {

    private List<FacebookComment> comment_list;
    private String previous_url;
    private String next_url;
    private String total_comment_count;

    public List<FacebookComment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<FacebookComment> comment_list) {
        this.comment_list = comment_list;
    }

    public void setPrevious_url(String previous_url) {
        this.previous_url = previous_url;
    }

    public String getNext_url() {
        return next_url;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    public String getTotal_comment_count() {
        return total_comment_count;
    }

    public void setTotal_comment_count(String total_comment_count) {
        this.total_comment_count = total_comment_count;
    }
}
