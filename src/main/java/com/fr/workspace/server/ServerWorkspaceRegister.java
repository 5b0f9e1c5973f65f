/*
 * Acts as a module activator that, in its prepare phase, registers the workspace's RPC service
 * implementations under WorkspaceKey.RPC. Its start and stop hooks are empty, so all of its work
 * happens in prepare. Some interfaces are registered with a WorkRPCType of Server or Local, and
 * the rest are wrapped without a type. Template locking, database connection auth and template
 * export each get one implementation per type.
 */
package com.fr.workspace.server;

import com.fr.base.operator.org.OrganizationOperator;
import com.fr.base.rpc.encrypt.EncryptOperator;
import com.fr.file.filetree.FileNodes;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkPRCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import com.fr.workspace.server.authority.AuthorityOperator;
import com.fr.workspace.server.authority.FineAuthorityOperator;
import com.fr.workspace.server.authority.decision.DecisionOperator;
import com.fr.workspace.server.authority.decision.FineDecisionOperator;
import com.fr.workspace.server.authority.organization.OrganizationOperatorImpl;
import com.fr.workspace.server.connection.DBConnectAuth;
import com.fr.workspace.server.connection.LocalDBConnectAuth;
import com.fr.workspace.server.connection.ServerDBConnectAuth;
import com.fr.workspace.server.encrypt.FineEncryptOperator;
import com.fr.workspace.server.exporter.LocalExportOperator;
import com.fr.workspace.server.exporter.ServerExportOperator;
import com.fr.workspace.server.exporter.TemplateExportOperator;
import com.fr.workspace.server.lock.LocalTplOperator;
import com.fr.workspace.server.lock.ServerTplOperator;
import com.fr.workspace.server.lock.TplOperator;
import com.fr.workspace.server.socket.FineSocketInfoOperator;
import com.fr.workspace.server.socket.SocketInfoOperator;

public class ServerWorkspaceRegister extends Activator implements Prepare {


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {

        // The workspace-resource and server template-lock entries reuse their classes' shared
        // instances from getInstance, and every other entry builds a new object here. addMutable
        // receives all the entries in one array, so registering another service means adding a
        // wrap entry to this list. An interface that needs both a server and a local variant gets
        // two entries, one with WorkRPCType.Server and one with WorkRPCType.Local.
        addMutable(WorkspaceKey.RPC, new WorkPRCRegister[]{
                WorkPRCRegister.wrap(WorkRPCType.Server, FileNodes.class, new ServerFileNodes()),
                WorkPRCRegister.wrap(AuthorityOperator.class, new FineAuthorityOperator()),
                WorkPRCRegister.wrap(DecisionOperator.class, new FineDecisionOperator()),
                WorkPRCRegister.wrap(SocketInfoOperator.class, new FineSocketInfoOperator()),
                WorkPRCRegister.wrap(OrganizationOperator.class, new OrganizationOperatorImpl()),
                WorkPRCRegister.wrap(WorkRPCType.Server, WorkResource.class, ServerWorkResource.getInstance()),
                WorkPRCRegister.wrap(WorkRPCType.Server, TplOperator.class, ServerTplOperator.getInstance()),
                WorkPRCRegister.wrap(WorkRPCType.Local, TplOperator.class, new LocalTplOperator()),
                WorkPRCRegister.wrap(WorkRPCType.Server, DBConnectAuth.class, new ServerDBConnectAuth()),
                WorkPRCRegister.wrap(WorkRPCType.Local, DBConnectAuth.class, new LocalDBConnectAuth()),
                WorkPRCRegister.wrap(WorkRPCType.Local, TemplateExportOperator.class, new LocalExportOperator()),
                WorkPRCRegister.wrap(WorkRPCType.Server, TemplateExportOperator.class, new ServerExportOperator()),
                WorkPRCRegister.wrap(EncryptOperator.class, new FineEncryptOperator())
        });
    }
}
