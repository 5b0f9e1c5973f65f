/*
 * Wires the report engine into the host module system. prepare registers version information,
 * server and web locale bundles, decision DB entity classes, a metric class, socket.io connect and
 * disconnect handlers on the "/workspace" namespace, a serializer for embedded table data and
 * listeners for workspace server events. The socket handlers and workspace listeners both report
 * remote designer presence to RemoteDesignHelper, and the socket handlers also keep a session
 * record in a shared state hub. start registers the report servlet and legacy services,
 * initialises the DB-backed ReportContext, installs the request interceptor and the cell count
 * restriction, and starts the client alive checker. stop removes that restriction and stops the
 * checker.
 */
package com.fr.report;

import com.fr.base.IconManagerService;
import com.fr.base.ServerConfig;
import com.fr.base.TableData;
import com.fr.data.DataUtils;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.decision.config.PreventSqlInjConfig;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.webservice.interceptor.SecurityAccessInterceptor;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.ParameterMessage;
import com.fr.module.Activator;
import com.fr.module.ModuleAttribute;
import com.fr.module.extension.Prepare;
import com.fr.report.entity.OffsetIPRelativeEntity;
import com.fr.report.entity.ParamsTemplateEntity;
import com.fr.report.entity.PrintOffsetEntity;
import com.fr.report.entity.RemoteDesignAuthorityEntity;
import com.fr.report.restriction.CellCountRestriction;
import com.fr.report.restriction.ReportRestrictionScene;
import com.fr.report.util.RemoteDesignHelper;
import com.fr.restriction.Restrictions;
import com.fr.security.JwtUtils;
import com.fr.serialization.AbstractCommonSerializer;
import com.fr.serialization.CommonSerializer;
import com.fr.serialization.CommonSerializerKey;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.fun.Service;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.web.ReportServlet;
import com.fr.web.core.B.qB;
import com.fr.web.core.B.rA;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.socketio.ConnectHolder;
import com.fr.web.socketio.ConnectKey;
import com.fr.web.socketio.DisconnectHolder;
import com.fr.web.socketio.DisconnectKey;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.server.WorkspaceServerEvent;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

public class ReportActivator extends Activator implements Prepare {

    @Override
    public void start() {

        // Servlet registration runs first; it is skipped entirely when no ServletContext is found
        // up the module tree, in which case ReportConfiguration is not registered with Spring
        // either.
        initReportServlet();

        // Puts the legacy report services into ReportDispatcher's service group so older request
        // handling still reaches them.
        initDeprecatedService();

        // Builds the report controllers over the module's DBContext; a failure here is logged and
        // start carries on.
        initReportContext();

        // ReportIntercept takes part in the query-string security check; requests it flags get its
        // error page instead of being served.
        SecurityAccessInterceptor.registerQueryStringIntercept(new ReportIntercept());

        // The returned instance is not kept; the call only obtains the singleton while the module
        // starts.
        PreventSqlInjConfig.getInstance();

        // The same scene key is used by stop to remove this restriction again.
        Restrictions.register(ReportRestrictionScene.CELL_COUNT, new CellCountRestriction());

        ClientAliveChecker.getInstance().start();
    }

    @Deprecated
    private void initDeprecatedService() {
        //这个是兼容以前的报表服务被硬编码到com.fr.web.core.ReportDispatcher里面
        ReportDispatcher.registerGroupService(new Service[]{
                rA.¢(),
                new qB(),
                new IconManagerService()
        });
    }

