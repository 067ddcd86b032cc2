package unnamed;

public interface ReportListener {
	/**
	 * 请在子线程中处理，否则可能阻塞 UI 线程
	 */
	void onReport(NetworkStats stats);
}
