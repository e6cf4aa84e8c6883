package unnamed;

/**
 * Callback that receives the BaseTask once it has completed.
 */
public interface TaskListener {
	void onTaskComplete(BaseTask task);
}
