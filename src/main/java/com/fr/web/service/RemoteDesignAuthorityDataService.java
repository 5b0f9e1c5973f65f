package com.fr.web.service;

import com.fr.log.FineLoggerFactory;
import com.fr.report.ReportContext;
import com.fr.report.controller.RemoteDesignAuthorityController;
import com.fr.report.data.RemoteDesignAuthority;
import com.fr.report.entity.RemoteDesignAuthorityEntity;
import com.fr.report.util.ReportEntityConvertUtil;
import com.fr.report.util.ReportEntityMapper;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Reads and writes the remote-design authorities kept through ReportContext. A failed lookup is
 * logged and gives no authorities.
 */
public class RemoteDesignAuthorityDataService {

    private static final RemoteDesignAuthorityDataService INSTANCE = new RemoteDesignAuthorityDataService();

    public static RemoteDesignAuthorityDataService getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so the controller that ReportContext holds at that moment is used.
     */
    private RemoteDesignAuthorityController controller() {
        return ReportContext.getInstance().getRemoteDesignAuthorityController();
    }

    /**
     * The authorities of the user of the id.
     */
    public List<RemoteDesignAuthority> getAuthorities(String userId) {
        return find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
    }

    /**
     * Every authority of every user.
     */
    public List<RemoteDesignAuthority> getAuthorities() {
        return find(QueryFactory.create());
    }

    /**
     * The authorities of the user of the name.
     */
    public List<RemoteDesignAuthority> getAuthoritiesByUserName(String userName) {
        return find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", userName)));
    }

    /**
     * Whether the user of the name holds an authority over some path.
     */
    public boolean hasAuthority(String userName) {
        for (RemoteDesignAuthority authority : getAuthoritiesByUserName(userName)) {
            // An authority with a null or empty path doesn't count.
            if (authority.getPath() != null && !authority.getPath().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the authorities in place of those held by their users: every user named in the array
     * keeps exactly the array's authorities.
     */
    public void addAuthorities(RemoteDesignAuthority[] authorities) {
        // A linked set holds each user once, in the order first seen, so a user with several
        // authorities is read and removed only once. A null array fails with a RuntimeException,
        // and an empty one changes nothing.
        Set<String> userIds = new LinkedHashSet<String>();
        List<RemoteDesignAuthorityEntity> previous = new ArrayList<RemoteDesignAuthorityEntity>();
        boolean removing = false;
        try {
            for (RemoteDesignAuthority authority : authorities) {
                userIds.add(authority.getUserId());
            }
            // The old authorities are read before anything is removed, so that restore can put
            // them back.
            for (String userId : userIds) {
                for (RemoteDesignAuthorityEntity entity : controller().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)))) {
                    previous.add(entity);
                }
            }
            // From here on the store may have changed. A failure before this point leaves it
            // untouched, so only later failures restore.
            removing = true;
            for (String userId : userIds) {
                controller().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
            }
            for (RemoteDesignAuthority authority : authorities) {
                // An authority without an id gets a new random one, and that id is set on the
                // object the caller passed in.
                if (authority.getId() == null) {
                    authority.id(UUID.randomUUID().toString());
                }
                controller().add(ReportEntityConvertUtil.toAuthorityEntity(authority));
            }
        } catch (Exception e) {
            // The old authorities are restored before the exception is rethrown, so the caller
            // sees the failure only after the rollback has been tried.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            if (removing) {
                restore(userIds, previous);
            }
            // The failure is always rethrown unchecked, unlike the lookups, which only log.
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes whatever was added for the users, then adds back their old entities. A failure here
     * is only logged, so the caller still gets the original error.
     */
    private void restore(Set<String> userIds, List<RemoteDesignAuthorityEntity> previous) {
        try {
            for (String userId : userIds) {
                controller().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
            }
            for (RemoteDesignAuthorityEntity entity : previous) {
                controller().add(entity);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * One page of the authorities that meet the condition, whose names are the fields of
     * RemoteDesignAuthority, with the number of all that meet it.
     */
    public DataList<RemoteDesignAuthority> findWithTotalCount(QueryCondition condition) {
        DataList<RemoteDesignAuthority> result = new DataList<RemoteDesignAuthority>();
        try {
            // Only skip and count are copied. The restrictions and the sort are added below with
            // their field names mapped to column names.
            QueryCondition mapped = QueryFactory.create().skip(condition.getSkip()).count(condition.getCount());
            for (Restriction restriction : condition.getRestrictions()) {
                mapped.addRestriction(mapped(restriction));
            }
            if (condition.getSortColumn() != null) {
                // The sort is given by its RemoteDesignAuthority field name and mapped to that
                // field's column.
                mapped.addSort(ReportEntityMapper.REMOTE_DESIGN_AUTHORITY_MAPPER.getColumn(condition.getSortColumn()), condition.isSortDesc());
            }
            DataList<RemoteDesignAuthorityEntity> entities = controller().findWithTotalCount(mapped);
            for (RemoteDesignAuthorityEntity entity : entities.getList()) {
                result.getList().add(ReportEntityConvertUtil.toAuthority(entity));
            }
            result.setTotalCount(entities.getTotalCount());
        } catch (Exception e) {
            // On failure the result holds whatever was converted before it, with the total left
            // unset.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wraps a restriction that names RemoteDesignAuthority fields. Each name it asks for is mapped
     * to its column before the column name or value is looked up.
     */
    private static Restriction mapped(final Restriction restriction) {
        return new Restriction() {
            @Override
            public void appendSql(StringBuilder sql, List<Object> params, ColumnNames names) {
                restriction.appendSql(sql, params, name -> names.column(ReportEntityMapper.REMOTE_DESIGN_AUTHORITY_MAPPER.getColumn(name)));
            }

            @Override
            public boolean accept(Function<String, Object> values) {
                return restriction.accept(name -> values.apply(ReportEntityMapper.REMOTE_DESIGN_AUTHORITY_MAPPER.getColumn(name)));
            }
        };
    }

    /**
     * A failed lookup is logged, and the result holds only the authorities converted before the
     * failure.
     */
    private List<RemoteDesignAuthority> find(QueryCondition condition) {
        List<RemoteDesignAuthority> result = new ArrayList<RemoteDesignAuthority>();
        try {
            for (RemoteDesignAuthorityEntity entity : controller().find(condition)) {
                result.add(ReportEntityConvertUtil.toAuthority(entity));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result;
    }
}
