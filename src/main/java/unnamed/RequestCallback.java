/*
 * Receives a request's outcome: either onSuccess with the Result, which can be null, or onError
 * with the failure.
 */
package unnamed;

public interface RequestCallback<T> {
	void onSuccess(Result<T> data);

	void onError(Exception e);
}
