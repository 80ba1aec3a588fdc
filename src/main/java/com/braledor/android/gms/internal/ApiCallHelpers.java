/*
 * Defines a base for API call tasks: a subclass supplies doExecute, and execute runs it against a
 * client, recording a RemoteException as a failed result instead of letting it escape. Each task
 * keeps the API and the key taken from it for callers to read.
 */
package com.braledor.android.gms.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.api.a_2;

public class ApiCallHelpers {
	public interface ResultListener<R> {
		void deliverResult(R result);
	}

	public abstract static class ApiCallTask<R extends com.braledor.android.gms.common.api.f, A extends a_2.c_2>
			extends f<R>
			implements ResultListener {
		private final a_2.d<A> clientKey;
		private final a_2<?> apiClient;

		protected ApiCallTask(a_2<?> api,
				com.braledor.android.gms.common.api.c_2 googleApiClient) {
			super(com.braledor.android.gms.common.internal.c_2.a(googleApiClient, "GoogleApiClient must not be null"));
			this.clientKey = (a_2.d<A>) api.c();
			this.apiClient = api;
		}

		protected abstract void doExecute(A client);

		private void failWithRemoteException(RemoteException ex) {
			this.setFailedResult(new Status(8, ex.getLocalizedMessage(), null));
		}

		/**
		 * Casts to f first, which throws ClassCastException for any other object, then to R, an
		 * unchecked cast, before handing the result to a.
		 */
		public void deliverResult(Object result) {
			super.a((R) (com.braledor.android.gms.common.api.f) result);
		}

		public final a_2.d<A> getClientKey() {
			return this.clientKey;
		}

		public final void execute(A client) throws DeadObjectException {
			try {
				// doExecute declares no checked exceptions; this keeps the catch clauses valid
				if (false) {
					throw (DeadObjectException) null;
				}
				this.doExecute(client);
			} catch (DeadObjectException ex) {
				this.failWithRemoteException(ex);
				throw ex;
			} catch (RemoteException ex) {
				this.failWithRemoteException(ex);
			}
		}

		public final a_2<?> getApiClient() {
			return this.apiClient;
		}

		public final void setFailedResult(Status status) {
			com.braledor.android.gms.common.internal.c_2.b(!status.d(),
					"Failed result must not be success");
			R failedResult = this.b(status);
			this.a(failedResult);
		}
	}
}
