/*
 * No-op UploadCallback for callers that need neither finish notices nor timing.
 */
package unnamed;

public class EmptyUploadCallback implements UploadCallback {
	@Override
	public void onFinish() {
	}

	@Override
	public void onDuration(String url, long durationMillis) {
	}
}
