package com.fr.workspace.server;

import com.fr.module.Module;
import com.fr.start.ServerStart;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.pool.WorkPRCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.InputStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ServerWorkResourceTest {

    @Test
    void aDesignerWithoutAuthorityOpensNoStreamOutsideReportlets(@TempDir Path dir) throws Exception {
        Module root = ServerStart.start(dir.toString(), new ServerWorkspaceRegister());
        try {
            WorkResource resource = WorkPRCRegister.find(root.getMutable(WorkspaceKey.RPC), WorkResource.class, WorkRPCType.Server);
            resource.write("assets/c.txt", new byte[]{'c'});
            // A designer the platform knows no authority of.
            WorkspaceServerContext.setCurrentConnection(new WorkspaceConnection("c-eve", "eve"));
            assertNull(resource.openStream("assets/c.txt"));
            WorkspaceServerContext.setCurrentConnection(null);
            try (InputStream in = resource.openStream("assets/c.txt")) {
                assertEquals('c', in.read());
            }
        } finally {
            WorkspaceServerContext.setCurrentConnection(null);
            root.stop();
        }
    }
}
