/*
 * A base class for JDBC data access objects. It wraps an injected DataSource in a JdbcTemplate and
 * offers list, single-row, integer and update helpers. Each helper also has an overload taking a
 * DynamicSQL, whose text and parameters are passed straight through. Rows are mapped to beans by
 * matching column names to property names.
 */
package com.TalvaLin.persistence.jdbc;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseDao {

	@Autowired
	private DataSource dataSource;

	private JdbcTemplate jdbc;

	/**
	 * Runs after the DataSource is injected. Every helper goes through jdbc, so none of them works
	 * before this.
	 */
	@PostConstruct
	public void init() {
		this.jdbc = new JdbcTemplate(this.dataSource);
	}

	public <T> List<T> query(String sql, Class<T> resultType, Object... args) {
		return jdbc.query(sql, args, BeanPropertyRowMapper.newInstance(resultType));
	}

	public <T> List<T> query(DynamicSQL dsql, Class<T> resultType) {
		return query(dsql.getSQL(), resultType, dsql.getParameters());
	}

	/**
	 * Returns null when no row matches. More than one row still makes the template throw.
	 */
	public <T> T queryForObject(String sql, Class<T> resultType, Object... args) {
		T o = null;
		try {
			o = jdbc.queryForObject(sql, args, BeanPropertyRowMapper.newInstance(resultType));
		} catch (EmptyResultDataAccessException e) {
		}
		return o;
	}

	public <T> T queryForObject(DynamicSQL dsql, Class<T> resultType) {
		return queryForObject(dsql.getSQL(), resultType, dsql.getParameters());
	}

	public int queryForInt(String sql, Object... args) {
		return jdbc.queryForInt(sql, args);
	}

	public int queryForInt(DynamicSQL dsql) {
		return queryForInt(dsql.getSQL(), dsql.getParameters());
	}

	public int update(String sql, Object... args) {
		return jdbc.update(sql, args);
	}

	public int update(DynamicSQL dsql) {
		return update(dsql.getSQL(), dsql.getParameters());
	}

	public int getLastInsertedId() {
		return queryForInt(" SELECT @@identity ");
	}
}
