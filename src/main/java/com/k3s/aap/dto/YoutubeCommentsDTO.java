package com.k3s.aap.dto;

import com.k3s.aap.datamodels.YoutubeComment;

import java.util.List;

/**
 * One page of comment threads on a video, filled by YoutubeParser, with the token of the next page.
 */
public class YoutubeCommentsDTO {

    private String nextPageToken;
    private List<YoutubeComment> commentsList;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public List<YoutubeComment> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(List<YoutubeComment> commentsList) {
        this.commentsList = commentsList;
    }
}
