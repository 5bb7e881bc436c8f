/*
 * Runs DefaultVODClient's media queries against the stub cloud and checks them: workflow and media
 * listing with paging, one media with its workflow executions, per-activity outputs, and their
 * OSS, CDN and presigned URLs. Except in the test that writes its own data file, the assertions
 * depend on the data named by the stubs.cloud property, and Cloud keeps that data for the whole
 * run, so all tests share one state. Two clients are used: client signs with fixed keys, while
 * stsClient takes keys from a provider that the failing and gate fields can make throw or wait,
 * which drives the retry and concurrency tests.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.MediaWorkflowState;
import com.aliyun.vod.common.PagingListResult;
import com.aliyun.vod.common.WorkflowExecutionState;
import com.aliyun.vod.exception.ClientException;
import com.aliyuncs.auth.Credential;
import com.aliyuncs.auth.ICredentialProvider;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse;
import com.google.gson.Gson;
import org.junit.Test;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MediaJobsTest {
    /**
     * The address URLUtil.getOSSAddressByTriple builds for location oss-cn-hangzhou, bucket
     * in-bucket and object upload/a.mp4; most tests read the media of workflow wf that has this
     * file URL.
     */
    static final String FILE_A = "http://in-bucket.oss-cn-hangzhou.aliyuncs.com/upload/a.mp4";

    /**
     * Has fixed keys, so its presigned URLs must carry OSSAccessKeyId key-id, be signed with
     * key-secret and have no security-token.
     */
    private final DefaultVODClient client = new DefaultVODClient("key-id", "key-secret");
    /** While set, the provider of stsClient fails, or holds its caller until the gate opens. */
    private volatile boolean failing;
    /**
     * It is copied into a local before awaiting because sizeSeenWhileLoading sets the field to
     * null right after opening the latch; it is volatile so the loader threads see each change.
     */
    private volatile CountDownLatch gate;
    private final DefaultVODClient stsClient = new DefaultVODClient(new ICredentialProvider() {
        public Credential fresh() {
            // This check runs first, so while failing is set no call waits on the gate and each
            // call throws CredentialUnavailable.
            if (failing) {
                throw new ClientException("CredentialUnavailable", "no credential");
            }
            try {
                CountDownLatch held = gate;
                if (held != null) {
                    held.await();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // These values are expected in signed URLs as sts-id, sts-secret and sts-token; the
            // last argument lies one hour (3,600,000 ms) ahead.
            return new Credential("sts-id", "sts-secret", "sts-token", System.currentTimeMillis() + 3600000);
        }
    });

    @Test
    public void listsNotDeletedWorkflowsAcrossPages() throws Exception {
        List<Map<String, String>> workflows = new ArrayList<Map<String, String>>();
        // Builds 103 workflows, w0 to w102, where only w0 is Deleted and only w1 is Inactive, so
        // the expected 102 infos are every workflow but w0, in order.
        for (int i = 0; i < 103; i++) {
            Map<String, String> workflow = new HashMap<String, String>();
            workflow.put("name", "w" + i);
            workflow.put("state", i == 0 ? "Deleted" : i == 1 ? "Inactive" : "Active");
            // %1$d reuses i in both places, and InputFile is itself a JSON string, hence the
            // escaped quotes: for i = 102 the Start activity gets QueueName q102 and an InputFile
            // holding Bucket b102, the values asserted for the last info.
            workflow.put("topology", String.format("{\"Activities\":{\"s\":{\"Type\":\"Start\",\"Parameters\":"
                    + "{\"QueueName\":\"q%1$d\",\"InputFile\":\"{\\\"Bucket\\\":\\\"b%1$d\\\"}\"}}}}", i));
            workflows.add(workflow);
        }
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        // Only mediaWorkflows is written; Gson builds Cloud through its no-argument constructor,
        // so the other lists keep their empty defaults.
        writer.write(new Gson().toJson(Collections.singletonMap("mediaWorkflows", workflows)));
        writer.close();
        // setProperty returns the earlier value, which finally puts back so later tests read their
        // usual data; Cloud.get caches by path, so switching back finds that data's state
        // unchanged.
        String testCloud = System.setProperty("stubs.cloud", file.getPath());
        try {
            List<MediaWorkflowInfo> infos = client.listMediaWorkflowInfo();
            assertEquals(102, infos.size());
            assertEquals("w1", infos.get(0).mediaWorkflowName());
            assertEquals(MediaWorkflowState.Inactive, infos.get(0).state());
            MediaWorkflowInfo last = infos.get(101);
            assertEquals("w102", last.mediaWorkflowName());
            assertEquals(MediaWorkflowState.Active, last.state());
            assertEquals("b102", last.uploadBucket());
            assertEquals("q102", last.queueName());
        } finally {
            System.setProperty("stubs.cloud", testCloud);
        }
    }

    @Test
    public void readsOneWorkflow() {
        // Reads workflow wf from the shared data; its upload prefix upload/ matches the object
        // path of FILE_A.
        MediaWorkflowInfo info = client.getMediaWorkflowInfo("wf");
        assertEquals("wf", info.mediaWorkflowName());
        assertEquals(MediaWorkflowState.Active, info.state());
        assertEquals("in-bucket", info.uploadBucket());
        assertEquals("upload/", info.uploadObjectPrefix());
        assertEquals("wf-queue", info.queueName());
        // An unknown name is an error, not a null result.
        assertClientError("NoSuchMediaWorkflow", new Runnable() {
            public void run() {
                client.getMediaWorkflowInfo("nothing");
            }
        });
    }

    @Test
    public void listsMediaPageByPage() {
        // With page size 2 over the four media of wf, the first page is truncated and its
        // next-page token leads to the last two.
        PagingListResult<Media> first = client.listMedia("wf", null, 2);
        assertTrue(first.isTruncated());
        assertEquals(2, first.getResultList().size());
        Media a = first.getResultList().get(0);
        assertEquals(FILE_A, a.fileURL());
        assertEquals("mp4", a.mediaInfo().format());
        // The stub keeps format size, duration and stream width as strings; the media info must
        // give them as Long 1000, Float 9.5 and Integer 1280.
        assertEquals(Long.valueOf(1000), a.mediaInfo().fileSize());
        assertEquals(Float.valueOf(9.5f), a.mediaInfo().duration());
        assertEquals(Integer.valueOf(1280), a.mediaInfo().width());
        assertEquals(Integer.valueOf(720), a.mediaInfo().height());
        // The second media yields no width, a null rather than an error.
        assertNull(first.getResultList().get(1).mediaInfo().width());

        PagingListResult<Media> second = client.listMedia("wf", first.getNextPageToken(), 2);
        assertFalse(second.isTruncated());
        // The second page again starts with FILE_A, so two media of wf share that file URL; the
        // next one has no media info at all and gives null.
        assertEquals(FILE_A, second.getResultList().get(0).fileURL());
        assertNull(second.getResultList().get(1).mediaInfo());
        // Without a page size, all four come back in one call.
        assertEquals(4, client.listMedia("wf", null).getResultList().size());

        // Workflow old lists only b.mp4, so media are kept apart by workflow.
        List<Media> old = client.listMedia("old", null).getResultList();
        assertEquals(1, old.size());
        assertEquals("http://in-bucket.oss-cn-hangzhou.aliyuncs.com/upload/b.mp4", old.get(0).fileURL());
    }

    @Test
    public void refusesPageSizeOutsideOneToHundred() {
        // 0 and 101 are the nearest sizes outside the allowed 1 to 100.
        for (final int size : new int[] {0, 101}) {
            assertClientError("InvalidParameter.OutOfRange", new Runnable() {
                public void run() {
                    client.listMedia("wf", null, size);
                }
            });
        }
    }

    @Test
    public void getsMediaWithAllItsExecutions() {
        // getMedia returns full media info, bitrate included, and the executions in order: the
        // completed run first, then the running one.
        Media media = client.getMedia("wf", FILE_A);
        assertEquals(Float.valueOf(800.5f), media.mediaInfo().bitrate());
        List<WorkflowExecutionOutput> outputs = media.workflowExecutionOutputs();
        assertEquals(2, outputs.size());
        assertEquals(WorkflowExecutionState.Completed, outputs.get(0).state());
        assertEquals(WorkflowExecutionState.Running, outputs.get(1).state());
        assertEquals("wf", outputs.get(1).mediaWorkflowName());
        assertEquals(FILE_A, outputs.get(1).fileURL());
        // A file URL that the workflow has no media for gives null, as does an unknown media id.
        assertNull(client.getMedia("wf", "http://in-bucket.oss-cn-hangzhou.aliyuncs.com/upload/none.mp4"));
        assertNull(client.getMtsClientProxy().queryMediaInfoByMediaId("m-gone"));
    }

    @Test
    public void readsOutputsOfEachActivityState() {
        // Run 0 holds a failed transcode, a successful one and one snapshot; run 1 holds outputs
        // that did not succeed.
        List<WorkflowExecutionOutput> runs = client.getMedia("wf", FILE_A).workflowExecutionOutputs();
        List<TranscodeOutput> transcodes = runs.get(0).transcodeOutputs();
        assertEquals(2, transcodes.size());
        final TranscodeOutput failed = transcodes.get(0);
        assertEquals("E1", failed.failedInfo().getCode());
        assertEquals("bad input", failed.failedInfo().getMessage());
        TranscodeOutput done = transcodes.get(1);
        assertTrue(done.isSuccess());
        assertEquals(Integer.valueOf(640), done.mediaInfo().width());
        assertEquals(Float.valueOf(420.5f), done.mediaInfo().bitrate());
        assertEquals(1, runs.get(0).snapshotOutputs().size());

        final OutputBase running = runs.get(1).transcodeOutputs().get(0);
        final OutputBase skipped = runs.get(1).snapshotOutputs().get(0);
        // ossUrl must throw InvalidActivityState for each of these outputs, and so must mediaInfo
        // for the failed one, while the successful output gives its values.
        for (final OutputBase output : new OutputBase[] {failed, running, skipped}) {
            assertClientError("InvalidActivityState", new Runnable() {
                public void run() {
                    output.ossUrl();
                }
            });
        }
        assertClientError("InvalidActivityState", new Runnable() {
            public void run() {
                failed.mediaInfo();
            }
        });
    }

    @Test
    public void queriesOutputsAgainAfterAFailedQuery() {
        final WorkflowExecutionOutput run = stsClient.getMedia("wf", FILE_A).workflowExecutionOutputs().get(0);
        // Set only after getMedia has succeeded, so only the output queries, made when the outputs
        // are first asked for, meet the failing provider.
        failing = true;
        assertClientError("CredentialUnavailable", new Runnable() {
            public void run() {
                run.transcodeOutputs();
            }
        });
        assertClientError("CredentialUnavailable", new Runnable() {
            public void run() {
                run.snapshotOutputs();
            }
        });
        // With the provider working again, the same run queries its outputs anew, which shows a
        // failed query leaves nothing cached in its place.
        failing = false;
        assertEquals(2, run.transcodeOutputs().size());
        assertEquals(1, run.snapshotOutputs().size());
    }

    /**
     * The timeout ends the test if a thread never reaches its expected state or a join never
     * returns.
     */
    @Test(timeout = 10000)
    public void aSecondCallerWaitsForTheOutputsBeingLoaded() throws Exception {
        final WorkflowExecutionOutput run = stsClient.getMedia("wf", FILE_A).workflowExecutionOutputs().get(0);
        // The second caller must get the full lists, 2 transcode outputs and 1 snapshot output,
        // once the first caller's load completes.
        assertEquals(2, sizeSeenWhileLoading(new Callable<Integer>() {
            public Integer call() {
                return run.transcodeOutputs().size();
            }
        }));
        assertEquals(1, sizeSeenWhileLoading(new Callable<Integer>() {
            public Integer call() {
                return run.snapshotOutputs().size();
            }
        }));
    }

    /** Holds a first caller in its query and gives the size that a second caller gets meanwhile. */
    private int sizeSeenWhileLoading(final Callable<Integer> size) throws Exception {
        // Set before the first thread starts, so its credential request waits on the latch while
        // it is loading the outputs.
        gate = new CountDownLatch(1);
        // -1 marks a second caller that never stored a size, for example because it threw.
        final int[] seen = {-1};
        Thread first = start(size, new int[1]);
        // WAITING is the state of a thread inside CountDownLatch.await.
        awaitState(first, Thread.State.WAITING);
        Thread second = start(size, seen);
        // BLOCKED means waiting for a monitor, so the second caller must block on a lock the
        // loading first caller holds; had it started its own query, it would wait on the latch
        // instead.
        awaitState(second, Thread.State.BLOCKED);
        gate.countDown();
        // Cleared after opening, so later credential requests skip the latch entirely.
        gate = null;
        first.join();
        second.join();
        return seen[0];
    }

    /**
     * An exception is rethrown inside the thread and only ends that thread; the test sees it only
     * as the seen slot left unchanged.
     */
    private static Thread start(final Callable<Integer> size, final int[] seen) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    seen[0] = size.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        thread.start();
        return thread;
    }

    private static void awaitState(Thread thread, Thread.State state) {
        // Spins until the state is reached or the thread has ended, so a finished thread does not
        // keep the loop going.
        while (thread.isAlive() && thread.getState() != state) {
            Thread.yield();
        }
    }

    @Test
    public void transcodeOutputWithUnparsableNumbersHasNoMediaInfo() {
        // Takes the second media of the first two-item page, whose first run's first transcode
        // output must give null media info rather than throw.
        Media media = client.listMedia("wf", null, 2).getResultList().get(1);
        assertNull(media.workflowExecutionOutputs().get(0).transcodeOutputs().get(0).mediaInfo());
    }

    @Test
    public void givesOutputUrls() throws Exception {
        WorkflowExecutionOutput run = client.getMedia("wf", FILE_A).workflowExecutionOutputs().get(0);
        TranscodeOutput transcode = run.transcodeOutputs().get(1);
        // ossUrl joins output bucket, location and object with the space left as it is; cdnUrl
        // keeps the object and puts the CDN domain in place of the OSS host.
        assertEquals("http://out-bucket.oss-cn-hangzhou.aliyuncs.com/hd/a b.mp4", transcode.ossUrl());
        assertEquals("http://cdn.example.com/hd/a b.mp4", transcode.cdnUrl());
        assertEquals("http://cdn.example.com/cover.jpg", run.snapshotOutputs().get(0).cdnUrl());

        // Seconds, as in the Expires value; the double overload of assertEquals with delta 5 lets
        // the expiry land within 5 s of one hour ahead.
        long now = System.currentTimeMillis() / 1000;
        Map<String, String> query = assertSigned(transcode.generatePresignedOSSUrl(), "hd/a b.mp4", "key-secret");
        assertEquals("key-id", query.get("OSSAccessKeyId"));
        assertEquals(now + 3600, Long.parseLong(query.get("Expires")), 5);
        assertNull(query.get("security-token"));

        // This output has no CDN domain to use, so cdnUrl throws NoCDNDomain.
        final TranscodeOutput noCdn = client.getMedia("wf", "http://in-bucket.oss-cn-hangzhou.aliyuncs.com/upload/b.mp4")
                .workflowExecutionOutputs().get(0).transcodeOutputs().get(0);
        assertClientError("NoCDNDomain", new Runnable() {
            public void run() {
                noCdn.cdnUrl();
            }
        });
    }

    @Test
    public void signsWithTheCredentialProvidersKeys() throws Exception {
        // Presigned URLs from stsClient must be signed with the provider's secret and carry its id
        // and token.
        SnapshotOutput snapshot = stsClient.getMedia("wf", FILE_A).workflowExecutionOutputs().get(0).snapshotOutputs().get(0);
        Map<String, String> query = assertSigned(snapshot.generatePresignedOSSUrl(), "cover.jpg", "sts-secret");
        assertEquals("sts-id", query.get("OSSAccessKeyId"));
        assertEquals("sts-token", query.get("security-token"));
        assertEquals("http://cdn.example.com/cover.jpg", snapshot.cdnUrl());
    }

    @Test
    public void queriesExecutionsInBatchesOfTen() {
        // Asks for the 13 run ids b0 to b12; the data must hold 11 of them, and the eleventh
        // found, b11, sits past the first ten ids, so it is found only if those later ids are
        // queried too.
        List<String> runIds = new ArrayList<String>();
        for (int i = 0; i <= 12; i++) {
            runIds.add("b" + i);
        }
        List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> executions =
                client.getMtsClientProxy().queryMediaWorkflowExecutions(runIds);
        assertEquals(11, executions.size());
        assertEquals("b11", executions.get(10).getRunId());
        assertEquals("bulk", executions.get(10).getName());
    }

    /** Checks the URL's host, path and signature, and gives its query values. */
    private static Map<String, String> assertSigned(String presignedUrl, String object, String secret) throws Exception {
        URL url = new URL(presignedUrl);
        // The bucket is the first label of the host name.
        String bucket = url.getHost().split("\\.")[0];
        assertEquals("/" + object, url.getPath());
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : url.getQuery().split("&")) {
            // Each pair is cut at every '=' and only the second piece is kept, so values must
            // arrive with '=' percent-encoded, like the signature's base64 padding.
            query.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8"));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        // Rebuilds the text to sign: the GET verb, empty Content-MD5 and Content-Type lines, the
        // Expires value, then /bucket/object; its HMAC-SHA1 under secret, base64-encoded, must
        // equal Signature.
        String text = "GET\n\n\n" + query.get("Expires") + "\n/" + bucket + "/" + object;
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8"))), query.get("Signature"));
        return query;
    }

    /**
     * DefaultVODClientTest uses this too. fail throws an AssertionError, which the catch does not
     * take, so a call that returns normally fails the test; ServerException, as a ClientException
     * subtype, is caught as well, and other exceptions pass through.
     */
    static void assertClientError(String code, Runnable call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (ClientException e) {
            assertEquals(code, e.getErrCode());
        }
    }
}
