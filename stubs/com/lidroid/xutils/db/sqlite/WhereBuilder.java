// Stand-in for xUtils 2 WhereBuilder: one condition "column op ?" with its value as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    public final List<Object> args = new ArrayList<Object>();
    private final String sql;

    private WhereBuilder(String column, String op, Object value) {
        // Here only "=" turns a null value into IS NULL; xUtils also writes IS NOT NULL for "<>".
        if (value == null && "=".equals(op)) {
            sql = "\"" + column + "\" IS NULL";
        } else {
            sql = "\"" + column + "\" " + op + " ?";
            args.add(value);
        }
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    @Override
    public String toString() {
        return sql;
    }
}