    /**
     * Any exception from init is logged and swallowed, so ReportContext can stay uninitialised and
     * its controller getters may then return null.
     */
    private void initReportContext() {
        final DBContext context = leftFindSingleton(DBContext.class);
        try {
            ReportContext.getInstance().init(new ContextOption() {
                @Override
                public DBProvider getDBProvider() {
                    return context;
                }
            });
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void initReportServlet() {
        ServletContext servletContext = getModule().upFindSingleton(ServletContext.class);
        if (servletContext == null) {
            return;
        }
        AnnotationConfigWebApplicationContext context = getModule().upFindSingleton(AnnotationConfigWebApplicationContext.class);

        // Servlet name and URL mapping both come from ServerConfig; load-on-startup 0 asks the
        // container to create the servlet when the application starts.
        ServletRegistration.Dynamic d = servletContext.addServlet(ServerConfig.getInstance().getReportServletName(), new ReportServlet());
        d.addMapping(ServerConfig.getInstance().getReportServletMapping());
        d.setLoadOnStartup(0);
        context.register(ReportConfiguration.class);
    }

    @Override
    public void stop() {
        Restrictions.remove(ReportRestrictionScene.CELL_COUNT);
        ClientAliveChecker.getInstance().stop();
    }

    @Override
    public void prepare() {
        // 注册模板版本管理组件
        ProductVersionManager.getInstance().register(
                ProductVersion.create(
                        "Fine-Engine_Report_Module_Name",
                        "report",
                        (String) getModule().getAttribute(ModuleAttribute.Version),
                        (String) getModule().getAttribute(ModuleAttribute.Level),
                        "report_build.txt"
                )
        );

        // Server-scope message bundles for reports and charts; the web-scope bundles are
        // registered separately just below.
        addMutable(InterMutableKey.Path, new LocaleMarker[]{
                LocaleMarker.create("com/fr/server/i18n/report", new LocaleScope[]{LocaleScope.SERVER}),
                LocaleMarker.create("com/fr/server/i18n/chart", new LocaleScope[]{LocaleScope.SERVER})
        });

        addMutable(InterMutableKey.Path, new LocaleMarker[]{
                LocaleMarker.create("com/fr/web/i18n/report", new LocaleScope[]{LocaleScope.WEB}),
                LocaleMarker.create("com/fr/web/i18n/chart", new LocaleScope[]{LocaleScope.WEB})
        });

        // Entity classes for the decision database; their DAOs are the ones ReportContext attaches
        // during init.
        addMutable(DecisionDBEntityKey.Key, new Class[]{
                PrintOffsetEntity.class,
                OffsetIPRelativeEntity.class,
                RemoteDesignAuthorityEntity.class,
                ParamsTemplateEntity.class
        });

        addMutable(MetricKey.KEY, new Class[]{
                ParameterMessage.class
        });

        // On connect the token and id URL parameters are read from the handshake, the JWT subject
        // becomes the username, and the id is marked as an active remote designer. Only the
        // state-hub write sits inside the try, so errors from token parsing or from
        // RemoteDesignHelper leave the listener unhandled.
        ConnectHolder webSocketConnectHolder = ConnectHolder.build(new ConnectListener() {
            @Override
            public void onConnect(SocketIOClient client) {
                HandshakeData handshakeData = client.getHandshakeData();
                String tokenInfo = handshakeData.getSingleUrlParam("token");
                String username = JwtUtils.parseJWT(tokenInfo).getSubject();
                RemoteDesignHelper.userIn(handshakeData.getSingleUrlParam("id"));
                try {
                    String identification = client.getSessionId().toString();
                    String[] namespace = {"/workspace"};
                    // The socket session id is the key so the disconnect handler can delete
                    // exactly this entry.
                    getWebSocketStateHubService().put(identification, username, namespace);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }).namespace("/workspace");
        addMutable(ConnectKey.KEY, new ConnectHolder[]{
                webSocketConnectHolder
        });

        // Mirror of the connect handler: marks the id as gone and removes the state-hub entry
        // stored under the same session id.
        DisconnectHolder webSocketDisconnectHolder = DisconnectHolder.build(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                HandshakeData handshakeData = client.getHandshakeData();
                String tokenInfo = handshakeData.getSingleUrlParam("token");
                JwtUtils.parseJWT(tokenInfo).getSubject();
                RemoteDesignHelper.userOut(handshakeData.getSingleUrlParam("id"));
                try {
                    getWebSocketStateHubService().delete(client.getSessionId().toString());
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }).namespace("/workspace");
        addMutable(DisconnectKey.KEY, new DisconnectHolder[]{
                webSocketDisconnectHolder
        });

        // Serializer for table data: accept admits only EmbeddedTableData, which is why the cast
        // to TableData in serialize holds, and values are written and read back as XML through
        // DataUtils.
        addMutable(CommonSerializerKey.KEY, new CommonSerializer[]{
                new AbstractCommonSerializer() {
                    @Override
                    public void serialize(Object value, OutputStream out) throws Exception {
                        DataUtils.writeXMLFileTableData((TableData) value, out);
                    }

                    @Override
                    public Object deserialize(InputStream in) throws Exception {
                        return DataUtils.readXMLTableData(in);
                    }

                    @Override
                    public boolean accept(Object value) {
                        return value instanceof EmbeddedTableData;
                    }
                }
        });

        // Workspace connect, heartbeat and disconnect events feed the same RemoteDesignHelper
        // presence tracking as the socket handlers, keyed by connection id.
        EventDispatcher.listen(WorkspaceServerEvent.CONNECTED, new Listener<WorkspaceConnection>() {
            @Override
            public void on(Event event, WorkspaceConnection param) {
                RemoteDesignHelper.userIn(param.getId());
            }
        });
        EventDispatcher.listen(WorkspaceServerEvent.HEARTBEAT, new Listener<WorkspaceConnection>() {
            @Override
            public void on(Event event, WorkspaceConnection param) {
                RemoteDesignHelper.userBeat(param.getId());
            }
        });
        EventDispatcher.listen(WorkspaceServerEvent.DISCONNECTED, new Listener<WorkspaceConnection>() {
            @Override
            public void on(Event event, WorkspaceConnection param) {
                RemoteDesignHelper.userOut(param.getId());
            }
        });

    }

    /**
     * Looked up on every call rather than cached, so each handler asks StateHubManager for the
     * named service afresh.
     */
    private StateHubService getWebSocketStateHubService() {
        return StateHubManager.applyForService("fine_web_socket_service");
    }

}
