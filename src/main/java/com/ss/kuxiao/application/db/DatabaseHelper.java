/*
 * Keeps a local SQLite cache of car brands through ORMLite. The helper is a process-wide
 * singleton, and DAOs are cached by class simple name, so repeated lookups reuse one DAO.
 * insertBrands clears the table before writing, so each call replaces the whole brand list.
 * getBrands does a substring search by name, and getBrand does an exact lookup. Both return null
 * on SQL errors.
 */
package com.ss.kuxiao.application.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ss.kuxiao.application.item.CarListItem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static DatabaseHelper instance;

    /**
     * Keyed by class simple name, so two entity classes sharing a simple name would share one
     * entry.
     */
    private Map<String, Dao> daos = new HashMap<>();

    // 单例设计；
    private DatabaseHelper(Context context) {
        super(context, Constant.DATABASE_NAME, null, Constant.DATABASE_VERSION);
    }

    /**
     * Only the first call's context builds the helper; contexts passed to later calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        instance = new DatabaseHelper(context);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Creates only the brand table when the database file is first made.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, CarListItem.DataBean.BrandsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any version change discards stored brands instead of migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, CarListItem.DataBean.BrandsBean.class, true);
            TableUtils.createTable(connectionSource, CarListItem.DataBean.BrandsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBrands() {
        try {
            DeleteBuilder<CarListItem.DataBean.BrandsBean, Long> deleteBuilder = getDao(CarListItem.DataBean.BrandsBean.class).deleteBuilder();

            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs without a transaction: if a create fails partway, the loop stops and the table keeps
     * only the brands inserted so far.
     */
    public void insertBrands(List<CarListItem.DataBean.BrandsBean> list) {
        deleteBrands();
        try {
            for (CarListItem.DataBean.BrandsBean brand : list) {
                Dao<CarListItem.DataBean.BrandsBean, Long> dao = getDao(CarListItem.DataBean.BrandsBean.class);
                dao.create(brand);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null key becomes the literal text "null". A '%' or '_' in the key acts as a wildcard.
     */
    public List<CarListItem.DataBean.BrandsBean> getBrands(String key) {

        try {

            QueryBuilder<CarListItem.DataBean.BrandsBean, Long> queryBuilder = getDao(CarListItem.DataBean.BrandsBean.class).queryBuilder();
            Where<CarListItem.DataBean.BrandsBean, Long> where = queryBuilder.where();
            // The middle pattern already covers the other two. For example, key "马" matches "宝马",
            // "马自达" and "斑马" alike, so the result is every brand whose name contains the key.
            return where.like("brandName", key + "%")
                    .or()
                    .like("brandName", "%" + key + "%")
                    .or()
                    .like("brandName", "%" + key)
                    .query();
        } catch (SQLException e) {
        }

        // Reached only after an SQLException, so callers must handle null as well as an empty
        // list.
        return null;
    }



    /**
     * If several rows share the name, the first one returned by the query is used.
     */
    public CarListItem.DataBean.BrandsBean getBrand(String brandName) {

        try {
            List result = getDao(CarListItem.DataBean.BrandsBean.class).queryBuilder().where().eq("brandName", brandName).query();
            // 没有匹配的品牌时返回 null
            if (result.isEmpty()) {
                return null;
            }
            return (CarListItem.DataBean.BrandsBean) result.get(0);
        } catch (SQLException e) {
        }

        return null;
    }



}
