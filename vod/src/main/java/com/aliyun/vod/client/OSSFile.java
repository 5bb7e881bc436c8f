/*
 * Locates one stored object by location, bucket and object name, and builds its URLs by delegating
 * to the owning client's OSS proxy. The name is URL-decoded once at construction, so every URL
 * method receives the decoded form.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.util.URLUtil;

public class OSSFile {

	private String bucket;
	private String location;
	private String object;
	private DefaultVODClient vodClient;
	private String ossUrl;

	protected OSSFile(DefaultVODClient vodClient, String location,
			String bucket, String object) {
		this.vodClient = vodClient;
		this.bucket = bucket;
		this.location = location;
		// Decode the URL-encoded object name to keep the original name.
		this.object = URLUtil.urlDecode(object);
	}

	public String ossUrl() {
		// Built on first use and reused afterwards, whereas the presigned and CDN URLs below are
		// recomputed on each call.
		if (ossUrl == null) {
			ossUrl = vodClient.getOssClientProxy().generateOssUrl(location,
					bucket, object);
		}
		return ossUrl;
	}

	public String generatePresignedUrl() {
		return vodClient.getOssClientProxy().generatePresignedUrl(location,
				bucket, object);
	}

	public String cdnUrl() {
		return vodClient.getOssClientProxy().cdnUrl(location, bucket, object);
	}

	public String getBucket() {
		return bucket;
	}

	public String getLocation() {
		return location;
	}

	public String getObject() {
		return object;
	}
}
