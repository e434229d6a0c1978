/*
 * Declares the mapper for CommandDownUser records, keyed by Long, and adds a batch insert.
 */
package com.talvefen.iot.s8000log.dao;

import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.mybatis.support.mapper.GenericMapper;

import java.util.List;

public interface CommandDownUserMapper extends GenericMapper<CommandDownUser, Long> {
    void batchInsert(List<CommandDownUser> commandDownUsers);
}
