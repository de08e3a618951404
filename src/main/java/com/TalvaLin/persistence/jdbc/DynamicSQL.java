/*
 * Builds SQL text together with its positional parameters, so placeholders and values stay in the
 * same order. No spaces are added between pieces.
 */
package com.TalvaLin.persistence.jdbc;

import java.util.ArrayList;

public class DynamicSQL {

    private StringBuffer sql = new StringBuffer();

    private ArrayList<Object> params = new ArrayList<Object>();

    public DynamicSQL(String sql, Object... params) {
        appendQuery(sql, params);
    }

    public void appendQuery(String sql, Object... params) {
        this.sql.append(sql);
        for (Object param : params) {
            this.params.add(param);
        }
    }

    /**
     * Prepends text and puts its parameters first, in their given order. For example, "a = ?" with
     * [1], after insertQuery("WHERE b = ? AND ", 2), gives [2, 1].
     */
    public void insertQuery(String sql, Object... params) {
        this.sql.insert(0, sql);
        for (int i = 0; i < params.length; i++) {
            this.params.add(i, params[i]);
        }
    }

    public String getSQL() {
        return this.sql.toString();
    }

    public Object[] getParameters() {
        return this.params.toArray();
    }

}
