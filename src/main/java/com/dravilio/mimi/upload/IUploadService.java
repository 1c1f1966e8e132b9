/*
 * Binder interface with a single call, startUpload. asInterface returns the Stub itself when the
 * binder lives in this process. Otherwise it returns a Proxy that writes the interface token and
 * the item into a Parcel, calls transact and rethrows any remote exception. On the service side
 * onTransact checks the token, rebuilds the item and calls the Stub's startUpload.
 */
package com.dravilio.mimi.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 上传服务UploadService的Binder接口。同一进程内得到Stub本身，其它进程得到以Parcel传递的Proxy
 */
public interface IUploadService extends IInterface {
	abstract class Stub extends Binder implements IUploadService {
		private static final String DESCRIPTOR = "com.dravilio.mimi.upload.IUploadService";
		/**
		 * The code must match between Proxy and onTransact; 1 equals
		 * IBinder.FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_startUpload = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUploadService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof IUploadService)) {
				return (IUploadService) iin;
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
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startUpload: {
				data.enforceInterface(DESCRIPTOR);
				UpLoadItem _arg0 = null;
				// A leading int marks null: 0 means no item was written, so the service receives
				// null.
				if (data.readInt() != 0) {
					_arg0 = UpLoadItem.CREATOR.createFromParcel(data);
				}
				this.startUpload(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IUploadService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void startUpload(UpLoadItem uploadItem) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (uploadItem != null) {
						_data.writeInt(1);
						uploadItem.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_startUpload, _data, _reply, 0);
					// Reads the status that writeNoException left in the reply and rethrows any
					// exception reported by the service; the finally block recycles both parcels
					// either way.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	public void startUpload(UpLoadItem uploadItem) throws RemoteException;
}
