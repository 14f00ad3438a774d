package com.midetro.iling.comm.util;

import com.midetro.iling.comm.ILCApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库实现
 */
public class DataSqlUtils {

    private static DbUtils dbUtils;
    private static DataSqlUtils utils;

    /**
     * Lazily creates the helper and one shared DbUtils, which is also handed to
     * ILCApplication.sApp so both use the same database instance.
     */
    public static DataSqlUtils getInstance() {
        if (utils == null) {
            utils = new DataSqlUtils();
        }
        if (dbUtils == null) {
            dbUtils = DbUtils.create(ILCApplication.sApp);
            ILCApplication.sApp.setDbUtils(dbUtils);
        }
        return utils;
    }

    /**
     * A null object is silently skipped; a DbException is only printed, so callers cannot tell
     * that a save failed.
     */
    public <T> void saveDataToSql(T t) {
        if (t != null) {
            try {
                dbUtils.save(t);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public <T> void deleteSqlOne(Class<T> clazz, String id) {
        try {
            dbUtils.deleteById(clazz, id);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public <T> void deleteSqlAll(Class<T> clazz) {
        try {
            // Drops the whole table for the class, not just its rows.
            dbUtils.dropTable(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * updateColumnNames String "name","sex" 需要修改的列 一个数组或者字符创
     *
     * @param t the row, with its id and new values
     * @param updateColumnNames
     * @param <T>
     */
    public <T> void updataSql(T t, String... updateColumnNames) {
        try {
            dbUtils.update(t, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public <T> void updataSqlOne(T t, String id, String... updateColumnNames) {
        try {
            //where  key "=" value
            dbUtils.update(t, WhereBuilder.b("id", "=", id), updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T> T selectSqlOne(Class<T> clazz, String id) {
        T t = null;
        try {
            // Returns null when no row matches or the query throws.
            t = dbUtils.findFirst(Selector.from(clazz).where("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /* 分页查询，page 从 1 开始，where 为排序列 */
    public <T> List<T> selectSqlAllPageing(Class<T> clazz, int page, int num, String where, boolean order) {
        // Stays empty and is returned as is if the query throws.
        List<T> list = new ArrayList<T>();
        try {
            // A null or empty sort column skips ordering. Page starts at 1: page 3 with num 10
            // gives offset 20, rows 21 to 30.
            if (where != null && !where.equals("")) {
                list = dbUtils.findAll(Selector.from(clazz).limit(num).offset((page - 1) * num).orderBy(where, order));
            } else {
                list = dbUtils.findAll(Selector.from(clazz).limit(num).offset((page - 1) * num));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public <T> List<T> selectSqlAll(Class<T> clazz, String where) {
        List<T> list = new ArrayList<T>();
        try {
            list = dbUtils.findAll(Selector.from(clazz));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

}
