/*
 * Holds multipart upload settings, a task count and a part size, on top of the base request's
 * credentials, title and file name.
 */
package com.aliyun.vod.upload.req;

public class MutiPartUploadFileRequest extends BaseRequest  {
    private Integer taskNum = 1;
    /**
     * Defaults to 1048576 (1*1024*1024).
     */
    private Long partSize = 1*1024*1024L;

    public MutiPartUploadFileRequest(String accessKeyId, String accessKeySecret,String title,String fileName) {
        super(accessKeyId, accessKeySecret,title,fileName);
    }

    /**
     * Unboxing cannot fail here, since taskNum starts at 1 and the setter only takes a primitive
     * int.
     */
    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public Long getPartSize() {
        return partSize;
    }

    public void setPartSize(Long partSize) {
        this.partSize = partSize;
    }
}
