/*
 * Tests the data-access services through the beans Spring hands out. It covers login lookups by
 * name and by token, two paged services whose paging arguments come in opposite orders, the
 * device-user service and its in-memory cache, and sensor records. init runs once per class and
 * deletes only rows with this class's own ids left by earlier runs. Each test therefore inserts
 * its own fixtures under ids that no other test here uses.
 */
package com.talvefen.iot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvefen.TestServer;
import com.talvefen.iot.s1000.dao.domain.AppAuthorize;
import com.talvefen.iot.s6000.dao.DeviceUser;
import com.talvefen.iot.s6000.dao.SensorInfo;
import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.spring.SpringUtil;
import com.talvefen.util.RedisUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The data services as the program gets them from Spring, on MariaDB rows made here.
 */
public class DataServicesTest {
    private static JdbcTemplate db;

    @BeforeClass
    public static void init() {
        RedisUtil.init();
        db = TestServer.db();
        db.update("DELETE FROM app_authorize WHERE user_id IN (7401, 7402)");
        db.update("DELETE FROM app_bound_company WHERE app_key IN (45, 46, 100045)");
        db.update("DELETE FROM command_down_user WHERE `user` = 'u7403'");
        db.update("DELETE FROM device_user WHERE device_id LIKE 'dev-74%'");
        db.update("DELETE FROM sensor_info WHERE device_id = 'dev-7407'");
    }

    /**
     * Maps each element to a string through the given getter, keeping the order, so a result list
     * can be compared with Arrays.asList.
     */
    private static <T> List<String> map(List<T> list, Function<T, String> field) {
        List<String> values = new ArrayList<>();
        list.forEach(item -> values.add(field.apply(item)));
        return values;
    }

    @Test
    public void loginLookupsByNameAndTokenWithItsCompanies() {
        TestServer.addUser(7401, "data@example.com", "13900007401", 7401001L, "hash");
        UserInfoService users = (UserInfoService) SpringUtil.getBean("userInfoService");
        // The same user must be found by each of its three login names: email, mobile number and
        // digit id.
        for (String name : new String[] {"data@example.com", "13900007401", "7401001"}) {
            assertEquals(name, Long.valueOf(7401), users.fetchUserInfoByUserName(name).getId());
            assertEquals("hash", users.fetchUserInfoByUserName(name).getUser_passwd());
        }
        assertNull(users.fetchUserInfoByUserName("nobody@example.com"));
        // A string that fits none of the name forms gives null rather than an error.
        assertNull("no name form", users.fetchUserInfoByUserName("not a name"));

        // Twenty-eight hex letters plus 7401 make 32 hex characters, so this name takes the token
        // form.
        String bound = "aaaaaaaaaaaaaaaaaaaaaaaaaaaa7401";
        TestServer.addToken(bound, 7401, 45, "1001");
        db.update("INSERT INTO app_bound_company (app_key, company_id) VALUES (45, '1002'), (45, '1003')");
        assertEquals(Long.valueOf(7401), users.fetchUserInfoByUserName(bound).getId());
        // With bound companies for app 45, the result is their ids joined with no separator, 1002
        // then 1003. The app's own company 1001 from app_info does not appear.
        assertEquals("bound companies replace the app's, and key 45 is not one of the four", "10021003",
                users.fetchUserInfoByUserName(bound).getCompanyIds());

        String plain = "bbbbbbbbbbbbbbbbbbbbbbbbbbbb7401";
        TestServer.addToken(plain, 7401, 46, "1009");
        // An app with no bound companies gives the company id from its app_info row.
        assertEquals("1009", users.fetchUserInfoByUserName(plain).getCompanyIds());

        String all = "cccccccccccccccccccccccccccc7401";
        TestServer.addToken(all, 7401, 100045, "1001");
        // App key 100045 yields # instead of a list of company ids.
        assertEquals("#", users.fetchUserInfoByUserName(all).getCompanyIds());
    }

    @Test
    public void appAuthorizeServiceTakesLimitThenOffset() {
        for (int i = 1; i <= 3; i++) {
            // The three tokens get rising create_time values. The assertions below expect them
            // back in that order.
            db.update("INSERT INTO app_authorize (access_token, app_key, user_id, create_time) VALUES (?, 500, 7402, ?)",
                    "t7402-" + i, "2026-01-0" + i);
        }
        AppAuthorizeService service = (AppAuthorizeService) SpringUtil.getBean("appAuthorizeService");
        AppAuthorize dto = new AppAuthorize();
        dto.setUser_id(7402L);
        assertEquals(3, service.count(dto));
        assertEquals("t7402-1", service.fetchByConds(dto).getAccess_token());
        // The arguments (2, 1) return two rows after skipping one, so this service takes limit
        // before offset.
        assertEquals(Arrays.asList("t7402-2", "t7402-3"), map(service.fetchByPage(dto, null, 2, 1), AppAuthorize::getAccess_token));
        dto.setAccess_token("t7402-3");
        // With a second field set, count matches only rows that fit both fields.
        assertEquals(1, service.count(dto));
    }

