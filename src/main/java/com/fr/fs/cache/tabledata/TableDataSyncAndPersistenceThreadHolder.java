/*
 * Holds two TableDataSyncThread workers and a Timer for periodic table-data syncing. The static
 * initializer starts both threads and registers a servlet-stop listener that cancels the timer.
 * resetTimer replaces the timer with one that hands a new TableDataSyncAction to the sync thread
 * on each tick, and cancelTimer stops it.
 */
package com.fr.fs.cache.tabledata;

import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class TableDataSyncAndPersistenceThreadHolder {
	private static TableDataSyncAndPersistenceThreadHolder tableDataSyncAndPersistenceThreadHolder = new TableDataSyncAndPersistenceThreadHolder();
	
	private static TableDataSyncThread tableDataSyncThread = new TableDataSyncThread();
	private static TableDataSyncThread tableDataPersistenceThread = new TableDataSyncThread();
	/**
	 * Created with nothing scheduled; its non-daemon thread stays alive until cancel, and tasks
	 * run only after resetTimer replaces it.
	 */
	private static Timer tableDataSyncTimer = new Timer();
    
    static {
    	// Both threads start at class load, before the first getInstance call returns.
    	tableDataSyncThread.start();
        tableDataPersistenceThread.start();
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                if (tableDataSyncTimer != null) {
                    tableDataSyncTimer.cancel();
                }
                tableDataSyncTimer = null;
            }
        });
    }
    
    //单例
    private TableDataSyncAndPersistenceThreadHolder() { }
    
    public static TableDataSyncAndPersistenceThreadHolder getInstance() {
    	return tableDataSyncAndPersistenceThreadHolder;
    }
    
	/**
	 * @return the tableDataSyncThread
	 */
	public TableDataSyncThread getTableDataSyncThread() {
		return tableDataSyncThread;
	}

	/**
	 * @return the tableDataPersistenceThread
	 */
	public TableDataSyncThread getTableDataPersistenceThread() {
		return tableDataPersistenceThread;
	}
	
	public void cancelTimer() {
		if (tableDataSyncTimer != null) {
			tableDataSyncTimer.cancel();
		}
		
		tableDataSyncTimer = null;
	}

	/**
	 * Always cancels the current timer first, so repeated calls never stack schedules. For
	 * example, resetTimer(1000, 60000) runs the first sync after one second and then once a minute
	 * with fixed delay, while a period of zero or less leaves no timer at all.
	 */
	public void resetTimer(long delay, long period) {
		if (tableDataSyncTimer != null) {
			tableDataSyncTimer.cancel();
			tableDataSyncTimer = null;
		}

		if (period > 0) {
			tableDataSyncTimer = new Timer();
			// Timer.schedule throws IllegalArgumentException for a negative delay.
			tableDataSyncTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Each tick only passes a fresh TableDataSyncAction to triggerWork on the sync
					// thread object.
					tableDataSyncThread.triggerWork(new TableDataSyncAction());
				}

			}, delay, period);
		}
	}
}
