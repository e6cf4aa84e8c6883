package unnamed;

/** Where a document can be shared: targetName is what the share screen answers, reportName what is logged. */
public enum ShareTarget {
	WEIBO("com.sina.weibo", "sina_weibo"),
	TENCENT_WEIBO("com.tencent.weibo", "tencent_weibo"),
	SHARE_LIKE("hipu_favorite", "favorite"),
	SHARE_UNLIKE("hipu_unfavorite", "unfavorite");

	public final String targetName;
	public final String reportName;

	ShareTarget(String targetName, String reportName) {
		this.targetName = targetName;
		this.reportName = reportName;
	}
}
