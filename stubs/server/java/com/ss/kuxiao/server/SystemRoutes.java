package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.ok;

/** The app's start-up settings: system switch, the latest APK version and the home menu. */
class SystemRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("GET", "/api/front/public/getSystemSwitch", false, r -> ok(store.one("systemSwitch")));
        s.route("GET", "/api/front/down/getApkVersion", false,
                r -> ok(store.find("apkVersions", "systemType", r.q("systemType"))));
        s.route("GET", "/api/common/listAppIcon", false, r -> ok(store.table("appIcons")));
    }
}
