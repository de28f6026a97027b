package com.app.common.objectbox.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CacheInfoBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CacheInfoBean_ implements EntityInfo<CacheInfoBean> {

  public static final Class<CacheInfoBean> __ENTITY_CLASS = CacheInfoBean.class;

  public static final String __DB_NAME = "CacheInfoBean";

  /**
   * Must equal the entity id in MyObjectBox's model and the value from getEntityId.
   */
  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "CacheInfoBean";

  public static final CursorFactory<CacheInfoBean> __CURSOR_FACTORY = new CacheInfoBeanCursor.Factory();

  @Internal
  static final CacheInfoBeanIdGetter __ID_GETTER = new CacheInfoBeanIdGetter();

  public final static CacheInfoBean_ __INSTANCE = new CacheInfoBean_();

  /**
   * Arguments are ordinal, model property id, type, name, and for id the id flag; the model id
   * (second number) is what the database uses.
   */
  public final static Property<CacheInfoBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<CacheInfoBean> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

  public final static Property<CacheInfoBean> version = new Property<>(__INSTANCE, 2, 3, String.class, "version");

  /**
   * Property ids are not sequential: data uses 10 and timeCreate uses 17, so ordinal and model id
   * must not be confused.
   */
  public final static Property<CacheInfoBean> data = new Property<>(__INSTANCE, 3, 10, String.class, "data");

  public final static Property<CacheInfoBean> ext = new Property<>(__INSTANCE, 4, 5, String.class, "ext");

  /**
   * Model id 17 is the highest property id and must equal lastPropertyId in MyObjectBox.
   */
  public final static Property<CacheInfoBean> timeCreate = new Property<>(__INSTANCE, 5, 17, Long.class, "timeCreate");

  public final static Property<CacheInfoBean> timeDuration = new Property<>(__INSTANCE, 6, 8, Long.class, "timeDuration");

  /**
   * Order must follow the ordinals 0 to 6 given to each Property.
   */
  @SuppressWarnings("unchecked")
  public final static Property<CacheInfoBean>[] __ALL_PROPERTIES = new Property[]{
      id,
      key,
      version,
      data,
      ext,
      timeCreate,
      timeDuration
  };

  public final static Property<CacheInfoBean> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "CacheInfoBean";
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  @Override
  public Class<CacheInfoBean> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<CacheInfoBean>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<CacheInfoBean> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<CacheInfoBean> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<CacheInfoBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class CacheInfoBeanIdGetter implements IdGetter<CacheInfoBean> {
    @Override
    public long getId(CacheInfoBean object) {
      // Returns the id field only; a value of 0 means the entity has not been stored yet.
      return object.getId();
    }
  }

}
