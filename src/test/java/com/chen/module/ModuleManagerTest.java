package com.chen.module;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ModuleManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();

    private class M implements Module {
        final String type;
        final int initRet;

        M(String type, int initRet) {
            this.type = type;
            this.initRet = initRet;
        }

        public int init(ModuleManager mm) {
            calls.add("init " + type);
            return initRet;
        }

        public void destroy(ModuleManager mm) {
            calls.add("destroy " + type);
        }

        public void setWrapModule(Module wrapModule) {
        }

        public void onAllModuleAdded() {
            calls.add("all " + type);
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return type;
        }
    }

    @Test
    public void onlyModulesThatInitAreKeptAndDestroyedInReverse() throws Exception {
        ModuleManager mm = new ModuleManager(tmp.getRoot().getAbsolutePath());
        assertTrue(mm.add(new M("Set", 0)));
        assertFalse(mm.add(new M("User", 1)));
        assertTrue(mm.add(new M("Vip", 0)));
        mm.onAllModuleAdded();
        mm.clear();
        mm.onAllModuleAdded();
        assertEquals(List.of("init Set", "init User", "init Vip", "all Set", "all Vip", "destroy Vip", "destroy Set"), calls);
    }
}
