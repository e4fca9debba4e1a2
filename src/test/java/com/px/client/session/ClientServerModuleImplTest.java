package com.px.client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chen.cloud.px.Permission;
import com.chen.message.Client;
import com.chen.message.ErrCode;
import com.chen.message.impl.SocketImpl;
import com.px.PxErrCode;
import com.px.Session;
import com.px.client.impl.UpdateClientImpl;
import com.px.client.info.ClientBuild;
import com.px.client.info.ClientRuntimeModuleImpl;
import com.px.client.module.PxClientModuleManager;
import com.px.client.update.ClientUpdateModuleImpl;
import com.px.session.SessionInfor;
import com.px.session.SessionListener;
import com.px.user.User;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The client's listener answers the update client on loopback through the update module's handler. */
public class ClientServerModuleImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ClientServerModuleImpl server;
    private Client client;
    private Session session;

    @Before
    public void setUp() throws Exception {
        PxClientModuleManager context = new PxClientModuleManager(null, tmp.newFolder("db").getAbsolutePath());
        context.add(new ClientRuntimeModuleImpl(true, "", 0));
        context.add(new ClientUpdateModuleImpl());
        server = new ClientServerModuleImpl();
        context.add(server);
        server.addSessionListener(new SessionListener() {
            public void onAddSession(int size, Session s) {
                session = s;
            }

            public void onRemoveSession(int size, Session s) {
            }
        });
        context.onAllModuleAdded();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertTrue(server.bind(port));
        server.startServer();
        client = new Client("px");
        client.setConnector(new SocketImpl("127.0.0.1", port));
    }

    @After
    public void tearDown() {
        client.close();
        server.stopServer();
    }

    private void login(int... permissions) {
        User user = new User();
        user.setName("cashier");
        user.setPermissions(permissions);
        ((SessionInfor) session).setUser(user);
    }

    @Test
    public void updateRefusedThenGrantedOnLoopback() throws Exception {
        UpdateClientImpl uc = new UpdateClientImpl(client);
        byte[] pkg = "pkg".getBytes("UTF-8");
        assertEquals(ErrCode.NEED_LOGIN, uc.update(5, "1.0", pkg, 0, 0, true, ""));
        login(Permission.PERMISSION_SERVER_UPDATE);
        assertEquals(PxErrCode.USER_NO_PEMISSION, uc.update(5, "1.0", pkg, 0, 0, true, ""));
        assertEquals(ClientBuild.version, uc.getVersionInfo(3, 0, "")[0]);
        login(Permission.PERMISSION_DATA_UPDATE);
        assertEquals(0, uc.update(5, "1.0", pkg, 0, 0, true, ""));
        File saved = Files.walk(tmp.getRoot().toPath()).map(p -> p.toFile())
                .filter(f -> f.getName().equals("cashier_1.0.zip")).findFirst().get();
        assertEquals("pkg", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
