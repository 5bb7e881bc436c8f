package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media service's QueryMediaList: the medias of the given ids, with their media
 * info only when it is asked for.
 */
public class QueryMediaListRequest extends AcsRequest<QueryMediaListResponse> {
    private String mediaIds;
    private Boolean includeMediaInfo;

    public QueryMediaListRequest() {
        super("Mts");
    }

    public void setMediaIds(String mediaIds) {
        this.mediaIds = mediaIds;
    }

    public void setIncludeMediaInfo(Boolean includeMediaInfo) {
        this.includeMediaInfo = includeMediaInfo;
    }

    /**
     * Answers from the stub cloud's medias rather than the service; media info stays only when
     * includeMediaInfo is true.
     */
    @Override
    protected QueryMediaListResponse answer(Cloud cloud) {
        Set<String> ids = Cloud.ids(mediaIds);
        List<QueryMediaListResponse.Media> found = new ArrayList<QueryMediaListResponse.Media>();
        for (QueryMediaListResponse.Media media : cloud.medias) {
            if (ids.contains(media.getMediaId())) {
                QueryMediaListResponse.Media copy = Cloud.copy(media, QueryMediaListResponse.Media.class);
                if (!Boolean.TRUE.equals(includeMediaInfo)) {
                    copy.mediaInfo = null;
                }
                found.add(copy);
            }
        }
        return new QueryMediaListResponse(found);
    }
}
