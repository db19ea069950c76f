package zalvonor;

/**
 * Listeners of an ad server answer: the body with its headers, or the error. They are
 * HttpRequester's listeners, so an ad request's listeners go straight to the HTTP task.
 */
public class AdResponse {

	public interface Listener<T> extends HttpRequester.ResponseListener<T> {
	}

	public interface ErrorListener extends HttpRequester.ErrorListener {
	}
}
