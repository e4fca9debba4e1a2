/*
 * Keeps ClientServiceCharge records in a DataManager-backed table and offers lookups by name and
 * id, plus add, delete, modify and bulk replacement. Each operation guards the shared db list with
 * the inherited read or write lock. Callers get 0 on success or a numeric code otherwise. Ids come
 * from db.nextId, whose counter checkId resets from the stored data at construction and after
 * update.
 */
package com.px.pay;

import com.chen.util.Log;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.List;

public class ServiceChargeManager extends DataManager<ClientServiceCharge> {
    private static final String TAG = "ServiceChargeManager";
    private static final int VERSION = 1;

    public ServiceChargeManager(PxModuleManager context, String dbfile, String tableName) {
        super.init(context, dbfile, tableName, ClientServiceCharge.READER);
        // Seeds the id counter from existing rows so new records do not reuse stored ids.
        checkId();
    }

    @Override
    protected int getIdType() {
        return 3;
    }

    @Override
    protected void initMap() {
    }

    /**
     * Same search as findByName but without locking, for callers that already hold the lock, as
     * modify does under the write lock. A null or empty name gives null.
     */
    public ClientServiceCharge findByNameNoLock(String name) {
        if (name == null || name.length() <= 0) {
            return null;
        }
        List<ClientServiceCharge> list = db.getDatas();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return list.get(i);
            }
        }
        return null;
    }

    public ClientServiceCharge findByName(String name) {
        if (name == null || name.length() <= 0) {
            return null;
        }
        lockRead();
        try {
            List<ClientServiceCharge> list = db.getDatas();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(name)) {
                    return list.get(i);
                }
            }
            return null;
        } finally {
            unLockRead();
        }
    }

    public ClientServiceCharge findById(long id) {
        lockRead();
        try {
            List<ClientServiceCharge> list = db.getDatas();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return list.get(i);
                }
            }
            return null;
        } finally {
            unLockRead();
        }
    }

    /**
     * A name already in use returns 10197 and leaves the argument untouched. Otherwise the record
     * gets a fresh id from db.nextId before it is added.
     */
    final public int add(ClientServiceCharge serviceCharge) {
        ClientServiceCharge dc = findByName(serviceCharge.getName());
        if (dc != null) {
            return 10197;
        }
        lockWrite();
        try {
            serviceCharge.setId(db.nextId());
            db.add(serviceCharge);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    public int del(long id) {
        ClientServiceCharge pm = findById(id);
        if (pm == null) return 10198;
        lockWrite();
        try {
            db.remove(pm);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    public int modify(ClientServiceCharge sc) {
        // findById takes the read lock itself, so it runs before lockWrite.
        ClientServiceCharge dc = findById(sc.getId());
        if (dc == null) {
            Log.v(TAG, "id=%d name=%s not found", sc.getId(), sc.getName());
            return 10198;
        }
        lockWrite();
        try {
            // The name clash check runs only when the name changes, so saving a record under its
            // own name is not reported as a duplicate.
            if (!dc.getName().equals(sc.getName())) {
                ClientServiceCharge old = findByNameNoLock(sc.getName());
                if (old != null) {
                    return 10197;
                }
            }
            // The stored object is updated in place from sc and then saved, so references already
            // handed out see the new values.
            dc.copyData(sc);
            db.save(dc);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    public void update(ClientServiceCharge[] discounts) {
        if (discounts != null) {
            lockWrite();
            try {
                // Replaces all records with the given array and recomputes the id counter from
                // them. A null array leaves everything as is.
                db.clear();
                db.add(discounts);
                checkId();
            } finally {
                unLockWrite();
            }
        }
    }

    public void addOrModify(ClientServiceCharge serviceCharge) {
        // Removes any record with the same id first, ignoring the 10198 result when there is none.
        // It then adds the argument under its own id rather than a new one.
        del(serviceCharge.getId());
        lockWrite();
        try {
            db.add(serviceCharge);
        } finally {
            unLockWrite();
        }
    }

    private void checkId() {
        db.initCurrentId();
    }

    @Override
    public long getId(ClientServiceCharge t) {
        return t == null ? 0 : t.getId();
    }
}
