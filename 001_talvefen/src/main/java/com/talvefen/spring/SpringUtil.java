/*
 * Holds one Spring context, loaded from every applicationContext.xml on the classpath when the
 * class is first used, and hands out its beans by name.
 */
package com.talvefen.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringUtil {

    /**
     * Built in the static initializer, so a failure to load surfaces as an error on first use of
     * the class.
     */
    private static ApplicationContext _ctx = new ClassPathXmlApplicationContext(
            new String[]{"classpath*:/applicationContext.xml"});

    public static ApplicationContext getContext() {
        return _ctx;
    }

    public static Object getBean(String bname) {
        return _ctx.getBean(bname);
    }

}
