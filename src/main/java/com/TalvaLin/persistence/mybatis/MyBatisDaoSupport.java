package com.TalvaLin.persistence.mybatis;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Base of MyBatis DAOs: hands them a MyBatisSession over the factory it is given.
 */
public abstract class MyBatisDaoSupport {

    private MyBatisSession session;

    public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
        this.session = new MyBatisSession(sqlSessionFactory);
    }

    protected MyBatisSession getSession() {
        return session;
    }

}
