package com.app.common.objectbox.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for {@link CacheInfoBean}. Used to create and get/query entity objects.
 */
public final class CacheInfoBeanCursor extends Cursor<CacheInfoBean> {
    /** Internal usage only. */
    private static final CacheInfoBean_.CacheInfoBeanIdGetter ID_GETTER = CacheInfoBean_.__ID_GETTER;

    @Internal
    static final class Factory implements CursorFactory<CacheInfoBean> {
        @Override
        public Cursor<CacheInfoBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CacheInfoBeanCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Caches the model property ids; these must match the ids declared in CacheInfoBean_ and
     * MyObjectBox.
     */
    private static final int __ID_key = CacheInfoBean_.key.id;
    private static final int __ID_version = CacheInfoBean_.version.id;
    private static final int __ID_data = CacheInfoBean_.data.id;
    private static final int __ID_ext = CacheInfoBean_.ext.id;
    private static final int __ID_timeCreate = CacheInfoBean_.timeCreate.id;
    private static final int __ID_timeDuration = CacheInfoBean_.timeDuration.id;

    public CacheInfoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CacheInfoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CacheInfoBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(CacheInfoBean entity) {
        String key = entity.getKey();
        // A property id of 0 tells the native collector to skip the slot, so null strings are left
        // unwritten rather than stored as empty.
        int __id1 = key != null ? __ID_key : 0;
        String version = entity.getVersion();
        int __id2 = version != null ? __ID_version : 0;
        String data = entity.getData();
        int __id3 = data != null ? __ID_data : 0;
        String ext = entity.getExt();
        int __id4 = ext != null ? __ID_ext : 0;

        // First of two collect calls; PUT_FLAG_FIRST opens the put and the later PUT_FLAG_COMPLETE
        // call closes it, so their order must not change.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, key, __id2, version, __id3, data, __id4, ext);

        Long timeCreate = entity.getTimeCreate();
        int __id5 = timeCreate != null ? __ID_timeCreate : 0;
        Long timeDuration = entity.getTimeDuration();
        int __id6 = timeDuration != null ? __ID_timeDuration : 0;

        // The entity id is passed in; ObjectBox assigns a new id when it is 0 and returns the id
        // actually used.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id5, __id5 != 0 ? timeCreate : 0,
                __id6, __id6 != 0 ? timeDuration : 0,
                0, 0, 0, 0);
        // Writes the assigned id back so later puts of the same object update this row.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
