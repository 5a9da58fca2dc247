package android.a.a;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

/**
 * Holds the package-stats observer that is handed to PackageManager.getPackageSizeInfo.
 */
public final class a_2 {

	private a_2() {
	}

	/**
	 * Receives the framework's callback and hands the stats of one package to a(PackageStats).
	 * A call without stats is dropped.
	 */
	public static abstract class a_3 extends IPackageStatsObserver.Stub {

		@Override
		public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
			if (stats != null) {
				a(stats);
			}
		}

		public abstract void a(PackageStats stats) throws RemoteException;
	}
}
