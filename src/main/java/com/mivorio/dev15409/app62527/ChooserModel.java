/*
 * Keeps a shared, per-name list of the activities that resolve a launch intent, ordered by a
 * sorter that weighs a history of past choices. getInstance returns one model per name. The first
 * call for a name queues a history read on a single background thread; each new record queues a
 * write on the same thread, so reads and writes run in the order they were submitted. Choosing an
 * activity, or making it the default, adds a record. That record prunes the history, persists it
 * and re-sorts the list, and observers registered on this DataSetObservable are told of the
 * change. All mutable state is guarded by dataLock.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ChooserModel extends DataSetObservable {
    static final String tag;
    /**
     * Guards the instances map, so two callers asking for the same name get the same model.
     */
    private static final Object lock = new Object();
    private static final Map instances = new HashMap();
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    final Object dataLock = new Object();
    final Context context;
    final String fileName;
    private Intent launchIntent;
    private final List activities = new ArrayList();
    final List historicalRecords = new ArrayList();
    private ActivityPolicy policy;
    private ActivitySorter sorter = new DefaultSorter(this, (byte) 0);
    /**
     * Upper bound on stored records. pruneHistory drops the oldest entries beyond it.
     */
    private int historySize = 50;
    private boolean canReadHistory = true;
    private boolean historyRead = false;
    /**
     * Set when the history has changed and not yet been queued for writing; starts true so the
     * first getInstance triggers a read.
     */
    boolean persistPending = true;
    /**
     * Created on the thread that builds the model, so it posts to that thread's Looper.
     */
    final Handler handler = new Handler();

    static {
        tag = ChooserModel.class.getSimpleName();
    }

    private ChooserModel(Context context, String model) {
        // Holding the application context means the cached, long-lived instance keeps no reference
        // to the caller's Context.
        this.context = context.getApplicationContext();
        // The history file name gets ".xml" appended unless it is empty or already has the suffix.
        // Example: "share" becomes "share.xml".
        if (TextUtils.isEmpty(model) || model.endsWith(".xml")) {
            this.fileName = model;
        } else {
            this.fileName = model + ".xml";
        }
    }

    public static ChooserModel getInstance(Context context, String model) {
        ChooserModel chooserModel;
        synchronized (lock) {
            chooserModel = (ChooserModel) instances.get(model);
            if (chooserModel == null) {
                chooserModel = new ChooserModel(context, model);
                instances.put(model, chooserModel);
            }
            synchronized (chooserModel.dataLock) {
                // A new model has both flags true, so its first lookup sets historyRead and queues
                // the reader. No read is queued when the name is empty.
                if (chooserModel.canReadHistory && chooserModel.persistPending) {
                    chooserModel.canReadHistory = false;
                    chooserModel.historyRead = true;
                    if (!TextUtils.isEmpty(chooserModel.fileName)) {
                        EXECUTOR.execute(new HistoryReader(chooserModel, (byte) 0));
                    }
                }
            }
        }
        return chooserModel;
    }

    private boolean addHistoricalRecord(HistoricalRecord record) {
        boolean added;
        synchronized (this.dataLock) {
            added = this.historicalRecords.add(record);
            if (added) {
                this.persistPending = true;
                // Prune before saving so the written history never exceeds historySize.
                pruneHistory();
                synchronized (this.dataLock) {
                    // A write is only allowed once a read has been started through getInstance.
                    // Otherwise this throws, which aborts the add after the record is already in
                    // the list.
                    if (this.historyRead) {
                        if (this.persistPending) {
                            this.persistPending = false;
                            // Once the write is queued, persistPending is cleared and
                            // canReadHistory is set again.
                            this.canReadHistory = true;
                            if (!TextUtils.isEmpty(this.fileName)) {
                                EXECUTOR.execute(new HistoryWriter(this, (byte) 0));
                            }
                        }
                    } else {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                }
                sortActivities();
            }
        }
        return added;
    }

    final void sortActivities() {
        synchronized (this.dataLock) {
            // Sorting only happens when there is something to sort. The sorter gets a read-only
            // view of the history, and observers are notified only after a sort.
            if (this.sorter != null && !this.activities.isEmpty()) {
                ActivitySorter activitySorter = this.sorter;
                Intent intent = this.launchIntent;
                activitySorter.sort(this.activities, Collections.unmodifiableList(this.historicalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Caller must hold dataLock. Records are removed from the front, the oldest end. Example: 53
     * records with a limit of 50 removes 3.
     */
    final void pruneHistory() {
        List list = this.historicalRecords;
        int oversize = list.size() - this.historySize;
        if (oversize > 0) {
            this.persistPending = true;
            for (int i = 0; i < oversize; i++) {
                list.remove(0);
            }
        }
    }

    public final int getActivityCount() {
        int size;
        synchronized (this.dataLock) {
            size = this.activities.size();
        }
        return size;
    }

    public final int getActivityIndex(ResolveInfo activity) {
        List list = this.activities;
        int activityCount = list.size();
        for (int i = 0; i < activityCount; i++) {
            // Matches by identity, not equals, so only ResolveInfo objects taken from this model
            // are found. Returns -1 when there is no match.
            if (((WeightedResolveInfo) list.get(i)).resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public final ResolveInfo getActivity(int index) {
        ResolveInfo resolveInfo;
        synchronized (this.dataLock) {
            resolveInfo = ((WeightedResolveInfo) this.activities.get(index)).resolveInfo;
        }
        return resolveInfo;
    }

    public final void setIntent(Intent intent) {
        synchronized (this.dataLock) {
            // Passing the same Intent object again does nothing. A new intent rebuilds the list
            // from PackageManager; setting null empties it and notifies observers directly.
            if (this.launchIntent != intent) {
                this.launchIntent = intent;
                this.activities.clear();
                if (this.launchIntent != null) {
                    PackageManager packageManager = this.context.getPackageManager();
                    List queryIntentActivities = packageManager.queryIntentActivities(this.launchIntent, 0);
                    int activityCount = queryIntentActivities.size();
                    for (int i = 0; i < activityCount; i++) {
                        ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(i);
                        this.activities.add(new WeightedResolveInfo(this, resolveInfo));
                    }
                    // sortActivities also notifies observers, so no separate notify is needed
                    // here.
                    sortActivities();
                } else {
                    notifyChanged();
                }
            }
        }
    }

    public final void setPolicy(ActivityPolicy activityPolicy) {
        this.policy = activityPolicy;
    }

    // Returns null when the policy has handled the choice itself.
    public final Intent chooseActivity(int index) {
        WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) this.activities.get(index);
        // The result is an explicit copy of the launch intent aimed at the chosen activity's
        // package and class.
        ComponentName componentName = new ComponentName(weightedResolveInfo.resolveInfo.activityInfo.packageName, weightedResolveInfo.resolveInfo.activityInfo.name);
        Intent intent = new Intent(this.launchIntent);
        intent.setComponent(componentName);
        if (this.policy != null) {
            Intent chooserIntent = new Intent(intent);
            // When the policy handles the choice, null is returned and no history is recorded.
            if (this.policy.onChoose()) {
                return null;
            }
        }
        // A plain choice counts with weight 1.0.
        addHistoricalRecord(new HistoricalRecord(componentName, System.currentTimeMillis(), 1.0f));
        return intent;
    }

    public final ResolveInfo getDefaultActivity() {
        synchronized (this.dataLock) {
            if (!this.activities.isEmpty()) {
                // After sorting, the first entry serves as the default. Returns null when nothing
                // resolves.
                return ((WeightedResolveInfo) this.activities.get(0)).resolveInfo;
            }
            return null;
        }
    }

    public final void setDefaultActivity(int index) {
        WeightedResolveInfo newDefaultObject = (WeightedResolveInfo) this.activities.get(index);
        WeightedResolveInfo oldDefaultObject = (WeightedResolveInfo) this.activities.get(0);
        // The new default's record carries the gap between the current first entry's weight and
        // its own, plus 5. Example: first at 3.0 and chosen at 1.0 gives 7.0. A null first entry
        // falls back to 1.0.
        float weight = oldDefaultObject != null ? (oldDefaultObject.weight - newDefaultObject.weight) + 5.0f : 1.0f;
        ComponentName defaultName = new ComponentName(newDefaultObject.resolveInfo.activityInfo.packageName, newDefaultObject.resolveInfo.activityInfo.name);
        addHistoricalRecord(new HistoricalRecord(defaultName, System.currentTimeMillis(), weight));
    }
}
