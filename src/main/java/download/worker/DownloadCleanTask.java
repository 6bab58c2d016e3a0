/*
 * Scans every row of the downloader table and drops records that fail the path, file or state
 * checks. For each kept record it passes f() the id the downloader returns when that id differs
 * from qa(), and stores the record in the shared downloadTasks map. Afterwards
 * DownloadManager.clearInvalid gets the dropped ids and the old-id map. Entries failing D() are
 * then pruned before the callback runs.
 */
package download.worker;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.d_2;
import com.ss.android.socialbase.downloader.downloader.s;
import com.ss.android.socialbase.downloader.f.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DownloadCleanTask implements Runnable {

	final DownloadManager manager;
	final SparseArray downloadTasks;
	final SparseArray taskCache;
	final DownloadCleanCallback callback;

	DownloadCleanTask(DownloadManager manager, SparseArray downloadTasks, SparseArray taskCache, DownloadCleanCallback callback) {
		this.manager = manager;
		this.downloadTasks = downloadTasks;
		this.taskCache = taskCache;
		this.callback = callback;
	}

	@Override
	public void run() {
		manager.loadTasks();
		// Without a database nothing is scanned, cleaned stays unset and the callback is never
		// called.
		if (DownloadManager.database == null) {

			return;
		}
		s downloader = d_2.r();
		SparseArray downloadInfoMapTemp = new SparseArray();
		List clearIdList = new ArrayList();
		Cursor c = null;
		try {
			c = DownloadManager.database.rawQuery("SELECT * FROM downloader", null);
			while (c.moveToNext()) {
				c_2 downloadInfo = new c_2(c);
				if (downloadInfo.I()) {
					downloadInfo.a(-5);
				}

				// records without a path, with a missing file or in an unusable state are dropped
				boolean needClear = false;
				if (TextUtils.isEmpty(downloadInfo.ua())
						|| TextUtils.isEmpty(downloadInfo.ra())) {
					needClear = true;
				} else {
					File file = new File(downloadInfo.ua(), downloadInfo.ra());
					if (downloadInfo.Aa() == -3 && !file.exists()) {
						needClear = true;
					} else if (downloadInfo.Aa() == 1 && downloadInfo.q() <= 0) {
						needClear = true;
					} else if (downloadInfo.Aa() != -3 && !downloadInfo.C()) {
						needClear = true;
					}
				}

				if (needClear) {
					clearIdList.add(downloadInfo.qa());
					continue;
				}

				int oldId = downloadInfo.qa();
				int downLoadID;
				// With no downloader every new id is 0, so every kept record whose qa() is
				// non-zero ends up in the old-id map.
				if (downloader != null) {
					downLoadID = downloader.a(downloadInfo.ta(), downloadInfo.ua());
				} else {
					downLoadID = 0;
				}
				if (downLoadID != oldId) {
					downloadInfo.f(downLoadID);
					downloadInfoMapTemp.put(oldId, downloadInfo);
				}

				if (downloadTasks != null) {
					// Access is synchronized on the map itself, so other code touching
					// downloadTasks must lock the same object.
					synchronized (downloadTasks) {
						downloadTasks.put(downloadInfo.qa(), downloadInfo);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// This runs in finally, so even after a failed query clearInvalid receives whatever
			// ids and mappings were collected before the failure.
			DownloadManager.clearInvalid(manager, clearIdList, downloadInfoMapTemp, downloadTasks, taskCache);
			try {
				if (downloadTasks != null) {
					synchronized (downloadTasks) {
						// remove loaded tasks that are not to be kept
						List idList = new ArrayList();
						for (int i = 0; i < downloadTasks.size(); i++) {
							int key = downloadTasks.keyAt(i);
							if (key != 0) {
								c_2 info = (c_2) downloadTasks.get(key);
								if (info != null && !info.D()) {
									idList.add(info.qa());
									taskCache.remove(info.qa());
								}
							}
						}
						Iterator idi = idList.iterator();
						while (idi.hasNext()) {
							downloadTasks.remove((Integer) idi.next());
						}
					}
				}
				if (callback != null) {
					// cleaned is set only when a callback exists, before it is told.
					manager.cleaned = true;
					callback.onComplete();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
