// Stands in for Google Play services' PendingResult (com.google.android.gms.common.api): the
// result of a call, handed to the callback once it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
