/*
 * Declares the service for CommandDownUser records, keyed by Long, and carries a queue shared by
 * the whole program.
 */
package com.talvefen.iot.service;

import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.mybatis.support.service.GenericService;
import com.talvefen.mybatis.support.sql.Sort;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public interface CommandDownUserService extends GenericService<CommandDownUser, Long> {

    /**
     * A field in an interface is implicitly static and final, so a single queue exists for the
     * whole JVM, and it is safe to use from many threads.
     */
    public static ConcurrentLinkedQueue<CommandDownUser> CommandDownUser_queue = new ConcurrentLinkedQueue<>();

    CommandDownUser fetchByConds(CommandDownUser downUser);

    /**
     * The order here is offset and then limit, the reverse of AppAuthorizeService.fetchByPage.
     */
    List<CommandDownUser> fetchByPage(CommandDownUser downUser, Sort sort, int offset, int limit);

    int count(CommandDownUser downUser);
}
