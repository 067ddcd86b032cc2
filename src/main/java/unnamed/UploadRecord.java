package unnamed;

/**
 * One consent record: the feature (f_id) and its item (d_id) with its status, and when and whether
 * it was uploaded.
 */
public class UploadRecord {
    public String f_id;
    public String d_id;
    public int status;
    public long uploadTime;
    /**
     * uploadTime and uploadState start at 0 and are not part of the uploaded JSON.
     */
    public int uploadState;

    /**
     * With this constructor, status starts at 0.
     */
    public UploadRecord(String f_id, String d_id) {
        this.f_id = f_id;
        this.d_id = d_id;
    }

    public UploadRecord(String f_id, String d_id, int status) {
        this(f_id, d_id);
        this.status = status;
    }

    @Override
    public String toString() {
        return f_id + "/" + d_id + " status=" + status + " uploadTime=" + uploadTime + " uploadState=" + uploadState;
    }
}
