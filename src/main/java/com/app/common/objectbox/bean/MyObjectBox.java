package com.app.common.objectbox.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder
                .entity(CacheInfoBean_.__INSTANCE)
        ;
        return builder; 
    }

    private static byte[] getModel() { 
        ModelBuilder modelBuilder = new ModelBuilder(); 
        // Last used entity and index id with their uids; these must match the entity and key index
        // defined below or the store rejects the model.
        modelBuilder.lastEntityId(1, 5928433163242360304L);
        modelBuilder.lastIndexId(1, 8629410906023642407L);
        modelBuilder.lastRelationId(0, 0L);

        int id = 1;
        long uid = 5928433163242360304L;
        // Must match the highest property id (17, timeCreate) and its uid.
        int lastPropertyId = 17;
        long propertyUid = 812394708174755291L;
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CacheInfoBean");
        entityBuilder.id(id,uid).lastPropertyId(lastPropertyId,propertyUid);

        id = 1;
        uid = 9023129888310597599L;
        int type = 6;
        // Flags are bit sets from the ObjectBox model; id carries its own flags, distinct from the
        // other properties.
        int flags = 5;
        entityBuilder.property("id", type).id(id,uid).flags(flags);

        id = 2;
        uid = 9038296017855927410L;
        type = 9;
        flags = 2048;
        // key is indexed; this index id and uid must equal lastIndexId above.
        int indexId = 1;
        long indexIdUid = 8629410906023642407L;
        entityBuilder.property("key", type).id(id,uid).flags(flags).indexId(indexId,indexIdUid);

        id = 3;
        uid = 3915906238247443424L;
        type = 9;
        entityBuilder.property("version", type).id(id,uid);

        // Property ids identify stored columns, so changing an id or uid here detaches existing
        // data from the property.
        id = 10;
        uid = 8611192417840664929L;
        type = 9;
        entityBuilder.property("data", type).id(id,uid);

        id = 5;
        uid = 8567051854100323606L;
        type = 9;
        entityBuilder.property("ext", type).id(id,uid);

        id = 17;
        uid = 812394708174755291L;
        type = 6;
        flags = 2;
        entityBuilder.property("timeCreate", type).id(id,uid).flags(flags);

        id = 8;
        uid = 522537637538350289L;
        type = 6;
        flags = 2;
        entityBuilder.property("timeDuration", type).id(id,uid).flags(flags);

        // Must be called before build so the entity is part of the returned model bytes.
        entityBuilder.entityDone();
        return modelBuilder.build();
    }

}
