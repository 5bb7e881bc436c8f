package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media service's ListMediaWorkflowExecutions: the executions of a workflow, and
 * with an input file URL only those on the media under that URL, in file order, a page at a time.
 */
public class ListMediaWorkflowExecutionsRequest extends AcsRequest<ListMediaWorkflowExecutionsResponse> {
    private Long maximumPageSize;
    private String mediaWorkflowName;
    private String nextPageToken;
    private String inputFileURL;

    public ListMediaWorkflowExecutionsRequest() {
        super("Mts");
    }

    public void setMaximumPageSize(Long maximumPageSize) {
        this.maximumPageSize = maximumPageSize;
    }

    public void setMediaWorkflowName(String mediaWorkflowName) {
        this.mediaWorkflowName = mediaWorkflowName;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setInputFileURL(String inputFileURL) {
        this.inputFileURL = inputFileURL;
    }

    @Override
    protected ListMediaWorkflowExecutionsResponse answer(Cloud cloud) {
        List<String> mediaIds = new ArrayList<String>();
        for (QueryMediaListResponse.Media media : cloud.medias) {
            if (media.getFile().getURL().equals(inputFileURL)) {
                mediaIds.add(media.getMediaId());
            }
        }
        List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> found =
                new ArrayList<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution>();
        for (ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution execution : cloud.executions) {
            if (execution.getName().equals(mediaWorkflowName)
                    && (inputFileURL == null || mediaIds.contains(execution.getMediaId()))) {
                found.add(execution);
            }
        }
        // Tokens in this stub are the next execution's index as decimal text, while the service
        // hands out opaque strings. A token from the service therefore fails to parse here.
        long from = nextPageToken == null ? 0 : Long.parseLong(nextPageToken);
        long next = from + maximumPageSize;
        return new ListMediaWorkflowExecutionsResponse(Cloud.page(found, from, maximumPageSize),
                next < found.size() ? String.valueOf(next) : null);
    }
}
