// Stand-in for xUtils 2 Selector: a SELECT on the table of one class with optional where, order, limit and offset.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    public final Class<?> entityType;
    public WhereBuilder where;
    private String orderBy;
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The SQL for the given table name; the where values stay in {@link #where}. */
    public String toSql(String table) {
        StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null)
            sb.append(" WHERE ").append(where);
        if (orderBy != null)
            sb.append(" ORDER BY ").append(orderBy);
        if (limit > 0)
            sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return sb.toString();
    }
}
