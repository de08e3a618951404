/*
 * Hands the Spring-injected SqlSessionFactory to the inherited setter after field injection, so
 * subclasses need no factory wiring of their own.
 */
package com.TalvaLin.persistence.mybatis;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DefaultMyBatisDaoSupport extends MyBatisDaoSupport{

    @Autowired
    private SqlSessionFactory sessionFactory;

    @PostConstruct
    public void init() {
        // 주입받은 SqlSessionFactory를 부모 클래스에 설정
        setSqlSessionFactory(sessionFactory);
    }
	
}
