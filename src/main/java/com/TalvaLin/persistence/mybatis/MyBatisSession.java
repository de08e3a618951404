/*
 * Thin facade over a SqlSessionTemplate that forwards MyBatis statement ids and parameters
 * unchanged, returning row lists, single rows or affected-row counts. The one added behaviour is
 * the paginated select. It flattens a parameter bean and a Pagination bean into one map, so a
 * mapped statement can refer to properties from both by name.
 */
package com.TalvaLin.persistence.mybatis;

import com.TalvaLin.util.Pagination;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class MyBatisSession {

    private SqlSession session;
    
    /**
     * Wrapping the factory in a SqlSessionTemplate lets Spring open, close and bind the underlying
     * session to transactions on each call.
     */
    public MyBatisSession(SqlSessionFactory sqlSessionFactory) {
        this.session = new SqlSessionTemplate(sqlSessionFactory);
    }

    public <T> List<T> selectList(String statement) {
        return session.selectList(statement);
    }
    
    public <T> List<T> selectList(String statement, Object parameter) {
        return session.selectList(statement, parameter);
    }

    /**
     * Copies every property BeanWrapper can read into the map under its property name. The "class"
     * entry, which every object exposes through getClass, is skipped.
     */
    private static void copyProperties(Object source, Map<String, Object> target) {
        BeanWrapper bean = new BeanWrapperImpl(source);
        for (PropertyDescriptor descriptor : bean.getPropertyDescriptors()) {
            String name = descriptor.getName();
            Object value = bean.getPropertyValue(name);
            if (!name.equals("class")) {
                target.put(name, value);
            }
        }
    }
    
    public <T> List<T> selectList(String statement, Object parameter, Pagination paging) {
        // 파라미터와 페이징 정보를 하나의 맵으로 합쳐 쿼리 실행
        Map<String, Object> params = new HashMap<String, Object>();
        // Paging is copied second, so a Pagination property whose name matches a parameter
        // property overwrites it in the map.
        copyProperties(parameter, params);
        copyProperties(paging, params);
        return session.selectList(statement, params);
    }
    
    public <T> T selectOne(String statement) {
        return session.selectOne(statement);
    }
    
    public <T> T selectOne(String statement, Object parameter) {
        return session.selectOne(statement, parameter);
    }
   
    public int insert(String statement) {
        return session.insert(statement);
    }
    
    public int insert(String statement, Object parameter) {
        return session.insert(statement, parameter);
    }

    public int update(String statement) {
        return session.update(statement);
    }
    
    public int update(String statement, Object parameter) {
        return session.update(statement, parameter);
    }

    public int delete(String statement) {
        return session.delete(statement);
    }
    
    public int delete(String statement, Object parameter) {
        return session.delete(statement, parameter);
    }

}