    @Test
    public void commandDownUserServiceTakesOffsetThenLimit() {
        for (int i = 1; i <= 3; i++) {
            // Only the second row has state 2, which the count after setState relies on.
            db.update("INSERT INTO command_down_user (`user`, state, send_time, ip, msg_id) VALUES ('u7403', ?, 1, 'ip', ?)", i == 2 ? 2 : 1, "m" + i);
        }
        CommandDownUserService service = (CommandDownUserService) SpringUtil.getBean("commandDownUserService");
        CommandDownUser dto = new CommandDownUser();
        dto.setUser("u7403");
        assertEquals(3, service.count(dto));
        assertEquals("m1", service.fetchByConds(dto).getMsg_id());
        // Here (1, 2) skips one row and returns two, so this service takes offset before limit,
        // the reverse of AppAuthorizeService.
        assertEquals(Arrays.asList("m2", "m3"), map(service.fetchByPage(dto, null, 1, 2), CommandDownUser::getMsg_id));
        dto.setState(2);
        assertEquals(1, service.count(dto));
    }

    @Test
    public void deviceUsersAndTheirCache() throws Exception {
        db.update("INSERT INTO device_user (device_id, user_id) VALUES ('dev-7404', 7404), ('dev-7404', 7405), ('dev-7499', 7404)");
        DeviceUserService service = (DeviceUserService) SpringUtil.getBean("deviceUserService");
        // dev-7499 also links user 7404, but only the two links of dev-7404 come back.
        assertEquals(Arrays.asList("7404", "7405"), map(service.fetchDeviceUserByDeviceId("dev-7404"), u -> "" + u.getUser_id()));
        assertEquals(Arrays.asList("7404", "7405"), map(service.fetchAllUserByDeviceId("dev-7404"), u -> "" + u.getUser_id()));

        // After init the cache answers with the links inserted above. add and delete then change
        // one device's user set.
        CacheDeviceUser.init();
        assertEquals(new HashSet<>(Arrays.asList(7404L, 7405L)), CacheDeviceUser.getUsers("dev-7404"));
        DeviceUser link = new DeviceUser();
        link.setDevice_id("dev-7404");
        link.setUser_id(7406L);
        CacheDeviceUser.add(link);
        // The same link object is reused for the delete. The set still holds 7406 afterwards, so
        // the cache kept the user id and not the object.
        link.setUser_id(7404L);
        CacheDeviceUser.delete(link);
        assertEquals(new HashSet<>(Arrays.asList(7405L, 7406L)), CacheDeviceUser.getUsers("dev-7404"));
        // A device the cache has never seen gives null, not an empty set.
        assertNull(CacheDeviceUser.getUsers("dev-unknown"));

        // Four threads each add their own user to the same 20000 devices at the same time, so
        // threads often create a device's set together. Every device must still end with all four
        // users.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            long user = 7410 + t;
            threads[t] = new Thread(() -> {
                for (int d = 0; d < 20000; d++) {
                    DeviceUser race = new DeviceUser();
                    race.setDevice_id("dev-race-" + d);
                    race.setUser_id(user);
                    CacheDeviceUser.add(race);
                }
            });
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        for (int d = 0; d < 20000; d++) {
            assertEquals("links added at once all stay", 4, CacheDeviceUser.getUsers("dev-race-" + d).size());
        }
    }

    @Test
    public void sensorInfoServiceSavesAndFindsThroughItsInterface() {
        SensorInfoService service = (SensorInfoService) SpringUtil.getBean("sensorInfoService");
        // saveC8101Sensor creates sensors 01 to 05 for the device, all of type 1, as the two type
        // queries confirm.
        service.saveC8101Sensor("dev-7407", 7407L);
        assertEquals(Arrays.asList("01", "02", "03", "04", "05"), map(service.fetchByDeviceId("dev-7407"), SensorInfo::getId));
        assertEquals(5, service.fetchByDeviceIdAndType("dev-7407", 1).size());
        assertEquals(0, service.fetchByDeviceIdAndType("dev-7407", 2).size());

        service.saveSensorInfo("dev-7407", "06", 2, "door", "icon", "hall", "1", "m");
        SensorInfo door = service.fetchByIdAndDeviceId("06", "dev-7407");
        assertEquals("door", door.getTitle());
        assertEquals(Integer.valueOf(2), door.getType());
        // Saving the same id on the same device again updates the title in place. The count of 6
        // shows no second row was added.
        service.saveSensorInfo("dev-7407", "06", 2, "front door", "icon", "hall", "1", "m");
        assertEquals("front door", service.fetchByIdAndDeviceId("06", "dev-7407").getTitle());
        assertEquals(6, service.fetchByDeviceId("dev-7407").size());
    }
}
