/*
 * Binder interface for a download service with three calls keyed by a URL string: add a download,
 * stop it, and ask whether it is running. The Stub side decodes each incoming transaction by its
 * code and calls the matching method on itself. The Proxy side, handed out by asInterface when the
 * binder lives in another process, writes the interface token and URL into a parcel, sends it,
 * then reads back any exception and, for the running query, an int flag.
 */
package com.dravilio.mimi.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
	abstract class Stub extends Binder implements IDownloadService {
		private static final String DESCRIPTOR = "com.dravilio.mimi.download.IDownloadService";
		/**
		 * These codes must match on both sides, since Proxy sends them and onTransact switches on
		 * them.
		 */
		static final int TRANSACTION_addDownload = 1;
		static final int TRANSACTION_stopDownload = 2;
		static final int TRANSACTION_isRuning = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from the same process yields the local object, so calls go straight to it
			// without parceling; any other binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof IDownloadService)) {
				return (IDownloadService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with this interface's name.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_addDownload: {
				// Rejects a parcel whose token was not written with the same descriptor, which is
				// why each Proxy method writes the token before the URL.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				this.addDownload(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopDownload: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				this.stopDownload(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isRuning: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _result = this.isRuning(_arg0);
				reply.writeNoException();
				// The boolean travels as an int, 1 for true and 0 for false, and Proxy reads any
				// non-zero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			}
			// Unknown codes fall through to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDownloadService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void addDownload(String url) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					mRemote.transact(Stub.TRANSACTION_addDownload, _data,
							_reply, 0);
					// Rethrows on the caller's side any exception the service wrote into the
					// reply.
					_reply.readException();
				} finally {
					// Both parcels come from a pool and go back in finally, even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stopDownload(String url) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					mRemote.transact(Stub.TRANSACTION_stopDownload, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isRuning(String url) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					mRemote.transact(Stub.TRANSACTION_isRuning, _data, _reply,
							0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

    public void addDownload(String url)throws RemoteException;
    
    public void stopDownload(String url)throws RemoteException;
    
    public boolean isRuning(String url)throws RemoteException;
}
