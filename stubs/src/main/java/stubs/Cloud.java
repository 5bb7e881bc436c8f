package stubs;

import com.aliyuncs.cdn.model.v20141111.DescribeUserDomainsResponse;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse;
import com.aliyuncs.mts.model.v20140618.QueryMediaListResponse;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListResponse;
import com.aliyuncs.mts.model.v20140618.SearchMediaWorkflowResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the state of the cloud services: the data file named by the system property
 * stubs.cloud, mapped by Gson straight into the stub response types. It is read once per path and
 * kept for the life of the process, as a server keeps its state. No property, or no file: an
 * empty cloud.
 */
public class Cloud {
    private static final Gson GSON = new Gson();
    private static final Map<String, Cloud> LOADED = new HashMap<String, Cloud>();

    public List<SearchMediaWorkflowResponse.MediaWorkflow> mediaWorkflows =
            new ArrayList<SearchMediaWorkflowResponse.MediaWorkflow>();
    public List<QueryMediaListResponse.Media> medias = new ArrayList<QueryMediaListResponse.Media>();
    public List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> executions =
            new ArrayList<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution>();
    public List<QueryJobListResponse.Job> jobs = new ArrayList<QueryJobListResponse.Job>();
    public List<QuerySnapshotJobListResponse.SnapshotJob> snapshotJobs =
            new ArrayList<QuerySnapshotJobListResponse.SnapshotJob>();
    public List<DescribeUserDomainsResponse.PageData> domains = new ArrayList<DescribeUserDomainsResponse.PageData>();
    /** Message bodies not yet popped, by queue name. */
    public Map<String, List<String>> queues = new HashMap<String, List<String>>();
    /** Queue name of each popped message not yet deleted, by receipt handle. */
    public transient Map<String, String> receiptHandles = new HashMap<String, String>();
    public transient long messageCount;

    public static synchronized Cloud get() {
        String path = System.getProperty("stubs.cloud", "");
        Cloud cloud = LOADED.get(path);
        if (cloud == null) {
            cloud = read(new File(path));
            LOADED.put(path, cloud);
        }
        return cloud;
    }

    private static Cloud read(File file) {
        if (!file.isFile()) {
            return new Cloud();
        }
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), "UTF-8"), Cloud.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /** The values of a comma-separated list. */
    public static Set<String> ids(String commaSeparated) {
        return commaSeparated == null ? new HashSet<String>()
                : new HashSet<String>(Arrays.asList(commaSeparated.split(",")));
    }

    /** The items from index from on, at most size of them. */
    public static <T> List<T> page(List<T> all, long from, long size) {
        int start = (int) Math.min(from, all.size());
        return new ArrayList<T>(all.subList(start, (int) Math.min(start + size, all.size())));
    }

    /** A copy of source as another type with the same property names. */
    public static <T> T copy(Object source, Class<T> type) {
        return GSON.fromJson(GSON.toJson(source), type);
    }
}
